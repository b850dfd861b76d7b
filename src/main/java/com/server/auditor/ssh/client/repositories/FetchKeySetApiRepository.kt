/*
 * Fetches the encrypted personal key set through the sync API on the network dispatcher and maps
 * every outcome to a FetchKeySetResult, so no Exception escapes to callers.
 */
package com.server.auditor.ssh.client.repositories

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

class FetchKeySetApiRepository(
        private val apiClientFactory: SyncRestInterfaceProvider,
        private val networkDispatcher: CoroutineDispatcher,
) {
    suspend fun fetchKeySet(): FetchKeySetResult {
        // If the provider returns no client for the stored key, no request is sent and the result
        // is Failure.
        val syncRestInterface = apiClientFactory.getAuthSyncRestInterfaceForStoredKey()
                ?: return FetchKeySetResult.Failure

        return try {
            val response = withContext(networkDispatcher) {
                syncRestInterface.fetchMyEncryptedKeySet()
            }
            val encryptedKeySet = response.body()
            // A successful status with a null body is still reported as Failure, not Success.
            if (response.isSuccessful && encryptedKeySet != null) {
                FetchKeySetResult.Success(encryptedKeySet)
            } else {
                FetchKeySetResult.Failure
            }
        } catch (exception: IOException) {
            // The IOException catch must stay before the general Exception catch, or connection
            // errors would become Failure instead of NetworkError.
            FetchKeySetResult.NetworkError
        } catch (exception: Exception) {
            FetchKeySetResult.Failure
        }
    }

    sealed class FetchKeySetResult {
        object NetworkError : FetchKeySetResult()
        object Failure : FetchKeySetResult()
        data class Success(val keySet: EncryptedPersonalKeySet) : FetchKeySetResult()
    }
}
