/*
 * Signs a user in and reports every outcome through the nested LoginCallback, using either a plain
 * REST request or a two-step streaming gRPC exchange built on an SRP session. login stores the
 * credentials and reloads the attempt counter, then picks the path from a boolean resource flag.
 * On the gRPC path grpcLogin opens the stream with this object as listener and sends the username,
 * code and device data. The server's salt and public value arrive in onInitialResponse, which
 * answers with the client's SRP public value and proof. onLoginSucceeded then checks the server
 * proof, decrypts the API key and converts the gRPC account data into the same models the REST
 * path returns.
 */
package com.server.auditor.ssh.client.interactors.auth

import android.util.Base64
import com.google.gson.annotations.SerializedName
import com.valmenex.terminal.utils.logging.ErrorLogger
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.accountdata.BulkAccountResponseGrpc
import com.server.auditor.ssh.client.app.accountdata.LoginStreamClient
import com.server.auditor.ssh.client.app.repo.Decryptor
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.repositories.auth.LoginApiRepository
import com.server.auditor.ssh.client.devicedata.MobileDeviceBuilder
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.exceptions.GrpcDecryptApiKeyException
import com.server.auditor.ssh.client.exceptions.GrpcInvalidArgumentError
import com.server.auditor.ssh.client.exceptions.GrpcInvalidPublicDataError
import com.server.auditor.ssh.client.exceptions.GrpcInvalidServerProof
import com.server.auditor.ssh.client.exceptions.GrpcSessionSaltIncorrect
import com.server.auditor.ssh.client.exceptions.GrpcUnauthenticatedError
import com.server.auditor.ssh.client.exceptions.GrpcUnknownError
import com.server.auditor.ssh.client.exceptions.GrpcUnrecognizedError
import com.server.auditor.ssh.client.exceptions.RestLoginUnknownError
import com.server.auditor.ssh.client.repositories.localdata.DbAdapterRepository
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.AccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthorizedFeaturesResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CurrentPeriodReponse
import com.server.auditor.ssh.client.synchronization.api.models.user.FeatureTogglesResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.StudentResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.SubscriptionResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.TeamResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.TrialResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import com.server.auditor.ssh.client.utils.exhaustive

/**
 * Implements the stream client's listener interface so it can pass itself to connect in grpcLogin;
 * every gRPC reply comes back through one of the override methods below, while results go out
 * through the constructor's callback.
 */
