/*
 * Decides, on app start or return to the foreground, whether to put the app behind the PIN screen,
 * using flags and timestamps kept in keyring storage under fixed keys. Three locks each count as
 * enabled unless their stored bytes equal a hash of a fixed disabled marker. checkLockState
 * combines that with the locked flag, the pin session and the last unlock time plus a timeout in
 * minutes. From these it either records a fresh unlock or marks the app locked and starts
 * PinScreenActivity. onAppForeground and resetEmptyLock only refresh the unlock time while the app
 * is not marked locked.
 */
package com.server.auditor.ssh.client.pincode

import android.content.Context
import android.content.Intent
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.encryption.EncryptionUtil
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import com.server.auditor.ssh.client.pincode.CommentedBooleanKt.formatCommentedBoolean
import com.server.auditor.ssh.client.pincode.CommentedBooleanKt.parseCommentedBoolean
import com.server.auditor.ssh.client.utils.BackgroundExecutor
import java.util.Arrays

public class PinLockChecker {

    /**
     * Returns false only when the stored bytes equal the SHA-1 of the disabled marker and differ
     * from lockPatternEmptyValue. This check uses SHA-1, while the two PIN checks use SHA-256, so
     * the marker must be written with the matching hash.
     */
    private fun isLockPatternEnabled(keyringStorage: KeyringStorage): Boolean {
        val storedLockPattern: ByteArray = keyringStorage.readBytes(
            "70696E5F73637265656E5F6C6F636B5F636F6465",
            lockPatternEmptyValue
        )
        val disabledLockPatternKey: ByteArray =
            EncryptionUtil.getSHA1("disabled_lock_pattern").toByteArray()
        return !java.util.Arrays.equals(
            storedLockPattern,
            disabledLockPatternKey
        ) || java.util.Arrays.equals(storedLockPattern, lockPatternEmptyValue)
    }

    private fun isPinIntentSet(keyringStorage: KeyringStorage): Boolean {
        val storedIntentPin: ByteArray = keyringStorage.readBytes(
            "70696E5F73637265656E5F696E74656E745F636F6465",
            intentEmptyValue
        )
        val disabledPinKey: ByteArray = EncryptionUtil.getSHA256("disabled_pin_code").toByteArray()
        return !Arrays.equals(
            storedIntentPin,
            disabledPinKey
        ) || java.util.Arrays.equals(storedIntentPin, intentEmptyValue)
    }

    private fun isPin6LengthSet(keyringStorage: KeyringStorage): Boolean {
        val storedPinCode6Length: ByteArray = keyringStorage.readBytes(
            "365F6C656E6774685F70696E5F636F6465",
            pinLength6EmptyValue
        )
        val disabledPinLengthKey: ByteArray =
            EncryptionUtil.getSHA256("disabled_pin_code_6_length").toByteArray()
        return !Arrays.equals(storedPinCode6Length, disabledPinLengthKey) ||
                Arrays.equals(storedPinCode6Length, pinLength6EmptyValue)
    }

    fun checkLockState(context: Context) {
        val keyringStorage = TermiusStorage.getInstance().keyringStorage

        // The locked flag is written before the activity starts, so a later onAppForeground sees
        // it set and runs the full check again. NEW_TASK is required because the application
        // context, not an activity, does the launch.
        val lockAndShowPin = {
            keyringStorage.writeBytes(
                "6170705F6C6F636B6564",
                formatCommentedBoolean(true, "6170705F6C6F636B6564").toByteArray()
            )

            val pinScreenIntent = Intent(context.applicationContext, PinScreenActivity::class.java)
            pinScreenIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            pinScreenIntent.action = "pin_screen_action_enter"
            context.applicationContext.startActivity(pinScreenIntent)
        }

        // Clears the locked flag and stamps the current time, which starts a new timeout window.
        val resetUnlockTime = {
            keyringStorage.writeBytes(
                "6170705F6C6F636B6564",
                formatCommentedBoolean(false, "6170705F6C6F636B6564").toByteArray()
            )

            keyringStorage.writeBytes(
                "6170705F756E6C6F636B5F74696D65",
                System.currentTimeMillis().toString().toByteArray()
            )
        }

        val nowTs = System.currentTimeMillis()
        // A missing or unparsable timeout becomes 0, which is then turned back into a String so it
        // can be compared with "31" below.
        val pinCodeTimeout = (String(
            keyringStorage.readBytes(
                "70696E5F636F64655F74696D65",
                "0".toByteArray()
            )
        ).toLongOrNull() ?: 0L).toString()
        // Both the read default and the parse fallback are true, so the app counts as locked
        // unless the flag was explicitly stored as false.
        val isAppLocked = parseCommentedBoolean(
            String(
                keyringStorage.readBytes(
                    "6170705F6C6F636B6564",
                    formatCommentedBoolean(true, "6170705F6C6F636B6564").toByteArray()
                )
            ), "6170705F6C6F636B6564", true
        )
        // Timeout is stored in minutes
        val unlockTs = (String(
            keyringStorage.readBytes(
                "6170705F756E6C6F636B5F74696D65",
                "0".toByteArray()
            )
        ).toLongOrNull() ?: 0L) + (pinCodeTimeout.toInt() * 60000L)

        val storage = TermiusStorage.getInstance()
        // SyncToggleAction runs only when both sync and pro mode are on, and it takes the branch
        // that matches the Boolean it is invoked with.
        if (storage.isSyncEnabled()) {
            if (storage.isProMode())
                BackgroundExecutor.execute(
                    SyncToggleAction
                );
        }

        // Example: with an unlock time of 1,000,000 ms and a timeout of 5, unlockTs is 1,300,000.
        // At 1,200,000 an unlocked app outside a pin session just gets its unlock time refreshed.
        // At 1,400,000 it falls through to the lock checks.
        if (!isAppLocked && !TermiusApplication.isPinSessionActive() && nowTs < unlockTs) {
            resetUnlockTime()
        } else {
            if (isAnyLockEnabled(keyringStorage)) {
                // A timeout value of 31 skips the PIN screen even when a lock is enabled, and only
                // refreshes the unlock time.
                if (pinCodeTimeout != "31") {
                    lockAndShowPin()
                } else {
                    resetUnlockTime()
                }
            } else {
                resetUnlockTime()
            }
        }
    }

