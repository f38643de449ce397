/*
 * Holds one location report; latitude and longitude may be null, unlike in LocationResponse.
 */
package com.velvetro.pumpa.core.network

data class LocationRequest(
    val created: Long,
    val distance: Int,
    val uuid: String,
    val major: Int,
    val minor: Int,
    val latitude: Double?,
    val longitude: Double?
)
