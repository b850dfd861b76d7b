/*
 * Drives sign-in, registration, trial, two-factor, password change, team login, logout and the
 * drawer's snippets and SFTP sections through the real activities under Robolectric, against a
 * BackendStandIn bound to 127.0.0.1. Each test starts the backend and the main screen in
 * startBackendAndMainScreen, which points RetrofitHelper's system property at the backend before
 * the activity is built; stopBackend clears it again. Backend calls finish on other threads, so
 * tests poll with waitUntil, which idles the main looper and, through runSync, runs every queued
 * SyncIntentService start on the test thread. signIn and profile click drawer header views and
 * build the started activity with next, while logIn, fill and button drive the login form.
 * hostsWithGroups reads the local database to check what a sync pulled or a logout removed.
 */
package com.server.auditor.ssh.client.fragments.loginregistration

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.MasterPasswordFragment
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.changepassword.ChangePasswordActivity
import com.server.auditor.ssh.client.app.changepassword.LogoutHelper
import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.fragments.snippets.SnippetsFragment
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileActivity
import com.server.auditor.ssh.client.fragments.userprofile.twofactor.TwoFactorEnableApiRepository
import com.server.auditor.ssh.client.fragments.userprofile.twofactor.TwoFactorRegisterApiRepository
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.StartTest
import com.server.auditor.ssh.client.navigation.TeamAccounts
import com.server.auditor.ssh.client.onboarding.WelcomeActivity
import com.server.auditor.ssh.client.repositories.auth.LoginApiRepository
import com.server.auditor.ssh.client.settings.UnsyncedLogoutActivity
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import com.server.auditor.ssh.client.synchronization.SyncIntentService
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserTrial
import com.server.auditor.ssh.client.synchronization.retrofit.CreateTeamTrialRequest
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.BackgroundExecutor
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import server.BackendStandIn
import java.time.Duration
import java.util.concurrent.Executors

