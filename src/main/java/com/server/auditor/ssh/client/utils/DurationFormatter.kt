/*
 * Writes a count of seconds as zero-padded minutes and seconds.
 */
package com.server.auditor.ssh.client.utils

import java.util.Locale

/** Formats a wait in seconds as mm:ss for the "try again in" messages. */
object DurationFormatter {
    @JvmStatic
    fun format(seconds: Int): String =
        String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60)
}

/** The seconds as mm:ss, as DurationFormatter writes them. */
fun Int.formatAsMmSs(): String = DurationFormatter.format(this)
