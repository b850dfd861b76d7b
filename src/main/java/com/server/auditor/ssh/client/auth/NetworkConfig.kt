/*
 * Exchanges a hashed password for a security token through the stored key's REST interface, on the
 * network dispatcher. Every HTTP status maps to one SecurityTokenResult. Statuses without their
 * own branch fall back to the error body's detail text, and then to the bare code.
 */
package com.server.auditor.ssh.client.auth

import com.google.gson.JsonObject
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * The security token API repository under the name ServiceLocator hands it out by: trades the
 * hashed password for a security token over REST.
 */
class NetworkConfig(
    private val restApiClientFactory: SyncRestInterfaceProvider,
    private val networkDispatcher: CoroutineDispatcher
) {
    sealed class SecurityTokenResult {
        data class SecurityTokenAccepted(val token: String) : SecurityTokenResult()
        object SecurityTokenIncorrectPassword : SecurityTokenResult()
        object SecurityTokenBlocked : SecurityTokenResult()
        data class SecurityTokenErrorMessage(val message: String) : SecurityTokenResult()
        data class SecurityTokenThrottled(val seconds: Int) : SecurityTokenResult()
        object SecurityTokenInvalidResponse : SecurityTokenResult()
        data class SecurityTokenUnexpectedResponse(val code: Int) : SecurityTokenResult()
        object SecurityTokenUnknownError : SecurityTokenResult()
    }

    suspend fun requestSecurityToken(hashedPassword: String): SecurityTokenResult {
        // Without an authenticated interface, no request is made.
        val sri = restApiClientFactory.getAuthSyncRestInterfaceForStoredKey()
            ?: return SecurityTokenResult.SecurityTokenUnknownError
        return try {
            val response = withContext(networkDispatcher) {
                sri.requestSecurityToken(mapOf("password" to hashedPassword))
            }
            // The token is looked up before the status check; on a failure body() is null, so
            // token is null too.
            val token = response.body()?.get("token")
            when {
                // Only a JSON primitive counts: {"token":"abc"} gives Accepted(abc), while a
                // missing token, or an object or array in its place, gives InvalidResponse.
                response.isSuccessful -> if (token != null && token.isJsonPrimitive) {
                    SecurityTokenResult.SecurityTokenAccepted(token.asString)
                } else {
                    SecurityTokenResult.SecurityTokenInvalidResponse
                }
                response.code() == 400 -> SecurityTokenResult.SecurityTokenIncorrectPassword
                response.code() == 403 -> SecurityTokenResult.SecurityTokenBlocked
                // A missing or non-numeric Retry-After gives 0 seconds.
                response.code() == 429 -> SecurityTokenResult.SecurityTokenThrottled(
                    response.headers()["Retry-After"]?.toIntOrNull() ?: 0
                )
                else -> errorMessage(response.errorBody()?.string())
                    ?: SecurityTokenResult.SecurityTokenUnexpectedResponse(response.code())
            }
        } catch (e: IOException) {
            // Only I/O failures are caught here.
            SecurityTokenResult.SecurityTokenUnknownError
        }
    }

    /**
     * Any parse failure yields null. A null body becomes empty text, which holds no object, so
     * asJsonObject throws. A detail that is not a primitive throws on asString.
     */
    private fun errorMessage(body: String?): SecurityTokenResult? = try {
        com.google.gson.JsonParser.parseString(body.orEmpty()).asJsonObject.get("detail")?.asString
            ?.let { SecurityTokenResult.SecurityTokenErrorMessage(it) }
    } catch (e: RuntimeException) {
        null
    }
}
