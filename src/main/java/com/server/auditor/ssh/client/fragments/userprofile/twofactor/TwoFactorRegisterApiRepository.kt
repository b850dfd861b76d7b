/*
 * Registers a phone number for two-factor authentication and maps the HTTP outcome to a sealed
 * result. register2faByPhone sends only the phone, running the request on the injected dispatcher.
 * On success, successOrEmpty wraps the secureToken argument; otherwise parseRegisterError decodes
 * 400 and 401 error bodies. JSON and I/O exceptions from either step become EmptyResult or
 * NetworkError, and any other Exception becomes FailedException.
 */
package com.server.auditor.ssh.client.fragments.userprofile.twofactor

import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.CellPhoneModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

class TwoFactorRegisterApiRepository(resetClientFactory: SyncRestInterfaceProvider,
                                     private val networkDispatcher: CoroutineDispatcher) {

    private val clientFactory = resetClientFactory

    suspend fun register2faByPhone(phone: String, secureToken: String): TwoFactorRegisterResult {
        // A missing client interface short-circuits to EmptyResult without sending anything.
        val clientInterface = clientFactory.getAuthSyncRestInterfaceForStoredKey() ?: return TwoFactorRegisterResult.EmptyResult
        return try {
            // secureToken is not part of this request; it is only handed back through Success.
            val response = withContext(networkDispatcher) { clientInterface.register2fa(CellPhoneModel(phone)) }
            if (response.isSuccessful) {
                successOrEmpty(secureToken)
            } else {
                parseRegisterError(response.code(), response.errorBody())
            }

        } catch (e: JSONException) {
            TwoFactorRegisterResult.EmptyResult
        } catch (e: IOException) {
            TwoFactorRegisterResult.NetworkError
        } catch (e: Exception) {
            TwoFactorRegisterResult.FailedException(e)
        }
    }

    /**
     * A null body means EmptyResult for every code, and codes other than 400 and 401 also give
     * EmptyResult.
     */
    private fun parseRegisterError(code: Int, body: ResponseBody?): TwoFactorRegisterResult {
        return body?.let {
            if (code == 400) {
                val json = JSONObject(body.string())
                // Unlike the 401 branch there is no has check, so a body without an error array
                // throws JSONException and ends as EmptyResult in the caller. Only the first
                // message is used: {"error":["x","y"]} yields BadRequestError("x").
                val errorsArray = json.getJSONArray("error")
                if (errorsArray.length() == 0) {
                    TwoFactorRegisterResult.EmptyResult
                } else {
                    TwoFactorRegisterResult.BadRequestError(errorsArray.getString(0))
                }
            } else if (code == 401) {
                val json = JSONObject(body.string())
                if (json.has("detail")) {
                    TwoFactorRegisterResult.UnauthenticatedError(json.getString("detail"))
                } else {
                    TwoFactorRegisterResult.EmptyResult
                }
            } else {
                TwoFactorRegisterResult.EmptyResult
            }
        } ?: TwoFactorRegisterResult.EmptyResult
    }

    /**
     * An empty token maps to EmptyResult even though the server accepted the phone.
     */
    private fun successOrEmpty(token: String): TwoFactorRegisterResult {
        return if (token.isNotEmpty()) {
            TwoFactorRegisterResult.Success(token)
        } else {
            TwoFactorRegisterResult.EmptyResult
        }
    }

    sealed class TwoFactorRegisterResult {
        data class Success(val secureToken: String) : TwoFactorRegisterResult()

        data class FailedException(private val e: Exception) : TwoFactorRegisterResult()

        data class BadRequestError(val error: String) : TwoFactorRegisterResult()

        data class UnauthenticatedError(val error: String) : TwoFactorRegisterResult()

        /**
         * The constructor is protected and error is privately settable, so callers cannot fill it;
         * equality, hash and text depend on error alone.
         */
        class Failed protected constructor() : TwoFactorRegisterResult() {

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
         * EmptyResult covers a missing client, malformed JSON and unhandled status codes alike.
         */
        object EmptyResult : TwoFactorRegisterResult()

        object NetworkError : TwoFactorRegisterResult()
    }
}
