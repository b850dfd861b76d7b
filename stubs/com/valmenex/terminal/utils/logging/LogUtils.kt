/*
 * Stand-in for the maker's logging and crash-reporting library (com.valmenex.terminal.utils
 * logging/reporting, not served): one small replacement under the names the code imports,
 * handing every report on to Timber (android.util.Log once a tree is planted). Nothing is sent
 * anywhere.
 */
package com.valmenex.terminal.utils.logging

import timber.log.Timber

object LogUtils {
    @JvmField
    val logger: LogUtils = this

    @JvmStatic
    fun logException(e: Throwable) = Timber.e(e)

    @JvmStatic
    fun logExceptionWithMessage(e: Throwable, message: String) = Timber.e(e, message)

    @JvmStatic
    fun logError(message: String) = Timber.e(message)

    @JvmStatic
    fun reportException(e: Throwable) = Timber.e(e)

    @JvmStatic
    fun d(e: Throwable) = Timber.d(e)

    @JvmStatic
    fun log(message: String) = Timber.i(message)

    object ErrorLogger {
        @JvmStatic
        fun logException(e: Throwable) = Timber.e(e)

        @JvmStatic
        fun logMessage(message: String) = Timber.e(message)

        @JvmStatic
        fun report(e: Throwable) = Timber.e(e)

        @JvmStatic
        fun log(e: Throwable) = Timber.e(e)

        @JvmStatic
        fun d(e: Throwable) = Timber.d(e)
    }
}

/** The same reports under the ErrorLogger name (Kotlin: ErrorLogger.x, Java: INSTANCE / Companion). */
class ErrorLogger {
    companion object {
        @JvmField
        val INSTANCE: Companion = this

        @JvmStatic
        fun logException(e: Throwable) = Timber.e(e)

        @JvmStatic
        fun log(message: String) = Timber.i(message)

        @JvmStatic
        fun report(e: Throwable) = Timber.e(e)

        @JvmStatic
        fun setUserId(userId: Any?) = Timber.i("user id %s", userId)
    }
}
