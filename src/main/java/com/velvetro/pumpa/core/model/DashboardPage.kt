/*
 * Holds one dashboard page's image URL and text, and builds the image URL with width and height
 * query parameters.
 */
package com.velvetro.pumpa.core.model

import android.content.Context
import com.velvetro.pumpa.utils.extensions.getDeviceHeightInPx
import com.velvetro.pumpa.utils.extensions.getDeviceWidthInPx
import java.io.Serializable

class DashboardPage : Serializable {
    val imageUrl: String = ""
    val text: String = ""

    fun imageUrlResized(width: Int, height: Int): String {
        return imageUrl + "?width=" + width + "&height=" + height
    }

    /**
     * Sizes the request to the device screen's pixel dimensions.
     */
    fun imageUrlResized(context: Context): String {
        val w = context.getDeviceWidthInPx()
        val h = context.getDeviceHeightInPx()
        return imageUrlResized(w, h)
    }
}
