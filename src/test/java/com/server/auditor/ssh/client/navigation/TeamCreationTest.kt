/*
 * Checks the team creation screen against a local backend. Setup registers and logs in an owner
 * through the app's Retrofit interface and stores the returned API key. The test types a manager's
 * email, sends it, waits for the sent screen and asks the backend whom the instructions went to.
 * The backend URL reaches RetrofitHelper through a system property, which teardown clears before
 * stopping the server.
 */
package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.User
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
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
import org.robolectric.Shadows.shadowOf
import server.BackendStandIn
import java.security.MessageDigest

/** The team creation screen mails its manager the instructions through the backend. */
@RunWith(RobolectricTestRunner::class)
class TeamCreationTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun signIn() = runBlocking {
        backend = BackendStandIn.start("127.0.0.1", 0)
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        val rest = RetrofitHelper.getRegularSyncRestInterface()
        rest.postUser(User("owner@example.com", "pw", "pw", "android", null, null, "", null))
        // Login takes the lowercase hex SHA-256 of the password. Each digest byte becomes two hex
        // digits, so the 32-byte digest gives a 64-character string.
        val hash = MessageDigest.getInstance("SHA-256").digest("pw".toByteArray())
            .joinToString("") { "%02x".format(it) }
        // With the key stored, the screen's later requests run as this owner.
        TermiusStorage.getInstance().setApiKey(rest.login(UserAuthModel("owner@example.com", hash)).body()!!.apiKey)
    }

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    /**
     * Unlike TeamAccounts.pumpUntil, this neither runs started services nor fails on timeout.
     * After 10 seconds it just returns, and the assertions that follow report the problem.
     */
    private fun waitFor(condition: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun managerGetsTheInstructionsAndTheSentScreenShows() {
        val activity = Robolectric.buildActivity(TeamCreationActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.managers_email_field).setText("boss@example.com")
        activity.findViewById<android.view.View>(R.id.send_invite_button).performClick()

        waitFor { activity.supportFragmentManager.findFragmentById(R.id.container) is TeamInvitationSentFragment }
        // The backend is queried by the owner's email and must have recorded the manager's address
        // as the recipient.
        assertEquals("boss@example.com", backend.getTeamCreationInstructionsSentTo("owner@example.com"))

        activity.findViewById<android.view.View>(R.id.return_to_termius_button).performClick()
        // Returning to the app finishes the screen with RESULT_OK for its caller.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
