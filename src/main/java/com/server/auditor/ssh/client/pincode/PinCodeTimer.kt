/*
 * Tracks a lockout window after wrong pincode entries and keeps it in keyring storage. onTimerStop
 * advances a step counter and stamps the start time on the boot clock, while onTimerStart sets
 * both back to zero. The window end is derived from these two values. They live in the companion
 * object, so every instance shares them, and restoreState reloads them after a restart.
 */
package com.server.auditor.ssh.client.pincode

import android.os.SystemClock.elapsedRealtime
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import java.util.concurrent.TimeUnit

/**
 * Class for managing timer state in incorrect pincode entry scenarios.
 * */
class PinCodeTimer(
    private val keyValueStorage: KeyringStorage
) : PinPresenter.TimerCallbacks {

    /**
     * With a multiplier of zero the window lasts zero minutes, so isTimerRunning returns false.
     */
    override fun onTimerStart() {
        multiplier = 0
        keyValueStorage.writeBytes(BLOCKED_TIME_MULTIPLIER_KEY, multiplier.toString().toByteArray())
        blockStartTime = 0
        keyValueStorage.writeBytes(BLOCKED_TIME_KEY, blockStartTime.toString().toByteArray())
    }

    override fun onTimerStop() {
        // Each stop makes the next lockout one Fibonacci step longer. The value is written at once
        // so it survives a restart.
        multiplier++
        keyValueStorage.writeBytes(BLOCKED_TIME_MULTIPLIER_KEY, multiplier.toString().toByteArray())
        blockStartTime = elapsedRealtime()
        keyValueStorage.writeBytes(BLOCKED_TIME_KEY, blockStartTime.toString().toByteArray())
    }

    override fun isTimerRunning(): Boolean = elapsedRealtime() < blockEnd

    override fun getElapsedTime(): Long =
        TimeUnit.MILLISECONDS.toSeconds(blockEnd - elapsedRealtime())

    /**
     * Returns the full window length in milliseconds, not the time left.
     */
    override fun getRemainingTime(): Long = blockEnd - blockStartTime

    fun restoreState() {
        multiplier = String(
            keyValueStorage.readBytes(
                BLOCKED_TIME_MULTIPLIER_KEY,
                DEFAULT_BLOCKED_TIME_MULTIPIER.toByteArray()
            )
        ).toInt()
        blockStartTime = String(
            keyValueStorage.readBytes(
                BLOCKED_TIME_KEY,
                DEFAULT_BLOCKED_TIME.toByteArray()
            )
        ).toLongOrNull()
            ?: 0
        val currentState = elapsedRealtime()
        // elapsedRealtime counts from boot, so a stored start above it predates a reboot. Zeroing
        // it measures the window from boot instead.
        if (multiplier > 0 && blockStartTime > currentState) {
            blockStartTime = 0
            keyValueStorage.writeBytes(BLOCKED_TIME_KEY, blockStartTime.toString().toByteArray())
        }
    }

    companion object {
        private const val BLOCKED_TIME_MULTIPLIER_KEY = "6C6F636B5F74696D655F6D756C7469706C6965725F6B6579"
        private const val BLOCKED_TIME_KEY = "6C6F636B65645F74696D655F6B6579"
        private const val DEFAULT_BLOCKED_TIME_MULTIPIER = "100"
        private const val DEFAULT_BLOCKED_TIME = "0"

        private var multiplier = 0
        private var blockStartTime = 0L

        /**
         * For example, multiplier 2 and start 10000 ms give an end of 10000 + 2 * 60000 = 130000
         * ms.
         */
        private val blockEnd: Long
            get() = blockStartTime + getBlockedMinutes(multiplier) * 60000L

        // Blocking duration in minutes grows along the Fibonacci sequence with each multiplier step.
        private fun getBlockedMinutes(multiplier: Int): Int {
            if (multiplier <= 0) {
                return 0
            }
            // The pairs (1,1), (1,2), (2,3), (3,5) give 1, 2, 3 and 5 minutes for multipliers 1 to
            // 4.
            return generateSequence(Pair(1, 1), FibonacciStep)
                .map(PairSecond)
                .elementAt(multiplier - 1)
        }
    }
}
