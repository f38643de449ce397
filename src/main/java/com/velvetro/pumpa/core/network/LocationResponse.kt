/*
 * Holds a location record with its own id; coordinates are never null here.
 */
package com.velvetro.pumpa.core.network

data class LocationResponse(
    val id: Long,
    val created: Long,
    val distance: Int,
    val latitude: Double,
    val longitude: Double,
    val uuid: String,
    val major: Int,
    val minor: Int
)
