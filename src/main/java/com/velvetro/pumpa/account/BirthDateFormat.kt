/*
 * Formats a date as two-digit day, abbreviated month and four-digit year, and returns an empty
 * string for null.
 */
package com.velvetro.pumpa.account

import java.text.SimpleDateFormat
import java.util.Date

object BirthDateFormat {

  val pattern : String = "dd MMM yyyy"

  fun format(date: Date?) : String {
    return when (date) {
        null -> ""
        else -> {
          val dateFormat = SimpleDateFormat(pattern)
          dateFormat.format(date)
        }
    }
  }
}
