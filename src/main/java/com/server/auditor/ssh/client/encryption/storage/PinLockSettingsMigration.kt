/*
 * Moves lock settings from the main preferences into keyring storage. It first makes sure both the
 * PIN code and lock pattern entries hold a value, writing placeholders for any that are empty. It
 * then copies unlock time, the locked flag, the touch flag and the lock time string into the
 * keyring. Finally it deletes the old preference entries. The deletion runs only after every
 * keyring write has completed.
 */
package com.server.auditor.ssh.client.encryption.storage

import android.os.Build
import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorageFactory
import com.server.auditor.ssh.client.pincode.CommentedBooleanKt.formatCommentedBoolean
import java.security.KeyStore

internal class PinLockSettingsMigration : MultiRepoMigration {
    /**
     * These main-preference keys are decoded from hex, while the keyring writes below use the hex
     * strings themselves as keys.
     */
    private val pinCodeKey = EncryptedPrefs.hexStringToByteArray("7573655F70696E5F636F6465").toString(Charsets.UTF_8)
    private val lockPatternKey = EncryptedPrefs.hexStringToByteArray("7573655F6C6F636B5F7061747465726E").toString(Charsets.UTF_8)

    private val unlockTimeKey = EncryptedPrefs.hexStringToByteArray("6170705F756E6C6F636B5F74696D65").toString(Charsets.UTF_8)

    private val pinCodeTimeKey = EncryptedPrefs.hexStringToByteArray("70696E5F636F64655F74696D65").toString(Charsets.UTF_8)

    private val useTouchIdKey = EncryptedPrefs.hexStringToByteArray("7573655F746F7563685F6964").toString(Charsets.UTF_8)

    private val lockedKey = EncryptedPrefs.hexStringToByteArray("6170705F6C6F636B6564").toString(Charsets.UTF_8)

    /**
     * Both are used directly as keyring keys, in hex form.
     */
    private val disabledPinCodeKey = "70696E5F73637265656E5F696E74656E745F636F6465"
    private val disabledLockPatternKey = "70696E5F73637265656E5F6C6F636B5F636F6465"

    override fun migrate(
        store: KeyStore?,
        encryptionKeyValueRepository: TermiusPreferences,
        mainKeyValueRepository: TermiusPreferences
    ) {
        val disabledPinCode = EncryptedPrefs.getEmptyValue("disabled_pin_code")
        val disabledLockPattern = EncryptedPrefs.getEmptyValue("disabled_lock_pattern")

        val keyringStorage =
            KeyringStorageFactory().create(
                store,
                encryptionKeyValueRepository,
                encryptionKeyValueRepository.getInt("encrypted_storage_api_int", Build.VERSION.SDK_INT)
            )
        // Absent entries come back as empty arrays, which the checks below treat as missing.
        val currentPinCode: ByteArray = keyringStorage.readBytes(
            disabledPinCodeKey,
            byteArrayOf()
        )
        val currentLockPattern: ByteArray = keyringStorage.readBytes(
            disabledLockPatternKey,
            byteArrayOf()
        )

        // Missing lock secrets are filled with their disabled placeholder values.
        if (!currentPinCode.contentEquals(byteArrayOf()) && currentLockPattern.contentEquals(byteArrayOf())) {
            keyringStorage.writeBytes(disabledLockPatternKey, disabledLockPattern.toByteArray())
        } else if (!currentLockPattern.contentEquals(byteArrayOf())) {
            if (currentPinCode.contentEquals(byteArrayOf())) {
                keyringStorage.writeBytes(disabledPinCodeKey, disabledPinCode.toByteArray())
            }
        } else {
            // This branch runs only when both entries are empty.
            keyringStorage.writeBytes(disabledPinCodeKey, disabledPinCode.toByteArray())
            keyringStorage.writeBytes(disabledLockPatternKey, disabledLockPattern.toByteArray())
        }

        val unlockTime = mainKeyValueRepository.getLong(unlockTimeKey, 0)
        // getString may return null, so "5" covers both a missing key and a null value. Unlock
        // time defaults to 0, and the flags default to false.
        val lockTimeString = mainKeyValueRepository.getString(pinCodeTimeKey, "5") ?: "5"
        val locked = mainKeyValueRepository.getBoolean(lockedKey, false)
        val useTouchId = mainKeyValueRepository.getBoolean(useTouchIdKey, false)

        keyringStorage.writeBytes("6170705F756E6C6F636B5F74696D65", unlockTime.toString().toByteArray())
        // Booleans are stored as the text from formatCommentedBoolean, which also receives the
        // entry's key.
        keyringStorage.writeBytes("6170705F6C6F636B6564", formatCommentedBoolean(locked, "6170705F6C6F636B6564").toByteArray())
        keyringStorage.writeBytes("7573655F746F7563685F6964", formatCommentedBoolean(useTouchId, "7573655F746F7563685F6964").toByteArray())

        // Lock time "21" disables every lock method and falls back to "5".
        val finalLockTimeString = if (lockTimeString == "21") {
            keyringStorage.writeBytes(disabledPinCodeKey, disabledPinCode.toByteArray())
            keyringStorage.writeBytes(disabledLockPatternKey, disabledLockPattern.toByteArray())
            // This overwrites the touch flag just copied from preferences. For example, lock time
            // "21" with useTouchId true ends with false stored and lock time "5".
            keyringStorage.writeBytes(
                "7573655F746F7563685F6964",
                formatCommentedBoolean(false, "7573655F746F7563685F6964").toByteArray()
            )
            "5"
        } else {
            lockTimeString
        }

        // The value written here is never "21", because that case was replaced above.
        keyringStorage.writeBytes("70696E5F636F64655F74696D65", finalLockTimeString.toByteArray())

        // The PIN code and lock pattern preference keys are deleted here too, though this method
        // never reads them.
        mainKeyValueRepository.edit().apply {
            remove(unlockTimeKey)
            remove(pinCodeTimeKey)
            remove(useTouchIdKey)
            remove(pinCodeKey)
            remove(lockPatternKey)
            remove(lockedKey)
            apply()
        }
    }
}
