/*
 * Holds a punch card's template id, name, image and current and target stamp counts. It builds
 * size-specific image URLs the same way as the dashboard page model.
 */
package com.velvetro.pumpa.core.model

import android.content.Context
import com.velvetro.pumpa.utils.extensions.getDeviceHeightInPx
import com.velvetro.pumpa.utils.extensions.getDeviceWidthInPx
import java.io.Serializable

class Punchcard(
        val punchcardTemplateId: Long,
        val name: String,
        val imageUrl: String,
        val stampsCount: Int,
        val stampsTargetCount: Int) : Serializable {

    /**
     * For example, width 1080 and height 1920 give imageUrl?width=1080&height=1920.
     */
    fun imageUrlResized(width: Int, height: Int): String {
        return imageUrl + "?width=" + width + "&height=" + height
    }

    /**
     * Uses the device screen size in pixels.
     */
    fun imageUrlResized(context: Context): String {
        val w = context.getDeviceWidthInPx()
        val h = context.getDeviceHeightInPx()
        return imageUrlResized(w, h)
    }
}
