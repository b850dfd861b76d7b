/*
 * Normalizes the two pin-lock entries of the keyring that KeyringStorageFactory builds for the
 * stored storage API level. Both entries are read with encoded sentinel defaults, and one of three
 * branches follows. The pattern entry is always rewritten, and the pin entry only when neither
 * entry differs from its sentinel. When the pattern differs, a pattern is taken from a separate
 * preferences file, which is then emptied.
 */
package com.server.auditor.ssh.client.encryption.storage

import android.content.Context
import android.os.Build
import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorageFactory
import java.security.KeyStore

class PinLockMigration : MultiRepoMigration {

    override fun migrate(
        store: KeyStore?,
        encryptionKeyValueRepository: TermiusPreferences,
        mainKeyValueRepository: TermiusPreferences
    ) {
        // Both sentinels double as readBytes defaults below, so a missing entry and an entry
        // holding the sentinel compare the same.
        val oldPinKey = EncryptedPrefs.encodeValue("disabled_pin_code")
        val oldPatternKey = EncryptedPrefs.encodeValue("disabled_lock_pattern")
        // Comes from decodeValue of the same text that oldPatternKey encodes, and is what the
        // pattern entry is set to whenever no pattern is carried over.
        val unsetKey = EncryptedPrefs.decodeValue("disabled_lock_pattern")
        val selector = KeyringStorageFactory()
        // The level saved under encrypted_storage_api_int, falling back to the running SDK,
        // decides which keyring the factory returns.
        val keyring = selector.create(
            store,
            encryptionKeyValueRepository,
            encryptionKeyValueRepository.getInt("encrypted_storage_api_int", Build.VERSION.SDK_INT)
        )
        val storedPin = keyring.readBytes("70696E5F73637265656E5F696E74656E745F636F6465", oldPinKey.toByteArray())
        val storedPattern = keyring.readBytes("70696E5F73637265656E5F6C6F636B5F636F6465", oldPatternKey.toByteArray())

        // Pin entry differs from its sentinel while the pattern entry still matches its own: only
        // the pattern entry is reset to unsetKey.
        if (!storedPin.contentEquals(oldPinKey.toByteArray())
            && storedPattern.contentEquals(oldPatternKey.toByteArray())
        ) {
            keyring.writeBytes(
                "70696E5F73637265656E5F6C6F636B5F636F6465",
                unsetKey.toByteArray()
            )
        }
        else if (!storedPattern.contentEquals(oldPatternKey.toByteArray())) {
            // Pattern entry differs from its sentinel, whatever the pin holds: a missing pattern
            // in this file yields unsetKey, so the keyring is written only for another value, and
            // the file is emptied either way.
            val keyName = "android-lockpattern_a6eedbe5-1cf9-4684-8134-ad4ec9f6a131"
            val pinPatternName = "alp.pkey.sys.pattern"
            val pinPatternPrefs =
                TermiusApplication.getAppContext().getSharedPreferences(keyName, Context.MODE_PRIVATE)
            val pinPattern = pinPatternPrefs?.getString(pinPatternName, unsetKey)
                ?: unsetKey

            if (pinPattern != unsetKey) {
                keyring.writeBytes(
                    "70696E5F73637265656E5F6C6F636B5F636F6465",
                    pinPattern.toByteArray()
                )
            }

            pinPatternPrefs.edit().clear().apply()
        } else {
            // Neither entry differs from its sentinel: the pin sentinel is stored explicitly and
            // the pattern entry gets unsetKey.
            keyring.writeBytes(
                    "70696E5F73637265656E5F696E74656E745F636F6465",
                    oldPinKey.toByteArray()
            )
            keyring.writeBytes(
                    "70696E5F73637265656E5F6C6F636B5F636F6465",
                    unsetKey.toByteArray()
            )
        }
    }
}
