/*
 * Robolectric tests of the invite step that follows team creation, against a local backend on a
 * loopback port. Setup registers an owner over plain REST, logs in with the SHA-256 hex of the
 * password, stores the key and creates a trial team. The flow activity can then jump straight to
 * its invitation screen. The invite helper types an email, optionally points the backend property
 * elsewhere, clicks add, and polls the adapter's items until the first one leaves the sending
 * state.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.User
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.retrofit.CreateTeamTrialRequest
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.BackendStandIn
import java.security.MessageDigest

/** The team-created screen of the team trial flow invites members through the backend. */
@RunWith(RobolectricTestRunner::class)
class TeamCreatedScreenTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun signInAsTeamOwner() = runBlocking {
        backend = BackendStandIn.start("127.0.0.1", 0)
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        val rest = RetrofitHelper.getRegularSyncRestInterface()
        rest.postUser(User("owner@example.com", "pw", "pw", "android", null, null, "", null))
        // Login takes the SHA-256 of the password as lowercase hex, each byte as two digits, so
        // the 32 bytes become 64 characters.
        val hash = MessageDigest.getInstance("SHA-256").digest("pw".toByteArray())
            .joinToString("") { "%02x".format(it) }
        val apiKey = rest.login(UserAuthModel("owner@example.com", hash)).body()!!.apiKey
        TermiusStorage.getInstance().setApiKey(apiKey)
        RetrofitHelper.getAuthSyncRestInterface(apiKey).postCreateTeamForTrial(CreateTeamTrialRequest("Ops", emptyList()))
        // Without this the lambda would return the last call's value. Unit makes the method return
        // void, as JUnit requires of @Before.
        Unit
    }

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    /**
     * Opens the team-created screen and invites the e-mail with the backend at backendUrl; returns
     * the invite list once it has settled.
     */
    private fun invite(email: String, backendUrl: String = backend.url): List<InviteMemberItem> {
        val intent = Intent(RuntimeEnvironment.getApplication(), TeamTrialViaSharingFlowActivity::class.java)
            .putExtra("sharing_key", TeamTrialViaSharingFlowActivity.SharingMode.GROUP_SHARING.name)
        val activity = Robolectric.buildActivity(TeamTrialViaSharingFlowActivity::class.java, intent).setup().get()
        // showInvitation jumps to the team-created screen without running the earlier steps. The
        // team was already made in setup.
        activity.showInvitation()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.fragment_container)
            is TeamTrialViaSharingTeamSuccessfullyCreatedFragment)

        activity.findViewById<EditText>(ViewIds.new_team_member_field).setText(email)
        // Changed after the screen is built and just before the click, so the invite request goes
        // to backendUrl. The property stays until stopBackend clears it.
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backendUrl)
        activity.findViewById<android.view.View>(ViewIds.add_another_member_button).performClick()

        // The list is read once, and the loop below polls it for its first entry to settle.
        val invites = (activity.findViewById<RecyclerView>(ViewIds.emails_list).adapter as InviteMembersAdapter).items
        val until = System.currentTimeMillis() + 10_000
        // Stops when the first invite is no longer SENDING, or after ten seconds. An empty list
        // after that makes the callers' invites[0] throw.
        while ((invites.isEmpty() || invites[0].progressType == InviteMemberItem.SENDING) && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return invites
    }

    @Test
    fun memberInvitedFromTheTeamCreatedScreen() {
        val invites = invite("dev@example.com")
        assertEquals("dev@example.com", invites[0].email)
        assertEquals(InviteMemberItem.SENT, invites[0].progressType)
    }

    @Test
    fun anInviteRefusedWithAPageThatIsNotJsonIsMarkedFailed() {
        // A path the stand-in serves nothing under: the reply is a 404 with a plain HTML page.
        val invites = invite("dev@example.com", backend.url + "/unserved")
        // The reply carries no JSON, and the item still ends FAILED rather than staying in the
        // sending state.
        assertEquals(InviteMemberItem.FAILED, invites[0].progressType)
    }
}
