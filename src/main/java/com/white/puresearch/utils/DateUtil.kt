/*
 * Formats epoch milliseconds as local date and time text. For example, 0 gives 1970-01-01 00:00:00
 * in UTC.
 */
package com.white.puresearch.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    fun timestampToDate(timestamp: Long): String {
        val date = Date(timestamp)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return dateFormat.format(date)
    }

}
