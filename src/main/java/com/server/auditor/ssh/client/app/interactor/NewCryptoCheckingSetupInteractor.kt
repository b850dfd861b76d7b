/*
 * Runs a chain of suspend checks that decides whether stale devices or team members must be
 * updated before moving to the "v5" encryption schema, and reports at most one outcome through
 * NewCryptoCheckingCallback. runChecking stops at once if the schema is already "v5". Otherwise it
 * fetches the key set, verifies the encrypted personal key, requests a full sync, checks the
 * schema again, loads all history, and then asks the repo for stale devices and, for team owners
 * only, stale members. Each step calls the next one only on success; any other result ends the
 * chain with a single callback. The class holds no mutable state, so each run starts fresh.
 */
package com.server.auditor.ssh.client.app.interactor

import com.valmenex.terminal.utils.logging.ErrorLogger
import com.server.auditor.ssh.client.app.repo.NewCryptoCheckingSetupRepo
import com.server.auditor.ssh.client.app.repo.NewCryptoCheckingSetupRepo.CheckResult
import com.server.auditor.ssh.client.encryption.personalkey.PersonalKeyVerifier
import com.server.auditor.ssh.client.exceptions.FailedToCheckNotUpdatedDevices
import com.server.auditor.ssh.client.exceptions.FailedToCheckNotUpdatedMembers
import com.server.auditor.ssh.client.exceptions.NewCryptoAlreadyMigratedException
import com.server.auditor.ssh.client.exceptions.NewCryptoCheckingFullSyncFailed
import com.server.auditor.ssh.client.exceptions.NewCryptoLoadHistoryFailedUnknown
import com.server.auditor.ssh.client.exceptions.NewCryptoLoadHistoryFailedWithCode
import com.server.auditor.ssh.client.repositories.FetchKeySetApiRepository
import com.server.auditor.ssh.client.repositories.HistoryLoader
import com.server.auditor.ssh.client.repositories.HistoryLoader.LoadResult
import com.server.auditor.ssh.client.repositories.NewCryptoSyncRequester
import com.server.auditor.ssh.client.repositories.NewCryptoSyncRequester.SyncResult
import com.server.auditor.ssh.client.auth.EncryptionSchemaProvider
import com.server.auditor.ssh.client.teamownership.TeamOwnerProvider
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceObject
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleMemberObject
import com.server.auditor.ssh.client.utils.exhaustive

/**
 * All collaborators are injected and only read; the order of the check chain lives entirely in the
 * private methods below.
 */
