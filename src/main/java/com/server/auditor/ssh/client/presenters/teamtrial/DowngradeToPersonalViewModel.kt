/*
 * Drives the flow that moves a team-trial account back to a personal one. Attaching a view starts
 * the downgrade at once, and each retry click starts it again. Each run fetches the user's shared
 * data on the IO dispatcher and maps it into a deactivation request body, using field encryptors
 * built from the stored local and remote encryption flags. It then posts that body and writes the
 * returned account and team state into shared preferences and the keyring. The view hears about
 * progress and outcome through the listener: setting-up first, then success, retry or oops, and
 * attachView must run before onDismiss, onCancel or onRetryClicked because those read the lateinit
 * listener.
 */
package com.server.auditor.ssh.client.presenters.teamtrial

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.encryption.FieldEncryptor
import com.server.auditor.ssh.client.encryption.LocalCipher
import com.server.auditor.ssh.client.encryption.RemoteCipher
import com.server.auditor.ssh.client.encryption.bulk.EncryptedBulkV3Mapper
import com.server.auditor.ssh.client.encryption.bulk.EncryptedBulkV5Mapper
import com.server.auditor.ssh.client.fragments.hostngroups.SharingHelper
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeactivateTeamRequestBody
import com.server.auditor.ssh.client.synchronization.api.models.bulk.DeactivateTeamTerminalObjects
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.BackgroundExecutor
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import java.net.SocketTimeoutException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class DowngradeToPersonalViewModel : ViewModel(), TrialViewContract {

    /**
     * Only attachView sets this, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mainView: TrialViewContract.TrialViewListener

    /**
     * Throws IllegalStateException when no API key, or no key string, is stored; the generic catch
     * in startDowngrade handles it.
     */
    private suspend fun fetchSharedData(): BulkModelFullData {
        val apiKey = TermiusStorage.getInstance().getApiKey()
        if (apiKey == null || apiKey.key == null) {
            throw IllegalStateException("Apikey is incorrect")
        }
        val apiServices = RetrofitHelper.getAuthSyncRestInterface(apiKey)
        return apiServices.requestUserSharedDataForDeactivate()
    }

    /**
     * Builds the V3 body: telnet configs and every slot given emptyList() are sent empty, and each
     * other list is mapped item by item, keeping its order and size. The encryption flags are read
     * on each call, so a settings change applies to the next request built.
     */
    private fun requestBodyWithoutTelnet(bulk: BulkModelFullData): DeactivateTeamRequestBody {
        val isLocalEncryptionEnabled = TermiusStorage.getInstance().isLocalEncryptionEnabled()
        val isRemoteEncryptionEnabled = TermiusStorage.getInstance().isRemoteEncryptionEnabled()
        val localFieldEncryptor = FieldEncryptor(LocalCipher(EncryptionHelper()), isLocalEncryptionEnabled)
        val remoteFieldEncryptor = FieldEncryptor(RemoteCipher(EncryptionHelper()), isRemoteEncryptionEnabled)
        val mapper = EncryptedBulkV3Mapper(localFieldEncryptor, remoteFieldEncryptor)

        return DeactivateTeamRequestBody(
            DeactivateTeamTerminalObjects(
                bulk.groups.map(mapper::toGroupBulkV3),
                bulk.sshConfigs.map(mapper::toSshConfigBulkV3),
                emptyList(),
                bulk.hosts.map(mapper::toHostBulkV3),
                bulk.sshIdentities.map(mapper::toIdentityBulkV3),
                emptyList(),
                bulk.tags.map(mapper::toTagBulkV3),
                emptyList(),
                emptyList(),
                bulk.proxies.map(mapper::toProxyBulkV3),
                bulk.snippets.map(mapper::toSnippetBulkV3),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList()
            )
        )
    }

    /**
     * Uses the same positional slot layout as the V3 body, but with the V5 mapper and with telnet
     * configs filled in the third slot. The argument order must match the
     * DeactivateTeamTerminalObjects constructor, since every argument is passed by position.
     */
    private fun requestBodyWithTelnet(bulk: BulkModelFullData): DeactivateTeamRequestBody {
        val isLocalEncryptionEnabled = TermiusStorage.getInstance().isLocalEncryptionEnabled()
        val isRemoteEncryptionEnabled = TermiusStorage.getInstance().isRemoteEncryptionEnabled()
        val localFieldEncryptor = FieldEncryptor(LocalCipher(EncryptionHelper()), isLocalEncryptionEnabled)
        val remoteFieldEncryptor = FieldEncryptor(RemoteCipher(EncryptionHelper()), isRemoteEncryptionEnabled)
        val mapper = EncryptedBulkV5Mapper(localFieldEncryptor, remoteFieldEncryptor)

        return DeactivateTeamRequestBody(
            DeactivateTeamTerminalObjects(
                bulk.groups.map(mapper::toGroupBulkV5),
                bulk.sshConfigs.map(mapper::toSshConfigBulkV5),
                bulk.telnetConfigs.map(mapper::toTelnetConfigBulkV5),
                bulk.hosts.map(mapper::toHostBulkV5),
                bulk.sshIdentities.map(mapper::toIdentityBulkV5),
                emptyList(),
                bulk.tags.map(mapper::toTagBulkV5),
                emptyList(),
                emptyList(),
                bulk.proxies.map(mapper::toProxyBulkV5),
                bulk.snippets.map(mapper::toSnippetBulkV5),
                emptyList(),
                emptyList(),
                emptyList(),
                emptyList()
            )
        )
    }

    /**
     * Dismiss and cancel both report a cancel to the view; neither stops a downgrade coroutine
     * that is already running.
     */
    override fun onDismiss() {
        mainView.onDowngradeCanceled()
    }

    override fun onCancel() {
        mainView.onDowngradeCanceled()
    }

    /**
     * Reuses the listener stored by attachView. Each click launches a new run in viewModelScope,
     * so a click while a run is still in progress starts a second run alongside it.
     */
    override fun onRetryClicked() {
        viewModelScope.launch {
            startDowngrade(mainView)
        }
    }

    /**
     * The view is stored first so that the retry and cancel callbacks can reach it later. The
     * first downgrade starts right away in viewModelScope, which is cancelled when the ViewModel
     * is cleared.
     */
    override fun attachView(view: TrialViewContract.TrialViewListener) {
        mainView = view

        viewModelScope.launch {
            startDowngrade(view)
        }
    }

    /**
     * View callbacks run in the caller's context, while the fetch, the mapping and the POST all
     * run on the IO dispatcher. Success is reported only after deactivateTeamTrial returns without
     * throwing.
     */
    private suspend fun startDowngrade(view: TrialViewContract.TrialViewListener) {
        try {
            view.showSettingUp()
            withContext(ServiceLocator.getIoDispatcher()) {
                val bulk = fetchSharedData()
                // The V5 bulk format also carries telnet configs
                val request = if (TermiusStorage.getInstance().isRemoteEncryptionEnabled()) {
                    requestBodyWithTelnet(bulk)
                } else {
                    requestBodyWithoutTelnet(bulk)
                }
                deactivateTeamTrial(request)
            }
            view.onDowngradeSuccess()
        } catch (error: SocketTimeoutException) {
            Timber.d(error)
            view.showRetry()
        } catch (error: Throwable) {
            Timber.d(error)
            // Any failure other than a timeout, including a missing API key from fetchSharedData,
            // is handed to BackgroundExecutor, and its network flag picks between the oops screen
            // (online) and the offline retry screen.
            BackgroundExecutor.execute {
                if (it) {
                    view.showOops()
                } else {
                    view.showRetry()
                }
            }
        }
    }

    /**
     * Returns without posting when no usable API key is stored. Otherwise it posts the body
     * through a client that leaves null fields out of the JSON, then stores what the response
     * carries.
     */
    private suspend fun deactivateTeamTrial(body: DeactivateTeamRequestBody) {
        val apiKey = TermiusStorage.getInstance().getApiKey()
        if (apiKey == null || apiKey.key == null) {
            return
        }

        val retrofitServices = RetrofitHelper
            .getAuthSyncRestInterfaceWithoutSerializeNulls(apiKey)
        val response = retrofitServices.postDeactivateTeamTrial(body)

        // Every preference write goes through this single editor and takes effect only at apply()
        // below. Keyring, plan type and pro-mode writes take effect at once instead.
        val preferences = TermiusStorage.getInstance()
            .getSharedPreferences()
            .edit()

        // If the response has no account, nothing is changed here, but the empty editor is still
        // applied and the sharing state is still refreshed.
        response.account?.apply {
            TermiusStorage.getInstance().setPlanType(planType)
            preferences.putString("key_account_now", now)
            preferences.putString("key_account_user_type", userType)
            // For example, a response whose currentPeriod is null removes both period keys, so no
            // earlier period dates are left in storage.
            if (currentPeriod != null) {
                preferences.putString("key_user_account_period_from", currentPeriod.from)
                preferences.putString("key_user_account_period_until", currentPeriod.until)
            } else {
                preferences.remove("key_user_account_period_from")
                preferences.remove("key_user_account_period_until")
            }

            // When authorizedFeatures is present but its promo flag is null, the stored promo
            // value is left as it is rather than removed.
            if (authorizedFeatures != null) {
                authorizedFeatures.showCreateTeamPromotions?.let {
                    preferences.putBoolean("authorized_feature_show_create_team_promo", it)
                }
            } else {
                preferences.remove("authorized_feature_show_create_team_promo")
            }

            if (expiredScreenType != null) {
                preferences.putString("expired_screen_type", expiredScreenType)
            } else {
                preferences.remove("expired_screen_type")
            }

            // If the response has a team, its name and owner go into the keyring, and the owner
            // flag and slot count go into preferences. With no team, those entries are removed
            // along with two more keyring entries, and the analytics team id is cleared.
            response.team?.apply {
                TermiusStorage.getInstance().getKeyringStorage().apply {
                    writeBytes("7465616D5F696E666F5F6E616D65", name.toByteArray())
                    writeBytes("7465616D5F696E666F5F6F776E6572", owner.toByteArray())
                }

                preferences.putBoolean("key_is_team_owner", isOwner)
                preferences.putInt("team_slots_count", slotsCount)

                AnalyticsTracker.getInstance().setTeamId(id)
            } ?: run {
                TermiusStorage.getInstance().getKeyringStorage().apply {
                    remove("7465616D5F696E666F5F6E616D65")
                    remove("7465616D5F696E666F5F6F776E6572")
                    remove("7465616D5F72656D6F74655F656E6372797074696F6E5F6B6579")
                    remove("7465616D5F6F776E65725F7075626C69635F6B6579")
                }

                preferences.remove("key_is_team_owner")
                preferences.remove("team_slots_count")

                AnalyticsTracker.getInstance().clearTeamId()
            }
            // Pro mode is set in both branches, after the team data has been handled.
            TermiusStorage.getInstance().setProMode(proMode)
        }

        preferences.apply()

        // Runs after the preferences are applied, on every path that gets past the API key check.
        SharingHelper().updateSharingState()
    }

    /**
     * The three bind methods only forward a call to the view they are given; the ViewModel keeps
     * no reference to these views.
     */
    fun bindActionView(view: TrialViewContract.ActionView) {
        view.setRetryListener()
    }

    fun bindClickView(view: TrialViewContract.ClickView) {
        view.setRetryListener()
    }

    fun bindDismissView(view: TrialViewContract.DismissView) {
        view.onSetupDone()
    }
}
