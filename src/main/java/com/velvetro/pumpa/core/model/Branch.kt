/*
 * Holds a serializable branch record with its name, address and coordinates.
 */
package com.velvetro.pumpa.core.model

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

class Branch : Serializable {
    val id: Long = 0
    val name: String = ""
    val address: String = ""
    val latitude: Double = 0.0
    val longitude: Double = 0.0
    /**
     * Builds a new LatLng from latitude and longitude on each read.
     */
    val latLng: LatLng
        get() = LatLng(latitude, longitude)
}
