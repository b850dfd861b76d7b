/*
 * Enables two-factor authentication by sending a one-time password and a secure token, then maps
 * the HTTP outcome to a sealed result. enable2fa gets the REST interface and runs the request on
 * the injected dispatcher. A success goes to successOrEmpty; a failure goes to parseErrorResponse,
 * which reads the status code, headers and error body. Exceptions from either step are caught in
 * enable2fa and returned as EmptyResult, NetworkError or FailedException instead of being thrown.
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

class TwoFactorEnableApiRepository(resetClientFactory: SyncRestInterfaceProvider,
                                   private val networkDispatcher: CoroutineDispatcher) {

    private val clientFactory = resetClientFactory

    suspend fun enable2fa(otp: String, secureToken: String): TwoFactorEnableResult {
        // Without a stored-key interface no request is made and the caller gets EmptyResult.
        val clientInterface = clientFactory.getAuthSyncRestInterfaceForStoredKey() ?: return TwoFactorEnableResult.EmptyResult
        return try {
            // Only the request itself runs on networkDispatcher; the response and its error body
            // are inspected back in the caller's context.
            val response = withContext(networkDispatcher) { clientInterface.enable2faOtp(Auth2faModel(secureToken, otp)) }
            if (response.isSuccessful) {
                // Success carries the token passed in by the caller, not anything read from the
                // response.
                successOrEmpty(secureToken)
            } else {
                parseErrorResponse(response.code(), response.headers(), response.errorBody())
            }
        } catch (e: JSONException) {
            TwoFactorEnableResult.EmptyResult
        } catch (e: IOException) {
            TwoFactorEnableResult.NetworkError
        } catch (e: Exception) {
            TwoFactorEnableResult.FailedException(e)
        }
    }

    /**
     * A null body gives EmptyResult whatever the code. Codes 400 and any code other than 401, 429
     * and 487 also give EmptyResult; only those three are decoded into specific results.
     */
    private fun parseErrorResponse(code: Int, headers: Headers, body: ResponseBody?): TwoFactorEnableResult {
        return body?.let {
            if (code == 400) {
                TwoFactorEnableResult.EmptyResult
            } else if (code == 401) {
                // A body that is not a JSON object throws JSONException, which enable2fa turns
                // into EmptyResult.
                val json = JSONObject(body.string())
                if (json.has("detail")) {
                    TwoFactorEnableResult.UnauthenticatedError(json.getString("detail"))
                } else {
                    TwoFactorEnableResult.EmptyResult
                }
            } else if (code == 429) {
                val retryHeader = headers.get("Retry-After")
                if (retryHeader.isNullOrEmpty()) {
                    TwoFactorEnableResult.EmptyResult
                } else {
                    // Retry-After "30" becomes ThrottledError(30), and a digit string too long for
                    // Int gives 0. "1.5" fails the digits check and is truncated to 1. Anything
                    // unparsable, such as a date, gives 0.
                    if (TextUtils.isDigitsOnly(retryHeader)) {
                        TwoFactorEnableResult.ThrottledError(retryHeader.toIntOrNull() ?: 0)
                    } else {
                        val seconds = retryHeader.toFloatOrNull()?.toInt() ?: 0
                        TwoFactorEnableResult.ThrottledError(seconds)
                    }
                }
            } else if (code == 487) {
                val json = JSONObject(body.string())
                if (json.has("otp_token")) {
                    // getJSONArray throws if otp_token is not an array; only the first message is
                    // reported.
                    val errorsArray = json.getJSONArray("otp_token")
                    if (errorsArray.length() == 0) {
                        TwoFactorEnableResult.EmptyResult
                    } else {
                        TwoFactorEnableResult.InvalidTokenError(errorsArray.getString(0))
                    }
                } else {
                    TwoFactorEnableResult.EmptyResult
                }
            } else {
                TwoFactorEnableResult.EmptyResult
            }
        } ?: TwoFactorEnableResult.EmptyResult
    }

    /**
     * An empty token is treated as no result even when the server reported success.
     */
    private fun successOrEmpty(token: String): TwoFactorEnableResult {
        return if (token.isNotEmpty()) {
            TwoFactorEnableResult.Success(token)
        } else {
            TwoFactorEnableResult.EmptyResult
        }
    }

    sealed class TwoFactorEnableResult {
        data class Success(private val secureToken: String) : TwoFactorEnableResult()

        data class FailedException(private val e: Exception) : TwoFactorEnableResult()

        data class InvalidTokenError(val error: String) : TwoFactorEnableResult()

        data class ThrottledError(val seconds: Int) : TwoFactorEnableResult()

        data class UnauthenticatedError(val error: String) : TwoFactorEnableResult()

        /**
         * The constructor is protected and error has a private setter, so neither can be used from
         * outside; equals, hashCode and toString depend on error alone.
         */
        class Failed protected constructor() : TwoFactorEnableResult() {

            var error: String? = null
                private set

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                return other is Failed && error == other.error
            }

            override fun hashCode(): Int = error?.hashCode() ?: 0

            override fun toString(): String = "Failed(error=$error)"

        }

        /**
         * EmptyResult stands for every unrecognised or unparsable outcome, including a missing
         * client, so it carries no detail.
         */
        object EmptyResult : TwoFactorEnableResult()

        object NetworkError : TwoFactorEnableResult()
    }
}
