/*
 * Fetches new salts from the server by running the blocking crypto-regenerate call on the IO
 * dispatcher, and maps its outcome to a RegenerateResult.
 */
package com.server.auditor.ssh.client.auth

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.SocketTimeoutException

/** Asks the server for new encryption salts (the crypto spec) before the keys are made again. */
class SyncRepository(
    private val apiKeyProvider: SyncRestInterfaceProvider,
    private val ioDispatcher: CoroutineDispatcher
) {

    sealed class RegenerateResult {
        data class Success(val salt: String, val hmacSalt: String) : RegenerateResult()
        data class Error(val message: String) : RegenerateResult()
        data class Timeout(val exception: SocketTimeoutException) : RegenerateResult()
        object NetworkError : RegenerateResult()
        object Cancelled : RegenerateResult()
        object UnexpectedError : RegenerateResult()
    }

    suspend fun regenerateCrypto(): RegenerateResult {
        // Without an authenticated interface, no request is made.
        val api = apiKeyProvider.authSyncRestInterfaceForStoredKey ?: return RegenerateResult.UnexpectedError
        return try {
            // execute blocks its thread, so it runs inside withContext on the IO dispatcher.
            val response = withContext(ioDispatcher) { api.getCryptoRegenerate().execute() }
            val body = response.body()
            // For a failed answer, the message is the error body's text, or the HTTP status
            // message when that text is empty.
            when {
                response.isSuccessful && body != null -> RegenerateResult.Success(body.base64Salt, body.base64HMacSalt)
                // A 2xx answer without a body gives UnexpectedError.
                response.isSuccessful -> RegenerateResult.UnexpectedError
                else -> RegenerateResult.Error(response.errorBody()?.string().orEmpty().ifEmpty { response.message() })
            }
        } catch (exception: CancellationException) {
            RegenerateResult.Cancelled
        } catch (exception: SocketTimeoutException) {
            // This is caught before IOException, its superclass, so a timeout keeps its exception
            // instead of becoming NetworkError.
            RegenerateResult.Timeout(exception)
        } catch (exception: IOException) {
            RegenerateResult.NetworkError
        }
    }
}
