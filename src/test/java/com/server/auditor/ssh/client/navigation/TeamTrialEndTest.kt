/*
 * Robolectric tests that run the app against a local backend on a loopback port, where a test can
 * move an account's trial start back so the trial has already ended when the app starts. Each test
 * signs in (registering first), pushes the trial start back fifteen days, then signs in again so
 * the app stores the account with the trial already over before any screen is built. The tests
 * drive the launcher, drawer and profile through Robolectric controllers and follow the app into
 * the expired screens by reading started intents off activity shadows. The expired screen's shown
 * flag lives on its companion and outlasts a single activity, so it is cleared before and after
 * every test.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.changepassword.LogoutHelper
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.fragments.hostngroups.GroupSnapshot
import com.server.auditor.ssh.client.fragments.hostngroups.SharingHelper
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileActivity
import com.server.auditor.ssh.client.navigation.TeamAccounts.pumpUntil
import com.server.auditor.ssh.client.navigation.TeamAccounts.signIn
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteRequest
import com.server.auditor.ssh.client.synchronization.retrofit.CreateTeamTrialRequest
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.BackgroundExecutor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.BackendStandIn
import java.time.Duration
import java.time.Instant

/** Trials end 14 days after they began (the stand-in's clock): the expired screens from the start. */
@RunWith(RobolectricTestRunner::class)
class TeamTrialEndTest {
    /**
     * Created in startBackend and stopped in stopBackend, so each test talks to its own backend.
     */
    private lateinit var backend: BackendStandIn
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Computed once per test instance. With the 14-day trial the class comment gives, a start 15
     * days back means the trial ended about a day ago.
     */
    private val fifteenDaysAgo = Instant.now().minus(Duration.ofDays(15))

    @Before
    fun startBackend() {
        // Port 0 lets the system pick any free port, so the address is only known afterwards and
        // is read from backend.url.
        backend = BackendStandIn.start("127.0.0.1", 0)
        // Set before any request is made, so every call the tests trigger goes to the backend just
        // started.
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        // A fixed Android ID, so the device reads the same identifier at every sign-in in the
        // test.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-one")
        // A new process: no expired screen shown yet (and none left shown after).
        TermiusTrialExpiredActivity.Companion(null).setShown(false)
    }

    @After
    fun stopBackend() {
        // Cleared again so a screen shown in this test cannot make the next test's start call be
        // ignored while the flag is still set.
        TermiusTrialExpiredActivity.Companion(null).setShown(false)
        // Cleared before the backend stops, so no later code is pointed at a port that is gone.
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    /**
     * Reads the activity's queue of started intents until one names the given class. Intents ahead
     * of it are consumed and dropped. A null from nextStartedActivity ends the sequence, so
     * first() throws NoSuchElementException if no match was queued.
     */
    private fun started(from: Activity, type: Class<*>): Intent =
        generateSequence { shadowOf(from).nextStartedActivity }.first { it.component?.className == type.name }

    /** From the launcher to the profile, opened from the drawer's account header. */
    private fun profileFromTheStart(): UserProfileActivity {
        // The drawer is built with the intent StartTest.runSplash returns, rather than bare.
        val drawer = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, StartTest.runSplash()).setup().get()
        // The click only queues the profile's intent on the drawer's shadow, and the profile is
        // built from it by hand next.
        drawer.findViewById<View>(R.id.account_touch_view).performClick()
        return Robolectric.buildActivity(UserProfileActivity::class.java, started(drawer, UserProfileActivity::class.java)).setup().get()
    }

