/*
 * Requests a security token for a password and reports the outcome through a caller-supplied
 * callback. checkPassword reads a storage flag on every call to choose the transport. The gRPC
 * path sends the plain password together with the stored API key. The REST path encrypts the
 * password first. Each path maps every result variant to one callback method, and anything
 * unmatched goes to onUnknownError.
 */
package com.server.auditor.ssh.client.app.interactor

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.auth.NetworkConfig
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.interactors.auth.ObtainSecurityTokenInteractor
import com.server.auditor.ssh.client.utils.CoroutineUtils
import com.server.auditor.ssh.client.utils.DurationFormatter

class CheckPasswordInteractor(
    private val callback: CheckPasswordCallback,
    private val securityTokenApiRepo : NetworkConfig,
    private val obtainSecurityTokenInteractor: ObtainSecurityTokenInteractor,
    private val termiusStorage: TermiusStorage
) {

    suspend fun checkPassword(password: String) {
        // The flag is read on every call, so a change in storage affects the next check without
        // rebuilding this interactor.
        if (termiusStorage.isGrpcEnabled()) {
            requestSecurityTokenViaGrpc(password)
        } else {
            requestSecurityTokenViaRest(password)
        }
    }


    private suspend fun requestSecurityTokenViaGrpc(password: String) {
        // When no API key is stored, an empty string is sent as the key instead of failing
        // locally.
        when (val result = obtainSecurityTokenInteractor.requestSecurityToken(password,
            termiusStorage.getApiKey()?.key?: "")) {
            is ObtainSecurityTokenInteractor.ObtainResult.Success -> {
                callback.showSecurityToken(result.token)
            }
            // Completed means the password was accepted without a token to display. Only the gRPC
            // path produces this outcome.
            ObtainSecurityTokenInteractor.ObtainResult.Completed -> {
                callback.onPasswordAccepted()
            }
            ObtainSecurityTokenInteractor.ObtainResult.Rejected -> {
                callback.onPasswordIncorrect()
            }
            ObtainSecurityTokenInteractor.ObtainResult.LoginDenied -> {
                // Unlike the REST throttling branch, this message carries no remaining-time value
                // because LoginDenied has no duration to format.
                callback.showErrorMessage(TermiusApplication.getTermiusAppContext().resources.getString(R.string.new_crypto_migration_security_token_throttled_later))
            }
            ObtainSecurityTokenInteractor.ObtainResult.Locked -> {
                callback.onAccountBlocked()
            }
             is ObtainSecurityTokenInteractor.ObtainResult.Failed -> {
                callback.showErrorMessage(result.message)
            }
            else -> {
                callback.onUnknownError()
            }
        }
    }

     private suspend fun requestSecurityTokenViaRest(password: String) {
        // Only the REST path encrypts here. The gRPC path hands the raw password to its
        // interactor.
        val encryptedPassword = EncryptedPrefs.encryptPassword(password)
        CoroutineUtils.exhaustive(when (val result = securityTokenApiRepo.requestSecurityToken(encryptedPassword)) {
            is NetworkConfig.SecurityTokenResult.SecurityTokenAccepted -> {
                callback.showSecurityToken(result.token)
            }
            is NetworkConfig.SecurityTokenResult.SecurityTokenIncorrectPassword -> {
                callback.onPasswordIncorrect()
            }
            is NetworkConfig.SecurityTokenResult.SecurityTokenThrottled -> {
                // The server's wait in seconds is formatted by DurationFormatter and inserted into
                // the minutes-and-seconds message.
                callback.showErrorMessage(TermiusApplication.getTermiusAppContext().resources.getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    DurationFormatter.format(result.seconds)))
            }
            is NetworkConfig.SecurityTokenResult.SecurityTokenBlocked -> {
                callback.onAccountBlocked()
            }
            is NetworkConfig.SecurityTokenResult.SecurityTokenErrorMessage -> {
                callback.showErrorMessage(result.message)
            }
            else -> {
                callback.onUnknownError()
            }
        })
    }

    /**
     * The caller implements this interface. Each checkPassword call ends in exactly one of these
     * methods.
     */
    interface CheckPasswordCallback {
        fun showSecurityToken(token: String)
        fun showErrorMessage(errorMessage: String)
        fun onPasswordAccepted()
        fun onAccountBlocked()
        fun onPasswordIncorrect()
        fun onUnknownError()
    }
}
