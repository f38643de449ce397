/*
 * Holds sign-in credentials; the var fields can be reassigned after construction.
 */
package com.velvetro.pumpa.core.network

data class SignInRequest(
    var facebookAccessToken: String,
    var phoneNumber: String,
    var smsCode: String
)
