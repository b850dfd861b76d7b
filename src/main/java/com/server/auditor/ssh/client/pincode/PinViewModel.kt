/*
 * Drives the lock screen for PinScreenActivity. attachView records the intent action and picks a
 * six- or four-digit entry, and each fragment that registers callbacks is redrawn from that state.
 * Typed digits and drawn patterns pass through onPinLengthChanged and onPatternChecked. A finished
 * code either moves to the repeat step, succeeds through unlock or counts as a failure. Failures
 * build in failedAttempts until onWrongCode raises the attack shield, and blockEnd then polls the
 * timer on the main looper until the lock view can return.
 */
package com.server.auditor.ssh.client.pincode

import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.lifecycle.ViewModel
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import com.server.auditor.ssh.client.pincode.CommentedBooleanKt.formatCommentedBoolean
import com.server.auditor.ssh.client.pincode.pattern.PatternLockManager
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView

/**
 * The lock screen's state, shared by PinScreenActivity and its fragments. The intent's action says
 * what the screen is for: "pin_screen_action_enter" unlocks the app, the "set_code" actions take a
 * new PIN twice and store it, "pin_screen_action_set_lock_pattern" does the same with a pattern,
 * and the others check the stored PIN (or pattern, when one is set) before returning RESULT_OK.
 * Five wrong codes in a row start a block (PinCodeTimer, kept in the keyring, longer each time):
 * the attack shield replaces the keypad until it runs out.
 */
class PinViewModel : ViewModel(), PinPresenter, CommonScreenPresenter {

    /**
     * One store shared by the pattern manager, the timer and every PIN entry created here.
     */
    private val keyringStorage: KeyringStorage = TermiusStorage.getInstance().keyringStorage
    private var screen: CommonScreenPresenter.CommonScreenActivityCallbacks? = null
    private var unlockCallbacks: PinPresenter.UnlockCallbacks? = null
    private var patternCallbacks: PinPresenter.PatternCallbacks? = null
    private val patternLock = PatternLockManager(keyringStorage).apply { loadPattern() }
    private var action = ""
    /**
     * A placeholder until attachView chooses the real entry; every later read goes to the chosen
     * one.
     */
    private var entry: PinCodeEntry = DisabledPinCode4(keyringStorage)
    /**
     * True between the first and second drawing or typing of a new code; attachView resets it, so
     * each attach starts at the first entry.
     */
    private var repeating = false
    private val timer = PinCodeTimer(keyringStorage).apply { restoreState() }
    /**
     * Held only in memory, so a new view model starts counting failures from zero.
     */
    private var failedAttempts = 0
    private val handler = Handler(Looper.getMainLooper())
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending poll; posting on the
     * main looper keeps onBlockEnded on the UI thread.
     */
    private val blockEnd = Runnable { onBlockEnded() }

    private val isSettingPin: Boolean
        get() = action == ACTION_SET_CODE_4 || action == ACTION_SET_CODE_6

    /**
     * Never true while setting a PIN, so a new PIN always gets the keypad even when a pattern
     * exists.
     */
    private val usesPattern: Boolean
        get() = action == ACTION_SET_LOCK_PATTERN || (!isSettingPin && patternLock.isFingerprintAvailable())

    override fun attachView(view: CommonScreenPresenter.CommonScreenActivityCallbacks, action: String) {
        screen = view
        this.action = action
        // pin6 is initialised first so its isPinRequired can decide: set_code_6 always uses it,
        // set_code_4 never does, and checking uses it only when isPinRequired holds.
        val pin6 = DisabledPinCode6(keyringStorage)
        pin6.initialize()
        entry = when {
            action == ACTION_SET_CODE_6 -> pin6
            action != ACTION_SET_CODE_4 && pin6.isPinRequired -> pin6
            else -> DisabledPinCode4(keyringStorage).apply { initialize() }
        }
        repeating = false
        showCode(view)
    }

