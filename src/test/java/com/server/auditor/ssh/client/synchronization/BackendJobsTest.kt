/*
 * Tests the app's backend calls against a BackendStandIn: trial registration, SRP login through
 * LoginInteractor, profile reads, bulk and full sync, sync conflicts, a revoked key and the
 * new-crypto migration. Each test has its own single-thread executor as the io dispatcher, and
 * provider returns whatever key is in storedKey, so a test switches the key the repositories use
 * by assigning that field. login waits on a latch for LoginInteractor's callbacks, signIn builds
 * on it and waits for key generation, and sync starts SyncServiceHelper and drains the service
 * starts in place, returning the result codes heard. The @Before sets the backend property before
 * any request, and the @After clears it, stops the server and closes the executor.
 */
package com.server.auditor.ssh.client.synchronization

import android.os.Looper
import android.provider.Settings
import com.google.gson.Gson
import org.robolectric.Robolectric
import org.greenrobot.eventbus.Subscribe
import com.server.auditor.ssh.client.utils.EventBus
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver
import com.server.auditor.ssh.client.synchronization.api.adapters.UnauthorizedApiResponseEvent
import org.robolectric.Shadows.shadowOf
import com.server.auditor.ssh.client.repositories.FetchKeySetApiRepository
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.onboarding.WelcomeActivity
import android.app.AlertDialog
import android.content.DialogInterface
import org.robolectric.shadows.ShadowDialog
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.MasterPasswordFragment
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.devicedata.MobileDeviceBuilder
import com.server.auditor.ssh.client.interactors.auth.LoginInteractor
import com.server.auditor.ssh.client.repositories.auth.LoginApiRepository
import com.server.auditor.ssh.client.repositories.localdata.DbAdapterRepository
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthResponseModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.AuthyTokenErrorModel
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel
import com.server.auditor.ssh.client.app.accountdata.LoginStreamClient
import com.server.auditor.ssh.client.app.repo.Decryptor
import com.server.auditor.ssh.client.app.repo.MigrateToNewCryptoWithPasswordRepo
import com.server.auditor.ssh.client.app.repo.MigrateToNewCryptoWithPasswordRepo.SrpMigrationResult
import com.server.auditor.ssh.client.app.accountdata.SecurityTokenClient
import com.server.auditor.ssh.client.interactors.auth.ObtainSecurityTokenInteractor
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationBadRequest
import com.server.auditor.ssh.client.synchronization.api.models.srp.SrpMigrationOldPasswordRequest
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper
import com.server.auditor.ssh.client.app.repo.UserProfileApiRepository
import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.interactors.auth.TrialRegistrationInteractor
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.BackendStandIn
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * The app's backend jobs against the backend stand-in on 127.0.0.1, the sync run through
 * SyncServiceHelper and SyncIntentService.
 */
@RunWith(RobolectricTestRunner::class)
class BackendJobsTest {

    private lateinit var backend: BackendStandIn
    private val io = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * Null until a login succeeds; assigning it changes the key that provider hands out.
     */
    private var storedKey: ApiKey? = null
    /**
     * The lambda reads storedKey each time it runs, so repositories built before a login still get
     * the key stored after it.
     */
    private val provider = MasterPasswordFragment { storedKey }

