/*
 * Registers a trial account and reports the outcome through TrialRegistrationCallback.
 * trialRegistration sends a UserTrial to the repository. Only on success does it record the
 * registration with the analytics tracker before notifying the callback. A bad request is routed
 * through handleRegistrationError, which tells a taken username apart from other username errors.
 */
package com.server.auditor.ssh.client.interactors.auth

import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.synchronization.api.models.user.UserTrial
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.TrialRegistrationBadRequest
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import com.server.auditor.ssh.client.utils.exhaustive

class TrialRegistrationInteractor(
    private val trialRegistrationApiRepository: TrialRegistrationApiRepository,
    private val avoAnalytics: AnalyticsTracker,
    private val callback: TrialRegistrationCallback
) {
    interface TrialRegistrationCallback {
        fun onTrialRegistered()
        fun onUsernameTaken()
        fun showMessage(message: String)
        fun showGenericError()
        fun showUsernameError(error: String)
        fun showErrorMessage(message: String)
    }

    /**
     * Matching is by exact text. For example, "A user with that username already exists." gives
     * onUsernameTaken. Any other text goes to showUsernameError, and null is passed there as an
     * empty string.
     */
    private fun handleRegistrationError(request: TrialRegistrationBadRequest) {
        if (request.usernameError != null &&
            request.usernameError == "A user with that username already exists."
        ) {
            callback.onUsernameTaken()
        } else {
            val errorMessage = request.usernameError ?: ""
            callback.showUsernameError(errorMessage)
        }
    }

    suspend fun trialRegistration(
        username: String,
        password: String,
        trialOffer: Boolean,
        trialDays: Int,
        isAnalyticsEnabled: Boolean
    ) {
        // The same password fills two fields, and trialOffer is passed into the request unchanged.
        val trial = UserTrial(username, password, password, trialOffer)
        when (val result = trialRegistrationApiRepository.trialRegistration(trial)) {
            is TrialRegistrationApiRepository.TrialRegistrationResult.Success -> {
                // trialDays is used only here, formatted for analytics and never put in the
                // request; tracking runs before onTrialRegistered.
                val period = avoAnalytics.formatTrialPeriod(trialDays)
                avoAnalytics.trackRegistration(username, period, isAnalyticsEnabled)
                callback.onTrialRegistered()
            }
            is TrialRegistrationApiRepository.TrialRegistrationResult.Failed -> {
                handleRegistrationError(result.badRequest)
            }
            is TrialRegistrationApiRepository.TrialRegistrationResult.OtherError -> {
                callback.showGenericError()
            }
            is TrialRegistrationApiRepository.TrialRegistrationResult.NetworkError -> {
                val exceptionMessage = result.exception.localizedMessage ?: ""
                callback.showMessage(exceptionMessage)
            }
            is TrialRegistrationApiRepository.TrialRegistrationResult.Error -> {
                // A null localized message falls back to showGenericError; otherwise only
                // showErrorMessage runs.
                result.exception.localizedMessage?.let {
                    callback.showErrorMessage(it)
                } ?: callback.showGenericError()
            }
        }.exhaustive
    }
}
