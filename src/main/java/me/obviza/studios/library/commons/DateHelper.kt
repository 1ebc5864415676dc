package me.obviza.studios.library.commons

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Now as the server writes dates: UTC, with milliseconds.
 */
fun getCurrentISODate(): String {
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
    format.timeZone = TimeZone.getTimeZone("UTC")
    return format.format(Date())
}

fun getDefaultCalendar(): Calendar = Calendar.getInstance()

/**
 * Whole days from [from] to [to].
 */
fun getDaysDifference(from: Date, to: Date): Int = TimeUnit.MILLISECONDS.toDays(to.time - from.time).toInt()

fun Date.isSameDay(other: Date): Boolean = calendarDaysTo(other) == 0

fun Date.isTomorrow(other: Date): Boolean = calendarDaysTo(other) == 1

fun Date.isMoreThanTomorrow(other: Date): Boolean = calendarDaysTo(other) > 1

/**
 * Calendar days, in the default zone, from this date's day to [other]'s day.
 */
private fun Date.calendarDaysTo(other: Date): Int {
    val start = getDefaultCalendar()
    start.time = this
    val end = getDefaultCalendar()
    end.time = other
    for (calendar in listOf(start, end)) {
        calendar.set(Calendar.HOUR_OF_DAY, 12)
        calendar.set(Calendar.MINUTE, 0)
    }
    return Math.round((end.timeInMillis - start.timeInMillis) / TimeUnit.DAYS.toMillis(1).toDouble()).toInt()
}
