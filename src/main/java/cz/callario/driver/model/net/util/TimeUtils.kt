/*
 * Parses date strings as UTC midnight and turns them into epoch millis, and reads "HH:mm-HH:mm"
 * intervals (spaces ignored) as a pair of millisecond offsets within one day. It also formats
 * epoch millis as local-zone text.
 */
package cz.callario.driver.model.net.util

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat

fun String.parseDispecerDate(): DateTime =
    DateTime.parse(this, DateTimeFormat.forPattern("yyyy-MM-dd").withZoneUTC())

fun String.parseDispecerTimestamp(): Long = parseDispecerDate().millis

fun String.parseDispecerTimeInterval(): Pair<Long, Long>? {
    val clearInterval = replace(" ", "")

    if (clearInterval.length != 11) return null

    val start = clearInterval.substring(0, 5).let { LocalTime.parse(it, DateTimeFormat.forPattern("HH:mm")) }
    val end = clearInterval.substring(6, 11).let {
        // Joda's LocalTime can't hold hour 24, so "24:00" maps to the full-day length.
        if (it == "24:00") CONSTANT_24_HOURS
        else LocalTime.parse(it, DateTimeFormat.forPattern("HH:mm")).millisOfDay.toLong()
    }

    // Empty or reversed ranges give null; e.g. "16:00-08:00" has start 57,600,000 >= end
    // 28,800,000.
    if ((start.millisOfDay == 0 && end == 0L) || start.millisOfDay >= end) return null

    return start.millisOfDay.toLong() to end
}

fun Long.formatDispecerDate(): String = DateTime(this, DateTimeZone.UTC)
    .toDateTime(DateTimeZone.getDefault())
    .toString("yyyy-MM-dd HH:mm:ss")

val CONSTANT_24_HOURS: Long = 1000 * 60 * 60 * 24
