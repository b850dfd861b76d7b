/*
 * Holds a generic identity function that returns its argument unchanged.
 */
package com.server.auditor.ssh.client.utils

object CoroutineUtils {
    /** Takes a `when` as a value, so it is an expression and must handle every case. */
    fun <T> exhaustive(value: T): T = value
}
