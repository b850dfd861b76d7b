/*
 * Keeps a PIN hash read from a KeyringStorage and a buffer of entered digits, and exposes
 * comparisons and edits on them through FingerprintState members. initialize must run first,
 * because pin, defaultPin and emptyPin are lateinit and are only set there. Digits go into
 * enteredCode through isAttemptAllowed, up to attemptCount. onKeyboardShown hashes the buffer into
 * pin and clears it, isBiometricEnabled compares a fresh hash of the buffer with pin, and
 * onFingerprintCanceled writes pin back under storageKey.
 */
package com.server.auditor.ssh.client.pincode

import com.server.auditor.ssh.client.encryption.EncryptionUtil
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import java.util.Arrays

abstract class PinCodeEntry(keyValueStorage: KeyringStorage) : FingerprintState {

    private var failed = false
    private var confirmed = false
    private val storage: KeyringStorage
    private lateinit var defaultPin: ByteArray
    private lateinit var emptyPin: ByteArray
    private lateinit var pin: ByteArray
    private var pinSet = false
    private val enteredCode: StringBuilder
    override fun setFingerprintEnabled(enabled: Boolean) {
        confirmed = enabled;
    }

    /**
     * These are read once in initialize, so a subclass changing them later has no effect on the
     * stored references.
     */
    abstract val storageKey: String
    abstract val defaultPinValue: ByteArray
    abstract val emptyPinValue: ByteArray
    abstract val attemptCount: Int
    override fun onFingerprintCanceled() {
        storage.writeBytes(storageKey, pin)
    }

    override val isFingerprintListening: Boolean
        get() = !java.util.Arrays.equals(pin, defaultPin)

    override val isAuthenticated: Boolean
        get() = enteredCode.length == attemptCount

    override fun setKeyboardVisible(visible: Boolean) {
        pinSet = visible
    }

    override fun onKeyboardShown() {
        // The digit string is hashed with SHA-256 and converted to bytes, so pin holds a hash of
        // the entered digits and never the digits themselves.
        pin = EncryptionUtil.getSHA256(enteredCode.toString()).toByteArray()
        enteredCode.delete(0, enteredCode.length)
    }

    override val maxAttempts: Int
        get() = enteredCode.length

    override fun isAttemptAllowed(digit: Int): Boolean {
        // Negative digits are refused. With attemptCount 4, a fifth digit returns false and the
        // buffer stays at four characters.
        if (digit >= 0 && enteredCode.length < attemptCount) {
            enteredCode.append(digit.toString())
            return true
        }
        return false
    }

    override val isPinSet: Boolean
        get() = failed

    // Removes the last entered digit, if there is one
    override val isLockedOut: Boolean
        get() {
            if (enteredCode.length > 0) {
                enteredCode.deleteCharAt(enteredCode.length - 1)
                return true
            }
            return false
        }

    override val isBiometricEnabled: Boolean
        get() = Arrays.equals(EncryptionUtil.getSHA256(enteredCode.toString()).toByteArray(), pin)

    override val isTimeoutActive: Boolean
        get() = Arrays.equals(pin, emptyPin)

    override fun onTimeoutReached() {
        enteredCode.delete(0, enteredCode.length)
    }

    override fun onLockoutReached() {
        pin = emptyPin
    }

    override val isPinRequired: Boolean
        get() = pinSet

    override val isSecure: Boolean
        get() = confirmed

    open fun initialize() {
        defaultPin = defaultPinValue
        emptyPin = emptyPinValue
        pin = storage.readBytes(storageKey, defaultPin)
        // pinSet becomes true unless the stored value equals emptyPin by content.
        setKeyboardVisible(!Arrays.equals(pin, emptyPin))
        setFingerprintEnabled(false)
        setFailed(false)
    }

    open fun setFailed(failed: Boolean) {
        this.failed = failed
    }

    init {
        storage = keyValueStorage
        enteredCode = StringBuilder()
    }
}
