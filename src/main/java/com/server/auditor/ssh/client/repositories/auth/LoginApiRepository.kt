/*
 * Sends the login request on the IO dispatcher and folds every outcome into one Result. The
 * outcomes are a successful body, the two special status codes, known fields of an error JSON, and
 * I/O or other exceptions, so a failure reaches the caller as a value rather than a thrown
 * exception.
 */
package com.server.auditor.ssh.client.repositories.auth

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/** The REST login: the e-mail and encoded password (and the one-time code) for an API key. */
class LoginApiRepository(
    private val apiKeyProvider: SyncRestInterfaceProvider,
    private val ioDispatcher: CoroutineDispatcher,
    private val gson: Gson
) {

    /**
     * login picks a case in a fixed order. Message and ErrorMessage both carry server text, but
     * from different JSON fields ("detail" and the first entry of "non_field_errors").
     */
    sealed class Result {
        data class Success(val response: AuthResponseModel) : Result()
        data class AuthyTokenError(val error: AuthyTokenErrorModel) : Result()
        data class MinimalVersionError(val error: MinimalVersionErrorModel) : Result()
        data class LocalizedError(val exception: Exception) : Result()
        data class Message(val message: String) : Result()
        data class Failure(val exception: Exception) : Result()
        object Unknown : Result()
        data class TwoFactorRequired(val type: Int?) : Result()
        data class ErrorMessage(val message: String) : Result()
    }

    suspend fun login(model: UserAuthModel): Result = try {
        val response = withContext(ioDispatcher) { apiKeyProvider.regularSyncRestInterface.login(model) }
        val body = response.body()
        // The error body is read once into a string, and every later branch parses that same
        // string.
        val error = response.errorBody()?.string()
        when {
            // A successful response with no body has no error body either, so it falls to the next
            // check and ends as Unknown.
            response.isSuccessful && body != null -> Result.Success(body)
            error.isNullOrEmpty() -> Result.Unknown
            // 487: a one-time code is needed (none sent) or the one sent is wrong.
            response.code() == 487 -> gson.fromJson(error, AuthyTokenErrorModel::class.java).let {
                // The parsed model is kept only when a code was sent. With no code the result is
                // TwoFactorRequired(null); with a wrong code it is AuthyTokenError holding the
                // server's error.
                if (model.code.isNullOrEmpty()) Result.TwoFactorRequired(null) else Result.AuthyTokenError(it)
            }
            // Status 490 parses the error body into the minimal version model.
            response.code() == 490 -> Result.MinimalVersionError(gson.fromJson(error, MinimalVersionErrorModel::class.java))
            else -> gson.fromJson(error, JsonObject::class.java).let { json ->
                when {
                    // "detail" wins over "non_field_errors". A body of
                    // {"non_field_errors":["Bad"]} gives ErrorMessage("Bad"), while an empty array
                    // there throws and ends as Failure.
                    json.has("detail") -> Result.Message(json.get("detail").asString)
                    json.has("non_field_errors") -> Result.ErrorMessage(json.getAsJsonArray("non_field_errors")[0].asString)
                    else -> Result.Unknown
                }
            }
        }
    } catch (exception: IOException) {
        // Network I/O failures get their own case, kept apart from the other failures.
        Result.LocalizedError(exception)
    } catch (exception: Exception) {
        // Everything else lands here, including a Gson parse error when the error body is not the
        // JSON object expected.
        Result.Failure(exception)
    }
}
