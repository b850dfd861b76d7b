/*
 * Registers a paid account. registration builds a User from the credentials plus the purchase
 * token, subscription SKU and package name, and sends it through the registration repository. It
 * then reports each result type to one RegistrationCallback method.
 */
package com.server.auditor.ssh.client.interactors.auth

import com.server.auditor.ssh.client.auth.RegistrationApiRepository
import com.server.auditor.ssh.client.devicedata.AppPackageProvider
import com.server.auditor.ssh.client.purchase.PurchaseTokenProvider
import com.server.auditor.ssh.client.purchase.SubscriptionSkuProvider
import com.server.auditor.ssh.client.synchronization.api.models.user.User
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import com.server.auditor.ssh.client.utils.exhaustive

class RegistrationInteractor(
    private val registrationApiRepository: RegistrationApiRepository,
    private val tokenRepository: PurchaseTokenProvider,
    private val skuSubscriptionRepository: SubscriptionSkuProvider,
    private val packageNameRepository: AppPackageProvider,
    avoAnalytics: AnalyticsTracker,
    private val callback: RegistrationCallback
) {
    interface RegistrationCallback {
        fun onSuccess()
        fun showUsernameError2(error: String)
        fun showErrorMessage2(message: String)
        fun showGenericError2()
        fun showMessage2(message: String)
    }

    suspend fun registration(username: String, password: String) {
        // The same password fills two of the fields, and the store value is fixed.
        val user = User(
            username,
            password,
            password,
            "google_play",
            tokenRepository.getPurchaseToken(),
            skuSubscriptionRepository.getSubscriptionSku(),
            "",
            packageNameRepository.getPackageName()
        )

        // Used as the receiver of exhaustive, this when is an expression, so the compiler accepts
        // it only if every result type has a branch.
        when (val result = registrationApiRepository.registration(user)) {
            is RegistrationApiRepository.RegistrationResult.Success -> {
                callback.onSuccess()
            }
            is RegistrationApiRepository.RegistrationResult.Failed -> {
                // Only the username error of the bad request is shown.
                val errorMessage = result.badRequest.usernameError
                callback.showUsernameError2(errorMessage)
            }
            is RegistrationApiRepository.RegistrationResult.NetworkError -> {
                // A null localized message becomes an empty string, so showMessage2 still runs.
                val exceptionMessage = result.exception.localizedMessage ?: ""
                callback.showMessage2(exceptionMessage)
            }
            is RegistrationApiRepository.RegistrationResult.UnknownError -> {
                callback.showGenericError2()
            }
            is RegistrationApiRepository.RegistrationResult.Error -> {
                // If localizedMessage is null, let is skipped and the elvis falls back to
                // showGenericError2; a non-null message leads to a Unit result, so only
                // showErrorMessage2 runs.
                result.exception.localizedMessage?.let {
                    callback.showErrorMessage2(it)
                } ?: callback.showGenericError2()
            }
        }.exhaustive
    }
}
