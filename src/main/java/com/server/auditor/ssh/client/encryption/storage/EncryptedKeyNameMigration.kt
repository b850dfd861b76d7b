/*
 * Re-keys each String entry of the encryption repository: the old key's bytes are digested,
 * encoded through EncryptedPrefs, and the value moves to that new name. Entries of other types
 * keep their keys, and all puts and removals go out in one apply.
 */
package com.server.auditor.ssh.client.encryption.storage

import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import java.security.KeyStore

class EncryptedKeyNameMigration : MultiRepoMigration {

    override fun migrate(
        store: KeyStore?,
        encryptionKeyValueRepository: TermiusPreferences,
        mainKeyValueRepository: TermiusPreferences
    ) {
        val editor = encryptionKeyValueRepository.edit()

        for ((key, value) in encryptionKeyValueRepository.all) {
            if (value is String) {
                val fixedKey = EncryptedPrefs.encodeValue(EncryptedPrefs.digest(key.toByteArray()))
                editor.putString(fixedKey, value)
                editor.remove(key)
            }
        }

        editor.apply()
    }
}
