/*
 * Runs multi-account scenarios against a local backend. Each test signs accounts in through
 * TeamAccounts, creates data through SAFactory's API adapters, syncs it, then drives the real
 * screens opened from the splash intent. The long test switches accounts with
 * LogoutHelper.forceLogout: a member registers, an owner creates a team and shares two groups,
 * invites the member and confirms its key, and the member signs in again to read the shared hosts.
 * The shorter tests build an owner with one shared group holding one host, then save the host as
 * shared, unshare the group, or move the host out. pumpUntil is used wherever a sync or a screen
 * must catch up.
 */
package com.server.auditor.ssh.client.navigation

import android.provider.Settings
import android.content.DialogInterface
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.app.changepassword.LogoutHelper
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.fragments.hostngroups.HostsSectionTest
import com.server.auditor.ssh.client.fragments.sharing.MultipleGroupSharingActivity
import com.server.auditor.ssh.client.fragments.userprofile.TeamPublicKeyManagementActivity
import com.server.auditor.ssh.client.fragments.userprofile.UserProfileActivity
import com.server.auditor.ssh.client.navigation.TeamAccounts.pumpUntil
import com.server.auditor.ssh.client.navigation.TeamAccounts.rows
import com.server.auditor.ssh.client.navigation.TeamAccounts.signIn
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteRequest
import com.server.auditor.ssh.client.synchronization.retrofit.CreateTeamTrialRequest
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.BackendStandIn
import java.security.MessageDigest