    @Before
    fun startBackend() {
        backend = BackendStandIn.start("127.0.0.1", 0)
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        // A device always has an ANDROID_ID; Robolectric's is unset.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-one")
    }

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
        // Closes the executor after the server has stopped.
        io.close()
    }

    /**
     * Records each callback as a short string in call order, so one assertEquals checks which
     * callbacks ran, in what order and with what text.
     */
    private class TrialCallback : TrialRegistrationInteractor.TrialRegistrationCallback {
        val events = mutableListOf<String>()
        override fun onTrialRegistered() { events += "registered" }
        override fun onUsernameTaken() { events += "taken" }
        override fun showMessage(message: String) { events += "message $message" }
        override fun showGenericError() { events += "generic" }
        override fun showUsernameError(error: String) { events += "username $error" }
        override fun showErrorMessage(message: String) { events += "error $message" }
    }

    @Test
    fun trialRegistrationCreatesAccountOnceAndRefusesTakenEmail() = runBlocking {
        val callback = TrialCallback()
        val interactor = TrialRegistrationInteractor(
            TrialRegistrationApiRepository(provider, io, Gson()), AnalyticsTracker.getInstance(), callback)

        interactor.trialRegistration("ann@example.com", "correct horse", true, 14, false)
        // The same address in other letter case is reported as taken, so the backend treats
        // addresses without regard to case.
        interactor.trialRegistration("ANN@example.com", "other", true, 14, false)
        // An address without an @ is refused before any account is made, with the validation
        // message asserted below.
        interactor.trialRegistration("not-an-email", "pw", true, 14, false)

        assertEquals(listOf("registered", "taken", "username Enter a valid email address."), callback.events)
    }

    /** Records what LoginInteractor reports; the gRPC answers arrive on another thread. */
    private class LoginOutcome : LoginInteractor.LoginCallback {
        /**
         * A count of one: the first callback releases the waiting test, and any later callback
         * only overwrites outcome.
         */
        val done = CountDownLatch(1)
        var success: AuthResponseModel? = null
        var outcome = ""
        /**
         * outcome is written before countDown, so the thread released from await reads the final
         * value.
         */
        private fun finish(result: String) { outcome = result; done.countDown() }
        override fun onRequestFailed(error: String) = finish("failed $error")
        override fun onFailure() = finish("failure")
        override fun onAuthyTokenError(authyModel: AuthyTokenErrorModel) = finish("otp")
        override fun onMinimalVersionError(version: MinimalVersionErrorModel) = finish("outdated")
        override fun onTwoFactorRequired(type: Int?) = finish("two factor")
        /**
         * Keeps the response, because signIn and the tests take the api key and the account from
         * it.
         */
        override fun onLoginSuccess(authResponseModel: AuthResponseModel) { success = authResponseModel; finish("logged in") }
        override fun onTeamLoginSuccess(authResponseModel: AuthResponseModel) = finish("team logged in")
        override fun showMessage(message: String) = finish("message $message")
        override fun showErrorMessage(errorMessage: String) = finish("error $errorMessage")
        override fun showLocalizedError(message: String) = finish("localized $message")
        override fun onCredentialsRequired(credentials: LoginInteractor.AuthenticationCredentials) = finish("credentials")
        override fun onInvalidServerData() = finish("invalid server data")
        override fun onSrpInitFailed() = finish("srp init failed")
    }

    /** Logs in the way the app's login screens do: through LoginInteractor. */
    private suspend fun login(email: String, password: String): LoginOutcome {
        val outcome = LoginOutcome()
        val factory = SAFactory.getInstance()
        LoginInteractor(
            LoginStreamClient(),
            LoginApiRepository(provider, io, Gson()),
            DbAdapterRepository(io, factory.groupDBAdapter, factory.hostDBAdapter, factory.sshConfigDBAdapter),
            SrpSessionWrapper(),
            Decryptor(),
            MobileDeviceBuilder(MobileDeviceHelper(), TermiusStorage.getInstance().keyringStorage),
            outcome
        ).login(LoginInteractor.AuthenticationCredentials(email, password, null))
        // Waits at most 20 seconds; on timeout the outcome stays "", so the caller's assertion
        // fails rather than hangs.
        outcome.done.await(20, TimeUnit.SECONDS)
        return outcome
    }

    @Test
    fun registeredAccountLogsInWithSrpAndItsKeyReadsTheAccount() = runBlocking {
        TrialRegistrationInteractor(TrialRegistrationApiRepository(provider, io, Gson()), AnalyticsTracker.getInstance(), TrialCallback())
            .trialRegistration("bob@example.com", "right password", true, 14, false)

        val refused = login("bob@example.com", "wrong password")
        // A wrong password comes back through showMessage with the localized invalid-credentials
        // text, not through onFailure.
        assertEquals("message " + RuntimeEnvironment.getApplication().getString(R.string.login_registration_invalid_credentials), refused.outcome)

        val login = login("bob@example.com", "right password")
        assertEquals("logged in", login.outcome)
        assertEquals("Trial", login.success!!.bulkAccountResponse.account?.userType)
        // Storing the key makes provider hand it to the repositories built below.
        storedKey = login.success!!.apiKey
        val profile = UserProfileApiRepository(provider, io, Gson()).requestUserProfile()
        // The profile read with the stored key sees the same trial account the login returned.
        assertEquals("Trial", (profile as UserProfileApiRepository.ApiResult.Success).bulkAccountResponse.account?.userType)

        // Logging out revokes the key: the backend then answers 401, which the app reads as unauthorized.
        provider.authSyncRestInterfaceForStoredKey!!.logout().execute()
        // After logout the revoked key yields Unauthorized rather than an error or a success.
        assertEquals(UserProfileApiRepository.ApiResult.Unauthorized, UserProfileApiRepository(provider, io, Gson()).requestUserProfile())
    }

    /**
     * Signs in as the app does after a login: the key is stored, the personal key set the account
     * keeps (if any) is fetched, and the encryption keys are derived from the password.
     */
    private suspend fun signIn(email: String, password: String): ApiKey {
        // The !! fails the test when the login did not succeed.
        val apiKey = login(email, password).success!!.apiKey
        storedKey = apiKey
        TermiusStorage.getInstance().setApiKey(apiKey)
        val keySet = FetchKeySetApiRepository(provider, io).fetchKeySet()
        // The key set is attached only on Success; otherwise encryption is generated from the
        // password alone.
        if (keySet is FetchKeySetApiRepository.FetchKeySetResult.Success) apiKey.personalKeySet = keySet.keySet
        val stored = CountDownLatch(1)
        var failure: String? = null
        // Both outcomes count the latch down, and an error is kept in failure so the test can
        // report it after the wait.
        EncryptionHelper().generateEncryption(apiKey, password, { stored.countDown() }, object : EncryptionHelper.ErrorCallback {
            override fun onError(message: String) { failure = message; stored.countDown() }
        })
        // Polls the latch every 20 ms and idles the main looper between polls, so a callback
        // posted to the main thread can run.
        while (!stored.await(20, TimeUnit.MILLISECONDS)) shadowOf(Looper.getMainLooper()).idle()
        // Fails with the error text when key generation reported one.
        assertEquals(null, failure)
        return apiKey
    }

    /**
     * Starts the sync the way the app does, through SyncServiceHelper, runs each service start it
     * makes, and returns the codes the listener heard (none without a listener).
     */
    private fun sync(listen: Boolean = true, start: SyncServiceHelper.() -> Unit): List<Int> {
        // Filled by the listener on whatever thread delivers the codes; read only after the
        // services have run and the looper is idle.
        val codes = mutableListOf<Int>()
        val helper = SyncServiceHelper()
        val listener = SyncCallbackResultReceiver { code, _ -> codes += code }
        // Without a listener no codes are collected, and the returned list stays empty.
        if (listen) helper.addListener(listener)
        // start is the caller's block with the new helper as receiver, such as startFullSync.
        helper.start()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (true) {
            // Drains every recorded service start, including ones a service run adds, and stops
            // once the queue is empty.
            val intent = app.nextStartedService ?: break
            Robolectric.buildIntentService(SyncIntentService::class.java, intent).create().handleIntent().destroy()
        }
        // Idling delivers callbacks the services posted to the main thread before the listener is
        // removed.
        shadowOf(Looper.getMainLooper()).idle()
        helper.removeListener(listener)
        return codes
    }

    @Test
    fun hostCreatedOnOneDeviceGoesUpInAFullSyncAndComesDownOnASecondDevice() = runBlocking {
        TrialRegistrationInteractor(TrialRegistrationApiRepository(provider, io, Gson()), AnalyticsTracker.getInstance(), TrialCallback())
            .trialRegistration("dan@example.com", "dan's password", true, 14, false)
        val factory = SAFactory.getInstance()
        signIn("dan@example.com", "dan's password")
        // The first bulk sync brings the new account's data down before any host is added.
        sync { startProfileAndBulkSync() }
        val created = HostDBModel("10.0.0.7", "build box", null, null, null, null)
        factory.hostApiAdapter.postItem(created)
        // A full sync with one new host reports exactly one code, 200.
        assertEquals(listOf(200), sync { startFullSync() })
        val sent = factory.hostDBAdapter.getItemByLocalId(created.idInDatabase)
        // Read back by local id, so the status is the one the sync stored.
        assertEquals(0, sent.status)

        // A second device of the account: nothing local, then the same account signs in and syncs.
        factory.hostDBAdapter.remove(null)
        // Cleared so the second sign-in starts like a device with no stored settings.
        TermiusStorage.getInstance().preferences.edit().clear().apply()
        signIn("dan@example.com", "dan's password")
        sync { startProfileAndBulkSync() }

        val hosts = factory.hostDBAdapter.itemListWhichNotDeleted
        assertEquals(listOf("build box" to "10.0.0.7"), hosts.map { it.title to it.address })
        // Same server id, so the downloaded host is the uploaded record and not a new copy.
        assertEquals(sent.idOnServer, hosts[0].idOnServer)

        // A sync that can't reach the backend ends.
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, "http://127.0.0.1:1")
        // No listener here, since no code is asserted; the test checks only that the run stops.
        sync(listen = false) { startFullSync() }
        // The flag must be cleared even though the sync failed, or every later sync would see one
        // still in progress.
        assertFalse(TermiusStorage.getInstance().isSyncInProgress)
    }

    /**
     * Moves a host into a group that another device of the account deleted and syncs from the main
     * screen, which the backend refuses (a sync conflict).
     */
    private suspend fun syncAHostMovedIntoAGroupDeletedOnAnotherDevice() {
        TrialRegistrationInteractor(TrialRegistrationApiRepository(provider, io, Gson()), AnalyticsTracker.getInstance(), TrialCallback())
            .trialRegistration("gus@example.com", "gus's password", true, 14, false)
        val factory = SAFactory.getInstance()
        signIn("gus@example.com", "gus's password")
        // The first bulk sync brings down the account before the group and host are added.
        sync { startProfileAndBulkSync() }
        val group = GroupDBModel("Old servers")
        factory.groupApiAdapter.postItem(group)
        val host = HostDBModel("10.0.0.9", "legacy box", null, null, null, null)
        factory.hostApiAdapter.postItem(host)
        // The group and the host both go up in one full sync reporting 200, so both have server
        // ids.
        assertEquals(listOf(200), sync { startFullSync() })

        // Another device of the account deletes the group; this one moves the host into it and syncs from the main screen.
        backend.deleteObject("gus@example.com", "group_set", factory.groupDBAdapter.getItemByLocalId(group.idInDatabase).idOnServer)
        val moved = factory.hostDBAdapter.getItemByLocalId(host.idInDatabase)
        // groupId takes the group's local id; the conflict comes from the server no longer having
        // that group.
        moved.groupId = group.idInDatabase
        factory.hostApiAdapter.putItem(moved)
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply()
        // The drawer activity is built so there is a screen that can show the conflict dialog.
        Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        // Uses the factory's shared helper inside the block rather than the fresh one passed as
        // receiver.
        sync(listen = false) { factory.syncServiceHelper.startFullSync() }
    }

    @Test
    fun hostMovedIntoAGroupDeletedOnAnotherDeviceOpensTheSyncConflictNamingTheHost() = runBlocking {
        syncAHostMovedIntoAGroupDeletedOnAnotherDevice()
        // The cast fails the test if the latest dialog is not an AlertDialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The message has to name the host by its title, as "host legacy box".
        assertTrue(shadowOf(dialog).message.toString().contains("host legacy box"))
        // The default of true means a missing flag fails the check as well.
        assertFalse(TermiusStorage.getInstance().preferences.getBoolean("sync_in_progress", true))
    }

    @Test
    fun twoSyncConflictsInARowLeaveOneDialogAndNoneAfterItsButton() = runBlocking {
        syncAHostMovedIntoAGroupDeletedOnAnotherDevice()
        // A second conflicting sync, while the first dialog is still showing.
        sync(listen = false) { SAFactory.getInstance().syncServiceHelper.startFullSync() }
        // Only dialogs still showing are counted, since getShownDialogs also lists ones already
        // closed.
        val shown = ShadowDialog.getShownDialogs().filter { it.isShowing }
        assertEquals(1, shown.size)

        (shown[0] as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // An empty start only drains any pending service starts and idles the looper, so effects
        // of the tap land before the check.
        sync(listen = false) {}
        assertEquals(emptyList<Any>(), ShadowDialog.getShownDialogs().filter { it.isShowing })
    }

    class UnauthorizedEvents {
        val events = mutableListOf<UnauthorizedApiResponseEvent>()
        @Subscribe fun onUnauthorized(event: UnauthorizedApiResponseEvent) { events += event }
    }

    @Test
    fun revokedKeyMakesTheSyncPostTheUnauthorizedEvent() = runBlocking {
        TrialRegistrationInteractor(TrialRegistrationApiRepository(provider, io, Gson()), AnalyticsTracker.getInstance(), TrialCallback())
            .trialRegistration("eve@example.com", "eve's password", true, 14, false)
        signIn("eve@example.com", "eve's password")
        sync { startProfileAndBulkSync() }
        // Logging out revokes the key that the following sync still uses.
        provider.authSyncRestInterfaceForStoredKey!!.logout().execute()

        val unauthorized = UnauthorizedEvents()
        // Registered only around the sync, so only events from this one run are counted.
        EventBus.getInstance().register(unauthorized)
        sync(listen = false) { startFullSync() }
        EventBus.getInstance().unregister(unauthorized)
        // Exactly one event: the refused sync reports the revoked key once.
        assertEquals(1, unauthorized.events.size)
    }

    @Test
    fun migrationToNewCryptoTakesTheSecurityTokenOfThePassword() = runBlocking {
        TrialRegistrationInteractor(TrialRegistrationApiRepository(provider, io, Gson()), AnalyticsTracker.getInstance(), TrialCallback())
            .trialRegistration("fay@example.com", "fay's password", true, 14, false)
        val apiKey = signIn("fay@example.com", "fay's password")
        // The token is obtained in a blocking call from the password and the key's value; the cast
        // fails the test on any other result.
        val token = (ObtainSecurityTokenInteractor(SecurityTokenClient(), SrpSessionWrapper())
            .obtainSecurityTokenBlocking("fay's password", apiKey.key) as ObtainSecurityTokenInteractor.ObtainResult.Success).token
        val repo = MigrateToNewCryptoWithPasswordRepo(provider, io, Gson())

        assertEquals(SrpMigrationResult.BadRequest(SrpMigrationBadRequest(listOf("Invalid security token."))),
            repo.migrateToNewCrypto(SrpMigrationOldPasswordRequest("not a token", "AQID", "BAUG")))
        // The same request with the real token succeeds, so only the token differs between the two
        // calls.
        assertEquals(SrpMigrationResult.Success, repo.migrateToNewCrypto(SrpMigrationOldPasswordRequest(token, "AQID", "BAUG")))
    }
}