    @Test
    fun aTrialThatEndedOpensTheTrialExpiredScreenAtStart() = runBlocking {
        // Registering first creates the account, so the backend knows the email when its trial
        // start is moved.
        signIn("ended@example.com", "ended's password", register = true)
        backend.setTrialStart("ended@example.com", fifteenDaysAgo)
        // A second sign-in after the move, so the account the app stores is fetched with the trial
        // already ended.
        signIn("ended@example.com", "ended's password", register = false)

        val drawer = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, StartTest.runSplash()).setup().get()
        // The expired screen is not necessarily started within the drawer's setup, so the loop
        // waits on the shown flag before looking for the intent.
        pumpUntil { TermiusTrialExpiredActivity.Companion(null).isShown }
        val screen = started(drawer, TermiusTrialExpiredActivity::class.java)
        // The extra is read with a default of false, so this passes only if the start put
        // show_basic_plan to true.
        assertEquals(true, screen.getBooleanExtra("show_basic_plan", false))
    }

    @Test
    fun aTeamOwnerWhoseTrialEndedDowngradesToPersonal() = runBlocking {
        val owner = "trial-owner@example.com"
        signIn(owner, "owner's password", register = true)
        // The team is created under the first session's key, with no invites. The second sign-in
        // then stores an account that has a team.
        ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!.postCreateTeamForTrial(CreateTeamTrialRequest("Ops", listOf()))
        signIn(owner, "owner's password", register = false)
        val factory = SAFactory.getInstance()
        val web = GroupDBModel("Web").also { factory.groupApiAdapter.postItem(it) }
        val sharing = SharingHelper()
        // The snapshot is taken before the group is prepared into target. applySharing then gets
        // both the prepared target and the untouched origin.
        val origin = sharing.takeSnapshot()
        val target = GroupSnapshot().also { sharing.prepareGroup(web, it, origin) }
        sharing.applySharing(target, origin, true)
        factory.syncServiceHelper.startFullSync()
        // Waits until every group not marked deleted is shared and at status 0 after the sync.
        pumpUntil { factory.groupDBAdapter.itemListWhichNotDeleted.all { it.isShared && it.status == 0 } }
        // The trial is pushed back only once the team and its shared group exist. A fresh sign-in
        // then picks up the ended state.
        backend.setTrialStart(owner, fifteenDaysAgo)
        signIn(owner, "owner's password", register = false)

        // The profile opens the expired screen; its basic plan, confirmed, downgrades the team to personal.
        val profile = profileFromTheStart()
        // The sync the app's start asks for (through BackgroundExecutor) ends before the user downgrades.
        var startChecked = false
        // A marker task queued on BackgroundExecutor after whatever the start has already put
        // there.
        BackgroundExecutor.execute { startChecked = true }
        // Waits for the marker and for no pending sync service start. This keeps the start's sync
        // from running during or after the downgrade.
        pumpUntil { startChecked && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() == null }
        val screen = Robolectric.buildActivity(TermiusTrialExpiredActivity::class.java, started(profile, TermiusTrialExpiredActivity::class.java)).setup().get()
        // Page 0 holds the basic plan, and the pager opens on page 1.
        screen.findViewById<ViewPager>(R.id.view_pager).setCurrentItem(0, false)
        // Two seconds of looper time let the page change settle before its button is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screen.findViewById<View>(R.id.basic_plan_button).performClick()
        // The basic plan asks for confirmation in an alert dialog, and its positive button
        // confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The downgrade is started for a result, so it is taken from the for-result queue,
        // skipping any other starts.
        val request = generateSequence { shadowOf(screen).nextStartedActivityForResult }
            .first { it.intent.component?.className == DowngradeToPersonalActivity::class.java.name }
        val downgrade = Robolectric.buildActivity(DowngradeToPersonalActivity::class.java, request.intent).setup().get()
        // The downgrade activity does its work and finishes by itself. Its result code is checked
        // before it is handed back.
        pumpUntil { downgrade.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(downgrade).resultCode)
        // Robolectric does not deliver results between hand-built activities, so the result is fed
        // to the expired screen, which then finishes.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null)
        pumpUntil { screen.isFinishing }

        // After the downgrade the backend reports no team, the group stays but is unshared, and
        // the stored account is no longer admin.
        assertNull(ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!.requestBulkAccount().body()!!.team)
        assertEquals(listOf("Web" to false), SAFactory.getInstance().groupDBAdapter.itemListWhichNotDeleted.map { it.title to it.isShared })
        assertFalse(TermiusStorage.getInstance().isAdmin)
    }

    @Test
    fun aMemberOfATeamWhoseTrialEndedIsSentToTheOwnersBilling() = runBlocking {
        val owner = "ops-owner@example.com"
        signIn(owner, "owner's password", register = true)
        ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!.postCreateTeamForTrial(CreateTeamTrialRequest("Ops", listOf()))
        ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!.sendInvite(InviteRequest("ops-member@example.com", "member"))
        // The owner is logged out so that the next sign-in is the member's alone.
        LogoutHelper.forceLogout(app)
        signIn("ops-member@example.com", "member's password", register = true)
        // Acceptance is done on the backend directly, with no in-app invite screen.
        backend.acceptInvite("ops-member@example.com")
        // It is the owner's trial that is ended, not the member's. The member's fresh sign-in then
        // finds the team's trial over.
        backend.setTrialStart(owner, fifteenDaysAgo)
        signIn("ops-member@example.com", "member's password", register = false)

        val profile = profileFromTheStart()
        // A member lands on the team-expired activity, not the trial-expired one the owner tests
        // reach.
        val screen = Robolectric.buildActivity(TeamTrialExpiredActivity::class.java, started(profile, TeamTrialExpiredActivity::class.java)).setup().get()
        // The expected billing intent carries the owner's email as a query parameter. The screen
        // must start one with equal data.
        val billing = Intent(Intent.ACTION_VIEW, Uri.parse("https://account.service.example/?email=$owner"))
        // Robolectric's package manager knows no handler for the view intent unless told, so a
        // browser activity is registered for it.
        shadowOf(app.packageManager).addResolveInfoForIntent(billing, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" }
        })
        screen.findViewById<View>(ViewIds.open_billing_button).performClick()
        // Only the data URI is compared: a member's billing goes to the owner's email, not the
        // member's own.
        assertEquals(billing.data, shadowOf(screen).nextStartedActivity.data)
    }
}