/** A team owner shares groups from the hosts section; an invited member reads them once it holds the team key. */
@RunWith(RobolectricTestRunner::class)
class TeamSharingTest {
    private lateinit var backend: BackendStandIn
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        backend = BackendStandIn.start("127.0.0.1", 0)
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        // Every sign-in within a test reads this same ANDROID_ID.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-one")
    }

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /** The profile's team keys row opens the key screen for this account's role. */
    private fun openTeamKeys(): TeamPublicKeyManagementActivity {
        val profile = Robolectric.buildActivity(UserProfileActivity::class.java).setup().get()
        profile.findViewById<View>(R.id.manage_key).performClick()
        // The profile's click only records the intent, which is then replayed to build the key
        // screen.
        return Robolectric.buildActivity(TeamPublicKeyManagementActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
    }

    @Test
    fun ownerSharesTwoGroupsAndTheMemberReadsTheirHostsOnceItsKeyIsConfirmed() = runBlocking {
        val member = "share-member@example.com"
        val owner = "share-owner@example.com"
        // The member is registered before the owner exists, so the invite below finds its account.
        // It is signed out first because both accounts share the app's single storage.
        signIn(member, "member's password", register = true)
        LogoutHelper.forceLogout(app)
        teamOwner(owner)
        val factory = SAFactory.getInstance()
        // Each group is stored through the API adapter, and its idInDatabase then links the hosts
        // posted below.
        val groups = listOf("Web", "Db").map { GroupDBModel(it).also { group -> factory.groupApiAdapter.postItem(group) } }
        factory.syncServiceHelper.startFullSync()
        // Hosts are posted only once every group reports status 0, the state each sync wait in
        // this file checks for.
        pumpUntil { factory.groupDBAdapter.itemListWhichNotDeleted.all { it.status == 0 } }
        // zip pairs Web with front and Db with pg, so each group gets one host, for example
        // pg.example.com titled pg in Db.
        groups.zip(listOf("front", "pg")).forEach { (group, host) ->
            factory.hostApiAdapter.postItem(HostDBModel("$host.example.com", host, group.idInDatabase, null, null, null))
        }
        factory.syncServiceHelper.startFullSync()
        pumpUntil { factory.hostDBAdapter.itemListWhichNotDeleted.all { it.status == 0 } }

        // From the launcher, the hosts section's menu offers the owner to share groups.
        val drawer = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, StartTest.runSplash()).setup().get()
        // The menu item may be missing or hidden at first, so the test pumps until it shows.
        pumpUntil { drawer.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.multiple_group_sharing)?.isVisible == true }
        drawer.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.multiple_group_sharing, 0)
        // Draws recorded starts until it reaches MultipleGroupSharingActivity, skipping any other
        // activity started first. If the queue runs out before that, first throws.
        val started = generateSequence { shadowOf(drawer).nextStartedActivity }.first { it.component?.className == MultipleGroupSharingActivity::class.java.name }
        val sharing = Robolectric.buildActivity(MultipleGroupSharingActivity::class.java, started).setup().get()
        val host = sharing.supportFragmentManager.primaryNavigationFragment as NavHostFragment
        // A lambda, because the navigation host's current fragment changes as the wizard moves on.
        val screen = { host.childFragmentManager.primaryNavigationFragment!!.requireView() }
        // Both groups must be bound rows before every row is clicked to select it.
        pumpUntil { rows(screen().findViewById(ViewIds.pick_groups_list)).size == 2 }
        rows(screen().findViewById(ViewIds.pick_groups_list)).forEach { it.performClick() }
        pumpUntil { screen().findViewById<View>(ViewIds.share_groups_button).isEnabled }
        screen().findViewById<View>(ViewIds.share_groups_button).performClick()
        pumpUntil { host.navController.currentDestination?.id == R.id.manyGroupsSharedMembersFragment }
        // Sharing counts as done once every stored host is shared and back at status 0.
        pumpUntil { SAFactory.getInstance().hostDBAdapter.itemListWhichNotDeleted.all { it.isShared && it.status == 0 } }

        // The invite is sent directly through the REST interface with the owner's stored key, and
        // the backend then accepts it for the member.
        ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!.sendInvite(InviteRequest(member, "member"))
        backend.acceptInvite(member)
        // The owner confirms the member's public key in team key management, opened from the profile.
        val keys = openTeamKeys()
        val list = { keys.findViewById<RecyclerView>(ViewIds.keys_recycler) }
        val memberRow = { rows(list()).firstOrNull { text(it, ViewIds.member_email) == member } }
        // Finds the member's row by email among the rows bound so far, and clicks it once its
        // status asks for key confirmation.
        pumpUntil { memberRow()?.let { text(it, ViewIds.status_text) } == "Confirm public key" }
        memberRow()!!.performClick()
        // The list must then hold exactly two bound rows, both reading Approved.
        pumpUntil { rows(list()).map { text(it, ViewIds.status_text) } == listOf("Approved", "Approved") }
        LogoutHelper.forceLogout(app)

        // The member signs in: its first sync brings the shared hosts, readable.
        signIn(member, "member's password", register = false)
        // Only shared hosts are compared, title to address, so the member's own hosts do not
        // affect the check.
        assertEquals(mapOf("front" to "front.example.com", "pg" to "pg.example.com"),
            SAFactory.getInstance().hostDBAdapter.itemListWhichNotDeleted.filter { it.isShared }.associate { it.title to it.address })
        // The member's key confirmation, from the profile, shows the fingerprint of its public key.
        val confirmation = openTeamKeys()
        // The expected text is the SHA-256 of the stored payload in Base64 without line breaks: 32
        // bytes give 44 characters.
        val fingerprint = MessageDigest.getInstance("SHA-256").digest(TermiusStorage.getInstance().payload)
        assertEquals(Base64.encodeToString(fingerprint, Base64.NO_WRAP), confirmation.findViewById<TextView>(ViewIds.fingerprint_text_view).text.toString())
    }

    /** A trial account, signed in again as the owner of the team it creates. */
    private suspend fun teamOwner(email: String) {
        signIn(email, "owner's password", register = true)
        // The team is created over REST with the key from the first sign-in.
        ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!.postCreateTeamForTrial(CreateTeamTrialRequest("Ops", listOf()))
        // Signing in again after the team exists makes the stored key and the first sync reflect
        // the team.
        signIn(email, "owner's password", register = false)
    }

    /** The owner's group "Team", shared, holding host "api", and the main screen from the launcher. */
    private suspend fun ownerWithASharedGroup(email: String, sharedHost: Boolean): Pair<SshNavigationDrawerActivity, GroupDBModel> {
        teamOwner(email)
        val factory = SAFactory.getInstance()
        // The group is marked shared before postItem, so it is stored shared from the start.
        val team = GroupDBModel("Team").also { it.isShared = true; factory.groupApiAdapter.postItem(it) }
        // sharedHost decides whether the host is stored already shared.
        factory.hostApiAdapter.postItem(HostDBModel("10.0.0.9", "api", team.idInDatabase, null, null, null).also { it.isShared = sharedHost })
        return Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, StartTest.runSplash()).setup().get() to team
    }

    /** Opens the row in the shown hosts list: a group shows its content, a host its editor. */
    private fun open(drawer: SshNavigationDrawerActivity, title: String): View {
        // HostsSectionTest.row finds the row by its title in the fragment currently in
        // content_frame.
        HostsSectionTest.row(drawer.supportFragmentManager.findFragmentById(R.id.content_frame)!!, title)
            .findViewById<View>(R.id.clickable_layout).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Looked up again after idling, because opening a row can replace the fragment.
        return drawer.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
    }

    @Test
    fun sharedTickedOnASavedHostInASharedGroupIsKeptAndPutsTheHostInTheTeamsSet() = runBlocking {
        val (drawer, _) = ownerWithASharedGroup("box-owner@example.com", sharedHost = false)
        open(drawer, "Team")
        // Ticks the sharing box on a host that was saved unshared.
        open(drawer, "api").findViewById<CheckBox>(R.id.show_hide_sharing).performClick()
        shadowOf(drawer).clickMenuItem(R.id.save)
        // Waits until the host is shared, has a server id and is synced.
        pumpUntil { HostsSectionTest.storedHost("api")!!.let { it.isShared && it.idOnServer > 0 && it.status == 0 } }
        // The team's set is read back from the server, and the host's server id must be among its
        // hosts.
        val teamSet = ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!.requestUserSharedDataForDeactivate()
        assertEquals(true, HostsSectionTest.storedHost("api")!!.idOnServer in teamSet.hosts.map { it.id })
        // Reopening the editor shows that the box was kept ticked.
        assertEquals(true, open(drawer, "api").findViewById<CheckBox>(R.id.show_hide_sharing).isChecked)
    }

    @Test
    fun unshareInTheHostsListUnsharesTheGroupAndItsHost() = runBlocking {
        val (drawer, team) = ownerWithASharedGroup("unshare-owner@example.com", sharedHost = true)
        HostsSectionTest.row(drawer.supportFragmentManager.findFragmentById(R.id.content_frame)!!, "Team")
            .findViewById<View>(R.id.clickable_layout).performLongClick()
        HostsSectionTest.selectionMenu(drawer).performIdentifierAction(R.id.unshare_group, 0)
        pumpUntil {
            !SAFactory.getInstance().groupDBAdapter.getItemByLocalId(team.idInDatabase).isShared
                    && !HostsSectionTest.storedHost("api")!!.isShared
        }
    }

    @Test
    fun movingASharedHostOutOfItsSharedGroupAsksFirstCancelKeepsItAndContinueMovesIt() = runBlocking {
        val (drawer, team) = ownerWithASharedGroup("move-owner@example.com", sharedHost = true)
        val lab = GroupDBModel("Lab").also { SAFactory.getInstance().groupApiAdapter.postItem(it) }
        open(drawer, "Team")
        HostsSectionTest.pick(HostsSectionTest.parentSpinner(open(drawer, "api")), "Lab")
        // The first round answers Cancel and the second Continue. The check at the top of each
        // round shows the host is still in Team, which after the first round proves that Cancel
        // kept it.
        for (answer in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            assertEquals(team.idInDatabase, HostsSectionTest.storedHost("api")!!.groupId)
            shadowOf(drawer).clickMenuItem(R.id.save)
            // Save does not move the host straight away. It opens the confirmation dialog, whose
            // title and message are checked.
            val dialog = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(app.getString(R.string.shared_move_title), shadowOf(dialog).title.toString())
            assertEquals(app.getString(R.string.shared_move_message), shadowOf(dialog).message.toString())
            dialog.getButton(answer).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // After Continue the move reaches storage later, so the test waits for the group id to
        // become Lab's.
        HostsSectionTest.await { HostsSectionTest.storedHost("api")!!.groupId == lab.idInDatabase }
    }
}