    /**
     * Every action other than the two set_code ones and set_lock_pattern counts as checking,
     * including pin_screen_action_enter.
     */
    private val isChecking: Boolean
        get() = !isSettingPin && action != ACTION_SET_LOCK_PATTERN

    /**
     * Order matters: while checking, a running block wins over everything, then the pattern, then
     * a keypad sized by entry.attemptCount.
     */
    private fun showCode(view: CommonScreenPresenter.CommonScreenActivityCallbacks) {
        when {
            isChecking && timer.isTimerRunning() -> view.showAttackShield()
            usesPattern -> view.showLock()
            entry.attemptCount == 6 -> view.showPin6()
            else -> view.showPin4()
        }
    }

    /**
     * Runs when the keypad fragment registers, so a recreated fragment gets description, dots and
     * buttons rebuilt from current state.
     */
    override fun setUnlockCallbacks(unlockCallbacks: PinPresenter.UnlockCallbacks) {
        this.unlockCallbacks = unlockCallbacks
        unlockCallbacks.hideError()
        // Unlocking with the master password needs a check of the account password that the
        // lock screen does not have, so its button stays hidden.
        unlockCallbacks.updateMasterPasswordButtonVisibility(false)
        if (isSettingPin) {
            if (repeating) unlockCallbacks.showRepeatPinCodeDescription() else unlockCallbacks.showSetNewPinCodeDescription()
        } else {
            unlockCallbacks.showEnterOldPinCodeDescription()
        }
        showDots()
        unlockCallbacks.enablePinButtons()
    }

    /**
     * With attemptCount 4 and maxAttempts 2, dots 0 to 3 are shown with 0 and 1 filled, and slots
     * 4 and 5 are hidden.
     */
    private fun showDots() {
        val callbacks = unlockCallbacks ?: return
        for (index in 0 until 6) {
            if (index < entry.attemptCount) {
                callbacks.updateDotVisibility(index, true)
                callbacks.updateDotState(index, index < entry.maxAttempts)
            } else {
                callbacks.updateDotVisibility(index, false)
            }
        }
    }

    /** A digit from 0 to 9, or -1 for backspace. */
    override fun onPinLengthChanged(digit: Int) {
        // Blocks input only while checking; setting a new code is never blocked by the timer.
        if (isChecking && timer.isTimerRunning()) return
        // Read before the digit is offered, so it is the index of the dot to fill: with 2 counted,
        // dot 2 lights.
        val typed = entry.maxAttempts
        if (digit >= 0) {
            if (entry.isAttemptAllowed(digit)) {
                unlockCallbacks?.hideError()
                unlockCallbacks?.updateDotState(typed, true)
            }
        } else if (entry.isLockedOut) {
            unlockCallbacks?.updateDotState(typed - 1, false)
        }
        // Checked after every key, backspace included, so whichever call completes the code goes
        // straight to onCodeEntered.
        if (entry.isAuthenticated) {
            onCodeEntered()
        }
    }

    private fun onCodeEntered() {
        if (isSettingPin) {
            // First entry of a new PIN: onKeyboardShown is called on the entry, and the same code
            // is asked for again.
            if (!repeating) {
                entry.onKeyboardShown()
                repeating = true
                unlockCallbacks?.showRepeatPinCodeDescription()
            } else if (entry.isBiometricEnabled) {
                entry.onFingerprintCanceled()
                // The other PIN length and the pattern are turned off, so one lock is asked for.
                val other = if (entry.attemptCount == 6) DisabledPinCode4(keyringStorage) else DisabledPinCode6(keyringStorage)
                other.initialize()
                other.onLockoutReached()
                other.onFingerprintCanceled()
                patternLock.onPatternReset()
                patternLock.clearState()
                unlock()
                return
            } else {
                // On a mismatch the entry is reset and the user starts over from the first entry;
                // this path never counts toward the block.
                entry.onTimeoutReached()
                entry.initialize()
                repeating = false
                unlockCallbacks?.showError(getString(R.string.pin_code_repeat_mismatch))
                unlockCallbacks?.showSetNewPinCodeDescription()
            }
        } else if (entry.isBiometricEnabled) {
            // While checking, isBiometricEnabled means the code was accepted.
            unlock()
            return
        } else {
            // A wrong check calls onTimeoutReached on the entry, then counts toward the block.
            entry.onTimeoutReached()
            unlockCallbacks?.showError(getString(R.string.pin_code_wrong))
            onWrongCode()
        }
        // Reached only on paths that stay on screen; both unlock paths return earlier.
        showDots()
    }

