/*
 * Reads one boolean flag from the app-wide key-value storage, falling back to false when nothing
 * usable is stored.
 */
package com.server.auditor.ssh.client.pincode

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage

class EncryptedFlagStore(keyValueStorage: KeyringStorage) {
    // The flag is stored as an encoded string; an encoded "false" serves as the default.
    fun readFlag(): Boolean {
        val defaultValue = CommentedBooleanKt.formatCommentedBoolean(false, "7573655F746F7563685F6964")
        val defaultBytes = defaultValue.toByteArray(Charsets.UTF_8)
        val storedBytes = TermiusStorage.getInstance().getKeyValueStorage().getData("7573655F746F7563685F6964", defaultBytes)
        // The same key string is used to encode the default, to look up the data and to parse it,
        // so all three must change together.
        return CommentedBooleanKt.parseCommentedBoolean(String(storedBytes, Charsets.UTF_8), "7573655F746F7563685F6964", false)
    }
}
