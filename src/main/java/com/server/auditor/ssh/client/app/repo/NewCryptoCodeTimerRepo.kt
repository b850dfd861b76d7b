/*
 * Counts down to an absolute expiry time in whole seconds, reporting each remaining value to a
 * callback and then signalling completion. start works out the remaining seconds from the wall
 * clock, reports it at once, then launches a coroutine on the injected dispatcher that recomputes
 * it every second. remainingSeconds is shared between callers and that coroutine; stop cancels the
 * job and resets it to zero.
 */
package com.server.auditor.ssh.client.app.repo

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class NewCryptoCodeTimerRepo(
    private val timerDispatcher: CoroutineDispatcher,
) {
    interface TimerCallback {
        fun onTick(remainingSeconds: Int)
        fun onFinished()
    }

    private var timerJob: Job? = null
    var remainingSeconds = 0
        private set

    private fun currentSeconds(): Long {
        return System.currentTimeMillis() / 1000
    }

    fun stop() {
        timerJob?.cancel()
        timerJob = null
        remainingSeconds = 0
    }

    val isRunning: Boolean
        get() = timerJob?.let { it.isActive && !it.isCompleted } ?: false

    // Ticks once per second until the expiry time is reached or the given scope is no longer active.
    fun start(
        coroutineScope: CoroutineScope,
        expiresAtSeconds: Long,
        callback: TimerCallback,
    ) {
        // Cancelling the earlier job first keeps a restart from leaving the old countdown ticking
        // alongside the new one.
        timerJob?.cancel()

        // This can be zero or negative when the expiry has already passed: expiry 1000 with the
        // clock at 1003 gives -3, which still reaches onTick once before onFinished.
        remainingSeconds = (expiresAtSeconds - currentSeconds()).toInt()
        callback.onTick(remainingSeconds)

        timerJob =
            coroutineScope.launch(timerDispatcher) {
                if (!coroutineScope.isActive || remainingSeconds <= 0) {
                    callback.onFinished()
                    return@launch
                }

                delay(1_000L)

                while (true) {
                    // Recomputing from the clock, rather than decrementing, means a late delay
                    // still yields the true value: expiry 100 with the clock at 97 gives 3.
                    remainingSeconds = (expiresAtSeconds - currentSeconds()).toInt()
                    // Zero and below are never ticked here, so the last tick is normally 1,
                    // followed by onFinished.
                    if (remainingSeconds > 0) {
                        callback.onTick(remainingSeconds)
                    }
                    if (!coroutineScope.isActive || remainingSeconds <= 0) {
                        callback.onFinished()
                        break
                    }
                    delay(1_000L)
                }
            }
    }
}
