/*
 * Signs an account in directly through the REST interface, runs the profile sync, and checks that
 * the main screen starts the create-team promotion for it. The promotion is then driven through
 * its fragments: the intro, the team form with three member addresses, and the list of invites
 * that were not sent. The backend is queried last for the pending invitations it actually created.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.onboarding.WelcomeActivity
import com.server.auditor.ssh.client.synchronization.SyncIntentService
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.api.models.user.UserTrial
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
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
import server.BackendStandIn
import java.security.MessageDigest

/** The create-team promotion, as the main screen opens it for an account the backend grants it to. */
@RunWith(RobolectricTestRunner::class)
class CreateTeamPromotionTest {

    /**
     * Started as the instance is built, and JUnit builds one instance per test, so each test gets
     * its own backend with the property set before any request.
     */
    private val backend = BackendStandIn.start("127.0.0.1", 0).also {
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, it.url)
    }

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    /**
     * Idles first so pending fragment transactions are committed before the container is read.
     */
    private fun shown(activity: CreateTeamPromotionActivity): Fragment? {
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.sharing_fragment_container)
    }

    @Test
    fun promotionOpensOnTheMainScreenAndInvitesTheTeam() = runBlocking {
        val rest = RetrofitHelper.getRegularSyncRestInterface()
        rest.postTrialUser(UserTrial("owner@example.com", "pw", "pw", true))
        // The login expects the lowercase hex SHA-256 of the password, two digits per byte.
        val hash = MessageDigest.getInstance("SHA-256").digest("pw".toByteArray()).joinToString("") { "%02x".format(it) }
        val apiKey = rest.login(UserAuthModel("owner@example.com", hash)).body()!!.apiKey
        TermiusStorage.getInstance().setApiKey(apiKey)
        SyncServiceHelper().getUserProfile()
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // The profile request only records a start of SyncIntentService, so the service is built
        // and run here with that intent.
        Robolectric.buildIntentService(SyncIntentService::class.java, app.nextStartedService).create().handleIntent().destroy()
        // Recorded as shown before the main screen is built.
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply()

        val drawer = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        // Walks the activities the main screen started until the promotion; the sequence ends at
        // the first null, and first() throws if the promotion was never started.
        val started = generateSequence { shadowOf(drawer).nextStartedActivity }
            .first { it.component?.className == CreateTeamPromotionActivity::class.java.name }
        val promotion = Robolectric.buildActivity(CreateTeamPromotionActivity::class.java, started).setup().get()
        assertTrue(shown(promotion) is TeamPromoFragment)

        promotion.findViewById<android.view.View>(R.id.share_group).performClick()
        assertTrue(shown(promotion) is CreateTeamFragment)
        promotion.findViewById<EditText>(R.id.team_name_edit_field).setText("Ops")
        // The last address is invalid, so only the first two should become invitations.
        for (email in listOf("dev@example.com", "qa@example.com", "not-an-address")) {
            promotion.findViewById<EditText>(R.id.new_team_member_field).setText(email)
            promotion.findViewById<android.view.View>(R.id.add_another_member_button).performClick()
        }
        promotion.findViewById<android.view.View>(R.id.create_button).performClick()

        val until = System.currentTimeMillis() + 10_000
        // shown() idles the looper on each check; if the screen has not appeared after ten
        // seconds, the lookups below fail.
        while (shown(promotion) !is InvitesNotSentFragment && System.currentTimeMillis() < until) Thread.sleep(20)
        val notSent = promotion.findViewById<RecyclerView>(R.id.entered_members_emails).adapter as InviteMemberAdapter
        assertEquals(listOf(FailedInvite(true, "not-an-address")), notSent.items)
        val invites = RetrofitHelper.getAuthSyncRestInterface(apiKey).listPendingTeamInvitations(10, 0).body()!!.results
        assertEquals(setOf("dev@example.com", "qa@example.com"), invites.map { it.email }.toSet())
    }
}