/**
 * The account jobs from the main screen's drawer (sign-in, profile) and the sync screen, against
 * the backend stand-in on 127.0.0.1; the sync service runs as the system would start it.
 */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    /**
     * Started fresh before each test and stopped after it, so no account or pending code carries
     * over between tests.
     */
    private lateinit var backend: BackendStandIn
    /**
     * Kept so tests can pause, stop, restart or destroy the main screen; the fresh-launch test
     * replaces it with one built from the splash's intent.
     */
    private lateinit var controller: ActivityController<SshNavigationDrawerActivity>
    /**
     * The main screen under test; signIn, profile and open all read their views from it, so it
     * must be reassigned whenever controller is rebuilt.
     */
    private lateinit var drawer: SshNavigationDrawerActivity
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startBackendAndMainScreen() {
        // A device has an id; the login sends it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        // Port 0 is passed, so the tests never assume a port and use backend.url, read after the
        // start, as the address.
        backend = BackendStandIn.start("127.0.0.1", 0)
        // Must be set before the activity is built on the next lines, so that any call the main
        // screen makes goes to this backend.
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        // Written before the activity is set up so the flag is already stored when
        // SshNavigationDrawerActivity starts.
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply()
        controller = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup()
        drawer = controller.get()
        // Flushes work the setup posted to the main looper, so each test begins from a settled
        // drawer.
        idle()
    }

    @After
    fun stopBackend() {
        // Cleared so no later test reads this test's backend address.
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    /**
     * Runs every task already due on the paused main looper; tasks posted with a delay stay
     * queued, which is why the trial test uses idleFor.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs the main looper and the sync service until the condition holds; the backend calls run
     * on other threads.
     */
    private fun waitUntil(condition: () -> Boolean) {
        // A 30-second deadline bounds the poll so a backend call that never completes fails the
        // test instead of hanging it.
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Each round runs the looper and any sync service starts, so a condition that depends
            // on a sync finishing can become true.
            runSync()
            Thread.sleep(20)
        }
        // Checked once more after the loop, so a timeout fails here with the condition still
        // false.
        assertTrue(condition())
    }

    /** Runs each start of the sync service the app made, as the system would. */
    private fun runSync() {
        // Idled first so main-thread work that starts a service gets to queue its intent before
        // the loop drains the queue.
        idle()
        while (true) {
            // nextStartedService hands back and drops the oldest started intent, or null when none
            // is left, which ends the loop.
            val intent = shadowOf(app).nextStartedService ?: break
            // Each intent is run to completion on the test thread: create, handle the one intent,
            // destroy, as the system would for one start.
            Robolectric.buildIntentService(SyncIntentService::class.java, intent).create().handleIntent().destroy()
            // Idled after every run so results the service posts back reach the main thread, and
            // any service start they make is picked up by the next round.
            idle()
        }
    }

    /** The activity the given one started last, set up from its intent. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(from).nextStartedActivity).setup().get()

    /**
     * Registers the trial straight through the repository, without any screen, so a later test can
     * sign in to an existing account.
     */
    private fun registerTrial(email: String, password: String) = runBlocking {
        // A dispatcher on its own single thread serves the repository's I/O and is closed below
        // once the blocking call returns.
        val io = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        // The repository is given a MasterPasswordFragment whose lambda returns null, and the same
        // password fills both password fields of UserTrial.
        TrialRegistrationApiRepository(MasterPasswordFragment { null }, io, Gson()).trialRegistration(UserTrial(email, password, password, true))
        io.close()
    }

    /** The sign-in of the drawer's header. */
    private fun signIn(): LoginActivity {
        // Header view index 2 is the one clicked to reach sign-in; the profile helper uses index
        // 1.
        drawer.findViewById<NavigationView>(R.id.nav_view).getHeaderView(2).performClick()
        // The click only records a started intent; next builds LoginActivity from it so the test
        // can drive the form.
        return next(drawer, LoginActivity::class.java)
    }

    /**
     * Both fields are set directly, with no key events; validation that listens for text changes
     * still sees the new text.
     */
    private fun Activity.fill(email: String, password: String) {
        findViewById<EditText>(ViewIds.editTextLogin).setText(email)
        findViewById<EditText>(ViewIds.editTextPassword).setText(password)
    }

    /**
     * Looked up again on each call, because the view behind login_button differs between the first
     * screen and the login form.
     */
    private fun Activity.button() = findViewById<MaterialButton>(ViewIds.login_button)

    /** The sign-in screen's log-in button, the login form, then the sync the login starts. */
    private fun LoginActivity.logIn(email: String, password: String) {
        // The first click leaves the first screen for the login form, and the idle lets that form
        // show before its fields are filled.
        button().performClick()
        idle()
        fill(email, password)
        button().performClick()
        // LoginActivity finishes only after the login returns; waitUntil also runs the sync
        // service the login starts.
        waitUntil { isFinishing }
    }

    @Test
    fun snippetsAndSftpShowDuringTheSyncTheSignInStartsAndAfterARestart() {
        // The account must exist on the backend before the sign-in, because this flow logs in and
        // does not register.
        registerTrial("eve@example.com", "eve's password")
        val menu = drawer.findViewById<NavigationView>(R.id.nav_view).menu
        // Before any sign-in the snippets item is hidden, which makes the later visible check
        // meaningful.
        assertFalse(menu.findItem(R.id.snippets_nav_item).isVisible)
        val login = signIn()
        // The sign-in screen covers the main screen until it finishes; the sync it starts runs on.
        controller.pause().stop()
        login.button().performClick()
        idle()
        login.fill("eve@example.com", "eve's password")
        login.button().performClick()
        // Polls with idle only, not waitUntil, so the sync service the login started is never run
        // and the sync is still in progress at the checks below.
        val end = System.currentTimeMillis() + 30_000
        while (!login.isFinishing && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
        // The main screen comes back while the sync is still pending and must already show
        // snippets and SFTP.
        controller.restart().resume()
        idle()
        assertTrue(TermiusStorage.getInstance().isSyncInProgress)
        assertTrue(menu.findItem(R.id.snippets_nav_item).isVisible)
        assertTrue(menu.findItem(R.id.sftp_nav_item).isVisible)

        // Now runSync runs the queued sync until the in-progress flag clears.
        waitUntil { !TermiusStorage.getInstance().isSyncInProgress }
        // A second stop and restart after the sync finished checks that both sections still open
        // as the right fragments.
        controller.pause().stop().restart().resume()
        idle()
        assertTrue(open(R.id.snippets_nav_item) is SnippetsFragment)
        assertTrue(open(R.id.sftp_nav_item) is SftpFragment)
    }

    @Test
    fun snippetsAndSftpShowDuringTheSyncAFreshLaunchStarts() = runBlocking {
        // TeamAccounts.signIn registers and signs in eve before the restart, so the launch below
        // finds a signed-in account.
        TeamAccounts.signIn("eve@example.com", "eve's password", register = true)
        // The app again from the launcher: the lock check at its start asks for a sync.
        controller.pause().stop().destroy()
        val main = StartTest.runSplash()
        // The executor runs in order: past this marker the check has started the sync (its service waits).
        var startChecked = false
        BackgroundExecutor.execute { startChecked = true }
        // Waits up to 500 rounds of 10 ms, about 5 seconds, for the marker, idling so main-thread
        // work the check posts also runs.
        repeat(500) { if (!startChecked) { idle(); Thread.sleep(10) } }
        // Built from the intent runSplash returned, as the launcher path would, while the started
        // sync service has not been run yet.
        controller = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, main).setup()
        drawer = controller.get()
        idle()
        val menu = drawer.findViewById<NavigationView>(R.id.nav_view).menu
        // No runSync has happened yet, so the in-progress flag set by the start check is still
        // true.
        assertTrue(TermiusStorage.getInstance().isSyncInProgress)
        assertTrue(menu.findItem(R.id.snippets_nav_item).isVisible)
        assertTrue(menu.findItem(R.id.sftp_nav_item).isVisible)

        waitUntil { !TermiusStorage.getInstance().isSyncInProgress }
        assertTrue(open(R.id.snippets_nav_item) is SnippetsFragment)
        assertTrue(open(R.id.sftp_nav_item) is SftpFragment)
    }

    /** The drawer's section of the item, picked as the drawer does when it closes. */
    private fun open(itemId: Int): Fragment? {
        // The drawer is opened and closed with animation off, so the close happens at once and the
        // idle below picks the section.
        val layout = drawer.findViewById<DrawerLayout>(R.id.drawer_layout)
        layout.openDrawer(GravityCompat.START, false)
        // Selecting the item only marks the choice; the fragment is swapped in when the drawer
        // closes, per the helper's comment.
        drawer.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
        layout.closeDrawer(GravityCompat.START, false)
        idle()
        // Returns whatever now sits in content_frame, or null if nothing was placed there.
        return drawer.supportFragmentManager.findFragmentById(R.id.content_frame)
    }

    /**
     * Pairs each not-deleted host's title with its group's title, or null when the host has no
     * group or that group is not found locally.
     */
    private fun hostsWithGroups(): List<Pair<String, String?>> {
        val factory = SAFactory.getInstance()
        // The order of the list is the order the adapter returns, which the tests compare against
        // directly.
        return factory.hostDBAdapter.itemListWhichNotDeleted
            .map { it.title to it.groupId?.let { id -> factory.groupDBAdapter.getItemByLocalId(id)?.title } }
    }

    @Test
    fun newUserReachesRegistrationFromTheSignInAndRegisters() {
        val activity = signIn()
        // Switching on syncSwitch moves the sign-in screen to registration, the form this test
        // fills.
        activity.findViewById<SwitchCompat>(ViewIds.syncSwitch).isChecked = true
        idle()
        // "abc" is a short password, so the form must keep its button disabled.
        activity.fill("new@example.com", "abc")
        // The wait and idle give the password check on "abc" time to run before the disabled state
        // is asserted.
        Thread.sleep(300)
        idle()
        assertFalse(activity.button().isEnabled)

        activity.fill("new@example.com", "correct horse battery staple")
        // A long passphrase should enable the button once its check completes, which may take
        // several polling rounds.
        waitUntil { activity.button().isEnabled }
        activity.button().performClick()

        waitUntil { activity.isFinishing }
        // The result code 1 and the stored username show the registration reached the signed-in
        // state.
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals("new@example.com", TermiusStorage.getInstance().apiKey?.username)
        // A non-null encryption key shows the registration also set up local encryption, not just
        // an API key.
        assertNotNull(TermiusStorage.getInstance().encryptionKey)
    }

    @Test
    fun trialPathRegistersATrialAccount() {
        val sync = Robolectric.buildActivity(SyncActivity::class.java).setup().get()
        // Clicking the sync screen's bottom_layout starts LoginActivity for a result.
        sync.findViewById<View>(ViewIds.bottom_layout).performClick()
        // idleFor moves the clock 300 ms, so delayed tasks queued by the click run too, which
        // plain idle would skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // LoginActivity is built from the intent the sync screen started for a result, so it runs
        // in trial mode.
        val activity = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(sync).nextStartedActivityForResult.intent).setup().get()
        activity.fill("cat@example.com", "correct horse battery staple")
        waitUntil { activity.button().isEnabled }
        activity.button().performClick()
        waitUntil { activity.isFinishing }
        // The stored trial flag is the only check, showing the account was registered as a trial.
        assertTrue(TermiusStorage.getInstance().isTrialAccount)
    }

    @Test
    fun loginRefusesAWrongPasswordAndPullsTheAccountsHostsWithTheirGroup() {
        registerTrial("dan@example.com", "dan's password")
        // One device signs in, makes group "Prod" with host "web" in it and host "db", and syncs.
        signIn().logIn("dan@example.com", "dan's password")
        val factory = SAFactory.getInstance()
        // Created first and posted before the host below, so prod.idInDatabase is set when the
        // host takes it as its group.
        val prod = GroupDBModel("Prod")
        factory.groupApiAdapter.postItem(prod)
        factory.hostApiAdapter.postItem(HostDBModel("10.0.0.1", "web", prod.idInDatabase, null, null, null))
        // The second host has no group, giving the null in the expected pairs.
        factory.hostApiAdapter.postItem(HostDBModel("10.0.0.2", "db", null, null, null, null))
        factory.syncServiceHelper.startFullSync()
        // startFullSync only queues the service start; runSync runs it so the items reach the
        // backend.
        runSync()
        // Expects web in Prod and db with no group, in that order.
        assertEquals(listOf("web" to "Prod", "db" to null), hostsWithGroups())

        // Another device: nothing stored; a wrong password is refused, the right one pulls both.
        LogoutHelper.forceLogout(app)
        assertEquals(emptyList<Any>(), hostsWithGroups())
        val activity = signIn()
        activity.button().performClick()
        idle()
        activity.fill("dan@example.com", "wrong password")
        activity.button().performClick()
        // Waits for the toast, as the refused login leaves the activity open.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.login_registration_invalid_credentials), ShadowToast.getTextOfLatestToast())
        // The wrong password must store no API key.
        assertNull(TermiusStorage.getInstance().apiKey)
        activity.fill("dan@example.com", "dan's password")
        activity.button().performClick()
        waitUntil { activity.isFinishing }
        // The same pairs as the first device, so the pull kept the group link of web.
        assertEquals(listOf("web" to "Prod", "db" to null), hostsWithGroups())
    }

    /**
     * Depth-first search in child order, returning the first view of the type, the view itself
     * included, or null when none matches.
     */
    private fun <T : View> find(view: View, type: Class<T>): T? {
        if (type.isInstance(view)) return type.cast(view)
        // The non-local return exits find as soon as a child subtree yields a match.
        if (view is ViewGroup) (0 until view.childCount).forEach { find(view.getChildAt(it), type)?.let { found -> return found } }
        return null
    }

    @Test
    fun accountWithTwoFactorIsAskedForTheCodeAndAWrongOneIsRefused() = runBlocking {
        registerTrial("fay@example.com", "fay's password")
        val io = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        // Logs in through the repository to get an API key; a non-Success result makes the cast
        // throw and fails the test.
        val key = (LoginApiRepository(MasterPasswordFragment { null }, io, Gson())
            .login(UserAuthModel("fay@example.com", EncryptedPrefs.encodePassword("fay's password"))) as LoginApiRepository.Result.Success).response!!.apiKey
        // MasterPasswordFragment now returns the key, so calls made with it are authorized as fay.
        val rest = MasterPasswordFragment { key }
        // The security token from the password request is what both two-factor calls below take.
        val token = rest.authSyncRestInterfaceForStoredKey!!
            .requestSecurityToken(mapOf("password" to EncryptedPrefs.encodePassword("fay's password"))).body()!!.get("token").asString
        TwoFactorRegisterApiRepository(rest, io).register2faByPhone("+1 555 0100", token)
        // The backend's pending code for fay confirms the phone setup and turns on two-factor.
        assertTrue(TwoFactorEnableApiRepository(rest, io).enable2fa(backend.getPendingOtp("fay@example.com"), token)
            is TwoFactorEnableApiRepository.TwoFactorEnableResult.Success)
        // Closed after the last repository call that runs on it.
        io.close()

        val activity = signIn()
        activity.button().performClick()
        idle()
        activity.fill("fay@example.com", "fay's password")
        activity.button().performClick()
        // Waits until the backend holds a pending code for fay, showing the login asked for one.
        waitUntil { backend.getPendingOtp("fay@example.com") != null }
        idle()
        // The code prompt is the latest shown dialog; its input field is found by walking its view
        // tree.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val code = find(dialog.window!!.decorView, EditText::class.java)!!
        val sent = backend.getPendingOtp("fay@example.com")
        // A wrong code one above the sent one, wrapped and padded to six digits: "123456" gives
        // "123457", "999999" gives "000000".
        code.setText(((sent.toInt() + 1) % 1_000_000).toString().padStart(6, '0'))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The wrong code puts an error on the field and the activity must stay open.
        waitUntil { code.error != null }
        assertFalse(activity.isFinishing)

        // The same dialog is reused; sending the right code finishes the sign-in.
        code.setText(sent)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { activity.isFinishing }
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals("fay@example.com", TermiusStorage.getInstance().apiKey?.username)
    }

    /** The profile, from the drawer header of a signed-in account. */
    private fun profile(): UserProfileActivity {
        // Header view index 1 is the profile entry of a signed-in account.
        drawer.findViewById<NavigationView>(R.id.nav_view).getHeaderView(1).performClick()
        return next(drawer, UserProfileActivity::class.java)
    }

    /** From the profile, asks for "correct horse battery staple" in place of [old]. */
    private fun changePassword(old: String): ChangePasswordActivity {
        val profile = profile()
        profile.findViewById<View>(R.id.buttonChangePassword).performClick()
        val change = next(profile, ChangePasswordActivity::class.java)
        change.findViewById<EditText>(ViewIds.old_password).setText(old)
        change.findViewById<EditText>(ViewIds.new_password).setText("correct horse battery staple")
        val button = change.findViewById<View>(ViewIds.change_password_button)
        // Both fields are filled first; the button enables only once the form accepts them, which
        // can take several rounds.
        waitUntil { button.isEnabled }
        button.performClick()
        return change
    }

    @Test
    fun passwordChangeRefusesAWrongCurrentPasswordAndTheNewOneReadsTheSyncedHosts() {
        registerTrial("eve@example.com", "eve's password")
        signIn().logIn("eve@example.com", "eve's password")
        // A host posted and synced under the old password, to be read back after the change.
        SAFactory.getInstance().hostApiAdapter.postItem(HostDBModel("10.0.0.3", "build", null, null, null, null))
        SAFactory.getInstance().syncServiceHelper.startFullSync()
        runSync()

        val change = changePassword("not eve's password")
        val button = change.findViewById<View>(ViewIds.change_password_button)
        // A wrong current password is shown as an error on old_password, and the activity stays
        // open.
        waitUntil { change.findViewById<EditText>(ViewIds.old_password).error != null }
        assertFalse(change.isFinishing)

        change.findViewById<EditText>(ViewIds.old_password).setText("eve's password")
        // The same activity is reused with the right current password, which must finish it.
        button.performClick()
        waitUntil { change.isFinishing }

        LogoutHelper.forceLogout(app)
        // Signing in with the new password after a logout must pull and read the host synced
        // earlier.
        signIn().logIn("eve@example.com", "correct horse battery staple")
        assertEquals(listOf<Pair<String, String?>>("build" to null), hostsWithGroups())
    }

    @Test
    fun teamLoginOnADeviceWithAHostDeletesTheHostWhenTheUserConfirmsTheDelete() {
        registerTrial("ida@example.com", "ida's password")
        signIn().logIn("ida@example.com", "ida's password")
        runBlocking {
            // Turns the trial account into a team account through REST.
            ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!
                .postCreateTeamForTrial(CreateTeamTrialRequest("Ops", listOf()))
        }
        // A password change without a security token: the team account logs in over REST from now on.
        val change = changePassword("ida's password")
        // Waits for the change to finish before logging out, so the new password is on the
        // backend.
        waitUntil { change.isFinishing }
        LogoutHelper.forceLogout(app)

        // Signed out, the device gets a host of its own; the team login then offers its choices.
        SAFactory.getInstance().hostApiAdapter.postItem(HostDBModel("10.0.0.5", "own box", null, null, null, null))
        val login = signIn()
        login.button().performClick()
        idle()
        login.fill("ida@example.com", "correct horse battery staple")
        login.button().performClick()
        // Waits for the delete choice to appear, the sign that the login reached the screen with
        // the choices.
        waitUntil { login.findViewById<View>(ViewIds.delete_data_from_device) != null }
        login.findViewById<View>(ViewIds.delete_data_from_device).performClick()
        idle()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { login.isFinishing }
        // Runs the sync the login started, after which the local host must be gone.
        runSync()
        assertEquals(1, shadowOf(login).resultCode)
        assertEquals(emptyList<Any>(), hostsWithGroups())
    }

    @Test
    fun leavingTheRegistrationForTheLoginWhileThePasswordIsMeasuredCrashesNothing() {
        val activity = signIn()
        activity.findViewById<SwitchCompat>(ViewIds.syncSwitch).isChecked = true
        idle()
        // The handler is swapped on the test thread, where the looper work runs, so a crash there
        // is recorded instead of ending the test.
        val thread = Thread.currentThread()
        val handler = thread.uncaughtExceptionHandler
        val crashes = mutableListOf<Throwable>()
        thread.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> crashes += e }
        try {
            // A keystroke starts the strength measure; "already have an account" leaves the form before it ends.
            activity.findViewById<EditText>(ViewIds.editTextPassword).setText("correct horse battery staple")
            // The click leaves registration while the strength measure on the password may still
            // be running.
            activity.findViewById<View>(ViewIds.alreadyHaveAnAccount).performClick()
            // Runs the fragment change at once, so the looper polling below runs against the login
            // form.
            activity.supportFragmentManager.executePendingTransactions()
            // Polls for about 3 seconds, or until a crash is recorded.
            val end = System.currentTimeMillis() + 3000
            while (crashes.isEmpty() && System.currentTimeMillis() < end) {
                Thread.sleep(20)
                idle()
            }
        } finally {
            // Restored in finally so later tests keep the original handler even if the body
            // throws.
            thread.uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
        // The login form must be what the screen shows afterward.
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.login_screen_root) is LoginFragment)
    }

    @Test
    fun logoutWithAnUnsyncedHostShowsTheUnsyncedLogoutAndLeavesNoKey() {
        registerTrial("gus@example.com", "gus's password")
        signIn().logIn("gus@example.com", "gus's password")
        // Posted after the login and never synced, which is why logout leads to the
        // unsynced-logout screen.
        SAFactory.getInstance().hostApiAdapter.postItem(HostDBModel("10.0.0.4", "new box", null, null, null, null))

        val profile = profile()
        // The trial account has no team: the profile shows no team trial.
        waitUntil { profile.findViewById<TextView>(R.id.premium_title).text.isNotEmpty() }
        assertEquals(View.GONE, profile.findViewById<View>(R.id.team_trial_info_layout).visibility)
        profile.findViewById<View>(R.id.buttonLogout).performClick()
        val unsynced = next(profile, UnsyncedLogoutActivity::class.java)
        unsynced.findViewById<View>(R.id.logout_button).performClick()
        // Runs any sync service the logout queued before the stored keys are checked.
        runSync()

        val storage = TermiusStorage.getInstance()
        assertNull(storage.apiKey)
        assertNull(storage.encryptionKey)
        assertNull(storage.macKey)
        // isValid false, with all keys null, shows no signed-in state is left.
        assertFalse(storage.isValid)
        assertEquals(emptyList<Any>(), hostsWithGroups())
    }
}
