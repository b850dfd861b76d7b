/*
 * Sends an email-change request through the authenticated sync REST interface and turns every
 * outcome into a ChangeEmailResult, so callers never see an exception. changeEmail runs the POST
 * on the injected network dispatcher and returns Success for any 2xx response. Any other response
 * goes to parseErrorResponse, which reads the error body as JSON according to the status code.
 * JSON, I/O and other exceptions raised anywhere on that path are caught in changeEmail and mapped
 * to UnknownError or NetworkError.
 */
package com.server.auditor.ssh.client.repositories.username

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.ChangeEmailRequest
import java.io.IOException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Response

class ChangeEmailApiRepo(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher
) {
    /**
     * Maps a non-2xx response by status: 400 to field messages, 401 to Unauthorized, 487 to a
     * token verdict, and anything else (for example 403 or 500) to UnknownError. It may throw
     * JSONException or IOException while reading the body, and changeEmail catches both.
     */
    private fun parseErrorResponse(response: Response<Void>): ChangeEmailResult {
        return when (response.code()) {
            400 -> {
                // Validation errors. Looks like:
                // { "email": ["message"] }
                // or
                // { "security_token": ["message"] }
                // or both
                val json = response.errorBody()?.string() ?: ""
                // An empty or non-JSON body makes this constructor throw, which ends as
                // UnknownError. Example: {"email": ["Bad address"]} gives
                // BadRequestError(emailError = "Bad address", tokenError = null).
                val jsonObject = JSONObject(json).let {
                    var emailError: String? = null
                    var tokenError: String? = null
                    if (it.has("email")) {
                        val array = it.getJSONArray("email")
                        if (array.length() > 0) {
                            // Only the first message of each list is kept; a key with an empty
                            // list leaves that field null.
                            emailError = array.getString(0)
                        }
                    }
                    if (it.has("security_token")) {
                        val array = it.getJSONArray("security_token")
                        if (array.length() > 0) {
                            tokenError = array.getString(0)
                        }
                    }
                    ChangeEmailResult.BadRequestError(
                        emailError = emailError,
                        tokenError = tokenError
                    )
                }

                jsonObject
            }
            401 -> ChangeEmailResult.Unauthorized

            // custom code
            487 -> {
                val json = response.errorBody()?.string() ?: ""
                val jsonObject = JSONObject(json)
                // Example: {"otp_token": ["Token is invalid."]} yields InvalidToken, while a
                // missing key, an empty list or any other text yields OtherError.
                if (jsonObject.has("otp_token")) {
                    val array = jsonObject.getJSONArray("otp_token")
                    if (array.length() > 0) {
                        val token: String? = array.getString(0)
                        if (token != null && token.contains("Token is invalid")) {
                            ChangeEmailResult.InvalidToken
                        } else {
                            ChangeEmailResult.OtherError
                        }
                    } else {
                        ChangeEmailResult.OtherError
                    }
                } else {
                    ChangeEmailResult.OtherError
                }
            }
            else -> ChangeEmailResult.UnknownError
        }
    }

    suspend fun changeEmail(
        email: String,
        securityToken: String,
        otpToken: String?
    ) : ChangeEmailResult {
        val sri = restApiClientFactory.getAuthSyncRestInterfaceWithoutNulls()
        return try {
            // A missing interface is reported as UnknownError without any request being sent.
            if (sri == null) return ChangeEmailResult.UnknownError

            val response = withContext(networkDispatcher) {
                sri.postUserEmail(
                    ChangeEmailRequest(
                        email,
                        securityToken,
                        otpToken
                    )
                )
            }
            if (response.isSuccessful) {
                ChangeEmailResult.Success
            } else {
                // Error parsing, including reading the error body, runs on the caller's context
                // rather than on networkDispatcher.
                parseErrorResponse(response)
            }
        } catch (e: JSONException) {
            ChangeEmailResult.UnknownError
        } catch (e: IOException) {
            ChangeEmailResult.NetworkError
        } catch (e: Exception) {
            ChangeEmailResult.UnknownError
        }
    }

    sealed class ChangeEmailResult {
        data class BadRequestError(
            val emailError: String? = null,
            val tokenError: String? = null
        ) : ChangeEmailResult()

        object NetworkError : ChangeEmailResult()
        object Unauthorized : ChangeEmailResult()
        object InvalidToken : ChangeEmailResult()
        object OtherError : ChangeEmailResult()
        object Success : ChangeEmailResult()
        object UnknownError : ChangeEmailResult()
    }
}
