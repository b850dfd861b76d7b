/*
 * Sends a user registration to the sync REST API and turns the outcome into a RegistrationResult
 * rather than throwing. The request runs on the injected network dispatcher. A failed response's
 * error body is read as text and, only for HTTP 400, parsed with Gson into a
 * RegistrationBadRequest. Exceptions along the way are caught and mapped, so callers branch on the
 * sealed result alone.
 */
package com.server.auditor.ssh.client.auth

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.User
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.RegistrationBadRequest
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

class RegistrationApiRepository(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: ExecutorCoroutineDispatcher,
    private val jsonConverter: Gson
) {

    suspend fun registration(user: User): RegistrationResult {
        val syncRestInterface = restApiClientFactory.getRegularSyncRestInterface()
        try {
            val response = withContext(networkDispatcher) {
                syncRestInterface.postUser(user)
            }
            val code = response.code()
            return if (response.isSuccessful) {
                RegistrationResult.Success
            } else {
                // The body is read once, as a string; an IOException while reading it is caught
                // below as NetworkError.
                val errorBodyString = response.errorBody()?.string()
                if (code == 400 && errorBodyString != null) {
                    val badRequestBody = jsonConverter.fromJson(
                        errorBodyString,
                        RegistrationBadRequest::class.java
                    )
                    // A null parse result, such as from an empty body, falls back to UnknownError.
                    badRequestBody?.let {
                        RegistrationResult.Failed(it)
                    } ?: RegistrationResult.UnknownError
                } else {
                    // Reached for any other failure code, such as 409 or 500.
                    RegistrationResult.UnknownError
                }
            }
        } catch (e: IOException) {
            return RegistrationResult.NetworkError(e)
        } catch (e: JsonParseException) {
            // Malformed JSON in a 400 body ends here.
            return RegistrationResult.Error(e)
        } catch (e: Exception) {
            return RegistrationResult.Error(e)
        }
    }

    /**
     * Being sealed, a when over these cases can be exhaustive.
     */
    sealed class RegistrationResult {
        object Success : RegistrationResult()
        data class NetworkError(val exception: Exception) : RegistrationResult()
        object UnknownError : RegistrationResult()
        data class Error(val exception: Exception) : RegistrationResult()
        data class Failed(val badRequest: RegistrationBadRequest) : RegistrationResult()
    }

}