    private fun onWrongCode() {
        // Pre-increment: the fifth failure makes 5, not below MAX_FAILED_ATTEMPTS, so the block
        // starts, and the reset means the next block needs five more.
        if (++failedAttempts < MAX_FAILED_ATTEMPTS) return
        failedAttempts = 0
        // Buttons are disabled before the shield so no further digit arrives during the switch.
        timer.onTimerStop()
        unlockCallbacks?.disablePinButtons()
        screen?.showAttackShield()
    }

    /**
     * Polls: while the timer runs it reposts after (getElapsedTime() + 1) seconds, so 29 gives
     * 30000 ms, then redraws through showCode.
     */
    private fun onBlockEnded() {
        if (timer.isTimerRunning()) {
            handler.postDelayed(blockEnd, (timer.getElapsedTime() + 1) * 1000)
        } else {
            screen?.let { showCode(it) }
        }
    }

    /** Clears the locked flag, stamps the unlock time and closes the screen with RESULT_OK. */
    private fun unlock() {
        // Every success path comes here, so the failure count and timer are reset whichever way
        // the user got in.
        timer.onTimerStart()
        failedAttempts = 0
        // Both values become UTF-8 bytes, Kotlin's default for toByteArray; the unlock time is
        // decimal milliseconds text.
        keyringStorage.writeBytes(LOCKED_KEY, formatCommentedBoolean(false, LOCKED_KEY).toByteArray())
        keyringStorage.writeBytes(UNLOCK_TIME_KEY, System.currentTimeMillis().toString().toByteArray())
        screen?.showProgress()
        screen?.close()
    }

    /**
     * Uses the application context, so messages resolve even with no view attached.
     */
    private fun getString(id: Int): String = TermiusApplication.getTermiusAppContext().getString(id)

    /** Back: the lock screen can't be left, so it sends the user home; other screens cancel. */
    override fun onPinConfirmed() {
        // Only the enter action restarts; others close without unlock, so no keyring entry is
        // written.
        if (action == ACTION_ENTER) {
            screen?.performRestart()
        } else {
            screen?.hideProgress()
            screen?.close()
        }
    }

    /** The master password button. */
    override fun onPinCleared() {
        screen?.showEnterMasterPassword()
    }

    /**
     * Hardware keys take the on-screen paths: back, delete as -1, and 0 to 9 by offset, so
     * KEYCODE_7 gives 7; other keys return false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onPinConfirmed()
            return true
        }
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            onPinLengthChanged(-1)
            return true
        }
        if (keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            onPinLengthChanged(keyCode - KeyEvent.KEYCODE_0)
            return true
        }
        return false
    }

    /** The biometric prompt succeeded. */
    override fun showFingerprint() {
        unlock()
    }

    /** The attack shield is up: the keypad comes back once the block has run out. */
    override fun attachView(pinEmptyMarker: PinPresenter.PinEmptyMarker) {
        // Removing first leaves at most one pending poll, even if the shield attaches repeatedly.
        handler.removeCallbacks(blockEnd)
        onBlockEnded()
    }

    override fun hideKeyboard() {
    }

    override fun onBiometricRequested() {
        screen?.startBiometricAuthentication()
    }

