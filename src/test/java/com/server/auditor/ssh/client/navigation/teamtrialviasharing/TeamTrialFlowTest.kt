/*
 * Runs the team trial via sharing flow under Robolectric against a BackendStandIn that each test
 * instance starts in a field initializer. The flow is entered in one of two ways:
 * startFlowFromTheGroupEditor saves a group with the sharing box ticked, and
 * startFlowFromTheHostEditor signs in, walks rows in the drawer activity and taps the host's share
 * button. Both capture the for-result intent and build TeamTrialViaSharingFlowActivity from it.
 * The tests then move through the fragments in fragment_container, using pumpUntil to run the main
 * looper and each SyncIntentService start, and read the results back through the bulk account, the
 * group adapter and the invitation list. The started field carries the host editor's intent to
 * finishFlowAndSaveHost, so the two must be called in that order within a test.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.fragments.hostngroups.HostSelectionModes
import com.server.auditor.ssh.client.fragments.hostngroups.HostsSectionTest
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.TeamAccounts
import com.server.auditor.ssh.client.onboarding.WelcomeActivity
import com.server.auditor.ssh.client.synchronization.SyncIntentService
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserTrial
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.ui.connections.groups.GroupDetailsFragment
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import server.BackendStandIn
import java.security.MessageDigest
import java.time.Duration

/**
 * The team trial via sharing, started as the group editor starts it (a group saved with the team
 * trial box ticked) and from a host editor's share row, run to the end against the backend
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class TeamTrialFlowTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, and the
     * property is set inside the same expression, before any test code makes a request.
     */
    private val backend = BackendStandIn.start("127.0.0.1", 0).also {
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, it.url)
    }
    /**
     * The app's shared factory; the groups, hosts and adapters the tests read all come through it.
     */
    private val factory = SAFactory.getInstance()

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    /** Idles the main looper and runs each sync service start, until the condition holds. */
    private fun pumpUntil(condition: () -> Boolean) {
        // Unlike a plain idle, idleFor advances the clock by 20 ms on each pass, so delayed posts
        // on the main looper also run.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        val end = System.currentTimeMillis() + 30000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // At most one recorded service start is taken per pass and run in place from create to
            // destroy, since Robolectric does not run services by itself.
            app.nextStartedService?.let { Robolectric.buildIntentService(SyncIntentService::class.java, it).create().handleIntent().destroy() }
            Thread.sleep(10)
        }
        // Checks once more after the 30-second loop, so a timeout fails the test instead of
        // returning.
        assertTrue(condition())
    }

    /**
     * Posted through the app's api adapter and returned, so callers can use its idInDatabase
     * afterwards.
     */
    private fun group(title: String) = GroupDBModel(title).also { factory.groupApiAdapter.postItem(it) }

    /** Saves the group in its editor with the team trial box ticked; the flow opens for its result. */
    private fun startFlowFromTheGroupEditor(group: GroupDBModel): TeamTrialViaSharingFlowActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A bare FragmentActivity gets a FrameLayout with the content_frame id, so the editor
        // fragment has a container to go in.
        activity.setContentView(FrameLayout(activity).also { it.id = R.id.content_frame })
        val editor: Fragment = GroupDetailsFragment.newInstance(group.idInDatabase)
        activity.supportFragmentManager.beginTransaction().replace(R.id.content_frame, editor).commit()
        // Idling commits the transaction and creates the editor's view, which requireView needs on
        // the next line.
        shadowOf(Looper.getMainLooper()).idle()
        editor.requireView().findViewById<CheckBox>(R.id.ttvs_sharing_checkbox).isChecked = true
        // A RoboMenuItem with the save id stands for the user tapping save in the toolbar.
        editor.onOptionsItemSelected(RoboMenuItem(R.id.save))
        var started: android.content.Intent? = null
        // nextStartedActivityForResult removes the intent it returns, so the first non-null one is
        // kept in started, and later passes of the condition still see it.
        pumpUntil { (started ?: shadowOf(activity).nextStartedActivityForResult?.intent.also { started = it }) != null }
        // setup on the captured intent brings the flow up exactly as it was requested, extras
        // included.
        return Robolectric.buildActivity(TeamTrialViaSharingFlowActivity::class.java, started).setup().get()
    }

    private fun shown(flow: TeamTrialViaSharingFlowActivity): Fragment? {
        // Idled first, so pending fragment transactions are committed before the container is
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return flow.supportFragmentManager.findFragmentById(R.id.fragment_container)
    }

    /** The setting-up screen runs until the team is there and the group is shared. */
    private fun settingUpFinishes(flow: TeamTrialViaSharingFlowActivity) {
        // The setting-up screen must be the one shown right after continue, before the backend
        // calls finish.
        assertTrue(shown(flow) is TeamTrialViaSharingSettingUpFragment)
        pumpUntil { shown(flow) is TeamTrialViaSharingTeamSuccessfullyCreatedFragment }
    }

    /**
     * A synchronous call; !! fails the test when the response has no body.
     */
    private fun bulkAccount(apiKey: ApiKey) = RetrofitHelper.getAuthSyncRestInterface(apiKey).getBulkAccount().execute().body()!!

    @Test
    fun signedInUserSharesAGroupWithANewTeamAndInvitesAMember() {
        runBlocking {
            val rest = RetrofitHelper.getRegularSyncRestInterface()
            // The owner is created through the REST interface directly, not through the app's
            // registration screen.
            rest.postTrialUser(UserTrial("owner@example.com", "owner's password", "owner's password", true))
            // The login takes the password's SHA-256 digest as lowercase hex, two digits per byte,
            // so a byte 0x0a becomes "0a" and the whole digest becomes 64 characters.
            val hash = MessageDigest.getInstance("SHA-256").digest("owner's password".toByteArray()).joinToString("") { "%02x".format(it) }
            val apiKey = rest.login(UserAuthModel("owner@example.com", hash)).body()!!.apiKey
            TermiusStorage.getInstance().setApiKey(apiKey)
            var stored = false
            EncryptionHelper().generateEncryption(apiKey, "owner's password", { stored = true }, object : EncryptionHelper.ErrorCallback {
                override fun onError(message: String) = throw AssertionError(message)
            })
            // pumpUntil runs inside runBlocking on the test thread, so the main looper still gets
            // idled while the keys are generated.
            pumpUntil { stored }
        }
        SyncServiceHelper().startProfileAndBulkSync()
        // The preference holding the last bulk sync time is empty until a bulk sync has completed,
        // so its being non-empty marks the end of the first sync.
        pumpUntil { TermiusStorage.getInstance().preferences.getString("Last Synced Time for bulk", "")!!.isNotEmpty() }
        val prod = group("Prod")
        // The second group stays out of the flow and is checked below as not shared.
        group("Web")

        val flow = startFlowFromTheGroupEditor(prod)
        assertTrue(shown(flow) is TeamTrialOnboardingFragment)
        flow.findViewById<View>(R.id.share_group).performClick()
        // A signed-in user gets the screen for creating a team with the existing account.
        assertTrue(shown(flow) is CreateTeamWithExistingAccountFragment)
        flow.findViewById<EditText>(R.id.team_name_edit_field).setText("Ops")
        flow.findViewById<View>(R.id.continue_button).performClick()
        settingUpFinishes(flow)

        val apiKey = TermiusStorage.getInstance().apiKey
        assertEquals("Ops", bulkAccount(apiKey).team?.name)
        // Read again by local id, so the shared flag reflects what the flow stored, not the model
        // held since before the flow.
        assertTrue(factory.groupDBAdapter.getItemByLocalId(prod.idInDatabase).isShared)
        assertEquals(false, factory.groupDBAdapter.getItemListWhichNotDeleted().first { it.title == "Web" }.isShared)

        flow.findViewById<EditText>(R.id.new_team_member_field).setText("dev@example.com")
        flow.findViewById<View>(R.id.add_another_member_button).performClick()
        // Polls the backend's pending invitations until they are exactly the one address, which
        // also rules out a duplicate invite.
        pumpUntil {
            runBlocking { RetrofitHelper.getAuthSyncRestInterface(apiKey).listPendingTeamInvitations(10, 0).body()!!.results }
                .map { it.email } == listOf("dev@example.com")
        }
        flow.findViewById<View>(R.id.done_button).performClick()
        assertTrue(flow.isFinishing)
        // The flow finishes with result code 1002.
        assertEquals(1002, shadowOf(flow).resultCode)
        // The -1 default means a missing groupIdForUpdate extra fails the comparison.
        assertEquals(prod.idInDatabase, shadowOf(flow).resultIntent.getLongExtra("groupIdForUpdate", -1))
    }

    @Test
    fun signedOutUserSignsUpForATeamTrialInTheFlow() {
        // No account is signed in here, so the flow has to offer sign-up.
        val prod = group("Prod")
        group("Web")

        val flow = startFlowFromTheGroupEditor(prod)
        flow.findViewById<View>(R.id.share_group).performClick()
        // With no account the share button leads to the screen that creates a team with a new
        // account.
        assertTrue(shown(flow) is CreateTeamWithNewAccountFragment)
        flow.findViewById<EditText>(R.id.team_name_edit_field).setText("Ops")
        flow.findViewById<EditText>(R.id.editTextLogin).setText("new@example.com")
        flow.findViewById<EditText>(R.id.editTextPassword).setText("quartz lantern meadow 1987")
        // The continue button is enabled only once the name, email and password are taken in, so
        // the test waits before tapping.
        pumpUntil { flow.findViewById<View>(R.id.continue_button).isEnabled }
        flow.findViewById<View>(R.id.continue_button).performClick()
        settingUpFinishes(flow)

        val apiKey = TermiusStorage.getInstance().apiKey
        // The stored key now belongs to the account created inside the flow.
        assertEquals("new@example.com", apiKey.username)
        val account = bulkAccount(apiKey)
        assertEquals("Trial", account.account!!.planType)
        assertEquals("Ops", account.team?.name)
        assertTrue(factory.groupDBAdapter.getItemByLocalId(prod.idInDatabase).isShared)
    }

    /**
     * Set by startFlowFromTheHostEditor and read by finishFlowAndSaveHost; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var started: android.content.Intent

    /**
     * A trial account without a team opens the host's editor from the main screen (through the rows
     * of the path) and taps its share row; the flow opens for the editor's result.
     */
    private fun startFlowFromTheHostEditor(vararg path: String): Pair<SshNavigationDrawerActivity, TeamTrialViaSharingFlowActivity> {
        // Gives the device a fixed ANDROID_ID, which Robolectric leaves unset.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver,
            android.provider.Settings.Secure.ANDROID_ID, "device-one")
        // Signs in through TeamAccounts with register = true before the drawer activity exists.
        runBlocking { TeamAccounts.signIn("owner@example.com", "owner's password", register = true) }
        // Written before the drawer activity is built, so the activity reads the flag as already
        // set.
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply()
        val drawer = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Each title is looked up as a row of the fragment currently in content_frame and tapped;
        // idling after each tap lets the next list or the editor replace it before the next
        // lookup.
        for (title in path) {
            HostsSectionTest.row(drawer.supportFragmentManager.findFragmentById(R.id.content_frame)!!, title)
                .findViewById<View>(R.id.clickable_layout).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The share button belongs to the team trial info block, which must be visible for the tap
        // below to mean anything.
        assertEquals(View.VISIBLE, drawer.findViewById<View>(R.id.team_trial_info_layout).visibility)
        drawer.findViewById<View>(R.id.share_host_button).performClick()
        // Kept in the field so finishFlowAndSaveHost can hand the result back against the same
        // request.
        started = shadowOf(drawer).nextStartedActivityForResult.intent
        val flow = Robolectric.buildActivity(TeamTrialViaSharingFlowActivity::class.java, started).setup().get()
        assertTrue(shown(flow) is TeamTrialOnboardingFragment)
        // The share tap moves the flow on; each caller then checks which sharing screen came up.
        flow.findViewById<View>(R.id.share_group).performClick()
        return drawer to flow
    }

    /**
     * The team is named and set up, no one is invited; the editor takes the flow's result, shows the
     * group in its picker and saves the host there, which puts the host in the team's shared set.
     */
    private fun finishFlowAndSaveHost(drawer: SshNavigationDrawerActivity, flow: TeamTrialViaSharingFlowActivity, host: String): Long {
        assertTrue(shown(flow) is CreateTeamWithExistingAccountFragment)
        flow.findViewById<EditText>(R.id.team_name_edit_field).setText("Ops")
        flow.findViewById<View>(R.id.continue_button).performClick()
        // Waits until the screen has moved on from team creation, then checks that it is the
        // setting-up screen before waiting for it to finish.
        pumpUntil { shown(flow) !is CreateTeamWithExistingAccountFragment }
        settingUpFinishes(flow)
        assertEquals("Ops", bulkAccount(TermiusStorage.getInstance().apiKey).team?.name)
        flow.findViewById<View>(R.id.done_button).performClick()
        assertTrue(flow.isFinishing)
        assertEquals(1002, shadowOf(flow).resultCode)
        // receiveResult delivers the flow's result to the drawer as though the for-result activity
        // had returned, paired with the original request intent.
        shadowOf(drawer).receiveResult(started, 1002, shadowOf(flow).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val groupId = shadowOf(flow).resultIntent.getLongExtra("groupIdForUpdate", -1)
        val editor = drawer.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        // The editor's parent picker has to show the title of the group named in the result, so
        // saving puts the host in that group.
        assertEquals(factory.groupDBAdapter.getItemByLocalId(groupId).title, HostsSectionTest.parentSpinner(editor).selectedItem)
        shadowOf(drawer).clickMenuItem(R.id.save)
        // The editor is done once content_frame holds the host list again.
        HostsSectionTest.await { drawer.supportFragmentManager.findFragmentById(R.id.content_frame) is HostSelectionModes }
        val api = ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!
        // Passes only when the stored host sits in the group, has status 0, and its server id is
        // among the hosts the backend returns from requestUserSharedDataForDeactivate.
        TeamAccounts.pumpUntil {
            val stored = HostsSectionTest.storedHost(host)!!
            stored.groupId == groupId && stored.status == 0 && stored.idOnServer in runBlocking { api.requestUserSharedDataForDeactivate() }.hosts.map { it.id }
        }
        return groupId
    }

    @Test
    fun aHostWithoutAGroupIsSharedInANewGroupOfATeamTrial() {
        // A host with a null group id, so the flow has to create a group for it.
        factory.hostApiAdapter.postItem(HostDBModel("198.51.100.5", "db", null, null, null, null))
        val (drawer, flow) = startFlowFromTheHostEditor("db")
        assertTrue(shown(flow) is ShareHostWithoutGroupFragment)
        val name = flow.findViewById<EditText>(R.id.group_name_edit_field)
        // The group name field starts filled with the localized default name.
        assertEquals(flow.getString(R.string.team_trial_via_sharing_default_group_name), name.text.toString())
        name.setText(" ")
        // A name of only a space hides the continue button, so a blank name cannot be submitted.
        assertEquals(View.GONE, flow.findViewById<View>(R.id.continue_button).visibility)
        name.setText("Team hosts")
        assertEquals(View.VISIBLE, flow.findViewById<View>(R.id.continue_button).visibility)
        flow.findViewById<View>(R.id.continue_button).performClick()

        // finishFlowAndSaveHost returns the group's local id, which is read back here to check its
        // title and its shared flag.
        val group = factory.groupDBAdapter.getItemByLocalId(finishFlowAndSaveHost(drawer, flow, "db"))
        assertEquals("Team hosts", group.title)
        assertTrue(group.isShared)
    }

    @Test
    fun aHostInAGroupIsSharedWithItsGroupInATeamTrial() {
        val servers = group("Servers")
        // The host's group id is the local id of "Servers", so the flow is expected to share that
        // group rather than make a new one.
        factory.hostApiAdapter.postItem(HostDBModel("198.51.100.4", "web", servers.idInDatabase, null, null, null))
        val (drawer, flow) = startFlowFromTheHostEditor("Servers", "web")
        assertTrue(shown(flow) is ShareHostWithinGroupFragment)
        // The header is filled in after the screen opens, so the test waits until it shows the
        // group's title.
        pumpUntil { flow.findViewById<TextView>(R.id.group_header_text).text.toString() == "Servers" }
        assertEquals(View.VISIBLE, flow.findViewById<View>(R.id.host_count_text).visibility)
        // The new-group name field stays empty because the host's own group is used.
        assertEquals("", flow.findViewById<EditText>(R.id.group_name_edit_field).text.toString())
        flow.findViewById<View>(R.id.continue_button).performClick()

        assertEquals(servers.idInDatabase, finishFlowAndSaveHost(drawer, flow, "web"))
        assertTrue(factory.groupDBAdapter.getItemByLocalId(servers.idInDatabase).isShared)
        // Exactly one group exists afterwards, so sharing did not create an extra group.
        assertEquals(1, factory.groupDBAdapter.getItemListWhichNotDeleted().size)
    }
}
