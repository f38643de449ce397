/*
 * Picks a time-of-day greeting, made of an overlay color, alpha, text and icon, from the hour of a
 * given DateTime. Hours 6 to 11 give morning and 12 to 17 give afternoon. Every other hour,
 * including 0 to 5, falls through to evening, which uses a stronger 0.6 alpha.
 */
package com.velvetro.pumpa.signin

import android.content.Context
import android.support.v4.content.ContextCompat
import com.velvetro.pumpa.R
import org.joda.time.DateTime

object InvitationFactory {

    /**
     * Data of an invitation shown to the user: its overlay color and alpha, its text
     * and its icon resource.
     */
    data class InvitationData(
            val color: Int,
            val alpha: Float,
            val text: String,
            val resource: Int)


    /**
     * Hour boundaries; each one starts its period inclusively and ends the previous one
     * exclusively.
     */
    private var MORNING_START = 6
    private var AFTERNOON_START = 12
    private var EVENING_START = 18

    /**
     * Returns invitation data related to the [date].
     */
    fun get(context: Context, date: DateTime): InvitationData =
            when {
                // The two checks never overlap, so only the else branch depends on their order;
                // for example, hour 3 fails both checks and gets the evening overlay and moon
                // icon.
                isMorning(date) -> InvitationData(
                        ContextCompat.getColor(context, R.color.overlay_morning),
                        0.2f,
                        context.getString(R.string.good_morning),
                        R.mipmap.icn_morning)
                isAfternoon(date) -> InvitationData(
                        ContextCompat.getColor(context, R.color.overlay_afternoon),
                        0.2f,
                        context.getString(R.string.good_afternoon),
                        R.mipmap.icn_afternoon)
                else -> InvitationData(
                        ContextCompat.getColor(context, R.color.overlay_evening),
                        0.6f,
                        context.getString(R.string.good_evening),
                        R.mipmap.icn_moon)
            }

    /**
     * Reads the DateTime's own hour of day, so the result follows the time zone carried by that
     * value.
     */
    private fun isMorning(date: DateTime): Boolean
            = date.hourOfDay >= MORNING_START && date.hourOfDay < AFTERNOON_START

    private fun isAfternoon(date: DateTime): Boolean
            = date.hourOfDay >= AFTERNOON_START && date.hourOfDay < EVENING_START
}
