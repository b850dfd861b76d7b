/*
 * Parses the backend's date text into epoch milliseconds or into a localised display string, and
 * turns milliseconds into whole days.
 */
package com.server.auditor.ssh.client.utils

import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/** The backend's ISO-8601 UTC dates ("2024-01-31T10:00:00.123Z"; the fraction is not read). */
object DateFormatter {
    /**
     * A new formatter is made on each call, since SimpleDateFormat keeps parse state and cannot be
     * shared between threads. UTC makes "10:00:00" mean 10:00 UTC.
     */
    private fun iso() = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply {
        timeZone = TimeZone.getTimeZone("UTC")
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun parseToMillis(date: String): Long = iso().parse(date)!!.time

    /** As parseToMillis, with 0 for a date that doesn't parse. */
    @JvmStatic
    fun dateToMillis(date: String): Long = try {
        parseToMillis(date)
    } catch (e: ParseException) {
        0
    }

    @JvmStatic
    fun toDays(millis: Long): Int = TimeUnit.MILLISECONDS.toDays(millis).toInt()

    /** A stored date for display in the device's locale; the text as given if it doesn't parse. */
    @JvmStatic
    fun formatDate(date: String): String = try {
        // Shown in the device's default locale and time zone.
        DateFormat.getDateTimeInstance().format(iso().parse(date)!!)
    } catch (e: ParseException) {
        date
    }
}
