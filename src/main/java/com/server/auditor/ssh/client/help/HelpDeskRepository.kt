/*
 * Gets the feature-request token from the authenticated sync client. It runs the call on the
 * network dispatcher and reads the "token" field of the JSON body.
 */
package com.server.auditor.ssh.client.help

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Fetches the signed token that opens the feature-request page as the signed-in user; null
 * without a stored key or when the request fails.
 */
class HelpDeskRepository(
    private val clientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher
) {
    suspend fun requestFeatureRequestToken(): String? {
        val client = clientFactory.getAuthSyncRestInterfaceForStoredKey() ?: return null
        return try {
            val response = withContext(networkDispatcher) { client.requestFeatureRequestToken() }
            // An unsuccessful response, an empty body or a missing "token" field each give null.
            if (response.isSuccessful) response.body()?.get("token")?.asString else null
        } catch (e: IOException) {
            null
        }
    }
}
