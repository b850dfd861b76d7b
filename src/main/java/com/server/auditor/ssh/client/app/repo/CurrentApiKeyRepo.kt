/*
 * Contract for reading the current API key, which is null when none is available, and for
 * replacing it.
 */
package com.server.auditor.ssh.client.app.repo

import com.server.auditor.ssh.client.synchronization.api.models.ApiKey

/** The API key the app is signed in with, read and replaced while a migration runs. */
interface CurrentApiKeyRepo {
    val apiKey: ApiKey?

    fun saveApiKey(apiKey: ApiKey)
}
