/*
 * Stores the API key in the keyring storage first and only then asks EncryptionHelper to generate
 * keys, so the key stays saved even when generation fails. Both outcomes arrive through
 * EncryptionHelper's listeners and are mapped onto the two callback methods.
 */
package com.server.auditor.ssh.client.interactors.keys

import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.encryption.interfaces.KeyStoredListener
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import com.server.auditor.ssh.client.encryption.storage.ApiKeyStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey

/**
 * Sets up a freshly signed-in account: its API key goes into the key storage, then the app's
 * EncryptionHelper makes (or reads back) the account's keys from the password.
 */
class KeyPresenter(
    private val keyValueStorage: KeyringStorage,
    private val callback: KeyPresenterCallback
) {

    interface KeyPresenterCallback {
        fun onKeysGenerated()
        fun onKeysGenerationError()
    }

    fun generateKeysForUser(apiKey: ApiKey, email: String, password: String) {
        ApiKeyStorage.saveApiKey(keyValueStorage, apiKey)
        EncryptionHelper().generateEncryption(apiKey, password, KeyStoredListener { callback.onKeysGenerated() },
            object : EncryptionHelper.ErrorCallback {
                // The error message is dropped; the callback only learns that generation failed.
                override fun onError(message: String) = callback.onKeysGenerationError()
            })
    }
}
