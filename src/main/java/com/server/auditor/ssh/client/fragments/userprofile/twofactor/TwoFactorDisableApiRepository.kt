/*
 * Sends a one-time password and token to the sync API to turn off two-factor auth, and maps each
 * outcome to a DisableResult. disable2fa gets a client for the stored key and runs the call on the
 * injected network dispatcher. A successful response goes to parseSuccessResponse; any other goes
 * to parseErrorResponse, which reads the status code, error body and headers. Exceptions are also
 * caught and turned into results, so callers branch on the sealed class instead of handling
 * throws.
 */
package com.server.auditor.ssh.client.fragments.userprofile.twofactor

import android.text.TextUtils
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.Auth2faModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.Headers
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 *  layer is responsible for calling API and process API result
 */
class TwoFactorDisableApiRepository(
        private val resetClientFactory: SyncRestInterfaceProvider,
        private val networkDispatcher: CoroutineDispatcher
) {

    suspend fun disable2fa(otp: String, token: String): DisableResult {
        val apiService = resetClientFactory.getAuthSyncRestInterfaceForStoredKey()
        try {
            if (apiService == null) {
                // Without a client for the stored key, no request is sent.
                return DisableResult.EmptyResult
            }

            val responseBody = withContext(networkDispatcher) {
                apiService.disable2faOtp(Auth2faModel(token, otp))
            }

            if (responseBody.isSuccessful) {
                // Success carries the token that was passed in, not anything read from the
                // response body.
                return parseSuccessResponse(token)
            } else {
                return parseErrorResponse(
                        errorCode = responseBody.code(),
                        headers = responseBody.headers(),
                        errorMessage = responseBody.errorBody()
                )
            }
        } catch (e: JSONException) {
            // Malformed JSON in an error body lands here, because parseErrorResponse builds its
            // JSONObject without a catch of its own.
            return DisableResult.EmptyResult
        } catch (e: IOException) {
            // Transport failures are caught before the general Exception branch, which would
            // otherwise swallow them.
            return DisableResult.NetworkError
        } catch (e: Exception) {
            return DisableResult.FailedException(e)
        }
    }

    private fun parseErrorResponse(errorCode: Int, headers: Headers, errorMessage: ResponseBody?): DisableResult {
        if (errorMessage == null) {
            return DisableResult.EmptyResult
        }

        when (errorCode) {
            HTTP_CODE_INVALID_OTP -> {
                // Expects a body like {"otp_token": ["message"]}. Only the first message is kept;
                // a missing key or an empty array yields EmptyResult.
                val json = JSONObject(errorMessage.string())
                if (json.has(OTP_TOKEN_KEY)) {
                    val otpErrorArray = json.getJSONArray(OTP_TOKEN_KEY)
                    if (otpErrorArray.length() != 0) {
                        return DisableResult.InvalidTokenError(otpErrorArray.getString(0))
                    }
                }

                return DisableResult.EmptyResult
            }
            HTTP_CODE_UNAUTHORIZED -> {
                val json = JSONObject(errorMessage.string())
                if (json.has(DETAIL_KEY)) {
                    return DisableResult.UnauthenticatedError(json.getString(DETAIL_KEY))
                }

                return DisableResult.EmptyResult
            }
            HTTP_CODE_THROTTLED -> {
                val headerRetryAfter = headers[HEADER_RETRY_AFTER]
                if (headerRetryAfter.isNullOrEmpty()) {
                    return DisableResult.EmptyResult
                }

                // Whole seconds are taken as they are, so "30" gives 30. A value such as "2.5"
                // goes through Float and truncates to 2. An unparseable value, or digits too large
                // for Int, becomes 0.
                return if (TextUtils.isDigitsOnly(headerRetryAfter)) {
                    DisableResult.ThrottledError(headerRetryAfter.toIntOrNull() ?: 0)
                } else {
                    DisableResult.ThrottledError(headerRetryAfter.toFloatOrNull()?.toInt() ?: 0)
                }
            }
            else -> {
                // Other status codes are not parsed, even when they have a body.
                return DisableResult.EmptyResult
            }
        }
    }

    private fun parseSuccessResponse(token: String): DisableResult {
        // An empty token is reported as EmptyResult even though the server answered successfully.
        return if (token.isNotEmpty()) {
            DisableResult.Success(token)
        } else {
            DisableResult.EmptyResult
        }
    }

    /**
     * The objects carry no data; the data classes carry a message, token, exception or wait in
     * seconds.
     */
    sealed class DisableResult {
        object EmptyResult : DisableResult()
        object NetworkError : DisableResult()
        data class Success(val secureToken: String) : DisableResult()
        data class Failed(val error: String) : DisableResult()
        data class UnauthenticatedError(val error: String) : DisableResult()
        data class InvalidTokenError(val error: String) : DisableResult()
        data class FailedException(val e: Exception) : DisableResult()
        data class ThrottledError(val seconds: Int) : DisableResult()
    }

    companion object {
        private const val HTTP_CODE_UNAUTHORIZED = 401
        private const val HTTP_CODE_THROTTLED = 429
        private const val HTTP_CODE_INVALID_OTP = 487
        private const val HEADER_RETRY_AFTER = "Retry-After"
        private const val DETAIL_KEY = "detail"
        private const val OTP_TOKEN_KEY = "otp_token"
    }
}
