/*
 * Formats epoch times into short display strings whose detail depends on how close the time is to
 * the present in the device's default calendar. A time from today shows only the clock, the same
 * year omits the year, and anything older shows the full date. formatTimestamp and
 * formatTimestampDebug take milliseconds. formatServerSeconds takes seconds and has only the today
 * and other branches. Every public formatter returns an empty string for zero or negative input.
 */
package com.melvabex.gscommoncomponent.util

import com.quavatro.ingkee.logger.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeHelper {
    /**
     * 5 分钟，单位毫秒
     */
    val expiryMillis = 5 * 60 * 1000

    /**
     * 完整的日期时间格式化标准 详细度到分钟
     */
    private val dateTimeFormat = "yyyy年MM月dd日 a hh:mm"

    /**
     * 仅日期时间 不带年份
     */
    private val monthDayTimeFormat = "MM月dd日 a hh:mm"

    /**
     * 仅时间 12小时制 带上午/下午
     */
    private val timeFormat = "a hh:mm"

    /**
     * 仅时间 24小时制
     */
    private val hourMinuteFormat = "HH:mm"

    /**
     * 仅月日 不带年份
     */
    private val monthDayFormat = "MM月dd日"

    private val yearMonthDayFormat = "yyyy年MM月dd日"

    private val tag = "TimeHelper"

    fun formatTimestamp(timestamp: Long): String {
        if (timestamp <= 0) {
            return ""
        }

        val calendarLocal = Calendar.getInstance()
        val calendarServer = Calendar.getInstance().apply {
            timeInMillis = timestamp
        }
        // isSameDate must come first because a same-day match is also a same-year match.
        return when {
            calendarLocal.isSameDate(calendarServer) -> formatMillis(timestamp, hourMinuteFormat)
            calendarLocal.isSameYear(calendarServer) -> formatMillis(timestamp, monthDayFormat)
            else -> formatMillis(timestamp, yearMonthDayFormat)
        }
    }

    fun formatTimestampDebug(timestamp: Long): String {
        if (timestamp <= 0) {
            return ""
        }

        val calendarLocal = Calendar.getInstance()
        val calendarServer = Calendar.getInstance().apply {
            timeInMillis = timestamp
        }

        logCalendar(calendarLocal, "Current")
        logCalendar(calendarServer, "Sever")

        return when {
            calendarLocal.isSameDate(calendarServer) -> formatMillis(timestamp, timeFormat)
            calendarLocal.isSameYear(calendarServer) -> formatMillis(timestamp, monthDayTimeFormat)
            else -> formatMillis(timestamp, dateTimeFormat)
        }
    }


    private fun logCalendar(calendar: Calendar, label: String) {
        // Calendar.MONTH is zero-based, so January logs as 0.
        Logger.log(
                tag,
                "$label: ${calendar.get(Calendar.YEAR)} 年 ${calendar.get(Calendar.MONTH)} 月 ${calendar.get(Calendar.DAY_OF_MONTH)} 日 ${calendar.get(Calendar.HOUR_OF_DAY)}:${calendar.get(Calendar.MINUTE)}:${calendar.get(Calendar.SECOND)}"
        )
    }

    private fun formatMillis(millis: Long, format: String): String {
        // A new SimpleDateFormat is built on each call with the default locale and time zone. The
        // "a" pattern letter prints that locale's AM/PM marker.
        return SimpleDateFormat(format).format(Date(millis))
    }

    fun formatServerSeconds(seconds: Long): String {
        if (seconds <= 0) {
            return ""
        }
        // Converts seconds to milliseconds, for example 1000 s to 1,000,000 ms.
        val millis = seconds.times(1000)
        val calendarLocal = Calendar.getInstance()
        val calendarServer = Calendar.getInstance().apply {
            timeInMillis = millis
        }
        // Without a same-year branch, any day other than today gets the full year.
        return if (calendarLocal.isSameDate(calendarServer)) {
            formatMillis(millis, hourMinuteFormat)
        } else {
            formatMillis(millis, yearMonthDayFormat)
        }
    }
}
