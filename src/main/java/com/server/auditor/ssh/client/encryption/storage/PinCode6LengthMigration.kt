/*
 * Writes the placeholder value for "disabled_pin_code_6_length" into keyring storage under one
 * fixed key. The main repository parameter is not used.
 */
package com.server.auditor.ssh.client.encryption.storage

import android.os.Build
import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorageFactory
import java.security.KeyStore

internal class PinCode6LengthMigration : MultiRepoMigration {
    override fun migrate(
        store: KeyStore?,
        encryptionKeyValueRepository: TermiusPreferences,
        mainKeyValueRepository: TermiusPreferences
    ) {
        val pinCode6EmptyValue = EncryptedPrefs.getEmptyValue("disabled_pin_code_6_length")
        // The storage is chosen by the SDK level saved under "encrypted_storage_api_int", falling
        // back to Build.VERSION.SDK_INT when that value is absent.
        val keyring = KeyringStorageFactory().create(
            store,
            encryptionKeyValueRepository,
            encryptionKeyValueRepository.getInt("encrypted_storage_api_int", Build.VERSION.SDK_INT)
        )
        keyring.writeBytes("365F6C656E6774685F70696E5F636F6465", pinCode6EmptyValue.toByteArray())
    }
}
