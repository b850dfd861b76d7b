/*
 * Keeps one shared Split client for the app and rebuilds it on request, then runs the supplied
 * continuation once startup may go on. initSplitClient drops any previous client and derives a
 * user key from stored preferences. It then builds a client with the bundled API key and either
 * continues at once or registers SDK_READY and SDK_READY_TIMED_OUT handlers, with a 3000 ms timer
 * as a fallback. An AtomicBoolean makes these competing paths run the continuation a single time.
 */
package com.server.auditor.ssh.client.app

import android.content.SharedPreferences
import android.text.TextUtils
import com.valmenex.terminal.utils.logging.ErrorLogger
import com.server.auditor.ssh.client.R
import io.split.android.client.events.SplitEvent
import io.split.android.client.events.c
import java.io.IOException
import java.net.URISyntaxException
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import r.c.a.a.i
import r.c.a.a.j
import r.c.a.a.m
import timber.log.Timber

object SplitClientManager {

    /**
     * Null until a build succeeds, and null again when one fails, because each init call destroys
     * the previous instance first.
     */
    private var splitClient: i? = null

    fun getSplitClient(): i? {
        return splitClient
    }

    fun initSplitClient(goFurther: () -> Unit) {
        // A fresh scope per call with no dispatcher, so the timer coroutine runs on
        // Dispatchers.Default and goFurther may be invoked off the calling thread.
        val coroutineScope = CoroutineScope(Job())
        val finished = AtomicBoolean(false)
        lateinit var timeoutTrigger: Job

        // Runs goFurther only once, whichever of ready, timed out or timeout comes first
        fun finish(timeout: Boolean = false) {
            if (!finished.getAndSet(true)) {
                Timber.d("Is timeout %b", timeout)
                timeoutTrigger.cancel()
                goFurther()
            }
        }

        // Started before anything can call finish, because finish reads the lateinit
        // timeoutTrigger. If client creation fails and no handler gets registered, this timer
        // alone runs goFurther after 3000 ms.
        timeoutTrigger = coroutineScope.launch {
            delay(3000)
            finish(true)
        }

        destroyClient()
        if (splitClient == null) {
            val startTime: Long = System.currentTimeMillis()

            val settingsPrefs: SharedPreferences = TermiusStorage.getInstance().preferences
            // A stored profile id wins over the device id: id 42 gives the key "42". With -1 and
            // an empty device id, a random UUID is created and saved under DEVICE_ID so later
            // calls reuse it.
            val userId: Int = settingsPrefs.getInt("user_profile_user_id", -1)
            var userIdStr: String? = settingsPrefs.getString(TermiusApplication.DEVICE_ID, "")
            if (userId != -1) {
                userIdStr = userId.toString()
            }
            if (TextUtils.isEmpty(userIdStr)) {
                userIdStr = UUID.randomUUID().toString()
                settingsPrefs.edit().putString(TermiusApplication.DEVICE_ID,
                    userIdStr).apply()
            }
            val apiKey: String = TermiusApplication.getTermiusAppContext().getString(R.string.split_key)
            // Build configuration
            val configBuilder = j.b()
            configBuilder.c(30)
            configBuilder.b(3000)
            configBuilder.d(3000)
            val config = configBuilder.a()

            // create client
            Timber.d("Split user: %s", userIdStr)
            val key = r.c.a.a.t.a(userIdStr, null)
            // Each of the four caught exceptions is logged and leaves splitClient null; any other
            // exception reaches the caller with the timer still pending.
            splitClient = try {
                m.a(apiKey, key, config, TermiusApplication.getTermiusAppContext())
                    .c()
            } catch (e: IOException) {
                Timber.e(e)
                ErrorLogger.logException(e)
                null
            } catch (e: InterruptedException) {
                Timber.e(e)
                ErrorLogger.logException(e)
                null
            } catch (e: TimeoutException) {
                Timber.e(e)
                ErrorLogger.logException(e)
                null
            } catch (e: URISyntaxException) {
                Timber.e(e)
                ErrorLogger.logException(e)
                null
            }
            if (splitClient != null) {
                if (splitClient!!.b()) {
                    Timber.d("Split isReady")
                    finish(false)
                } else {
                    // Both events lead to finish(false), so the caller proceeds either way; only
                    // the local timer reports timeout as true.
                    splitClient!!.c(SplitEvent.SDK_READY,
                        object : c() {
                            override fun b(client: i) {
                                Timber.d("SplitEvent.SDK_READY")
                                finish(false)
                            }

                            override fun a(client: i) {}
                        })
                    splitClient!!.c(SplitEvent.SDK_READY_TIMED_OUT,
                        object : c() {
                            override fun b(client: i) {
                                Timber.d("SplitEvent.SDK_READY_TIMED_OUT")
                                finish(false)
                            }

                            override fun a(client: i) {}
                        })
                }
            }
            // Measures only the synchronous setup; waiting for the events or the timer is not
            // included.
            Timber.d("SplitInit time %d", System.currentTimeMillis() - startTime)
        } else {
            finish(false)
        }
    }

    private fun destroyClient() {
        splitClient?.a()
        splitClient = null
    }
}
