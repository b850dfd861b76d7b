/*
 * Helpers for tests that need a signed-in account, built from the app's own login classes and run
 * against whatever backend the test has configured. signIn optionally registers a trial account,
 * logs in and waits for the callback, stores the API key and key set, derives the encryption keys,
 * then starts the first profile and bulk sync and drives it to completion with pumpUntil.
 * pumpUntil runs sync services by hand because Robolectric only records that they were started,
 * and rows lays out a RecyclerView so its bound rows can be inspected.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.accountdata.LoginStreamClient
import com.server.auditor.ssh.client.app.repo.Decryptor
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.devicedata.MobileDeviceBuilder
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.interactors.auth.LoginInteractor
import com.server.auditor.ssh.client.interactors.auth.TrialRegistrationInteractor
import com.server.auditor.ssh.client.repositories.FetchKeySetApiRepository
import com.server.auditor.ssh.client.repositories.auth.LoginApiRepository
import com.server.auditor.ssh.client.repositories.localdata.DbAdapterRepository
import com.server.auditor.ssh.client.synchronization.SyncIntentService
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** Signs accounts in as the app's login does, and runs the sync service the app starts. */
object TeamAccounts {
    /**
     * Every callback counts the latch down once, so the wait ends on any outcome; only the two
     * success callbacks set success.
     */
    private class LoginOutcome : LoginInteractor.LoginCallback {
        val done = CountDownLatch(1)
        var success: AuthResponseModel? = null
        private fun finish() = done.countDown()
        override fun onRequestFailed(error: String) = finish()
        override fun onFailure() = finish()
        override fun onAuthyTokenError(authyModel: AuthyTokenErrorModel) = finish()
        override fun onMinimalVersionError(version: MinimalVersionErrorModel) = finish()
        override fun onTwoFactorRequired(type: Int?) = finish()
        override fun onLoginSuccess(authResponseModel: AuthResponseModel) { success = authResponseModel; finish() }
        override fun onTeamLoginSuccess(authResponseModel: AuthResponseModel) { success = authResponseModel; finish() }
        override fun showMessage(message: String) = finish()
        override fun showErrorMessage(errorMessage: String) = finish()
        override fun showLocalizedError(message: String) = finish()
        override fun onCredentialsRequired(credentials: LoginInteractor.AuthenticationCredentials) = finish()
        override fun onInvalidServerData() = finish()
        override fun onSrpInitFailed() = finish()
    }

    /** A trial registration's callback that waits for nothing: the registration's answer is read from the backend. */
    object Registered : TrialRegistrationInteractor.TrialRegistrationCallback {
        override fun onTrialRegistered() {}
        override fun onUsernameTaken() {}
        override fun showMessage(message: String) {}
        override fun showGenericError() {}
        override fun showUsernameError(error: String) {}
        override fun showErrorMessage(message: String) {}
    }

    /** Registers a trial account (first time) and signs in: key stored, keys derived, first sync run. */
    suspend fun signIn(email: String, password: String, register: Boolean) {
        val provider = ServiceLocator.getApiKeyProvider()
        val io = ServiceLocator.getIoDispatcher()
        val factory = SAFactory.getInstance()
        if (register) {
            TrialRegistrationInteractor(TrialRegistrationApiRepository(provider, io, Gson()), AnalyticsTracker.getInstance(), Registered)
                .trialRegistration(email, password, true, 14, false)
        }
        val outcome = LoginOutcome()
        LoginInteractor(
            LoginStreamClient(), LoginApiRepository(provider, io, Gson()),
            DbAdapterRepository(io, factory.groupDBAdapter, factory.hostDBAdapter, factory.sshConfigDBAdapter),
            SrpSessionWrapper(), Decryptor(),
            MobileDeviceBuilder(MobileDeviceHelper(), TermiusStorage.getInstance().keyringStorage), outcome
        ).login(LoginInteractor.AuthenticationCredentials(email, password, null))
        // The await's result is ignored: after a timeout or a failure success is still null and
        // the !! below throws.
        outcome.done.await(20, TimeUnit.SECONDS)
        val apiKey = outcome.success!!.apiKey
        TermiusStorage.getInstance().setApiKey(apiKey)
        val keySet = FetchKeySetApiRepository(provider, io).fetchKeySet()
        // The personal key set is attached only when fetching succeeds; otherwise the key goes on
        // without one.
        if (keySet is FetchKeySetApiRepository.FetchKeySetResult.Success) apiKey.personalKeySet = keySet.keySet
        val stored = CountDownLatch(1)
        // The loop below idles the main looper between 20 ms waits until the success callback
        // counts down; an error callback fails the test at once.
        EncryptionHelper().generateEncryption(apiKey, password, { stored.countDown() }, object : EncryptionHelper.ErrorCallback {
            override fun onError(message: String) = throw AssertionError(message)
        })
        while (!stored.await(20, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle()
        // The first sync after a login: the profile, then (while the plan allows sync) the data.
        val preferences = TermiusStorage.getInstance().preferences
        // Both values are read before the sync starts so the wait can tell they changed; for
        // example, an empty bulk time that the sync then writes satisfies the second check.
        val profiled = preferences.getString("key_account_now", "")
        val synced = preferences.getString("Last Synced Time for bulk", "")
        SyncServiceHelper().startProfileAndBulkSync()
        pumpUntil {
            // Without pro mode only the profile update is awaited, not the bulk time.
            preferences.getString("key_account_now", "") != profiled && (!TermiusStorage.getInstance().isProMode
                    || preferences.getString("Last Synced Time for bulk", "") != synced)
        }
    }

    /** Idles the main looper and runs each sync service start, until the condition holds. */
    fun pumpUntil(condition: () -> Boolean) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each round idles 20 ms of main-looper time, runs at most one started sync service, then
        // sleeps 10 ms; after 20 seconds the loop stops and the assertion fails if the condition
        // is still false.
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            app.nextStartedService?.let { Robolectric.buildIntentService(SyncIntentService::class.java, it).create().handleIntent().destroy() }
            Thread.sleep(10)
        }
        // A last idle delivers what the final service run posted before the condition is checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(condition())
    }

    /** The list's rows, laid out on a phone-sized area. */
    fun rows(list: RecyclerView): List<View> {
        // Exactly 1080 by 1920 pixels; without measure and layout the list binds no holders and
        // every lookup below returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        // Only positions with a bound holder yield a view, so rows outside the laid-out area are
        // dropped and the result can be shorter than itemCount.
        return (0 until (list.adapter?.itemCount ?: 0)).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }
}
