/*
 * Asks the sync API to clear remote history and maps the outcome to one of three results. With no
 * rest interface for the stored key, it returns FailureResult without making a call. The request
 * runs on the network dispatcher; an IOException becomes NetworkErrorResult and any other
 * exception becomes FailureResult.
 */
package com.server.auditor.ssh.client.repositories

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import retrofit2.Response
import java.io.IOException

class ClearRemoteHistoryRepo(
    private val apiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher
) {

    sealed class RemoteHistoryResult {
        object SuccessResult : RemoteHistoryResult()
        object NetworkErrorResult : RemoteHistoryResult()
        object FailureResult : RemoteHistoryResult()
    }

    suspend fun clearRemoteHistory(): RemoteHistoryResult {
        val syncRestInterface = apiClientFactory.authSyncRestInterfaceForStoredKey
            ?: return RemoteHistoryResult.FailureResult

        val response: Response<Void>

        response = try {
            withContext(networkDispatcher) {
                syncRestInterface.clearRemoteHistory()
            }
        } catch (e: IOException) {
            return RemoteHistoryResult.NetworkErrorResult
        } catch (e: Exception) {
            return RemoteHistoryResult.FailureResult
        }

        return try {
            // Only 2xx status codes count as success. For example, 204 gives SuccessResult, while
            // 404 or 500 gives FailureResult.
            if (response.isSuccessful) {
                RemoteHistoryResult.SuccessResult
            } else {
                RemoteHistoryResult.FailureResult
            }
        } catch (e: IOException) {
            RemoteHistoryResult.NetworkErrorResult
        } catch (e: Exception) {
            RemoteHistoryResult.FailureResult
        }
    }
}
