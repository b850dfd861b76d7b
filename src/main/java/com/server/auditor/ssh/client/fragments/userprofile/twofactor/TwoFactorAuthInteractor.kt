/*
 * Runs the two-factor register, enable and disable requests through three repositories and turns
 * each typed result into one call on a Callback2. The public suspend methods make the request and
 * handle Success themselves. Every other result goes to a private handle*Result method, which
 * picks a callback by result type. A Boolean preference under one key records whether two-factor
 * is on: a successful enable or disable writes it, and toggle2FA reads it to choose which request
 * to send.
 */
package com.server.auditor.ssh.client.fragments.userprofile.twofactor

import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.utils.DurationFormatter

class TwoFactorAuthInteractor(
    private val callback: Callback2,
    private val registerRepository: TwoFactorRegisterApiRepository,
    private val enableRepository: TwoFactorEnableApiRepository,
    private val disableRepository: TwoFactorDisableApiRepository,
    private val keyValueRepository: TermiusPreferences
) {
    /**
     * Fallback text for the register result that carries no message of its own; unlike the
     * throttling text, it is a literal rather than a string resource.
     */
    private val errorMessage: String =
        "Something went wrong"

    /**
     * Maps each non-success disable result to one callback. Success does nothing here because
     * disable2FA handles it before delegating, so storing the flag and notifying never happen
     * twice.
     */
    private fun handleDisableResult(result: TwoFactorDisableApiRepository.DisableResult) {
        when (result) {
            is TwoFactorDisableApiRepository.DisableResult.Success -> Unit

            is TwoFactorDisableApiRepository.DisableResult.Failed -> {
                callback.showError(result.error)
            }

            is TwoFactorDisableApiRepository.DisableResult.InvalidTokenError -> {
                callback.showError(result.error)
            }

            is TwoFactorDisableApiRepository.DisableResult.UnauthenticatedError -> {
                callback.showError(result.error)
            }

            is TwoFactorDisableApiRepository.DisableResult.ThrottledError -> {
                // The wait arrives in seconds, is formatted by DurationFormatter and inserted into
                // a string resource read through the application context. That context must be
                // available when a throttled result comes back.
                val seconds = result.seconds
                val error = TermiusApplication.getTermiusAppContext().getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    DurationFormatter.format(seconds)
                )
                callback.showError(error)
            }

            is TwoFactorDisableApiRepository.DisableResult.FailedException -> {
                callback.showCodeRequired()
            }

            is TwoFactorDisableApiRepository.DisableResult.NetworkError -> {
                callback.showPhoneRequired()
            }

            is TwoFactorDisableApiRepository.DisableResult.EmptyResult -> {
                callback.showRegisterPrompt()
            }
        }
    }

    /**
     * Same mapping for enable results. Failed may carry a null error, so orEmpty() turns it into
     * an empty string before showError.
     */
    private fun handleEnableResult(result: TwoFactorEnableApiRepository.TwoFactorEnableResult) {
        when (result) {
            is TwoFactorEnableApiRepository.TwoFactorEnableResult.Success -> Unit

            is TwoFactorEnableApiRepository.TwoFactorEnableResult.Failed -> {
                callback.showError(result.error.orEmpty())
            }

            is TwoFactorEnableApiRepository.TwoFactorEnableResult.InvalidTokenError -> {
                callback.showError(result.error)
            }

            is TwoFactorEnableApiRepository.TwoFactorEnableResult.UnauthenticatedError -> {
                callback.showError(result.error)
            }

            is TwoFactorEnableApiRepository.TwoFactorEnableResult.ThrottledError -> {
                val seconds = result.seconds
                val error = TermiusApplication.getTermiusAppContext().getString(
                    R.string.new_crypto_migration_security_token_throttled_mm_ss,
                    DurationFormatter.format(seconds)
                )
                callback.showError(error)
            }

            is TwoFactorEnableApiRepository.TwoFactorEnableResult.FailedException -> {
                callback.showEnableCodeRequired()
            }

            is TwoFactorEnableApiRepository.TwoFactorEnableResult.NetworkError -> {
                callback.showDisableCodeRequired()
            }

            is TwoFactorEnableApiRepository.TwoFactorEnableResult.EmptyResult -> {
                callback.showDisableConfirm()
            }
        }
    }

    /**
     * Register failures are reported through showRegisterError rather than showError.
     * FailedException carries no message, so it falls back to errorMessage.
     */
    private fun handleRegisterResult(result: TwoFactorRegisterApiRepository.TwoFactorRegisterResult) {
        when (result) {
            is TwoFactorRegisterApiRepository.TwoFactorRegisterResult.Success -> Unit

            is TwoFactorRegisterApiRepository.TwoFactorRegisterResult.Failed -> {
                callback.showRegisterError(result.error.orEmpty())
            }

            is TwoFactorRegisterApiRepository.TwoFactorRegisterResult.BadRequestError -> {
                callback.showRegisterError(result.error)
            }

            is TwoFactorRegisterApiRepository.TwoFactorRegisterResult.UnauthenticatedError -> {
                callback.showRegisterError(result.error)
            }

            is TwoFactorRegisterApiRepository.TwoFactorRegisterResult.FailedException -> {
                callback.showRegisterError(errorMessage)
            }

            is TwoFactorRegisterApiRepository.TwoFactorRegisterResult.NetworkError -> callback.onRegisterPhoneRequired()

            is TwoFactorRegisterApiRepository.TwoFactorRegisterResult.EmptyResult -> callback.showRegisterPending()
        }
    }

    /**
     * Writes under the same key that toggle2FA reads. If the two literals differ, toggle2FA would
     * keep reading the default false and send enable every time.
     */
    private fun storeTwoFactorEnabled(enabled: Boolean) {
        keyValueRepository.edit()
            .putBoolean("settings_two_factor_enabled", enabled)
            .apply()
    }

    /**
     * On success the stored flag is cleared before onTwoFactorDisabled runs, so the callback
     * already sees false. Any other result leaves the flag as it was.
     */
    suspend fun disable2FA(code: String, token: String) {
        when (val result = disableRepository.disable2fa(code, token)) {
            is TwoFactorDisableApiRepository.DisableResult.Success -> {
                storeTwoFactorEnabled(false)
                callback.onTwoFactorDisabled()
            }
            else -> handleDisableResult(result)
        }
    }

    /**
     * On success the flag is set to true before onTwoFactorEnabled runs, so the next toggle2FA
     * sends a disable request.
     */
    suspend fun enable2FA(code: String, token: String) {
        when (val result = enableRepository.enable2fa(code, token)) {
            is TwoFactorEnableApiRepository.TwoFactorEnableResult.Success -> {
                storeTwoFactorEnabled(true)
                callback.onTwoFactorEnabled()
            }
            else -> handleEnableResult(result)
        }
    }

    /**
     * Registration never touches the stored flag. On success it passes the result's secureToken to
     * onTokenReceived, and every other result goes to handleRegisterResult.
     */
    suspend fun register2FA(phone: String, token: String) {
        when (val result = registerRepository.register2faByPhone(phone, token)) {
            is TwoFactorRegisterApiRepository.TwoFactorRegisterResult.Success -> {
                callback.onTokenReceived(result.secureToken)
            }
            else -> {
                handleRegisterResult(result)
            }
        }
    }

    /**
     * The stored flag defaults to false. With nothing stored, the code is sent as an enable
     * request; after a successful enable, the same call sends disable.
     */
    suspend fun toggle2FA(code: String, token: String) =
        if (keyValueRepository.getBoolean("settings_two_factor_enabled", false))
            disable2FA(code, token)
        else
            enable2FA(code, token)

    /**
     * Receives every outcome. Each request reaches exactly one of these methods, unless the
     * repository call throws.
     */
    interface Callback2 {
        fun showCodeRequired()

        fun showError(message: String)
        fun showRegisterError(message: String)

        fun showEnableCodeRequired()
        fun showDisableCodeRequired()
        fun onRegisterPhoneRequired()
        fun showPhoneRequired()
        fun showRegisterPrompt()
        fun showRegisterPending()

        fun onTwoFactorEnabled()

        fun onTwoFactorDisabled()

        fun onTokenReceived(token: String)
        fun showDisableConfirm()
    }
}
