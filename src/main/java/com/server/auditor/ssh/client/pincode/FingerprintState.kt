/*
 * An interface only: nine read-only properties and seven calls, with isAttemptAllowed taking one
 * typed digit. Implementers supply all behaviour, including what each count means.
 */
package com.server.auditor.ssh.client.pincode

/**
 * The state of one PIN entry, as PinCodeEntry keeps it: queries on the typed digits and the stored
 * PIN, and the calls that change them.
 */
interface FingerprintState {
    val maxAttempts: Int
    val isAuthenticated: Boolean
    val isBiometricEnabled: Boolean
    val isFingerprintListening: Boolean
    val isLockedOut: Boolean
    val isPinRequired: Boolean
    val isPinSet: Boolean
    val isSecure: Boolean
    val isTimeoutActive: Boolean
    fun isAttemptAllowed(digit: Int): Boolean
    fun onFingerprintCanceled()
    fun onKeyboardShown()
    fun onLockoutReached()
    fun onTimeoutReached()
    fun setFingerprintEnabled(enabled: Boolean)
    fun setKeyboardVisible(visible: Boolean)
}
