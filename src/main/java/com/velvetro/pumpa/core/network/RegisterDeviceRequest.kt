/*
 * Holds device registration fields plus a fixed device type.
 */
package com.velvetro.pumpa.core.network

data class RegisterDeviceRequest(
    val deviceToken: String,
    val deviceUuid: String,
    val deviceInfo: String,
    val language: String
) {
    /**
     * As a body property, it is left out of equals, hashCode, toString and copy.
     */
    val deviceType = "android"
}
