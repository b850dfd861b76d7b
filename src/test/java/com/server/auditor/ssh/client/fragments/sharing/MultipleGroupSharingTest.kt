/*
 * Drives the multiple-group sharing screens under Robolectric against a BackendStandIn, with a
 * team created for the signed-in account through the REST interface. Each test's backend is
 * started in startBackend, whose URL goes into RetrofitHelper's system property, and stopped in
 * stopBackend. show hosts a fragment in a bare AppCompatActivity, group posts local groups, and
 * TeamAccounts' signIn, pumpUntil and rows sign in, wait and read list rows. The tests check the
 * group picker's rows, the local isShared flags after sharing, a member invite seen on the
 * backend's pending list, and that the members argument survives a parcel round trip.
 */
package com.server.auditor.ssh.client.fragments.sharing

import com.server.auditor.ssh.client.navigation.TeamAccounts.pumpUntil
import com.server.auditor.ssh.client.navigation.TeamAccounts.rows
import com.server.auditor.ssh.client.navigation.TeamAccounts.signIn

import android.os.Bundle
import android.os.Parcel
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.textfield.TextInputEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.models.teams.TeamMemberItemList
import com.server.auditor.ssh.client.repositories.team.ListPendingInvitesApiRepository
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
import server.BackendStandIn

/**
 * The multiple-group sharing screens against the backend stand-in: a team owner picks groups,
 * shares them, and invites a member.
 */
@RunWith(RobolectricTestRunner::class)
class MultipleGroupSharingTest {
    private lateinit var backend: BackendStandIn
    /**
     * Captured when the test instance is built, and used both to post items and to read the local
     * database back.
     */
    private val factory = SAFactory.getInstance()

    @Before
    fun startBackend() {
        // Port 0 is passed, so the address is read back from backend.url rather than fixed.
        backend = BackendStandIn.start("127.0.0.1", 0)
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        // A fixed device id is stored before any sign-in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "device-one")
    }

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    private fun show(fragment: Fragment): AppCompatActivity {
        // The theme is set on the activity before setup, so views inflated during setup use
        // AppTheme_Light.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).also { it.get().setTheme(R.style.AppTheme_Light) }.setup().get()
        // commitNow attaches the fragment before returning, so its view exists when the caller
        // looks it up.
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).setPrimaryNavigationFragment(fragment).commitNow()
        return activity
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    /**
     * Sets the parent before posting; the parent must already be posted so its idInDatabase is
     * set.
     */
    private fun group(title: String, parent: GroupDBModel? = null) = GroupDBModel(title).also {
        it.parentGroupId = parent?.idInDatabase
        factory.groupApiAdapter.postItem(it)
    }

    @Test
    fun teamOwnerSharesThePickedGroupsWithWhatTheyHold() = runBlocking {
        signIn("owner@example.com", "owner's password", register = true)
        // Creates a team for the trial account; the sign-in on the next lines then sees the
        // account as the team's owner.
        ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!.postCreateTeamForTrial(CreateTeamTrialRequest("Ops", listOf()))
        // Signed in again as the team's owner.
        signIn("owner@example.com", "owner's password", register = false)
        val web = group("Web")
        group("Staging", web)
        group("Db")
        group("Lab")
        factory.hostApiAdapter.postItem(HostDBModel("10.0.0.8", "front", web.idInDatabase, null, null, null))

        val host = NavHostFragment.create(R.xml.multiple_group_sharing)
        show(host)
        // A lambda, not a value, because each navigation step puts a new fragment with its own
        // view in the host.
        val screen = { host.childFragmentManager.primaryNavigationFragment!!.requireView() }
        // Web, Db and Lab are root groups, so three rows; Staging sits under Web and gets no row.
        pumpUntil { rows(screen().findViewById(ViewIds.pick_groups_list)).size == 3 }
        val groupRows = rows(screen().findViewById(ViewIds.pick_groups_list))
        // Root groups only, by title, each with the hosts under it.
        assertEquals(listOf("Db", "Lab", "Web"), groupRows.map { text(it, ViewIds.header_text) })
        // Web's row counts host front, the only host, which lies directly in Web.
        assertEquals("one host", text(groupRows[2], ViewIds.footer_text))
        // Disabled until at least one group is picked.
        assertEquals(false, screen().findViewById<View>(ViewIds.share_groups_button).isEnabled)
        // Rows 0 and 2 pick Db and Web, leaving Lab unpicked.
        groupRows[0].performClick()
        groupRows[2].performClick()
        pumpUntil { screen().findViewById<View>(ViewIds.share_groups_button).isEnabled }
        screen().findViewById<View>(ViewIds.share_groups_button).performClick()

        // The share click must navigate to the members screen before its list is read.
        pumpUntil { host.navController.currentDestination?.id == R.id.manyGroupsSharedMembersFragment }
        pumpUntil { rows(screen().findViewById(ViewIds.shared_groups_list)).size == 2 }
        // The shared list shows Web before Db, unlike the picker's title order.
        assertEquals(listOf("Web", "Db"), rows(screen().findViewById(ViewIds.shared_groups_list)).map { text(it, ViewIds.header_text) })
        // Staging is shared through its parent Web; Lab was not picked and stays unshared.
        assertEquals(mapOf("Db" to true, "Lab" to false, "Staging" to true, "Web" to true),
            factory.groupDBAdapter.itemListWhichNotDeleted.associate { it.title to it.isShared }.toSortedMap())
        // The one host, in Web, is shared along with its group.
        assertEquals(listOf(true), factory.hostDBAdapter.itemListWhichNotDeleted.map { it.isShared })
    }

