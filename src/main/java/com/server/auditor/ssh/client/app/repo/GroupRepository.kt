/*
 * Fetches the account's in-app messages and reports them seen. Each request runs on the network
 * dispatcher, and I/O failures become null or false instead of being thrown.
 */
package com.server.auditor.ssh.client.app.repo

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.navigation.InAppMessageModel
import com.server.auditor.ssh.client.navigation.NotificationIds
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * The in-app messages repository under the name ServiceLocator hands it out by. Data is one set of
 * messages: the header (the bell's dot type) and the messages themselves.
 */
class GroupRepository(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher
) {
    data class Data(val header: String, val items: List<InAppMessageModel>)

    /** The account's messages from the backend; null without a stored key or an answer. */
    suspend fun requestMessages(): Data? {
        /**
         * Without an authenticated interface for the stored key, no request is made.
         */
        val api = restApiClientFactory.authSyncRestInterfaceForStoredKey ?: return null
        return try {
            val response = withContext(networkDispatcher) { api.requestInAppMessages() }
            // A non-2xx answer gives null, and so does a 2xx answer with no body.
            if (response.isSuccessful) response.body() else null
        } catch (e: IOException) {
            // Only I/O failures are caught here; other exceptions reach the caller.
            null
        }
    }

    /** Tells the backend the messages were seen; false when it could not be told. */
    suspend fun markSeen(ids: NotificationIds): Boolean {
        val api = restApiClientFactory.authSyncRestInterfaceForStoredKey ?: return false
        return try {
            // Only the HTTP status decides the result; the body is not read.
            withContext(networkDispatcher) { api.markInAppMessagesSeen(ids) }.isSuccessful
        } catch (e: IOException) {
            false
        }
    }
}