    fun isAnyLockEnabled(keyValueStorage: KeyringStorage): Boolean {
        // The checks short-circuit, so the later storage reads are skipped once any one lock
        // reports enabled.
        return isPinIntentSet(keyValueStorage) || isPin6LengthSet(keyValueStorage) || isLockPatternEnabled(
            keyValueStorage
        )
    }

    fun onAppForeground(context: Context) {
        val keyringStorage = TermiusStorage.getInstance().keyringStorage
        val isAppLocked = keyringStorage.readBytes(
            "6170705F6C6F636B6564",
            formatCommentedBoolean(true, "6170705F6C6F636B6564").toByteArray()
        )
        // If the app is not marked locked, the unlock time moves forward without any lock check.
        // The timeout is therefore counted from the last foreground event.
        if (parseCommentedBoolean(
                String(isAppLocked),
                "6170705F6C6F636B6564",
                true
            )
        ) {
            checkLockState(context)
        } else {
            keyringStorage.writeBytes(
                "6170705F756E6C6F636B5F74696D65",
                System.currentTimeMillis().toString().toByteArray()
            )
        }
    }

    fun resetEmptyLock(context: Context) {
        val keyringStorage = TermiusStorage.getInstance().keyringStorage
        val intentCode = keyringStorage.readBytes(
            "70696E5F73637265656E5F696E74656E745F636F6465",
            intentFallback
        )
        val disabledPinIntentKey: ByteArray = EncryptionUtil.getSHA256(
            "disabled_pin_code"
        ).toByteArray()
        // These reads use the fallback arrays, not the *EmptyValue ones used by the is*Set checks.
        // The no-op branch needs all three stored values to equal their disabled-marker hashes.
        if (java.util.Arrays.equals(
                intentCode,
                disabledPinIntentKey
            ) &&
            java.util.Arrays.equals(
                keyringStorage.readBytes(
                    "365F6C656E6774685F70696E5F636F6465",
                    pinLength6Fallback
                ),
                EncryptionUtil.getSHA256("disabled_pin_code_6_length").toByteArray()
            ) &&
            java.util.Arrays.equals(
                keyringStorage.readBytes(
                    "70696E5F73637265656E5F6C6F636B5F636F6465",
                    lockPatternFallback
                ),
                EncryptionUtil.getSHA1("disabled_lock_pattern").toByteArray()
            )
        ) {
            // all locks are disabled
        } else {
            val isAppLocked = keyringStorage.readBytes(
                "6170705F6C6F636B6564",
                formatCommentedBoolean(true, "6170705F6C6F636B6564").toByteArray()
            )
            if (!parseCommentedBoolean(String(isAppLocked), "6170705F6C6F636B6564", true)) {
                keyringStorage.writeBytes(
                    "6170705F756E6C6F636B5F74696D65",
                    System.currentTimeMillis().toString().toByteArray()
                )
            }
        }
    }

    /**
     * These sentinel byte arrays are passed as defaults to readBytes, and each is compared only by
     * content through Arrays.equals.
     */
    companion object {
        private val intentFallback = byteArrayOf(-1, -2, -3)
        private val intentEmptyValue = byteArrayOf(-1, -1, -1, -1)
        private val pinLength6Fallback = byteArrayOf(-1, -2, -3, -3, -2, -1)
        private val pinLength6EmptyValue = byteArrayOf(-1, -1, -1, -1, -1, -1)
        private val lockPatternFallback = byteArrayOf(-2, -1, -3)
        private val lockPatternEmptyValue = byteArrayOf(-2, -2, -2, -2, -3)
    }
}
