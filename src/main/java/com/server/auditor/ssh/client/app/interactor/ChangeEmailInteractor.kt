/*
 * Changes the signed-in account's email after proving the password through a security-token
 * request. requestSecurityToken saves the email and password in fields, then picks the V5 or V3
 * token flow from termiusStorage.isNewSecurityTokenApi. An accepted token passes to
 * performUpdateEmailV4, which sends the change and, on success, writes the new username into the
 * stored API key. Each outcome ends in exactly one AccountCallback call.
 * requestSecurityTokenWithOtp reuses the saved fields, so it depends on requestSecurityToken
 * having run first, while requestCurrentEmailForChange separately loads the stored username for
 * display.
 */
package com.server.auditor.ssh.client.app.interactor

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.auth.NetworkConfig
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import com.server.auditor.ssh.client.encryption.storage.ApiKeyStorage
import com.server.auditor.ssh.client.interactors.auth.ObtainSecurityTokenInteractor
import com.server.auditor.ssh.client.repositories.username.ChangeEmailApiRepo
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.utils.DurationFormatter
import com.server.auditor.ssh.client.utils.exhaustive
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Nothing is returned to callers; every result, success or failure, is delivered only through the
 * AccountCallback passed in here.
 */
class ChangeEmailInteractor(
    private val securityTokenApiRepository: NetworkConfig,
    private val obtainSecurityTokenInteractor: ObtainSecurityTokenInteractor,
    private val changeUsernameApiRepo: ChangeEmailApiRepo,
    private val termiusStorage: TermiusStorage,
    private val keyValueStorage: KeyringStorage,
    private val callback: AccountCallback
) {
    /**
     * showError takes the entered email plus two messages, one for the email field and one for the
     * token or password field; this class passes an empty string for whichever field has no error.
     */
    interface AccountCallback {
        fun showError(email: String, emailFieldError: String, tokenFieldError: String)
        fun showOtpError(message: String)
        fun onOtherError()
        fun onSuccess()
        fun onCurrentEmailLoaded(email: String)
    }
    /**
     * Both fields start empty and are set only by requestSecurityToken;
     * requestSecurityTokenWithOtp reads both, and every showError call echoes the saved email.
     */
    private var email: String = ""
    private var password: String = ""

    /**
     * Saving the credentials before branching lets a later OTP retry repeat the same request
     * without asking for them again; this first attempt passes no OTP.
     */
    suspend fun requestSecurityToken(
        email: String,
        password: String
    ) {
        this.email = email
        this.password = password
        // The flag chooses the token protocol: true uses ObtainSecurityTokenInteractor with the
        // raw password and API key, false hashes the password and calls NetworkConfig.
        if (termiusStorage.isNewSecurityTokenApi) {
            requestSecurityTokenV5(email, password)
        } else {
            requestSecurityTokenV3(email, password)
        }
    }

    /**
     * Repeats the token request with the saved email and password plus the OTP; the protocol flag
     * is read again, so it follows any change made since the first call.
     */
    suspend fun requestSecurityTokenWithOtp(otp: String) {
        if (termiusStorage.isNewSecurityTokenApi) {
            requestSecurityTokenV5(email, password, otp)
        } else {
            requestSecurityTokenV3(email, password, otp)
        }
    }

    /**
     * Sends the email change authorised by securityToken; otp is null on the first attempt and set
     * on an OTP retry. Field errors from a bad request go straight to showError, an invalid OTP
     * goes to showOtpError, and other failures show a network or generic message in the email slot
     * or call onOtherError.
     */
    private suspend fun performUpdateEmailV4(
        email: String,
        otp: String?,
        securityToken: String
    ) {
        when (val result = changeUsernameApiRepo.changeEmail(email, securityToken, otp)) {
            is ChangeEmailApiRepo.ChangeEmailResult.BadRequestError -> {
                // orEmpty turns a missing field error into an empty string, meaning no error shown
                // under that field.
                callback.showError(this.email, result.emailError.orEmpty(), result.tokenError.orEmpty())
            }

            ChangeEmailApiRepo.ChangeEmailResult.Success -> {
                // The local API key's username is updated and saved so stored credentials match
                // the new email; if no key is stored, the save is skipped but onSuccess is still
                // called.
                TermiusStorage.getInstance().getApiKey()?.let {
                    it.username = email
                    ApiKeyStorage.saveApiKey(keyValueStorage, it)
                }

                callback.onSuccess()
            }

            ChangeEmailApiRepo.ChangeEmailResult.NetworkError -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_network_error)
                callback.showError(this.email, message, "")
            }

            // This is the only case that reports through showOtpError rather than showError or
            // onOtherError.
            ChangeEmailApiRepo.ChangeEmailResult.InvalidToken -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.change_password_otp_invalid)
                callback.showOtpError(message)
            }

            ChangeEmailApiRepo.ChangeEmailResult.Unauthorized -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, message, "")
            }

            ChangeEmailApiRepo.ChangeEmailResult.UnknownError -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, message, "")
            }

            ChangeEmailApiRepo.ChangeEmailResult.OtherError -> {
                callback.onOtherError()
            }
        }.exhaustive
    }

    /**
     * The key lookup runs on Dispatchers.Default so the storage read stays off the caller's
     * thread, and the returned bytes are decoded as a UTF-8 String before being handed to the
     * callback.
     */
    suspend fun requestCurrentEmailForChange() {
        val email = withContext(Dispatchers.Default) {
            val username = keyValueStorage.readBytes("6170695F757365726E616D65", byteArrayOf())
            String(username)
        }

        callback.onCurrentEmailLoaded(email)
    }

    /**
     * Legacy flow: the password is hashed locally and only the hash goes to
     * NetworkConfig.requestSecurityToken. Password and token problems fill the second message slot
     * of showError, while a blocked token reports a network message in the email slot.
     */
    private suspend fun requestSecurityTokenV3(email: String, password: String, otp: String? = null) {
        val hashedPassword = EncryptedPrefs.hashPassword(password)
        when (val result = securityTokenApiRepository.requestSecurityToken(hashedPassword)) {
            NetworkConfig.SecurityTokenResult.SecurityTokenBlocked -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_network_error)
                callback.showError(this.email, message, "")
            }
            is NetworkConfig.SecurityTokenResult.SecurityTokenErrorMessage -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, "", message)
            }
            is NetworkConfig.SecurityTokenResult.SecurityTokenAccepted -> {
                performUpdateEmailV4(email, otp, result.token)
            }
            NetworkConfig.SecurityTokenResult.SecurityTokenIncorrectPassword -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.change_email_password_invalid)
                callback.showError(this.email, "", message)
            }
            NetworkConfig.SecurityTokenResult.SecurityTokenInvalidResponse -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, "", message)
            }
            is NetworkConfig.SecurityTokenResult.SecurityTokenThrottled -> {
                // result.seconds is passed through DurationFormatter and inserted as the string's
                // format argument so the user sees how long to wait before retrying.
                val message = TermiusApplication.getTermiusContext().getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    DurationFormatter.format(result.seconds)
                )
                callback.showError(this.email, "", message)
            }
            is NetworkConfig.SecurityTokenResult.SecurityTokenUnexpectedResponse -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, "", message)
            }
            NetworkConfig.SecurityTokenResult.SecurityTokenUnknownError -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, "", message)
            }
        }.exhaustive
    }

    /**
     * Newer flow: ObtainSecurityTokenInteractor gets the plain password and the stored API key's
     * key, or an empty string when no key is stored. Only Success continues to the email change;
     * every other result ends in showError, with Locked in the email slot and the rest in the
     * password slot.
     */
    private suspend fun requestSecurityTokenV5(email: String, password: String, otp: String? = null) {
        val apiKey = termiusStorage.apiKey
        when (val result = obtainSecurityTokenInteractor.requestSecurityToken(password, apiKey?.key.orEmpty())) {
            ObtainSecurityTokenInteractor.ObtainResult.Aborted -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, "", message)
            }
            ObtainSecurityTokenInteractor.ObtainResult.Completed -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.change_email_password_invalid)
                callback.showError(this.email, "", message)
            }
            ObtainSecurityTokenInteractor.ObtainResult.InvalidServerData -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, "", message)
            }
            ObtainSecurityTokenInteractor.ObtainResult.InvalidServerProof -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, "", message)
            }
            is ObtainSecurityTokenInteractor.ObtainResult.Failed -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, "", message)
            }
            ObtainSecurityTokenInteractor.ObtainResult.Locked -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_network_error)
                callback.showError(this.email, message, "")
            }
            ObtainSecurityTokenInteractor.ObtainResult.LoginDenied -> {
                // LoginDenied is shown as a try-later throttling message, and Rejected below as an
                // outdated-app message.
                val message = TermiusApplication.getTermiusContext().getString(R.string.new_crypto_migration_security_token_throttled_later)
                callback.showError(this.email, "", message)
            }
            ObtainSecurityTokenInteractor.ObtainResult.Rejected-> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.outdated_app_error_message)
                callback.showError(this.email, "", message)
            }
            ObtainSecurityTokenInteractor.ObtainResult.Unreachable -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, "", message)
            }
            ObtainSecurityTokenInteractor.ObtainResult.WrongCredentials -> {
                val message = TermiusApplication.getTermiusContext().getString(R.string.login_registration_unexpected_error)
                callback.showError(this.email, "", message)
            }
            is ObtainSecurityTokenInteractor.ObtainResult.Success -> {
                // Success hands its token to the same update step as the legacy flow, so both
                // protocols share the result handling in performUpdateEmailV4.
                performUpdateEmailV4(email, otp, result.token)
            }
        }
    }
}
