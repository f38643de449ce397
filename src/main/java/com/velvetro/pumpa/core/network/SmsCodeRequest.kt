/*
 * Wraps a single phone number string in a mutable data class.
 */
package com.velvetro.pumpa.core.network

data class SmsCodeRequest(var phoneNumber: String)
