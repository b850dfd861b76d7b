/*
 * Changes the account password by requesting an SRP salt, deriving an SRP verifier from the new
 * password and that salt, and sending the verifier to the device-password API. The API call also
 * carries the encrypted private key, the old salts, the security token and the device key.
 * changePasswordBlocking wraps the suspend path in runBlocking, and changePassword passes the salt
 * result to handleSrpSaltResult. Only a successful salt result reaches initClientSession, which
 * configures the shared session wrapper, reads the verifier, disposes the session and then calls
 * the API. toResult maps every API outcome onto ChangePasswordResult.
 */
package com.server.auditor.ssh.client.interactors.auth

import android.util.Base64
import com.server.auditor.ssh.client.app.repo.SrpSaltRepo
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.auth.AuthDevicePasswordApiRepository
import kotlinx.coroutines.runBlocking

class ChangePasswordInteractor(
    private val srpSessionRepo: SrpSessionWrapper,
    private val srpSaltRepo: SrpSaltRepo,
    private val authDevicePasswordApiRepo: AuthDevicePasswordApiRepository
) {

    /**
     * Blocks the calling thread until the whole flow, including both network requests, has
     * finished.
     */
    fun changePasswordBlocking(
        newPassword: String,
        encryptedPrivateKey: String,
        oldSalt: String,
        oldHmacSalt: String,
        securityToken: String,
        deviceKey: String?
    ): ChangePasswordResult {
        return runBlocking {
            changePassword(
                newPassword,
                encryptedPrivateKey,
                oldSalt,
                oldHmacSalt,
                securityToken,
                deviceKey
            )
        }
    }

    internal suspend fun changePassword(
        password: String,
        encryptedPrivateKey: String,
        oldSalt: String,
        oldHmacSalt: String,
        securityToken: String,
        deviceKey: String?
    ): ChangePasswordResult {
        // A salt is requested on every call instead of reusing oldSalt; oldSalt and oldHmacSalt
        // are only forwarded to the API.
        return handleSrpSaltResult(
            srpSaltRepo.requestSrpSaltBlocking(),
            password,
            encryptedPrivateKey,
            oldSalt,
            oldHmacSalt,
            securityToken,
            deviceKey
        )
    }

    private fun toResult(result: AuthDevicePasswordApiRepository.Result): ChangePasswordResult {
        // The when is exhaustive and has no else branch, so any new API Result subtype must be
        // mapped here before the code compiles.
        return when (result) {
            is AuthDevicePasswordApiRepository.Result.Success -> {
                // The key field of Success is the API token, and the two salts come from the
                // returned cryptoSpec.
                ChangePasswordResult.Success(
                    result.data.token,
                    result.data.cryptoSpec.salt,
                    result.data.cryptoSpec.hmacSalt
                )
            }
            AuthDevicePasswordApiRepository.Result.Unauthenticated -> ChangePasswordResult.Unauthenticated
            AuthDevicePasswordApiRepository.Result.UnknownError -> ChangePasswordResult.UnexpectedError
            AuthDevicePasswordApiRepository.Result.NetworkFailure -> ChangePasswordResult.NetworkError
            AuthDevicePasswordApiRepository.Result.NotMigrated -> ChangePasswordResult.NotMigrated
            AuthDevicePasswordApiRepository.Result.OtpTokenRequired -> ChangePasswordResult.OtpTokenRequired
            AuthDevicePasswordApiRepository.Result.OtpTokenInvalid -> ChangePasswordResult.OtpTokenInvalid
            is AuthDevicePasswordApiRepository.Result.Throttled -> ChangePasswordResult.Throttling(
                result.seconds
            )
        }
    }

    /**
     * Wraps the session wrapper's last error code in ClientSessionInitError.
     */
    private fun sessionError(code: Int, message: String) =
        ChangePasswordResult.ClientSessionInitError(code)

    internal suspend fun handleSrpSaltResult(
        result: SrpSaltRepo.SrpSaltResult,
        password: String,
        encryptedPrivateKey: String,
        oldSalt: String,
        oldHmacSalt: String,
        securityToken: String,
        deviceKey: String?
    ): ChangePasswordResult {
        // Only NetworkFailure gets its own result; every other non-success salt result becomes
        // UnexpectedError.
        return when (result) {
            is SrpSaltRepo.SrpSaltResult.Success -> initClientSession(
                result.identifier,
                password,
                result.salt,
                encryptedPrivateKey,
                oldSalt,
                oldHmacSalt,
                securityToken,
                deviceKey
            )
            is SrpSaltRepo.SrpSaltResult.NetworkFailure ->
                ChangePasswordResult.NetworkError
            else ->
                ChangePasswordResult.UnexpectedError
        }
    }

    internal suspend fun initClientSession(
        identifier: String,
        password: String,
        salt: ByteArray,
        encryptedPrivateKey: String,
        oldSalt: String,
        oldHmacSalt: String,
        securityToken: String,
        deviceKey: String?
    ): ChangePasswordResult {
        srpSessionRepo.configure(identifier, password, salt).also {
            // When configure returns false, lastErrorCode is read right away, before any other
            // call touches the shared wrapper.
            if (!it) {
                return sessionError(srpSessionRepo.lastErrorCode, srpSessionRepo.lastErrorMessage)
            }
        }
        // The verifier must be read after a successful configure and before dispose, and the
        // session is disposed before the network call starts.
        val verifier = srpSessionRepo.generateVerifier()
        srpSessionRepo.dispose()
        // Base64.DEFAULT inserts line breaks and a trailing newline into the encoded salt that is
        // sent to the API.
        return toResult(
            authDevicePasswordApiRepo.changePassword(
                verifier,
                Base64.encodeToString(salt, Base64.DEFAULT),
                encryptedPrivateKey,
                oldSalt,
                oldHmacSalt,
                securityToken,
                deviceKey
            )
        )
    }

    sealed class ChangePasswordResult {
        object NetworkError : ChangePasswordResult()
        object UnexpectedError : ChangePasswordResult()
        object Unauthenticated : ChangePasswordResult()
        object NotMigrated : ChangePasswordResult()
        object OtpTokenRequired : ChangePasswordResult()
        object OtpTokenInvalid : ChangePasswordResult()

        data class Success(val key: String, val salt: String, val hmacSalt: String) :
            ChangePasswordResult()

        /**
         * Holds the seconds value copied unchanged from the API's Throttled result.
         */
        data class Throttling(val throttlingSeconds: Int) : ChangePasswordResult()
        /**
         * Built from the session repo's lastErrorCode after configure() fails.
         */
        data class ClientSessionInitError(val error: Int) : ChangePasswordResult()
    }
}
