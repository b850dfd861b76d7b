/*
 * Sends a trial-user registration to the sync REST API and turns the outcome into a
 * TrialRegistrationResult instead of throwing. The call runs on the injected network dispatcher. A
 * 400 with a decodable JSON body becomes Failed; any other non-success becomes OtherError. Thrown
 * IOExceptions become NetworkError; all other exceptions become Error.
 */
package com.server.auditor.ssh.client.auth

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.UserTrial
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.TrialRegistrationBadRequest
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection

class TrialRegistrationApiRepository(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: ExecutorCoroutineDispatcher,
    private val jsonConverter: Gson
) {

    sealed class TrialRegistrationResult {
        object Success : TrialRegistrationResult()
        data class Failed(val badRequest: TrialRegistrationBadRequest) : TrialRegistrationResult()
        object OtherError : TrialRegistrationResult()
        data class Error(val exception: Exception) : TrialRegistrationResult()
        data class NetworkError(val exception: Exception) : TrialRegistrationResult()
    }

    suspend fun trialRegistration(trial: UserTrial): TrialRegistrationResult {
        val syncRestInterface = restApiClientFactory.getRegularSyncRestInterface()
        return try {
            // withContext runs the network call on the network dispatcher, then resumes in the
            // caller's context.
            val response = withContext(networkDispatcher) {
                syncRestInterface.postTrialUser(trial)
            }
            val responseCode = response.code()
            if (response.isSuccessful) {
                TrialRegistrationResult.Success
            } else {
                // The error body can be read only once, so it is kept as a string; reading it can
                // throw an IOException.
                val rawErrorBody = response.errorBody()?.string()
                if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST && rawErrorBody != null) {
                    val errorBody = jsonConverter.fromJson(
                        rawErrorBody,
                        TrialRegistrationBadRequest::class.java
                    )
                    // Gson's fromJson can return null, for example for an empty body, so null
                    // falls back to OtherError.
                    return if (errorBody != null) {
                        TrialRegistrationResult.Failed(errorBody)
                    } else {
                        TrialRegistrationResult.OtherError
                    }
                } else {
                    return TrialRegistrationResult.OtherError
                }
            }
        } catch (error: JsonParseException) {
            TrialRegistrationResult.Error(error)
        } catch (error: IOException) {
            TrialRegistrationResult.NetworkError(error)
        } catch (error: Exception) {
            TrialRegistrationResult.Error(error)
        }
    }
}