class LoginInteractor(
    private val signInGrpcRepository: LoginStreamClient,
    private val loginApiRepository: LoginApiRepository,
    private val localDataCounterRepository: DbAdapterRepository,
    private val srpSessionRepo: SrpSessionWrapper,
    private val encryptionKeyCryptoSystemRepo: Decryptor,
    private val deviceInfoRepo: MobileDeviceBuilder,
    private val callback: LoginCallback
) : LoginStreamClient.LoginCallback {

    /**
     * Outgoing results for the screen layer; the REST and gRPC paths both report through this same
     * set, so a consumer handles both paths without knowing which one ran.
     */
    interface LoginCallback {
        fun onRequestFailed(error: String)
        fun onFailure()
        fun onAuthyTokenError(authyModel: AuthyTokenErrorModel)
        fun onMinimalVersionError(version: MinimalVersionErrorModel)
        fun onTwoFactorRequired(type: Int?)
        fun onLoginSuccess(authResponseModel: AuthResponseModel)
        fun onTeamLoginSuccess(authResponseModel: AuthResponseModel)
        fun showMessage(message: String)
        fun showErrorMessage(errorMessage: String)
        fun showLocalizedError(message: String)
        fun onCredentialsRequired(credentials: AuthenticationCredentials)
        fun onInvalidServerData()
        fun onSrpInitFailed()
    }

    /**
     * Reloaded from the local counter on each login or loginLegacy call; only the REST path reads
     * it, to choose between team success and plain success.
     */
    private var loginAttempts: Int = 0
    /**
     * Null until login or loginLegacy runs; kept because onInitialResponse, onNotMigrated and
     * onLoginSucceeded arrive later on the stream and still need the password or username.
     */
    private var credentials: AuthenticationCredentials? = null

    /**
     * The SerializedName keys let Gson map this to and from JSON; the fields are var, so holders
     * of the object can change it after login has stored it.
     */
    data class AuthenticationCredentials(
        @SerializedName("username") var username: String,
        @SerializedName("password") var password: String,
        @SerializedName("code") var code: String?,
    )

    /**
     * Credentials and the attempt count are stored before either path starts, because the gRPC
     * callbacks read the stored credentials rather than this parameter.
     */
    suspend fun login(credentials: AuthenticationCredentials) {
        this.credentials = credentials
        loginAttempts = localDataCounterRepository.getLoginAttempts().toInt()

        val appContext = TermiusApplication.getTermiusAppContext()
        /**
         * The flag comes from a boolean app resource, so the path is fixed by the build's
         * resources rather than chosen at run time by the server.
         */
        val isGrpcEnabled = appContext.resources.getBoolean(R.bool.ft_grpc_login_enable)

        if (isGrpcEnabled) {
            grpcLogin(credentials)
        } else {
            // Only the REST path sends the password, after EncryptedPrefs.encodePassword; the gRPC
            // path never transmits it and uses it only locally to configure the SRP session.
            val model = UserAuthModel(
                credentials.username,
                EncryptedPrefs.encodePassword(credentials.password),
                credentials.code
            )

            restLogin(model, loginAttempts)
        }
    }

    // Signs in over REST, bypassing the gRPC flow.
    suspend fun loginLegacy(credentials: AuthenticationCredentials) {
        // Same setup as login, minus the flag check: it always goes straight to restLogin.
        this.credentials = credentials
        loginAttempts = localDataCounterRepository.getLoginAttempts().toInt()

        val model = UserAuthModel(
            credentials.username,
            EncryptedPrefs.encodePassword(credentials.password),
            credentials.code
        )

        restLogin(model, loginAttempts)
    }

    /**
     * Turns each repository result into exactly one callback; the trailing exhaustive forces the
     * when to cover every Result variant, so a new variant fails to compile until it is mapped
     * here.
     */
    private suspend fun restLogin(model: UserAuthModel, loginAttempts: Int) {
        when (val result = loginApiRepository.login(model)) {
            is LoginApiRepository.Result.Success -> {
                val account = result.response.bulkAccountResponse.account
                // Team success needs both a team account and a counter above zero: team true with
                // 0 attempts goes to onLoginSuccess, team true with 2 attempts goes to
                // onTeamLoginSuccess, and a null account always goes to onLoginSuccess.
                if (account?.team == true && loginAttempts > 0) {
                    callback.onTeamLoginSuccess(result.response)
                } else {
                    callback.onLoginSuccess(result.response)
                }
            }

            is LoginApiRepository.Result.AuthyTokenError -> {
                callback.onAuthyTokenError(result.error)
            }

            is LoginApiRepository.Result.MinimalVersionError -> {
                callback.onMinimalVersionError(result.error)
            }

            is LoginApiRepository.Result.LocalizedError -> {
                // A null localized message becomes an empty string, so the callback always
                // receives a non-null String.
                callback.showLocalizedError(result.exception.localizedMessage ?: "")
            }

            is LoginApiRepository.Result.Message -> {
                callback.showMessage(result.message)
            }

            is LoginApiRepository.Result.Failure -> {
                ErrorLogger.logException(result.exception)
                callback.onFailure()
            }

            // Unknown is a singleton object, so it is matched by value without is; the logged
            // exception carries no detail, only the fact that this branch ran.
            LoginApiRepository.Result.Unknown -> {
                ErrorLogger.logException(RestLoginUnknownError())
                val unknownErrorMessage =
                    TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_unexpected_error)
                callback.showMessage(unknownErrorMessage)
            }

            is LoginApiRepository.Result.TwoFactorRequired -> {
                callback.onTwoFactorRequired(result.type)
            }

            is LoginApiRepository.Result.ErrorMessage -> {
                callback.showErrorMessage(result.message)
            }
        }.exhaustive
    }

    /**
     * Like most stream handlers here, it cancels the stream before reporting, so no further
     * replies reach this listener for the current attempt.
     */
    override fun onInvalidProof() {
        signInGrpcRepository.cancel()
        val unknownErrorMessage =
            TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_invalid_credentials)
        callback.showMessage(unknownErrorMessage)
    }

    override fun onUnrecognizedError() {
        ErrorLogger.logException(GrpcUnrecognizedError())
        signInGrpcRepository.cancel()
        val unknownErrorMessage =
            TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_unexpected_error)
        callback.showMessage(unknownErrorMessage)
    }

    /**
     * Unlike the neighbouring handlers, this one logs the exception and reports a generic failure
     * without calling cancel.
     */
    override fun onConnectionFailed(e: Exception) {
        ErrorLogger.logException(e)
        callback.onFailure()
    }

    override fun onAppOutdated(message: String) {
        signInGrpcRepository.cancel()
        callback.onRequestFailed(message)
    }

    /**
     * Uses the server's text when there is one and falls back to the generic unexpected-error
     * string when it is null; the stream is not cancelled here.
     */
    override fun onStreamFailed(errorMessage: String?) {
        if (errorMessage != null) {
            callback.showMessage(errorMessage)
        } else {
            val unknownErrorMessage =
                TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_unexpected_error)
            callback.showMessage(unknownErrorMessage)
        }
    }

    override fun onUnknownError() {
        ErrorLogger.logException(GrpcUnrecognizedError())
        signInGrpcRepository.cancel()
        callback.onFailure()
    }

    /**
     * First server reply of the gRPC exchange; it returns silently when no credentials are stored,
     * so nothing is sent and no callback fires.
     */
    override fun onInitialResponse(publicData: String, salt: String, identifier: String) {
        if (credentials == null)
            return

        // The salt arrives Base64-encoded and is decoded before use; credentials is a mutable
        // property, so it cannot be smart-cast and is unwrapped with !! after the null guard
        // above.
        val configured = srpSessionRepo.configure(
            identifier,
            credentials?.password!!,
            Base64.decode(salt, Base64.DEFAULT)
        )

        if (configured) {
            // After the server's public value is accepted, the client's public value and proof go
            // out as the second request, and the server's answer arrives in onLoginSucceeded or an
            // error handler.
            if (srpSessionRepo.agreeServerPublicValue(publicData)) {
                val clientPublicValue = srpSessionRepo.publicValue
                val clientProof = srpSessionRepo.generateProof()
                signInGrpcRepository.sendFinalRequest(clientPublicValue, clientProof)
            } else {
                ErrorLogger.logException(GrpcUnknownError())
                ErrorLogger.log("gRPC returned invalid server public data")
                callback.onInvalidServerData()
                // The session is released because no proof exchange will follow for this attempt.
                srpSessionRepo.dispose()
            }
        } else {
            ErrorLogger.logException(GrpcUnknownError())
            ErrorLogger.log("Srp could not initialize")
            callback.onSrpInitFailed()
        }
    }

    override fun onInvalidPublicData() {
        ErrorLogger.logException(GrpcInvalidPublicDataError())
        signInGrpcRepository.cancel()
        val unknownErrorMessage =
            TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_unexpected_error)
        callback.showMessage(unknownErrorMessage)
    }

    override fun onInvalidArgument() {
        ErrorLogger.logException(GrpcInvalidArgumentError())
        signInGrpcRepository.cancel()
        val unknownErrorMessage =
            TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_unexpected_error)
        callback.showMessage(unknownErrorMessage)
    }

    override fun onUnavailable() {
        ErrorLogger.logException(GrpcUnknownError())
        signInGrpcRepository.cancel()
        val unknownErrorMessage =
            TermiusApplication.getTermiusAppContext().getString(R.string.login_registration_unexpected_error)
        callback.showMessage(unknownErrorMessage)
    }

    /**
     * Throttling is reported through onTwoFactorRequired with a null type rather than through a
     * message.
     */
    override fun onThrottled() {
        signInGrpcRepository.cancel()
        callback.onTwoFactorRequired(null)
    }

    override fun onDeletionScheduled(message: String) {
        signInGrpcRepository.cancel()
        callback.showMessage(message)
    }

    /**
     * apply returns the credentials themselves, so the run branch fires only when no credentials
     * are stored, never because of anything the callback does.
     */
    override fun onNotMigrated() {
        signInGrpcRepository.cancel()
        credentials?.apply(callback::onCredentialsRequired) ?: run {
            ErrorLogger.logException(GrpcUnknownError())
            callback.onFailure()
        }
    }

    override fun onUnauthenticated(message: String) {
        ErrorLogger.logException(GrpcUnauthenticatedError())
        signInGrpcRepository.cancel()
        callback.showMessage(message)
    }

    override fun onInactiveTrial(message: String) {
        signInGrpcRepository.cancel()
        callback.showMessage(message)
    }

    override fun onErrorResponse(code: String, message: String) {
        // Other error codes are ignored.
    }

    /**
     * Wraps the server's details as the only element of the error array so the same token-error
     * callback used by the REST path can show it.
     */
    override fun onOtpRequired(details: String) {
        signInGrpcRepository.cancel()
        callback.onAuthyTokenError(AuthyTokenErrorModel().apply {
            authyErrors = arrayOf(details)
        })
    }

    /**
     * Final stream message: it is cancelled first, then three nested checks run in order (server
     * proof, salted key, API key decryption). Each failing check logs its own exception type,
     * calls onFailure and disposes the SRP session.
     */
    override fun onLoginSucceeded(
        serverProof: String,
        encryptedApiKey: String,
        salt: String,
        hmacSalt: String,
        sessionSalt: String,
        bulkAccount: BulkAccountResponseGrpc
    ) {
        signInGrpcRepository.cancel()

        if (srpSessionRepo.validateServerProof(serverProof)) {
            // The session salt is Base64-decoded and combined with the SRP secret; an empty result
            // counts as failure and stops before any decryption.
            val secretKey = srpSessionRepo.getSaltedSecretKey(Base64.decode(sessionSalt, Base64.DEFAULT))

            if (secretKey.isNotEmpty()) {
                val rawKeyDecoded = Base64.decode(encryptedApiKey, Base64.DEFAULT)
                // Success is judged by lastErrorCode on the decryptor rather than by the returned
                // bytes, so the code must be read right after this call.
                val apiKeyBytes = encryptionKeyCryptoSystemRepo.decrypt(secretKey, rawKeyDecoded)

                if (encryptionKeyCryptoSystemRepo.lastErrorCode == 0) {
                    // The username falls back to an empty string when no credentials are stored;
                    // the key bytes become a String, and the two salts are kept exactly as the
                    // server sent them, not decoded.
                    val apiKey = ApiKey(
                        username = credentials?.username.orEmpty(),
                        apiKey = String(apiKeyBytes),
                        identityKeySalt = salt,
                        hmacKeySalt = hmacSalt
                    )

                    // Each optional gRPC section maps to its REST model and a missing section
                    // stays null, so onLoginSuccess gets the same AuthResponseModel shape as on
                    // the REST path. This path never calls onTeamLoginSuccess.
                    val bulkAccountResult = BulkAccountResponse(
                        bulkAccount.trial?.let { trial ->
                            TrialResponse(
                                isActive = trial.isActive,
                                validUntil = trial.validUntil,
                                createdAt = trial.createdAt
                            )
                        },
                        bulkAccount.student?.let { student ->
                            StudentResponse(
                                active = student.isActive,
                                validUntil = student.validUntil,
                                createdAt = student.createdAt,
                                githubLogin = student.githubLogin
                            )
                        },
                        bulkAccount.subscription?.let { subscription ->
                            SubscriptionResponse(
                                validUntil = subscription.validUntil,
                                createdAt = subscription.createdAt,
                                updatedAt = subscription.updatedAt,
                                now = subscription.now,
                                platform = subscription.platform,
                                verbosePlanName = subscription.verbosePlanName,
                                isRefunded = subscription.isRefunded,
                                isAutoRenew = subscription.isAutoRenew,
                                isRevokable = subscription.isRevokable,
                                isCancelable = subscription.isCancelable,
                                currentPeriod = subscription.currentPeriod.run {
                                    CurrentPeriodReponse(
                                        from = from,
                                        until = until
                                    )
                                }
                            )
                        },
                        bulkAccount.account?.let { account ->
                            AccountResponse(
                                id = account.accountId,
                                userId = account.userId,
                                isEmailConfirmed = account.emailConfirmed,
                                needToUpdateSubscription = account.needToUpdateSubscription,
                                proMode = account.proMode,
                                twoFactorAuth = account.twoFactorAuth,
                                team = account.team,
                                featureToggles = FeatureTogglesResponse(account.featureToggles.encryptionSchema),
                                authorizedFeatures = account.authorizedFeatures.run {
                                    // A missing authorized-features block gives false for both
                                    // flags through the == true comparisons; for example a null
                                    // block yields showCreateTeamPromotions false and showBell
                                    // false.
                                    AuthorizedFeaturesResponse(
                                        showCreateTeamPromotions = this?.showCreateTeamPromotions == true,
                                        showBell = this?.showBell == true
                                    )
                                },
                                expiredScreenType = account.expiredScreenType,
                                updatedAt = account.updatedAt,
                                registeredAt = account.registeredAt,
                                now = account.now,
                                planType = account.planType,
                                userType = account.userType,
                                countryCode = account.countryCode,
                                currentPeriod = account.currentPeriod?.run {
                                    // The account's current period may be absent, in which case
                                    // the response field stays null.
                                    CurrentPeriodReponse(
                                        from = from,
                                        until = until
                                    )
                                },
                                fullName = account.fullName,
                                company = account.company,
                                address = account.address,
                                teamDisplayName = account.teamDisplayName
                            )
                        },
                        bulkAccount.team?.let { team ->
                            TeamResponse(
                                id = team.id,
                                owner = team.owner,
                                ownerName = team.ownerName,
                                isOwner = team.isOwner,
                                membersCount = team.membersCount,
                                slotsCount = team.slotsCount,
                                name = team.name,
                                teamPermissions = team.teamPermissions,
                                encryptionSchema = team.encryptionSchema
                            )
                        }
                    )

                    // Success is reported before the session is disposed, so the callback runs
                    // while the SRP session still exists.
                    callback.onLoginSuccess(
                        AuthResponseModel(
                            apiKey,
                            bulkAccountResult
                        )
                    )

                    srpSessionRepo.dispose()
                } else {
                    ErrorLogger.logException(GrpcDecryptApiKeyException())
                    callback.onFailure()
                    srpSessionRepo.dispose()
                }
            } else {
                ErrorLogger.logException(GrpcSessionSaltIncorrect())
                callback.onFailure()
                srpSessionRepo.dispose()
            }
        } else {
            ErrorLogger.logException(GrpcInvalidServerProof())
            callback.onFailure()
            srpSessionRepo.dispose()
        }
    }

    /**
     * Sends the first request without the password; a missing code is sent as an empty string, and
     * the device data comes from a fresh create call on each attempt.
     */
    private fun grpcLogin(credentials: AuthenticationCredentials) {
        val deviceInfo = deviceInfoRepo.create()

        // connect registers this object as the listener before the initial request goes out, so
        // every reply to that request reaches the override methods above.
        signInGrpcRepository.connect("grpc.api.example:443", this)
        signInGrpcRepository.sendInitialRequest(
            credentials.username,
            credentials.code ?: "",
            deviceInfo.name,
            deviceInfo.subName,
            deviceInfo.token,
            deviceInfo.osVersion,
            deviceInfo.appVersion,
            deviceInfo.pushToken
        )
    }
}
