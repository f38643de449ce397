/*
 * Formats receipt dates as day/month/year with a 12-hour time and AM/PM marker, and returns an
 * empty string for null.
 */
package com.velvetro.pumpa.account

import java.text.SimpleDateFormat
import java.util.Date

object ReceiptDateFormat {

    val pattern = "dd/MM/yyyy h:mm a"

    fun format(date : Date?) : String{
        if(date == null) return ""

        return SimpleDateFormat(pattern).format(date)
    }

}
