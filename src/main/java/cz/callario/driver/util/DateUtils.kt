/*
 * Formats epoch millis with Joda-Time into date, time and date-time strings, reading them in UTC
 * unless told otherwise; negative millis give null instead of a string. Date formatting can swap
 * today's and tomorrow's dates for localized words, and the isToday and isTommorow checks decide
 * this against the current UTC day.
 */
package cz.callario.driver.util

import cz.callario.driver.R
import cz.callario.driver.app
import java.sql.Timestamp
import java.util.Date
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

private val DATE_FORMAT = DateTimeFormat.forPattern("dd.MM.yyyy")
/**
 * Z prints the numeric offset, so UTC values end in +0000.
 */
private val DATE_TIME_FORMAT = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")

fun Long.formatDate(useTodayTomorrowStrings: Boolean = false, isUTC: Boolean = true, pattern: DateTimeFormatter = DATE_FORMAT)
        = if (this < 0L) {
    null
} else if (isUTC) {
    DateTime(this, DateTimeZone.UTC).formatDate(useTodayTomorrowStrings, pattern)
} else {
    DateTime(this).formatDate(useTodayTomorrowStrings, pattern)
}

/**
 * Today is checked before tomorrow; with the flag off the pattern is always used.
 */
fun DateTime.formatDate(useTodayTomorrowStrings: Boolean = false, pattern: DateTimeFormatter = DATE_FORMAT): String? {
    val fromNowDate: String?
    if (useTodayTomorrowStrings && isToday()) {
        fromNowDate = app().getString(R.string.day_today)
    } else if (useTodayTomorrowStrings && isTommorow()) {
        fromNowDate = app().getString(R.string.day_tomorrow)
    } else {
        fromNowDate = toString(pattern)
    }
    return fromNowDate
}

fun Long.formatTime() = if (this < 0L) {
    null
} else {
    // The millis are a time of day (opening hours), read in UTC as the opening hours editor does
    LocalTime(this, DateTimeZone.UTC).toString("HH:mm")
}

fun Long.formatDateTime(isUTC: Boolean = true)
        = if (this < 0L) {
    null
} else if (isUTC) {
    DateTime(this, DateTimeZone.UTC).formatDateTime()
} else {
    DateTime(this).formatDateTime()
}

fun DateTime.formatDateTime(): String? = toString(DATE_TIME_FORMAT)

/**
 * Negative millis clamp to 0, the epoch, rather than producing null as the formatters do.
 */
fun Long.toDate() = Date(Timestamp(if (this < 0L) 0L else this).time)

fun utcDateTime() = DateTime.now(DateTimeZone.UTC)
fun utcMillis() = utcDateTime().millis

/**
 * True when the receiver's start of day, taken in its own zone, is the same instant as the start
 * of the current UTC day.
 */
fun DateTime.isToday(): Boolean {
    val now = utcDateTime()

    val nowWithZeroHours = now.withTimeAtStartOfDay()
    val dateWithZeroHours = this.withTimeAtStartOfDay()

    return nowWithZeroHours.millis == dateWithZeroHours.millis
}

fun DateTime.isTommorow(): Boolean {
    val now = utcDateTime().plusDays(1)

    val tommorowWithZeroHours = now.withTimeAtStartOfDay()
    val dateWithZeroHours = this.withTimeAtStartOfDay()

    return tommorowWithZeroHours.millis == dateWithZeroHours.millis
}