    @Test
    fun ownerInvitesAMemberFromTheSharedGroupsScreen() = runBlocking {
        signIn("lead@example.com", "lead's password", register = true)
        ServiceLocator.getApiKeyProvider().authSyncRestInterfaceForStoredKey!!.postCreateTeamForTrial(CreateTeamTrialRequest("Ops", listOf()))
        val web = group("Web")
        // The screen gets the ids of the shared groups under the argument key "sharedGroupIds";
        // here only Web's.
        val screen = ManyGroupsSharedInvitationsFragment().apply { arguments = Bundle().apply { putLongArray("sharedGroupIds", longArrayOf(web.idInDatabase)) } }
        show(screen)
        pumpUntil { rows(screen.requireView().findViewById(ViewIds.shared_groups_list)).size == 1 }
        val invite = screen.requireView().findViewById<View>(ViewIds.add_another_member_button)
        // Disabled until an address is entered.
        assertEquals(false, invite.isEnabled)
        screen.requireView().findViewById<TextInputEditText>(ViewIds.new_team_member_field).setText("mia@example.com")
        pumpUntil { invite.isEnabled }
        invite.performClick()

        // The expected role is the second entry of team_member_roles, and the expected message is
        // built from it.
        val role = RuntimeEnvironment.getApplication().resources.getStringArray(R.array.team_member_roles)[1]
        val sent = RuntimeEnvironment.getApplication().getString(R.string.role_and_invite_sent, role)
        // Waits until the emails list shows exactly one row carrying that message.
        pumpUntil { rows(screen.requireView().findViewById(ViewIds.emails_list)).map { text(it, ViewIds.result_message) } == listOf(sent) }
        assertEquals("mia@example.com", text(rows(screen.requireView().findViewById(ViewIds.emails_list))[0], ViewIds.member_email))
        // Asks the backend for pending invites, so the check covers what was sent and not just
        // what the screen shows.
        val pending = ListPendingInvitesApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher()).listPendingInvites()
        assertEquals(listOf("mia@example.com" to role),
            (pending as ListPendingInvitesApiRepository.ListPendingInvitesResult.Success).inviteResponse.results.map { it.email to it.role })
    }

    @Test
    fun theSharedGroupsScreenKeepsItsMembersWhenItsArgumentsAreSavedAndRestored() {
        val members = TeamMemberItemList().apply { add(TeamMemberItem("mia@example.com", "Member", true, false)) }
        val parcel = Parcel.obtain()
        // Written as a Bundle, holding the group ids and the members list as a Parcelable, into
        // the parcel.
        Bundle().apply { putLongArray("sharedGroupIds", longArrayOf(4)); putParcelable("teamMembers", members) }.writeToParcel(parcel, 0)
        // Rewound to the start so the read below begins where the write began.
        parcel.setDataPosition(0)
        // The class loader is set so the bundle can rebuild TeamMemberItemList when its value is
        // read.
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = TeamMemberItemList::class.java.classLoader }
        // fromBundle must give back the same single member as was saved.
        assertEquals(listOf(TeamMemberItem("mia@example.com", "Member", true, false)), ManyGroupsSharedMembersFragmentArgs.fromBundle(restored).teamMembers.toList())
    }
}
