/*
 * Sends the password change to the backend on the IO dispatcher and maps the HTTP answer to a
 * Result, so callers see no exceptions. The request carries the old salts alongside the new
 * values, and the optional deviceKey is sent as the one-time token.
 */
package com.server.auditor.ssh.client.auth

import com.google.gson.annotations.SerializedName
import com.server.auditor.ssh.client.app.SyncRestInterfaceProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * Changes the account password with a security token: the new SRP verifier and salt and the
 * private key encrypted with the new password go up; a new API key token and salts come back.
 */
class AuthDevicePasswordApiRepository(
    private val apiKeyProvider: SyncRestInterfaceProvider,
    private val ioDispatcher: CoroutineDispatcher
) {

    class Request(
        @SerializedName("verifier") val verifier: String,
        @SerializedName("salt") val salt: String,
        @SerializedName("encrypted_private_key") val encryptedPrivateKey: String,
        @SerializedName("old_salt") val oldSalt: String,
        @SerializedName("old_hmac_salt") val oldHmacSalt: String,
        @SerializedName("security_token") val securityToken: String,
        @SerializedName("otp_token") val otpToken: String?
    )

    class CryptoSpecResponse(@SerializedName("salt") val salt: String, @SerializedName("hmac_salt") val hmacSalt: String)

    class Response(@SerializedName("token") val token: String, @SerializedName("crypto_spec") val cryptoSpec: CryptoSpecResponse)

    sealed class Result {
        data class Success(val data: Response) : Result()
        object Unauthenticated : Result()
        object UnknownError : Result()
        object NetworkFailure : Result()
        object NotMigrated : Result()
        object OtpTokenRequired : Result()
        object OtpTokenInvalid : Result()
        data class Throttled(val seconds: Int) : Result()
    }

    suspend fun changePassword(
        verifier: String,
        salt: String,
        encryptedPrivateKey: String,
        oldSalt: String,
        oldHmacSalt: String,
        securityToken: String,
        deviceKey: String?
    ): Result {
        // Without an authenticated interface for the stored key, no request is made and the result
        // is Unauthenticated.
        val api = apiKeyProvider.authSyncRestInterfaceForStoredKey ?: return Result.Unauthenticated
        return try {
            val response = withContext(ioDispatcher) {
                // deviceKey goes into otp_token and may be null.
                api.changeDevicePassword(Request(verifier, salt, encryptedPrivateKey, oldSalt, oldHmacSalt, securityToken, deviceKey))
            }
            val body = response.body()
            when {
                // A 2xx answer without a body matches none of the branches below and ends as
                // UnknownError.
                response.isSuccessful && body != null -> Result.Success(body)
                response.code() == 401 -> Result.Unauthenticated
                response.code() == 403 -> Result.NotMigrated
                // Retry-After must be whole seconds: "30" gives Throttled(30), and a missing or
                // non-numeric header gives Throttled(0).
                response.code() == 429 -> Result.Throttled(response.headers()["Retry-After"]?.toIntOrNull() ?: 0)
                // For 487, the result depends on whether a token was sent: a null or empty one
                // gives OtpTokenRequired, and any other gives OtpTokenInvalid.
                response.code() == 487 -> if (deviceKey.isNullOrEmpty()) Result.OtpTokenRequired else Result.OtpTokenInvalid
                else -> Result.UnknownError
            }
        } catch (exception: IOException) {
            // Network failures map to NetworkFailure; any other exception, caught next, maps to
            // UnknownError.
            Result.NetworkFailure
        } catch (exception: Exception) {
            Result.UnknownError
        }
    }
}
