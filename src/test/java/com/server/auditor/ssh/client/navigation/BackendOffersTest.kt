/*
 * Tests what the app shows a signed-in account when it starts against a BackendStandIn server
 * launched fresh for each test. Before each test, the server is started, the device gets a fixed
 * ANDROID_ID, a system property points RetrofitHelper at the server's url, and the welcome is
 * marked as shown. After each test, the property is cleared and the server stopped. mainScreen
 * builds the drawer activity from the intent returned by StartTest.runSplash, and the tests wait
 * on the UI through TeamAccounts.pumpUntil.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.onboarding.WelcomeActivity
import com.server.auditor.ssh.client.synchronization.api.models.user.User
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

/**
 * What the backend stand-in on 127.0.0.1 offers a signed-in account, from the app's start: the
 * update screen once it stops supporting the client, and the move to the new encryption only to an
 * account that syncs.
 */
@RunWith(RobolectricTestRunner::class)
class BackendOffersTest {
    private lateinit var backend: BackendStandIn
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startBackend() {
        // Started with port 0; the address clients use is read back from backend.url rather than
        // built from these arguments.
        backend = BackendStandIn.start("127.0.0.1", 0)
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-one")
        // Set before sign-in and the main screen, so their calls go to this server.
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply()
    }

    @After
    fun stopBackend() {
        // Cleared before the server stops, so later tests are not pointed at a stopped server.
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    private fun mainScreen() = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java, StartTest.runSplash()).setup().get()

    @Test
    fun theNextCallOfAnUnsupportedClientOpensTheUpdateScreenWhoseInstallLeavesForTheLink() {
        runBlocking { TeamAccounts.signIn("old@example.com", "old app's password", true) }
        val drawer = mainScreen()
        // Support is withdrawn only after the screen is up, so the full sync below is the call
        // that receives the unsupported answer.
        backend.setClientSupported(false)
        SAFactory.getInstance().syncServiceHelper.startFullSync()
        var update: Intent? = null
        TeamAccounts.pumpUntil {
            // generateSequence drains every recorded start until null and keeps the update
            // screen's intent; drained intents cannot be read again, so an intent already found is
            // kept.
            update = update ?: generateSequence { shadowOf(drawer).nextStartedActivity }
                .firstOrNull { it.component?.className == UpdateInfoActivity::class.java.name }
            update != null
        }

        val screen = Robolectric.buildActivity(UpdateInfoActivity::class.java, update).setup().get()
        // The device has a browser for the links.
        val links = listOf(screen.getString(R.string.google_play_link), screen.getString(R.string.site_android_link))
        // Each link gets an activity that resolves it, so the VIEW intent can be started.
        links.forEach { link ->
            shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(link)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        }
        screen.findViewById<View>(R.id.install_update_button).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        // Either of the two links is accepted.
        assertTrue(opened.dataString in links)
    }

    @Test
    fun aFreeAccountIsOfferedNoUpgradeAndItsBellStaysQuiet() {
        runBlocking {
            // The account is created on the server before signing in with it.
            RetrofitHelper.getRegularSyncRestInterface().postUser(User("free@example.com", "free password", "free password", "android", null, null, "", null))
            TeamAccounts.signIn("free@example.com", "free password", false)
        }
        val drawer = mainScreen()
        val layout = drawer.findViewById<DrawerLayout>(R.id.drawer_layout)
        layout.openDrawer(GravityCompat.START, false)
        // Searches the whole drawer tree each time, and matches the bell only once it is shown.
        fun bell() = views(layout).firstOrNull { it.id == R.id.notification_bell && it.isShown }
        TeamAccounts.pumpUntil { bell() != null }
        bell()!!.performClick()

        layout.closeDrawer(GravityCompat.START, false)
        // Waits for the up-to-date text, then checks that the list is empty and the message dot
        // type is "none".
        TeamAccounts.pumpUntil { drawer.findViewById<View>(R.id.you_up_to_date_text)?.isShown == true }
        assertEquals(0, drawer.findViewById<RecyclerView>(R.id.notifications_list).adapter!!.itemCount)
        assertEquals("none", ServiceLocator.getRouter().getMessages().value!!.dotType)
    }

    /**
     * Depth first: the root, then each child's subtree in order; a view that is not a group yields
     * only itself.
     */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())
}