class NewCryptoCheckingSetupInteractor(
    private val callback: NewCryptoCheckingCallback,
    private val checkingSetupRepo: NewCryptoCheckingSetupRepo,
    private val isTeamOwnerRepo: TeamOwnerProvider,
    private val encryptionSchemaVersionRepository: EncryptionSchemaProvider,
    private val syncServiceWatcherRepository: NewCryptoSyncRequester,
    private val loadHistoryWatchRepository: HistoryLoader,
    private val fetchKeySetApiRepository: FetchKeySetApiRepository,
    private val personalEncryptionKeySetStoreRepository: PersonalKeyVerifier
) {

    /**
     * Only the exact string "v5" counts as migrated; any other value sends runChecking down the
     * full check path.
     */
    private fun isEncryptionSchemaV5(): Boolean =
        encryptionSchemaVersionRepository.getEncryptionSchema() == "v5"

    private suspend fun fetchPersonalKeySet() {
        // This is the first step of a run that is not yet migrated; startFullSync is reached only
        // through its Success branch.
        when (val fetchResult = fetchKeySetApiRepository.fetchKeySet()) {
            is FetchKeySetApiRepository.FetchKeySetResult.Success -> {
                val verifyKeySetResult = personalEncryptionKeySetStoreRepository.verifyPersonalKey(
                    fetchResult.keySet.encryptedPersonalKey
                )

                // If verification fails, no sync is requested and the run ends with onError.
                if (!verifyKeySetResult) callback.onError()
                else {
                    startFullSync()
                }
            }
            FetchKeySetApiRepository.FetchKeySetResult.Failure -> callback.onError()
            // A network error ends the run with onNothingToUpdate rather than onError, so the
            // caller sees it as a quiet outcome.
            FetchKeySetApiRepository.FetchKeySetResult.NetworkError -> callback.onNothingToUpdate()
        }.exhaustive
    }

    private suspend fun checkingOfDevices(isTeamOwner: Boolean) {
        // Called only after history loaded successfully, with the owner flag read in
        // startLoadingHistory.
        when (val result = checkingSetupRepo.getNotUpdatedDevices()) {
            is NewCryptoCheckingSetupRepo.CheckResult.DevicesList -> {
                // For owners, the device list is passed on so that devices and members arrive
                // together in one onStaleObjectsFound call instead of onStaleDevicesFound.
                if (isTeamOwner) checkingForTeamOwner(result.devices.objects)
                else {
                    callback.onStaleDevicesFound(result.devices.objects)
                }
            }
            is NewCryptoCheckingSetupRepo.CheckResult.Error -> {
                // The repo's own exception is logged here, while the Failed branch logs a fixed
                // FailedToCheckNotUpdatedDevices instead.
                ErrorLogger.logException(result.exception)
                callback.onError()
            }
            is CheckResult.Idle -> callback.onNothingToUpdate()
            is CheckResult.Failed -> {
                ErrorLogger.logException(FailedToCheckNotUpdatedDevices())
                callback.onCheckFailed()
            }
            is CheckResult.MembersList -> {
                // nothing do inside the scope
            }
        }
    }

    /**
     * Repeats the "v5" test after a successful sync; unlike runChecking, this path calls
     * onAlreadyMigrated without logging an exception.
     */
    private suspend fun checkAlreadyMigrated() {
        if (isEncryptionSchemaV5()) {
            callback.onAlreadyMigrated()
        } else {
            startLoadingHistory()
        }
    }


    /**
     * staleDevices is the list already fetched by checkingOfDevices and is only forwarded.
     */
    private suspend fun checkingForTeamOwner(staleDevices: List<StaleDeviceObject>) {
        when (val result = checkingSetupRepo.getNotUpdatedMembers()) {
            is NewCryptoCheckingSetupRepo.CheckResult.MembersList -> {
                callback.onStaleObjectsFound(staleDevices, result.members.objects)
            }
            is NewCryptoCheckingSetupRepo.CheckResult.Error -> {
                ErrorLogger.logException(result.exception)
                callback.onError()
            }
            is CheckResult.Idle -> callback.onNothingToUpdate()
            is CheckResult.Failed -> {
                ErrorLogger.logException(FailedToCheckNotUpdatedMembers())
                callback.onCheckFailed()
            }
            is NewCryptoCheckingSetupRepo.CheckResult.DevicesList -> {
                // nothing do inside the scope
            }
        }
    }

    private suspend fun startLoadingHistory() {
        // Only the type of the load result is used; its contents are not read.
        when (loadHistoryWatchRepository.fetchAllHistory()) {
            is LoadResult.Success -> {
                // The owner status is read only after history has loaded, so a failed load never
                // queries it.
                val isTeamOwner = isTeamOwnerRepo.isTeamOwner()
                checkingOfDevices(isTeamOwner)
            }
            is LoadResult.Timeout -> callback.onNothingToUpdate()
            is LoadResult.ErrorCode -> {
                // An error code and any other non-success result both end in onError, but each
                // logs a different exception class.
                ErrorLogger.logException(NewCryptoLoadHistoryFailedWithCode())
                callback.onError()
            }
            else -> {
                ErrorLogger.logException(NewCryptoLoadHistoryFailedUnknown())
                callback.onError()
            }
        }.exhaustive
    }

    /**
     * This is the public entry point; it suspends across every network step, so it must be called
     * from a coroutine.
     */
    suspend fun runChecking() {
        if (isEncryptionSchemaV5()) {
            // The already-migrated case is logged through ErrorLogger before the callback fires,
            // even though no step has failed.
            ErrorLogger.logException(NewCryptoAlreadyMigratedException())
            callback.onAlreadyMigrated()
        } else {
            fetchPersonalKeySet()
        }
    }

    private suspend fun startFullSync() {
        // Timeout maps to onNothingToUpdate. Error, Failure and any other result all log
        // NewCryptoCheckingFullSyncFailed and call onError.
        when (syncServiceWatcherRepository.requestSync()) {
            is NewCryptoSyncRequester.SyncResult.Success -> checkAlreadyMigrated()
            is SyncResult.Error -> {
                ErrorLogger.logException(NewCryptoCheckingFullSyncFailed())
                callback.onError()
            }
            is SyncResult.Timeout -> {
                callback.onNothingToUpdate()
            }
            is SyncResult.Failure -> {
                ErrorLogger.logException(NewCryptoCheckingFullSyncFailed())
                callback.onError()
            }
            else -> {
                ErrorLogger.logException(NewCryptoCheckingFullSyncFailed())
                callback.onError()
            }
        }.exhaustive
    }

    /**
     * Each run calls at most one of these methods, chosen by the first step that does not succeed
     * or by the final stale-object result.
     */
    interface NewCryptoCheckingCallback {
        fun onNothingToUpdate()
        fun onStaleObjectsFound(
            staleDevices: List<StaleDeviceObject>,
            staleMembers: List<StaleMemberObject>
        )

        fun onStaleDevicesFound(staleDevices: List<StaleDeviceObject>)
        fun onCheckFailed()
        fun onAlreadyMigrated()
        fun onError()
    }
}
