/*
 * Formats only the date part, using the device locale and the user's date settings.
 */
package com.velvetro.pumpa.utils.extensions

import android.content.Context
import android.text.format.DateFormat
import java.util.Date

fun Date.toDateString(context: Context): String {
    return DateFormat.getDateFormat(context).format(this)
}