    override fun onErrorMessage(str: String) {
    }

    /** A drawn pattern, when the finger is lifted. */
    override fun onPatternChecked(list: List<LockPatternView.Cell>) {
        if (isChecking && timer.isTimerRunning()) return
        val callbacks = patternCallbacks
        // First drawing of a new pattern: it is handed to drawPattern, and the next drawing must
        // match it.
        if (action == ACTION_SET_LOCK_PATTERN && !repeating) {
            patternLock.drawPattern(list)
            repeating = true
            callbacks?.hideError()
            callbacks?.updateTextInfo(getString(R.string.repeat_code))
        } else if (patternLock.checkPattern(list)) {
            if (action == ACTION_SET_LOCK_PATTERN) {
                patternLock.clearState()
                // A pattern replaces both PIN entries.
                for (pin in listOf(DisabledPinCode4(keyringStorage), DisabledPinCode6(keyringStorage))) {
                    pin.initialize()
                    pin.onLockoutReached()
                    pin.onFingerprintCanceled()
                }
            }
            unlock()
            return
        } else if (action == ACTION_SET_LOCK_PATTERN) {
            // A mismatched repeat reloads the stored pattern and starts over, and, like the PIN
            // mismatch, it does not count toward the block.
            patternLock.loadPattern()
            repeating = false
            callbacks?.showError(getString(R.string.pin_code_repeat_mismatch))
            callbacks?.updateTextInfo(getString(R.string.set_new_code))
        } else {
            // A wrong pattern while checking shares the same five-failure count as a wrong PIN.
            callbacks?.showError(getString(R.string.pin_code_wrong))
            onWrongCode()
        }
        // The drawing is cleared on every path that stays on screen.
        callbacks?.clearPattern()
    }

    override fun onPatternEntered(list: List<LockPatternView.Cell>) {
    }

    override fun onPinFailed() {
    }

    override fun onPinTyped(str: String) {
    }

    override fun onResetRequested() {
    }

    override fun onUnlockedWith(activityCallbacks: PinPresenter.ActivityCallbacks, str: String) {
    }

    override fun setPasswordCallbacks(passwordCallbacks: PinPresenter.PasswordCallbacks) {
    }

    /**
     * The pattern view gets no extra buttons, and its title follows action and repeating, so a
     * recreated view shows the current step.
     */
    override fun setPatternCallbacks(patternCallbacks: PinPresenter.PatternCallbacks) {
        this.patternCallbacks = patternCallbacks
        patternCallbacks.initViews()
        patternCallbacks.hideError()
        patternCallbacks.updatePositiveButtonVisibility(false)
        patternCallbacks.updateNegativeButtonVisibility(false)
        patternCallbacks.updateMasterPasswordButtonVisibility(false)
        patternCallbacks.updateTextInfo(
            getString(if (action != ACTION_SET_LOCK_PATTERN) R.string.ssh_pin_code_enter_passcode_title
            else if (repeating) R.string.repeat_code else R.string.set_new_code)
        )
    }

    override fun setPinCallbacks(fingerprintCallbacks: PinPresenter.FingerprintCallbacks) {
    }

    /**
     * Drops any pending poll so the main-looper handler stops referencing this view model once
     * cleared.
     */
    override fun onCleared() {
        handler.removeCallbacks(blockEnd)
    }

    companion object {
        private const val MAX_FAILED_ATTEMPTS = 5
        const val ACTION_ENTER = "pin_screen_action_enter"
        const val ACTION_SET_CODE_4 = "pin_screen_action_set_code_4"
        const val ACTION_SET_CODE_6 = "pin_screen_action_set_code_6"
        const val ACTION_SET_LOCK_PATTERN = "pin_screen_action_set_lock_pattern"
        private const val LOCKED_KEY = "6170705F6C6F636B6564"
        private const val UNLOCK_TIME_KEY = "6170705F756E6C6F636B5F74696D65"
    }
}
