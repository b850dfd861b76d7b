/*
 * Asks the server whether a username is available and turns the response into a
 * CheckUsernameResult. checkUsername performs the request on the executor dispatcher and reports
 * Success for a 2xx response. Other status codes, together with the error body text, go to
 * mapErrorResponse, which builds a user-facing message. Any exception thrown inside that try,
 * including ones escaping mapErrorResponse, becomes Error.
 */
package com.server.auditor.ssh.client.repositories.username

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.CheckUsernameModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.CheckUsernameBadRequest
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.withContext
import org.json.JSONObject

class CheckUsernameApiRepository(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: ExecutorCoroutineDispatcher,
    private val jsonConverter: Gson) {

    suspend fun checkUsername(username : String) : CheckUsernameResult {
        val sri = restApiClientFactory.getDefaultAuthSyncRestInterface()
        return try {
            val response = withContext(networkDispatcher) {
                sri.checkEmailAvailability(CheckUsernameModel(username))
            }
            if (response.isSuccessful) {
                // A successful response with no body is treated as available.
                val available = response.body()?.isAvailable ?: true
                CheckUsernameResult.Success(available)
            } else {
                val code = response.code()
                val errorBody = response.errorBody()?.string().orEmpty()
                mapErrorResponse(code, errorBody)
            }
        } catch (e: Exception) {
            CheckUsernameResult.Error(e)
        }
    }

    /**
     * Only JsonSyntaxException is caught here; a JSONException from the 429 branch propagates to
     * checkUsername and becomes Error.
     */
    private fun mapErrorResponse(status: Int, body: String) : CheckUsernameResult {
        return try {
            when(status) {
                400 -> {
                    val model = jsonConverter.fromJson(body, CheckUsernameBadRequest::class.java)
                    // Gson returns null for an empty body, so a missing model and a null
                    // usernameError both fall back to the same default message.
                    if(model != null) {
                        CheckUsernameResult.Failed(model.usernameError ?: "Enter a valid email address.")
                    } else {
                        CheckUsernameResult.Failed("Enter a valid email address.")
                    }
                }
                429 -> {
                    val json = JSONObject(body)
                    // Example: {"detail": "Request was throttled."} gives ThrottlingError with
                    // that text, while valid JSON without detail gives Failed("Unexpected error
                    // code: 429").
                    if(json.has("detail")) {
                        val throttlingMessage = json.getString("detail")
                        return CheckUsernameResult.ThrottlingError(throttlingMessage)
                    }
                    CheckUsernameResult.Failed("Unexpected error code: $status")
                }
                else -> CheckUsernameResult.Failed("Something went wrong. Please try again later.")
            }
        }
        catch (e: JsonSyntaxException) {
            CheckUsernameResult.Error(e)
        }
    }

    /**
     * Failed carries text for display, Error the caught exception, and ThrottlingError the
     * server's detail message.
     */
    sealed class CheckUsernameResult {
        data class Success(val isAvailable : Boolean) : CheckUsernameResult()
        data class Failed(val error : String) : CheckUsernameResult()
        data class Error(val exception : Exception) : CheckUsernameResult()
        data class ThrottlingError(val message: String) : CheckUsernameResult()
    }
}
