/*
 * Requests the code with the stored API key on the network dispatcher and maps the HTTP answer to
 * a Result.
 */
package com.server.auditor.ssh.client.app.repo

import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/** The code request over REST with the stored API key. */
class NewCryptoRestRepo(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher,
    private val jsonConverter: Gson
) : NewCryptoCodeRepo {

    override suspend fun requestCode(): NewCryptoCodeRepo.Result {
        // Without a stored key, no request is made and an Error is returned.
        val api = restApiClientFactory.authSyncRestInterfaceForStoredKey
            ?: return NewCryptoCodeRepo.Result.Error(IllegalStateException("No API key is stored."))
        return try {
            val response = withContext(networkDispatcher) { api.requestNewCryptoCode() }
            // Read for every status, but used only for 429.
            val retryAfter = response.headers()["Retry-After"]
            when {
                // A success with no body throws at !!, and the catch below turns that into Error.
                response.isSuccessful -> NewCryptoCodeRepo.Result.Success(
                    jsonConverter.fromJson(response.body()!!.charStream(), NewCryptoCodeRepo.Code::class.java)
                )
                // A 429 without Retry-After falls through to ServerError.
                response.code() == 429 && retryAfter != null -> NewCryptoCodeRepo.Result.WaitTime(retryAfter)
                response.code() == 403 -> NewCryptoCodeRepo.Result.RetryLimitReached
                else -> NewCryptoCodeRepo.Result.ServerError(response)
            }
        } catch (e: Exception) {
            // Any exception, including a JSON parsing failure, becomes Error.
            NewCryptoCodeRepo.Result.Error(e)
        }
    }
}
