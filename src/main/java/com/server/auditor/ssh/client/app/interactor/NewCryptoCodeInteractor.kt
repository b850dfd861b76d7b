/*
 * Drives a verification-code screen. sendCode either replays the running countdown or asks the
 * code repository for a new code and starts the shared timer, whose ticks and end come back
 * through onTick and onFinished. Two flags, isVoiceMode and isSmsMode, pick which view call each
 * timer event and each resend choice produces. At most one of them is true, and both are cleared
 * whenever trySendCode starts a fresh timer. The timer repository holds the remaining time, so the
 * interactor reads isRunning and remainingSeconds instead of keeping its own clock, and every path
 * through sendCode calls hideLoading after showLoading.
 */
package com.server.auditor.ssh.client.app.interactor

import com.valmenex.terminal.utils.logging.ErrorLogger
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.repo.NewCryptoCodeRepo
import com.server.auditor.ssh.client.app.repo.NewCryptoCodeTimerRepo
import com.server.auditor.ssh.client.utils.DateFormatter
import com.server.auditor.ssh.client.utils.exhaustive
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class NewCryptoCodeInteractor(
    private val callback: NewCryptoCodeView,
    private val codeRepo: NewCryptoCodeRepo,
    private val timerRepo: NewCryptoCodeTimerRepo
) : NewCryptoCodeTimerRepo.TimerCallback {

    /**
     * Resend-mode flags: onVoiceSelected and onSmsSelected each set one and clear the other, and
     * any new timer from trySendCode clears both.
     */
    private var isVoiceMode: Boolean = false
    private var isSmsMode: Boolean = false

    interface NewCryptoCodeView {
        fun clearCodeError()
        fun showResendPrompt()
        fun showRetryLimitReached()
        fun showCountdown(seconds: Int)
        fun showVoiceCountdown(seconds: Int)
        fun showVoiceCallButton()
        fun showVoiceCallCountdown()
        fun showSmsCountdown()
        fun showLoading()
        fun hideLoading()
        fun showErrorMessage(message: String)
    }

    /**
     * Used when the resend choice is dismissed; a running timer keeps driving the view through
     * onTick, so only an idle timer needs a fixed state here.
     */
    private fun updateCodeState() {
        if (!timerRepo.isRunning) {
            when {
                isVoiceMode -> callback.showVoiceCallCountdown()
                isSmsMode -> callback.showSmsCountdown()
                else -> callback.showResendPrompt()
            }
        }

        callback.hideLoading()
    }

    /**
     * In SMS mode a tick stops the shared timer rather than showing seconds.
     */
    override fun onTick(seconds: Int) {
        when {
            isVoiceMode -> {
                callback.showVoiceCountdown(seconds)
            }
            isSmsMode -> timerRepo.stop()
            else -> callback.showCountdown(seconds)
        }
    }

    override fun onFinished() {
        when {
            isVoiceMode -> callback.showVoiceCallButton()
            isSmsMode -> callback.showSmsCountdown()
            else -> callback.showResendPrompt()
        }
    }

    /**
     * Clearing isVoiceMode matters because onTick and onFinished test the voice flag before the
     * SMS flag.
     */
    private fun onSmsSelected() {
        isSmsMode = true
        isVoiceMode = false

        timerRepo.stop()
        callback.showSmsCountdown()
    }

    /**
     * If a timer is already running, the voice countdown continues from its remaining seconds
     * rather than restarting.
     */
    private fun onVoiceSelected() {
        isVoiceMode = true
        isSmsMode = false

        if (!timerRepo.isRunning) {
            callback.showVoiceCallCountdown()
        } else {
            callback.showVoiceCountdown(timerRepo.remainingSeconds)
        }
        callback.hideLoading()
    }

    /**
     * Any option other than ROW_VOICE, ROW_SMS or ROW_DISMISS does nothing, not even hiding the
     * loading state.
     */
    fun onResendOptionSelected(option: Int) {
        when (option) {
            ROW_VOICE -> onVoiceSelected()
            ROW_SMS -> onSmsSelected()
            ROW_DISMISS -> updateCodeState()
        }
    }

    suspend fun sendCode(scope: CoroutineScope) {
        callback.showLoading()
        callback.clearCodeError()
        trySendCode(scope)
    }

    private suspend fun trySendCode(scope: CoroutineScope) {
        // While a countdown runs no request is made; the remaining time goes to the view through
        // the same path as a timer tick.
        if (timerRepo.isRunning) {
            onTick(timerRepo.remainingSeconds)
            callback.hideLoading()
        } else {
            val result = codeRepo.requestCode()
            when (result) {
                is NewCryptoCodeRepo.Result.Success -> {
                    val startTime = DateFormatter.parseToMillis(result.response.createdAt)
                    // Offset between the server clock and the device clock
                    val clockOffset = startTime - System.currentTimeMillis()
                    val endTime = DateFormatter.parseToMillis(result.response.expiresAt)
                    // Server times are shifted to device time: if createdAt is 10000 ms and the
                    // device reads 9000 ms, clockOffset is 1000, and an expiresAt of 70000 becomes
                    // a local end of 69000.
                    val localEndTime = endTime - clockOffset
                    isVoiceMode = false
                    isSmsMode = false

                    // The timer takes its end as whole seconds since the epoch, so the millisecond
                    // value is divided by 1000.
                    timerRepo.start(scope, localEndTime / 1000, this)
                    callback.showCountdown(timerRepo.remainingSeconds)
                    callback.hideLoading()
                }
                is NewCryptoCodeRepo.Result.Error -> {
                    ErrorLogger.logException(result.throwable)
                    val errorMessage = TermiusApplication.getTermiusAppContext().getString(R.string.new_crypto_migration_unexpected_error)
                    callback.showErrorMessage(errorMessage)
                    callback.hideLoading()
                }
                is NewCryptoCodeRepo.Result.ServerError -> {
                    callback.showErrorMessage(result.response.message())
                    callback.hideLoading()
                }
                is NewCryptoCodeRepo.Result.WaitTime -> {
                    Timber.e(result.header)
                    // Only the digits of the header are kept, so "wait 30s" gives 30, and a header
                    // with no digits gives a wait of 0 seconds.
                    val waitTime = result.header.filter { it.isDigit() }.toIntOrNull() ?: 0
                    isVoiceMode = false
                    isSmsMode = false
                    // The wait is added to the device clock in seconds, and the countdown then
                    // reaches the view through onTick.
                    timerRepo.start(scope, System.currentTimeMillis() / 1000 + waitTime, this)
                    callback.hideLoading()
                }
                is NewCryptoCodeRepo.Result.RetryLimitReached -> {
                    callback.hideLoading()
                    callback.showRetryLimitReached()
                }
            }.exhaustive
        }
    }

    companion object {
        /**
         * Row values passed to onResendOptionSelected; ROW_DISMISS sits outside the 0-based row
         * values.
         */
        private const val ROW_VOICE = 0
        private const val ROW_SMS = 1
        private const val ROW_DISMISS = -1
    }
}
