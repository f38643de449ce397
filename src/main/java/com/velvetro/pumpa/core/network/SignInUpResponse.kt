/*
 * Holds an access key and a customer together as one value.
 */
package com.velvetro.pumpa.core.network

import com.velvetro.pumpa.core.model.Customer

data class SignInUpResponse(var accessKey: AccessKey, var customer: Customer)
