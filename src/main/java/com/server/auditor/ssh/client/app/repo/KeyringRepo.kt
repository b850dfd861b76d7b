/*
 * Source of the current API key backed by the keyring, with saving delegated to the app storage.
 */
package com.server.auditor.ssh.client.app.repo

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.encryption.storage.ApiKeyStorage
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey

/** The API key kept in the keyring; a saved key is published through the app storage. */
class KeyringRepo(
    private val keyValueStorage: KeyringStorage,
    private val appStorage: TermiusStorage
) : CurrentApiKeyRepo {

    /**
     * Reads the keyring through ApiKeyStorage on every access; nothing is cached here.
     */
    override val apiKey: ApiKey?
        get() = ApiKeyStorage.readApiKey(keyValueStorage)

    override fun saveApiKey(apiKey: ApiKey) {
        // Saving is handed to appStorage; keyValueStorage is not written here.
        appStorage.setApiKey(apiKey)
    }
}
