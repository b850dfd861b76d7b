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

    fun changePasswordBlocking(
        newPassword: String,
        encryptedPrivateKey: String,
        oldSalt: String,
        oldHmacSalt: String,
        securityToken: String,
        deviceKey: String?
    ): ChangePasswordResult {
        // Blocks the calling thread until the salt request and the password change both finish.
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
        // A new SRP salt is fetched first, and the session is only configured if that fetch
        // succeeds.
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

    /**
     * Maps each API outcome to the matching result, and Throttled keeps its wait in seconds.
     */
    private fun toResult(result: AuthDevicePasswordApiRepository.Result): ChangePasswordResult {
        return when (result) {
            is AuthDevicePasswordApiRepository.Result.Success -> {
                ChangePasswordResult.Success(
                    result.data.token,
                    result.data.cryptoSpec.salt,
                    result.data.cryptoSpec.hmacSalt
                )
            }
            AuthDevicePasswordApiRepository.Result.Unauthenticated -> ChangePasswordResult.Unauthenticated
            AuthDevicePasswordApiRepository.Result.UnknownError -> ChangePasswordResult.UnknownError
            AuthDevicePasswordApiRepository.Result.NetworkFailure -> ChangePasswordResult.NetworkFailure
            AuthDevicePasswordApiRepository.Result.NotMigrated -> ChangePasswordResult.NotMigrated
            is AuthDevicePasswordApiRepository.Result.Throttled -> ChangePasswordResult.ThrottlingError(
                result.seconds
            )
        }
    }

    private fun sessionError(code: Int, message: String) =
        ChangePasswordResult.ClientSessionError(
            code,
            message
        )

    internal suspend fun handleSrpSaltResult(
        result: SrpSaltRepo.SrpSaltResult,
        password: String,
        encryptedPrivateKey: String,
        oldSalt: String,
        oldHmacSalt: String,
        securityToken: String,
        deviceKey: String?
    ): ChangePasswordResult {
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
                ChangePasswordResult.NetworkFailure
            else ->
                ChangePasswordResult.UnknownError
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
        // When configuring fails, the session's last error code and message are returned, and no
        // verifier is generated or sent.
        srpSessionRepo.configure(identifier, password, salt).also {
            if (!it) {
                return sessionError(srpSessionRepo.lastErrorCode, srpSessionRepo.lastErrorMessage)
            }
        }
        // The verifier has to be generated before dispose() releases the configured session.
        val verifier = srpSessionRepo.generateVerifier()
        srpSessionRepo.dispose()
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

    /**
     * Every failure is returned as a value rather than thrown.
     */
    sealed class ChangePasswordResult {
        object NetworkFailure : ChangePasswordResult()
        object UnknownError : ChangePasswordResult()
        object Unauthenticated : ChangePasswordResult()
        object NotMigrated : ChangePasswordResult()

        /**
         * The two salts come from the response's crypto spec, not from the old salts passed in.
         */
        data class Success(val token: String, val oldSalt: String, val oldHmacSalt: String) :
            ChangePasswordResult()

        data class ThrottlingError(val seconds: Int) : ChangePasswordResult()
        /**
         * Built from the session repo's lastErrorCode and lastErrorMessage after configure()
         * fails.
         */
        data class ClientSessionError(val errorCode: Int, val errorMessage: String) :
            ChangePasswordResult()
    }
}
