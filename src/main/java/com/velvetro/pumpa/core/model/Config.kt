/*
 * Holds serializable app configuration: branding strings, contact identifiers and dashboard pages.
 * Getters turn the hex color strings into Android color ints.
 */
package com.velvetro.pumpa.core.model

import android.graphics.Color
import java.io.Serializable

class Config : Serializable {
    val name: String = ""
    val logoUrl: String = ""
    val primaryColor: String = ""
    val secondaryColor: String = ""
    val phoneNumber: String = ""
    val facebookId: String = ""
    val instagramId: String = ""
    val email: String = ""
    val welcomeNotification: String = ""
    val dashboardPages: List<DashboardPage> = listOf()

    /**
     * Falls back to a fixed RGB default when the string is blank. Otherwise Color.parseColor
     * throws IllegalArgumentException on an unparseable string.
     */
    val primaryColorInt: Int
        get() = if (primaryColor.isBlank()) Color.rgb(10, 32, 63) else Color.parseColor(primaryColor)

    /**
     * Keeps the primary RGB with alpha 200 of 255. The highlighted variant below uses 225, so it
     * is more opaque.
     */
    val primaryAlphaColorInt: Int
        get() = Color.argb(200, Color.red(primaryColorInt), Color.green(primaryColorInt), Color.blue(primaryColorInt))

    val primaryAlphaHighlightedColorInt: Int
        get() = Color.argb(225, Color.red(primaryColorInt), Color.green(primaryColorInt), Color.blue(primaryColorInt))

    val secondaryColorInt: Int
        get() = if (secondaryColor.isBlank()) Color.rgb(89, 121, 63) else Color.parseColor(secondaryColor)


    /**
     * Prints only the primary color string and the page count.
     */
    override fun toString(): String {
        return "Config(primaryColor=$primaryColor, dashboardPages.size=${dashboardPages.size})"
    }

}
