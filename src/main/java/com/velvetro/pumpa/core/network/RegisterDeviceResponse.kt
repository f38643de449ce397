/*
 * Holds a registered device record, tied to a customer through customerId.
 */
package com.velvetro.pumpa.core.network

data class RegisterDeviceResponse(
    val id: Long,
    val created: Long,
    val modified: Long,
    val customerId: Long,
    val deviceToken: String,
    val deviceUuid: String,
    val deviceInfo: String
)
