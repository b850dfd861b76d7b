/*
 * Keeps the pattern-lock hash for the PIN screen in memory, backed by one KeyringStorage entry,
 * and answers the presenter's queries about it. loadPattern must run first, because pattern and
 * emptyPattern are lateinit and reading them earlier throws. It reads the stored bytes and
 * compares them with the marker from EncryptionUtil.getSHA1 to set the changed flag. drawPattern
 * and onPatternReset replace the in-memory hash, and only clearState writes it back. Three
 * booleans are set and read back through paired methods.
 */
package com.server.auditor.ssh.client.pincode.pattern

import com.server.auditor.ssh.client.encryption.EncryptionUtil
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import com.server.auditor.ssh.client.pincode.PinPresenter
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternUtils
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView

class PatternLockManager(private val keyValueStorage: KeyringStorage): PinPresenter.PatternViewState {
    private val PATTERN_CODE_KEY = "70696E5F73637265656E5F6C6F636B5F636F6465"
    private val disabledPattern = byteArrayOf(0xF5.toByte(), 0xFE.toByte(), 0xF8.toByte(), 0xFE.toByte())

    /**
     * Marker bytes meaning no pattern is set; onPatternReset copies it into pattern and
     * isPatternEmpty compares against it.
     */
    private lateinit var emptyPattern: ByteArray

    private lateinit var pattern: ByteArray

    private var patternWasChanged = false

    override fun onPatternReset() {
        pattern = emptyPattern
        setPatternVisible(false)
    }

    override fun setPatternVisible(visible: Boolean) {
        lockPattern = visible
    }

    override fun clearState() {
        // Persists whatever pattern holds, so after onPatternReset this stores the empty marker.
        keyValueStorage.writeBytes(PATTERN_CODE_KEY, pattern)
    }

    override fun isPatternEnabled(): Boolean {
        // True only when the enabled flag is set and the visibility flag is off.
        return isLocked() && !isLocked2()
    }

    override fun isLocked(): Boolean {
        return patternIsEnabled
    }

    override fun checkPattern(patternCells: List<LockPatternView.Cell>): Boolean {
        val receivedPattern = LockPatternUtils.patternToSha1(patternCells).toByteArray(Charsets.UTF_8)
        // Exact byte comparison; both sides are bytes of the hash string, since Kotlin's default
        // toByteArray charset in drawPattern is also UTF-8.
        return pattern.contentEquals(receivedPattern)
    }

    override fun drawPattern(patternCells: List<LockPatternView.Cell>) {
        pattern = LockPatternUtils.patternToSha1(patternCells).toByteArray()
    }

    override fun isPatternEmpty(): Boolean {
        return pattern.contentEquals(emptyPattern)
    }

    override fun setLocked(locked: Boolean) {
        patternWasChanged = locked
    }

    override fun isConfirmed(): Boolean {
        return isLocked() && isLocked2()
    }

    override fun isFingerprintAvailable(): Boolean {
        return patternWasChanged
    }

    private var lockPattern = false

    private var patternIsEnabled = false

    fun loadPattern() {
        emptyPattern = EncryptionUtil.getSHA1("disabled_lock_pattern").toByteArray()
        pattern = keyValueStorage.readBytes(PATTERN_CODE_KEY, disabledPattern)

        // True when the loaded bytes differ from the empty marker; this flag is what
        // isFingerprintAvailable returns.
        setLocked(!pattern.contentEquals(emptyPattern))
        setPatternVisible(false)
    }

    fun isLocked2(): Boolean {
        return lockPattern
    }

    fun setEnabled(enabled: Boolean) {
        patternIsEnabled = enabled
    }
}
