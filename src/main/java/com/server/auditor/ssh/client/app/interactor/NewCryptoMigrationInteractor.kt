/*
 * Moves an account to a new cryptographic scheme along two paths and reports every outcome to a
 * MigrationView. The password path fetches the SRP salt, configures an SRP session and takes a
 * verifier from it. It then exchanges a SHA-256 hash of the password for a security token and
 * posts the migration request; on success it prunes a cached list, invalidates the sync database,
 * clears remote history and runs a final sync. The new-password path regenerates salts on the
 * server, snapshots the current salts and keys, and re-encrypts locally through listener callbacks
 * bridged into the coroutine. It then sends a recovery request and, on success, re-enters the
 * password path with the new password, while its failures write the snapshot back. The
 * recoveringPassword flag picks which screen's callbacks the shared error helpers use, and
 * throttled responses start a countdown that reports back through onTick and onFinished.
 */
package com.server.auditor.ssh.client.app.interactor

import android.util.Base64
import com.valmenex.terminal.utils.logging.LogUtils
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.repo.ChangePasswordCollector
import com.server.auditor.ssh.client.app.repo.CurrentApiKeyRepo
import com.server.auditor.ssh.client.app.repo.GroupRepository
import com.server.auditor.ssh.client.app.repo.InvalidateSyncDBRepo
import com.server.auditor.ssh.client.app.repo.MigrateToNewCryptoWithPasswordRepo
import com.server.auditor.ssh.client.app.repo.NewCryptoCodeTimerRepo
import com.server.auditor.ssh.client.app.repo.SnippetRepository
import com.server.auditor.ssh.client.app.repo.SrpSaltRepo
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.app.repo.StorageStateChecker
import com.server.auditor.ssh.client.app.repo.ChangeUpdatedAtRepo
import com.server.auditor.ssh.client.encryption.interfaces.KeyStoredListener
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.encryption.EncryptionUtil
import com.server.auditor.ssh.client.exceptions.NewCryptoFinalFullSyncFailed
import com.server.auditor.ssh.client.repositories.ClearRemoteHistoryRepo
import com.server.auditor.ssh.client.repositories.HistorySender
import com.server.auditor.ssh.client.repositories.NewCryptoSyncRequester
import com.server.auditor.ssh.client.auth.NetworkConfig
import com.server.auditor.ssh.client.auth.SyncManager
import com.server.auditor.ssh.client.auth.SyncRepository
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import com.server.auditor.ssh.client.synchronization.api.models.password.DevicePasswordRecoveryRequest
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationOldPasswordRequest
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySetRequest
import com.server.auditor.ssh.client.utils.exhaustive
import com.server.auditor.ssh.client.utils.formatAsMmSs
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import javax.crypto.SecretKey

