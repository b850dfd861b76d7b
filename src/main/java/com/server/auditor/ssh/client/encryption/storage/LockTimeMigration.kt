/*
 * Builds a keyring for the running SDK level and resets two lock entries to zero. The values are
 * stored as decimal text bytes, "0" for both.
 */
package com.server.auditor.ssh.client.encryption.storage

import android.os.Build
import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.pincode.KeyringFactory
import java.security.KeyStore

internal class LockTimeMigration : EncryptionPreferencesMigrator.Migration {
    override fun migrate(store: KeyStore?, encryptionKeyValueRepository: TermiusPreferences) {
        val keyring = KeyringFactory().createKeyring(store, encryptionKeyValueRepository, Build.VERSION.SDK_INT)

        keyring.writeBytes("locked_time_key", 0L.toString().toByteArray())
        keyring.writeBytes("lock_time_multiplier_key", 0.toString().toByteArray())
    }
}
