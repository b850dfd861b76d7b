/*
 * Runs a connectivity check off the main thread and posts the answer back on the main looper. All
 * three public entry points do exactly the same thing.
 */
package com.server.auditor.ssh.client.utils

import android.content.Context
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import com.server.auditor.ssh.client.app.TermiusApplication
import java.util.concurrent.Executors

/**
 * Checks on a background thread whether the device has a network connection and hands the answer
 * to the callback on the main thread.
 */
object BackgroundExecutor {
    /**
     * There is one worker thread, so checks run one at a time in the order they were asked for.
     */
    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    @JvmStatic
    fun execute(callback: (Boolean) -> Unit) {
        executor.execute {
            val isAvailable = isNetworkAvailable()
            // Posting through the main handler lets the callback touch views.
            mainHandler.post { callback(isAvailable) }
        }
    }

    @JvmStatic
    fun checkInternetConnection(callback: (Boolean) -> Unit) = execute(callback)

    @JvmStatic
    fun checkConnection(callback: (Boolean) -> Unit) = execute(callback)

    @Suppress("DEPRECATION")
    private fun isNetworkAvailable(): Boolean {
        val manager = TermiusApplication.getTermiusAppContext()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network, or one that is not connected, gives false.
        return manager.activeNetworkInfo?.isConnected == true
    }
}