class NewCryptoMigrationInteractor(
    private val callback: MigrationView,
    private val srpSessionRepo: SrpSessionWrapper,
    private val srpSaltApiRepo: SrpSaltRepo,
    private val currentApiKeyRepo: CurrentApiKeyRepo,
    private val changePasswordModelProvider: ChangePasswordCollector,
    private val changeUpdatedAtRepo: ChangeUpdatedAtRepo,
    private val securityTokenApiRepo: NetworkConfig,
    private val cryptoRegenerateApiRepo: SyncRepository,
    private val devicePasswordRecoveryApiRepo: SyncManager,
    private val migrateToNewCryptoWithPasswordRepo: MigrateToNewCryptoWithPasswordRepo,
    private val invalidateSyncDBRepo: InvalidateSyncDBRepo,
    private val syncServiceWatchRepository: NewCryptoSyncRequester,
    private val clearRemoteHistoryRepo: ClearRemoteHistoryRepo,
    private val initiateHistorySyncRepo: HistorySender,
    private val timerRepo: NewCryptoCodeTimerRepo,
    private val inAppNotificationsCacheRepository: SnippetRepository,
    private val encryptionHelper: EncryptionHelper,
    private val exceptionLogger: LogUtils,
    private val teamInfoRepo: StorageStateChecker
) : NewCryptoCodeTimerRepo.TimerCallback {

    /**
     * Snapshot taken in handleCryptoRegenerateResultSuccess before the regenerated salts overwrite
     * the API key; commitSavedKeys writes these four back and then resets them to null.
     */
    private var savedSalt: String? = null
    private var savedHmacSalt: String? = null
    private var savedEncryptionKey: SecretKey? = null
    private var savedHmacKey: SecretKey? = null
    /**
     * Set from outside; after a successful password migration excludeCurrentKey drops every cached
     * item whose id equals it, so with the default 0 any item with id 0 is dropped.
     */
    var excludedKeyId: Int = 0

    /** True while a new password is set with the mailed code: outcomes go to that screen. */
    private var recoveringPassword = false

    /** The migration with the account's password. */
    suspend fun migrateWithPassword(password: String, scope: CoroutineScope) {
        // Reset so that errors from this run reach the password screen callbacks even if an
        // earlier new-password run left the flag set.
        recoveringPassword = false
        callback.onMigrationWithPasswordStarted()
        startEnterPasswordMigration(password, scope)
    }

    /**
     * Neither touches recoveringPassword nor calls a started callback, which lets the recovery
     * stage re-enter here and keep its errors on the new-password screen. It stops any running
     * countdown first so that a stale tick cannot overwrite the new outcome.
     */
    suspend fun startEnterPasswordMigration(password: String, scope: CoroutineScope) {
        timerRepo.stop()
        // Only Success continues; every other salt result is shown and logged by
        // handleSrpSaltResult.
        when (val salt = srpSaltApiRepo.requestSrpSalt()) {
            is SrpSaltRepo.SrpSaltResult.Success -> {
                handleEnterPasswordSaltSuccess(salt, password, scope)
            }

            else -> {
                handleSrpSaltResult(salt)
            }
        }
    }

    internal suspend fun handleEnterPasswordSaltSuccess(
        salt: SrpSaltRepo.SrpSaltResult.Success,
        password: String,
        scope: CoroutineScope
    ) {
        // On failure configure returns false, and the session's lastErrorCode and lastErrorMessage
        // are passed on to the log.
        if (srpSessionRepo.configure(salt.identifier, password, salt.salt)) {
            handleEnterPasswordInitSessionSuccess(password, salt.salt, scope)
        } else {
            handleSrpSessionInitError(srpSessionRepo.lastErrorCode, srpSessionRepo.lastErrorMessage)
        }
        // Runs after either branch, and on success only after the token request, the migration
        // request and the final sync have all returned, since they are awaited inside the call
        // above.
        srpSessionRepo.dispose()
    }

    internal suspend fun handleEnterPasswordInitSessionSuccess(
        password: String,
        salt: ByteArray,
        scope: CoroutineScope
    ) {
        // Taken from the session configured just before, while it is still open; the verifier
        // travels as the srpCrypto field of the migration request.
        val srpVerifier = srpSessionRepo.generateVerifier()
        // The token request carries this SHA-256 hash rather than the password, and the recovery
        // path sends the same kind of hash.
        val masterPassword = EncryptionUtil.getSHA256(password)
        val securityTokenResult = securityTokenApiRepo.requestSecurityToken(masterPassword)
        // Each token outcome maps to one handler. Blocked is shown as a network error,
        // UnknownError is logged as unauthenticated, and any unlisted result falls to else, which
        // reports an invalid password.
        when (securityTokenResult) {
            is NetworkConfig.SecurityTokenResult.SecurityTokenAccepted -> {
                handleEnterPasswordSecurityTokenSuccess(
                    securityTokenResult.token,
                    srpVerifier,
                    salt,
                    scope
                )
            }

            is NetworkConfig.SecurityTokenResult.SecurityTokenErrorMessage -> {
                handleSecurityTokenErrorMessage(securityTokenResult)
            }

            is NetworkConfig.SecurityTokenResult.SecurityTokenThrottled -> {
                handleSecurityTokenThrottled(securityTokenResult.seconds, scope)
            }

            is NetworkConfig.SecurityTokenResult.SecurityTokenBlocked -> {
                handleSecurityTokenBlocked()
            }

            is NetworkConfig.SecurityTokenResult.SecurityTokenUnexpectedResponse -> {
                handleSecurityTokenUnexpected()
            }

            NetworkConfig.SecurityTokenResult.SecurityTokenUnknownError -> {
                handleSecurityTokenUnauthenticated()
            }

            else -> {
                handleSecurityTokenBadRequest()
            }
        }.exhaustive
    }

    internal suspend fun handleEnterPasswordSecurityTokenSuccess(
        securityToken: String,
        srpCrypto: String,
        salt: ByteArray,
        scope: CoroutineScope
    ) {
        // With Base64.DEFAULT the Android encoder wraps long output and ends it with a newline,
        // and that text is what the request carries as the salt.
        val base64Salt = Base64.encodeToString(salt, Base64.DEFAULT)
        val migrateRequest =
            SrpMigrationOldPasswordRequest(securityToken, srpCrypto, base64Salt)
        val migrateResult = migrateToNewCryptoWithPasswordRepo.migrateToNewCrypto(migrateRequest)
        // Only Success moves on to postMigrationSequence; every other result, throttling included,
        // goes to handleMigrateResult.
        if (migrateResult is MigrateToNewCryptoWithPasswordRepo.SrpMigrationResult.Success) {
            postMigrationSequence()
        } else {
            handleMigrateResult(migrateResult, scope)
        }
    }

    /**
     * The steps run in a fixed order, and the cache pruning, database invalidation and history
     * clearing report nothing to the view. startFinalSync comes last and is the one step that
     * tells the view how the migration ended. invalidateSyncDB receives whatever
     * teamInfoRepo.isReady reports at that moment.
     */
    internal suspend fun postMigrationSequence() {
        excludeCurrentKey()
        invalidateSyncDBRepo.invalidateSyncDB(teamInfoRepo.isReady)
        clearRemoteHistoryRepo.clearRemoteHistory()
        startFinalSync()
    }

    /**
     * Reached only after local keys were re-encrypted under the regenerated salts. The API key,
     * which already holds the new salts, is saved first. The request is then built from the code,
     * the SHA-256 of the new password, the encrypted personal key set, every collected model and
     * both new salts.
     */
    internal suspend fun handleReGenerateEncryptionResultSuccess(
        verificationCode: String,
        password: String,
        cryptoRegenerateResult: SyncRepository.RegenerateResult.Success,
        apiKey: ApiKey,
        scope: CoroutineScope
    ) {
        currentApiKeyRepo.saveApiKey(apiKey)
        val masterPasswordHash = EncryptionUtil.getSHA256(password)
        val personalKeySet = EncryptedPersonalKeySetRequest(
            encryptionHelper.termiusKeyStorage.getEncryptedPersonalKeySet()
        )
        val modelsList = collectModels()
        val modelsRequest = DevicePasswordRecoveryRequest(
            verificationCode,
            masterPasswordHash,
            personalKeySet,
            modelsList,
            cryptoRegenerateResult.salt,
            cryptoRegenerateResult.hmacSalt
        )
        // On Success the returned key takes the current username, loses its personal key set and
        // replaces the stored key; server updatedAt values are stored, and the password path
        // restarts. Each other outcome restores the snapshot before reporting.
        when (val migrationResult =
            devicePasswordRecoveryApiRepo.recoverDevicePassword(modelsRequest)) {
            is SyncManager.DevicePasswordRecoveryResult.Success -> {
                migrationResult.data.apply {
                    username = apiKey.username
                    this.personalKeySet = null
                    currentApiKeyRepo.saveApiKey(this)
                }
                val tempObjects = migrationResult.data.terminalObjects
                updateUpdatedAtForLocalEntities(tempObjects)
                // recoveringPassword is still true here, so failures in this second stage still
                // reach the new-password callbacks.
                startEnterPasswordMigration(password, scope)
            }

            is SyncManager.DevicePasswordRecoveryResult.IncorrectPassword -> {
                commitSavedKeys()
                callback.onMigrationNewPasswordFailedCodeInvalid()
            }

            SyncManager.DevicePasswordRecoveryResult.Unexpected -> {
                commitSavedKeys()
                showUnexpectedError()
            }

            is SyncManager.DevicePasswordRecoveryResult.Unauthorized -> {
                commitSavedKeys()
                showUnexpectedError()
            }

            is SyncManager.DevicePasswordRecoveryResult.Blocked -> {
                commitSavedKeys()
                callback.onMigrationNewPasswordFailedCodeExpired()
            }

            is SyncManager.DevicePasswordRecoveryResult.Throttled -> {
                commitSavedKeys()
                // Deadline in whole epoch seconds, with the milliseconds cut off by integer
                // division; for example 10,500 ms now and 90 seconds throttled gives 10 + 90 =
                // 100.
                val deadline =
                    System.currentTimeMillis() / 1000 + migrationResult.seconds.toLong()
                val message = formatThrottleMessage(migrationResult.seconds)
                // Stopping before starting leaves a single countdown calling back into this
                // object.
                timerRepo.stop()
                timerRepo.start(scope, deadline, this)
                showErrorMessage(message)
            }

            SyncManager.DevicePasswordRecoveryResult.NetworkError -> {
                commitSavedKeys()
                showNetworkError()
            }

            is SyncManager.DevicePasswordRecoveryResult.Error -> {
                commitSavedKeys()
                callback.onMigrationNewPasswordDetailedError(migrationResult.message)
            }

            is SyncManager.DevicePasswordRecoveryResult.ServerError -> {
                commitSavedKeys()
                callback.onMigrationNewPasswordError(migrationResult.message)
            }
        }.exhaustive
    }

    internal suspend fun startFinalSync() {
        // Suspends until the sync reports back; only Success sends history and reports success to
        // the view.
        val result: NewCryptoSyncRequester.SyncResult = syncServiceWatchRepository.requestSync()
        when (result) {
            is NewCryptoSyncRequester.SyncResult.Success -> {
                initiateHistorySyncRepo.sendHistory()
                callback.onMigrationSuccess()
            }
            is NewCryptoSyncRequester.SyncResult.Failure -> {
                // Failure, Error and any unlisted result are logged through LogUtils directly and
                // shown as unexpected, while Timeout shows a network error without logging.
                LogUtils.reportException(NewCryptoFinalFullSyncFailed())
                showUnexpectedError()
            }
            is NewCryptoSyncRequester.SyncResult.Error -> {
                LogUtils.reportException(NewCryptoFinalFullSyncFailed())
                showUnexpectedError()
            }
            is NewCryptoSyncRequester.SyncResult.Timeout -> {
                showNetworkError()
            }
            else -> {
                LogUtils.reportException(NewCryptoFinalFullSyncFailed())
                showUnexpectedError()
            }
        }.exhaustive
    }

    /**
     * Regenerates the salts on the server, re-encrypts the local keys and sends the
     * re-encrypted models in a device password recovery request.
     */
    suspend fun migrateWithNewPassword(
        verificationCode: String,
        newMasterPassword: String,
        scope: CoroutineScope
    ) {
        // Set before any call below so that every error helper reports to the new-password screen.
        recoveringPassword = true
        timerRepo.stop()
        callback.onMigrationNewPasswordStarted()

        // Cancelled and UnexpectedError show the generic error, NetworkError and Timeout both show
        // the network error, and Error shows its message. None of these failures has touched local
        // keys yet, so nothing is restored.
        when (val regenerateResult: SyncRepository.RegenerateResult = cryptoRegenerateApiRepo.regenerateCrypto()) {
            SyncRepository.RegenerateResult.Cancelled -> showUnexpectedError()
            is SyncRepository.RegenerateResult.Error -> {
                callback.onMigrationNewPasswordDetailedError(regenerateResult.message)
            }

            SyncRepository.RegenerateResult.NetworkError -> {
                showNetworkError()
            }

            is SyncRepository.RegenerateResult.Timeout -> {
                showNetworkError()
            }

            SyncRepository.RegenerateResult.UnexpectedError -> {
                showUnexpectedError()
            }

            is SyncRepository.RegenerateResult.Success -> {
                handleCryptoRegenerateResultSuccess(regenerateResult, verificationCode, newMasterPassword, scope)
            }
        }.exhaustive
    }

    internal suspend fun updateUpdatedAtForLocalEntities(
        tempData: BulkModelFullData?
    ) {
        // A null payload means nothing is stored.
        if (tempData != null)
            changeUpdatedAtRepo.storeUpdatedAt(tempData)
    }

    internal suspend fun handleCryptoRegenerateResultSuccess(
        regenerateResult: SyncRepository.RegenerateResult.Success,
        verificationCode: String,
        password: String,
        scope: CoroutineScope
    ) {
        // Without a current API key nothing is snapshotted or changed and only the generic error
        // is shown.
        val apiKey = currentApiKeyRepo.apiKey
        if (apiKey != null) {
            // The snapshot must be taken before the next two assignments overwrite the salts,
            // because commitSavedKeys restores exactly these values when a later step fails.
            savedSalt = apiKey.base64Salt
            savedHmacSalt = apiKey.base64HMacSalt
            savedEncryptionKey = encryptionHelper.termiusKeyStorage.getEncryptionKey()
            savedHmacKey = encryptionHelper.termiusKeyStorage.getMacKey()
            // The regenerated salts go into the apiKey handed to reGenerateEncryption; saveApiKey
            // is called with it only in the next stage.
            apiKey.base64Salt = regenerateResult.salt
            apiKey.base64HMacSalt = regenerateResult.hmacSalt
            // Suspends until one of the two listeners fires: key stored resumes with Success,
            // error resumes with Failed. A CancellableContinuation accepts only one resume, and
            // cancelling the coroutine ends the wait with a CancellationException.
            val migrationResult = suspendCancellableCoroutine<MigrationResult> { cont ->
                encryptionHelper.reGenerateEncryption(
                    apiKey,
                    password,
                    KeyStoredCallback(cont),
                    ErrorCallback(cont)
                )
            }
            // MigrationResult has exactly two subclasses, so these two branches cover every value.
            if (migrationResult is MigrationResult.Success) {
                handleReGenerateEncryptionResultSuccess(verificationCode, password, regenerateResult, apiKey, scope)
            } else if (migrationResult is MigrationResult.Failed) {
                commitSavedKeys()
                showUnexpectedError()
            }
        } else {
            showUnexpectedError()
        }
    }

    /**
     * Resumes the waiting coroutine with Success once the listener reports the key stored.
     */
    class KeyStoredCallback(
        private val cont: CancellableContinuation<MigrationResult>
    ) : KeyStoredListener {
        override fun onKeyStored() {
            cont.resume(MigrationResult.Success)
        }
    }

    /**
     * Resumes the waiting coroutine with Failed, wrapping the error text it received.
     */
    class ErrorCallback(
        private val cont: CancellableContinuation<MigrationResult>
    ) : EncryptionHelper.ErrorCallback {
        override fun onError(message: String) {
            cont.resume(MigrationResult.Failed(message))
        }
    }

    /**
     * Outcome of the local re-encryption; the message in Failed is private, so callers here can
     * only branch on the type.
     */
    sealed class MigrationResult {
        object Success : MigrationResult()
        data class Failed(private val message: String) : MigrationResult()
    }

    /**
     * Each tick shows the time left until the next attempt on the screen the migration runs from.
     */
    override fun onTick(seconds: Int) {
        // seconds is the time left as reported by the timer, formatted the same way as the first
        // throttle message.
        val message = formatThrottleMessage(seconds)
        showErrorMessage(message)
    }

    /**
     * When the countdown ends, the throttle message is cleared and the form can be sent again.
     */
    override fun onFinished() {
        showErrorMessage("")
    }

    /**
     * Shows the generic error, then logs the code and message, which SrpClientSessionInitException
     * joins as "code: …; message: …".
     */
    private fun handleSrpSessionInitError(code: Int, message: String) {
        showUnexpectedError()
        exceptionLogger.reportException(SrpClientSessionInitException(code, message))
    }

    /**
     * A network failure shows the network error; Error, Failure and any other non-success show the
     * generic one, and each case is logged under its own exception type.
     */
    private fun handleSrpSaltResult(result: SrpSaltRepo.SrpSaltResult) =
        when (result) {
            is SrpSaltRepo.SrpSaltResult.Error -> {
                showUnexpectedError()
                exceptionLogger.reportException(SrpSaltRequestExceptionFailed(result.details))
            }

            is SrpSaltRepo.SrpSaltResult.Failure -> {
                showUnexpectedError()
                exceptionLogger.reportException(SrpSaltRequestExceptionThrowable(result.t))
            }

            is SrpSaltRepo.SrpSaltResult.NetworkFailure -> {
                showNetworkError()
                exceptionLogger.reportException(SrpSaltRequestExceptionNetworkError())
            }

            else -> {
                showUnexpectedError()
                exceptionLogger.reportException(SrpSaltRequestExceptionUnexpectedError())
            }
        }

    private fun handleMigrateResult(
        result: MigrateToNewCryptoWithPasswordRepo.SrpMigrationResult,
        scope: CoroutineScope
    ) {
        // Subjectless when: the conditions are tried in order and the first match wins. A
        // BadRequest whose reason has no securityToken falls through to else and is logged as
        // MigrateRequestException.
        when {
            result is MigrateToNewCryptoWithPasswordRepo.SrpMigrationResult.BadRequest &&
                    result.reason.securityToken != null -> {
                showUnexpectedError()
                exceptionLogger.reportException(MigrateRequestInvalidSecurityToken())
            }

            result is MigrateToNewCryptoWithPasswordRepo.SrpMigrationResult.Forbidden -> {
                showUnexpectedError()
                exceptionLogger.reportException(MigrateRequestForbiddenError())
            }

            result is MigrateToNewCryptoWithPasswordRepo.SrpMigrationResult.NetworkError -> {
                showNetworkError()
                exceptionLogger.reportException(MigrateRequestNetworkError())
            }

            // Same countdown as the token throttling path: the message is shown at once and then
            // refreshed by each tick until onFinished.
            result is MigrateToNewCryptoWithPasswordRepo.SrpMigrationResult.ThrottlingError -> {
                val message = formatThrottleMessage(result.seconds)
                val deadline =
                    System.currentTimeMillis() / 1000 + result.seconds.toLong()
                timerRepo.stop()
                timerRepo.start(scope, deadline, this)
                showErrorMessage(message)
                exceptionLogger.reportException(MigrateRequestThrottlingError())
            }

            else -> {
                showUnexpectedError()
                exceptionLogger.reportException(MigrateRequestException())
            }
        }
    }

    private fun handleSecurityTokenUnexpected() {
        showUnexpectedError()
        exceptionLogger.reportException(ObtainSecurityTokenUnexpectedError())
    }

    /**
     * A blocked token request is shown to the user as a network error and logged as
     * ObtainSecurityTokenNetworkException.
     */
    private fun handleSecurityTokenBlocked() {
        showNetworkError()
        exceptionLogger.reportException(ObtainSecurityTokenNetworkException())
    }

    /**
     * The only token outcome that tells the view the password is invalid; it is reached through
     * the else branch above.
     */
    private fun handleSecurityTokenBadRequest() {
        callback.onMigrationInvalidPassword()
        exceptionLogger.reportException(ObtainSecurityTokenBadRequest())
    }

    private fun handleSecurityTokenThrottled(seconds: Int, scope: CoroutineScope) {
        val message = formatThrottleMessage(seconds)
        val deadline = System.currentTimeMillis() / 1000 + seconds.toLong()
        timerRepo.stop()
        timerRepo.start(scope, deadline, this)
        showErrorMessage(message)
        exceptionLogger.reportException(ObtainSecurityTokenThrottlingError())
    }

    private fun handleSecurityTokenUnauthenticated() {
        showUnexpectedError()
        exceptionLogger.reportException(ObtainSecurityTokenUnauthenticatedError())
    }


    /**
     * The server's message goes only into the log; the view gets the generic error.
     */
    private fun handleSecurityTokenErrorMessage(securityTokenResult: NetworkConfig.SecurityTokenResult.SecurityTokenErrorMessage) {
        showUnexpectedError()
        exceptionLogger.reportException(ObtainSecurityTokenFailed(securityTokenResult.message))
    }

    /**
     * Loads the string from the application context, not from the view, and puts the formatAsMmSs
     * form of seconds into the throttle resource.
     */
    private fun formatThrottleMessage(seconds: Int): String {
        val context = TermiusApplication.getTermiusAppContext()
        return context.resources.getString(
            R.string.new_crypto_migration_security_token_throttled_mm_ss,
            seconds.formatAsMmSs()
        )
    }

    private fun excludeCurrentKey() {
        // Only a Loaded state is rewritten, keeping its header and every item except those
        // matching excludedKeyId; for example ids 3, 5, 7 with excludedKeyId 5 become 3, 7. Any
        // other state is left as it is.
        when (val state = inAppNotificationsCacheRepository.getCachedState()) {
            is SnippetRepository.State.Loaded -> {
                val header = state.data.header
                val items =
                    state.data.items.filter { it.id != this.excludedKeyId }
                inAppNotificationsCacheRepository.putCachedState(GroupRepository.Data(header, items))
            }

            else -> Unit
        }
    }

    private fun collectModels(): List<Any> {
        // Joins the ten model lists in this fixed order into the one flat list the recovery
        // request carries.
        return changePasswordModelProvider.sshKeyModels +
                changePasswordModelProvider.identityModels +
                changePasswordModelProvider.hostModels +
                changePasswordModelProvider.ruleModels +
                changePasswordModelProvider.groupModels +
                changePasswordModelProvider.tagModels +
                changePasswordModelProvider.snippetModels +
                changePasswordModelProvider.portKnockingModels +
                changePasswordModelProvider.knownHostModels +
                changePasswordModelProvider.proxyModels
    }

    // Restores the salts and keys that were saved before the regeneration.
    private fun commitSavedKeys() {
        // All or nothing: if the API key or any of the four saved values is null, nothing is
        // written and the snapshot stays as it is. The salts go back into the API key, which is
        // saved, and the two saved keys are handed to the key storage.
        val apiKey = currentApiKeyRepo.apiKey
        val salt = savedSalt
        val hmacSalt = savedHmacSalt
        val encryptionKey = savedEncryptionKey
        val hmacKey = savedHmacKey
        if (apiKey != null
            && salt != null
            && hmacSalt != null
            && encryptionKey != null
            && hmacKey != null
        ) {
            apiKey.base64Salt = salt
            apiKey.base64HMacSalt = hmacSalt
            currentApiKeyRepo.saveApiKey(apiKey)
            encryptionHelper.termiusKeyStorage.withMasterKey(encryptionKey)
            encryptionHelper.termiusKeyStorage.withEncryptionKey(hmacKey)
            // Cleared so that a repeated call restores nothing and the next regeneration takes a
            // fresh snapshot.
            savedSalt = null
            savedHmacSalt = null
            savedEncryptionKey = null
            savedHmacKey = null
        }
    }

    /**
     * These three helpers pick the new-password or the password callback from recoveringPassword,
     * so each shared handler reports to whichever flow set the flag last.
     */
    private fun showUnexpectedError() = if (recoveringPassword) callback.onMigrationNewPasswordUnexpectedError()
        else callback.onMigrationPasswordUnexpectedError()

    private fun showNetworkError() = if (recoveringPassword) callback.onMigrationNewPasswordNetworkError()
        else callback.onMigrationPasswordNetworkError()

    private fun showErrorMessage(message: String) = if (recoveringPassword) callback.onMigrationNewPasswordDetailedError(message)
        else callback.onMigrationPasswordDetailedError(message)

    /**
     * Callbacks come in two sets, one per entry point, named Password and NewPassword;
     * onMigrationSuccess is shared by both, since the new-password flow ends through the password
     * path.
     */
    interface MigrationView {
        fun onMigrationWithPasswordStarted()
        fun onMigrationInvalidPassword()
        fun onMigrationPasswordUnexpectedError()
        fun onMigrationPasswordNetworkError()
        fun onMigrationPasswordDetailedError(message: String)
        fun onMigrationNewPasswordStarted()
        fun onMigrationNewPasswordFailedCodeExpired()
        fun onMigrationNewPasswordFailedCodeInvalid()
        fun onMigrationNewPasswordDetailedError(details: String)
        fun onMigrationNewPasswordError(message: String)
        fun onMigrationNewPasswordUnexpectedError()
        fun onMigrationNewPasswordNetworkError()
        fun onMigrationSuccess()
    }

    /**
     * These exceptions are only passed to the loggers above and are never thrown in this class;
     * subclasses without a message send an empty one.
     */
    open class NewCryptoEnterPasswordException(message: String = "") :
        RuntimeException(message)

    class SrpSaltRequestExceptionFailed(message: String) :
        NewCryptoEnterPasswordException(message)

    /**
     * Gives an empty message when the throwable or its localized message is null.
     */
    class SrpSaltRequestExceptionThrowable(throwable: Throwable?) :
        NewCryptoEnterPasswordException(throwable?.localizedMessage ?: "")

    class SrpSaltRequestExceptionNetworkError : NewCryptoEnterPasswordException()
    class SrpSaltRequestExceptionUnexpectedError : NewCryptoEnterPasswordException()

    class SrpClientSessionInitException(code: Int, message: String) :
        NewCryptoEnterPasswordException(
            "code: $code; message: $message"
        )

    open class ObtainSecurityTokenException(message: String = "") :
        NewCryptoEnterPasswordException(message)

    class ObtainSecurityTokenFailed(message: String) :
        ObtainSecurityTokenException(message)

    class ObtainSecurityTokenNetworkException : ObtainSecurityTokenException()
    class ObtainSecurityTokenUnexpectedError : ObtainSecurityTokenException()
    class ObtainSecurityTokenUnauthenticatedError : ObtainSecurityTokenException()
    class ObtainSecurityTokenBadRequest : ObtainSecurityTokenException()
    class ObtainSecurityTokenThrottlingError : ObtainSecurityTokenException()

    open class MigrateRequestThrottlingError :
        NewCryptoEnterPasswordException()

    open class MigrateRequestException : NewCryptoEnterPasswordException()
    open class MigrateRequestInvalidSecurityToken : NewCryptoEnterPasswordException()
    open class MigrateRequestForbiddenError : NewCryptoEnterPasswordException()
    open class MigrateRequestNetworkError : NewCryptoEnterPasswordException()
}
