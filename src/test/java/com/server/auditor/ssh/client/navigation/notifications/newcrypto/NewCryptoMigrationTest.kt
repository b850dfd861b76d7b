/*
 * Drives the move to the new encryption end to end under Robolectric, against a BackendStandIn
 * started for each test. Setup registers a trial account, signs in with its old password, posts
 * one host and waits until a profile-and-bulk sync has finished with the bell flag set. Teardown
 * clears the backend property and stops the server. Every wait goes through pump, which idles the
 * main looper and runs each started SyncIntentService in place until a condition holds, or fails
 * the test after 30 seconds. One test follows the bell to the notification and its button; the
 * other walks the migration screens twice, sets a new password with the mailed code, and signs in
 * again to read the host back.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SAFactory
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.auth.TrialRegistrationApiRepository
import com.server.auditor.ssh.client.database.models.HostDBModel
import com.server.auditor.ssh.client.encryption.EncryptedPrefs
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.interactors.auth.TrialRegistrationInteractor
import com.server.auditor.ssh.client.navigation.NotificationsFragment
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity
import com.server.auditor.ssh.client.navigation.TeamAccounts
import com.server.auditor.ssh.client.onboarding.WelcomeActivity
import com.server.auditor.ssh.client.repositories.FetchKeySetApiRepository
import com.server.auditor.ssh.client.repositories.auth.LoginApiRepository
import com.server.auditor.ssh.client.synchronization.SyncIntentService
import com.server.auditor.ssh.client.synchronization.api.models.MobileDevice
import com.server.auditor.ssh.client.synchronization.api.models.user.UserAuthModel
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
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
import org.robolectric.android.controller.ActivityController
import server.BackendStandIn

/**
 * An account still on the old encryption, signed in to the backend stand-in on 127.0.0.1: the
 * bell brings the backend's message, whose action opens the migration; the migration lists the
 * account's other devices, mails a code, sets a new password with it, and the data still decrypts
 * after a new login.
 */
@RunWith(RobolectricTestRunner::class)
class NewCryptoMigrationTest {
    private lateinit var backend: BackendStandIn
    private val email = "crypto-a@example.com"
    /**
     * A getter rather than a stored value, so each access reads the application Robolectric has
     * set up for the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun signInOnTheOldEncryption() {
        // Port 0 asks for any free port; the URL that was actually bound is read back from
        // backend.url on the next line.
        backend = BackendStandIn.start("127.0.0.1", 0)
        // Set before the registration and login below, so their requests go to this server; the
        // @After clears it again.
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
        // Gives the device a fixed ANDROID_ID ("device-one"), which Robolectric leaves unset.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-one")
        runBlocking {
            // Registers the account through the same interactor the app uses, with "old password";
            // runBlocking keeps setup from going on until the call returns.
            TrialRegistrationInteractor(TrialRegistrationApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher(), Gson()),
                AnalyticsTracker.getInstance(), TeamAccounts.Registered).trialRegistration(email, "old password", true, 14, false)
        }
        // The sign-in derives the encryption keys from the old password, so the host posted next
        // is stored under the old encryption.
        signIn("old password")
        // The one host gives the second test data whose readability after the password change
        // proves the keys were carried over.
        SAFactory.getInstance().hostApiAdapter.postItem(HostDBModel("10.0.0.7", "build box", null, null, null, null))
        SAFactory.getInstance().syncServiceHelper.startProfileAndBulkSync()
        // Waits for both the bell flag and the end of the sync, so each test starts from a settled
        // state where the bell can be shown.
        pump { TermiusStorage.getInstance().preferences.getBoolean("show_bell", false) && !TermiusStorage.getInstance().isSyncInProgress }
    }

    @After
    fun stopBackend() {
        // Cleared before the server stops, so nothing later in the JVM points requests at a closed
        // port.
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    /** Signs in as the app does after a login: the key, the account's key set, the keys of the password. */
    private fun signIn(password: String) = runBlocking {
        // The cast makes any result other than Success fail the test at once with a
        // ClassCastException.
        val login = LoginApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher(), Gson())
            .login(UserAuthModel(email, EncryptedPrefs.encodePassword(password))) as LoginApiRepository.Result.Success
        val apiKey = login.response!!.apiKey
        // Stored before the key-set fetch, which goes through the app's key provider rather than
        // taking the key as an argument.
        TermiusStorage.getInstance().setApiKey(apiKey)
        val keySet = FetchKeySetApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher()).fetchKeySet()
        // The key set is attached only on Success; on any other result the key goes on without one
        // and encryption is generated from the password alone.
        if (keySet is FetchKeySetApiRepository.FetchKeySetResult.Success) apiKey.personalKeySet = keySet.keySet
        var stored = false
        // generateEncryption reports through callbacks: success flips stored, and an error throws
        // AssertionError, which fails the test.
        EncryptionHelper().generateEncryption(apiKey, password, { stored = true }, object : EncryptionHelper.ErrorCallback {
            override fun onError(message: String) = throw AssertionError(message)
        })
        // The success callback can arrive after the call returns, so the sign-in is not finished
        // until the flag is seen.
        pump { stored }
    }

    /** Runs the main looper and the sync service starts until the condition holds. */
    private fun pump(condition: () -> Boolean) {
        // Wall-clock deadline of 30 seconds; the loop stops at whichever comes first, the
        // condition or the deadline.
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            // Runs the work already posted to the main thread, where UI updates and callbacks
            // land.
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric only records started services, so at most one queued intent is taken per
            // pass and run through a full create, handleIntent and destroy.
            shadowOf(app).nextStartedService?.let { Robolectric.buildIntentService(SyncIntentService::class.java, it).create().handleIntent().destroy() }
            // The short sleep gives the network threads and the server time to move between
            // checks.
            Thread.sleep(10)
        }
        // Checks once more after the loop, so a timeout fails the test instead of returning
        // quietly.
        assertTrue(condition())
    }

    /**
     * Collects root and every descendant that is an instance of type, depth-first in child order;
     * a view that is not a ViewGroup adds only itself.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> =
        (if (type.isInstance(root)) listOf(type.cast(root)!!) else emptyList()) +
            ((root as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it), type) } } ?: emptyList())

    /**
     * Returns "" when the view is not there yet or has no text, so the pumped conditions can
     * compare strings before a screen appears.
     */
    private fun text(activity: NewCryptoActivity, id: Int): String =
        activity.findViewById<TextView>(id)?.text?.toString() ?: ""

    /** The seconds the code screen says are left until a new code may be asked for. */
    private fun secondsUntilResend(activity: NewCryptoActivity): Int? {
        // Formats the localized timer text with "#" for the number, quotes the whole with
        // Regex.escape, then swaps "#" for a capture group that ends and reopens the quote; for a
        // text formatting to "Resend in # s" this gives \QResend in \E([0-9]+)\Q s\E.
        val pattern = Regex(Regex.escape(activity.getString(R.string.new_crypto_we_ve_sent_code_timer, "#")).replace("#", "\\E([0-9]+)\\Q"))
        // matchEntire must match the whole status text, so the result is null while the screen
        // shows any other status, which is what the pumps wait out.
        return pattern.matchEntire(text(activity, R.id.confirmation_code_status))?.groupValues?.get(1)?.toInt()
    }

    @Test
    fun theBellShowsTheMigrationMessageRecordsItSeenAndItsButtonOpensTheMigration() {
        // Written before the drawer activity is built, so the activity reads the flag as already
        // set.
        TermiusStorage.getInstance().insensitiveKeyValueRepository.edit().putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply()
        val drawer = Robolectric.buildActivity(SshNavigationDrawerActivity::class.java).setup().get()
        val layout = drawer.findViewById<DrawerLayout>(R.id.drawer_layout)
        // Opened without animation (false), so its views are laid out at once and the bell can
        // become visible.
        layout.openDrawer(GravityCompat.START, false)
        // isShown is true only when the view and all its ancestors are visible, which skips a bell
        // that is in the tree but hidden.
        pump { views(layout, View::class.java).any { it.id == R.id.notification_bell && it.isShown } }
        views(layout, View::class.java).first { it.id == R.id.notification_bell && it.isShown }.performClick()
        // Closed so the content frame, where the notifications open, is what the rest of the test
        // reads.
        layout.closeDrawer(GravityCompat.START, false)

        // A RecyclerView creates its rows only during measure and layout, which nothing runs here,
        // so each call forces a fixed 1080 by 1920 pass and returns the first row, or null while
        // the list or its rows are missing.
        fun row(): View? {
            val list = drawer.findViewById<RecyclerView>(R.id.notifications_list) ?: return null
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            return list.getChildAt(0)
        }
        // The fragment check and the row check both have to pass, because the list can exist
        // before the backend's notification has been loaded into it.
        pump { drawer.supportFragmentManager.findFragmentById(R.id.content_frame) is NotificationsFragment && row() != null }
        assertEquals("Upgrade your encryption", row()!!.findViewById<TextView>(R.id.notification_title).text.toString())
        // Shown in the list, the message is recorded seen by the backend, which then has it seen.
        pump { row()?.findViewById<View>(R.id.notification_new_indicator)?.visibility == View.GONE }

        // The tap only records a started activity on the shadow, which the next line takes and
        // checks.
        row()!!.findViewById<View>(R.id.enable_new_crypto_button).performClick()
        val migration = shadowOf(drawer).nextStartedActivity
        assertEquals(NewCryptoActivity::class.java.name, migration.component!!.className)
        // The default 0 means a missing extra fails the check rather than passing by chance.
        assertEquals(1, migration.getIntExtra("action_id", 0))
    }

    @Test
    fun migrationListsTheOtherDevicesMailsOneCodeSetsTheNewPasswordAndTheDataDecryptsAfterANewLogin() {
        // Two other devices of the account, still on the old encryption.
        for (name in listOf("Pixel 4", "Work tablet")) runBlocking {
            // Each other device logs in with its own key and reports its activation under its
            // name, so the backend counts it among the account's devices.
            val login = LoginApiRepository(ServiceLocator.getApiKeyProvider(), ServiceLocator.getIoDispatcher(), Gson())
                .login(UserAuthModel(email, EncryptedPrefs.encodePassword("old password"))) as LoginApiRepository.Result.Success
            RetrofitHelper.getAuthSyncRestInterface(login.response!!.apiKey).putDeviceActivationStatus(MobileDevice().apply { setName(name) }).execute()
        }
        // Built like the notification's own action, with action_id 1.
        val intent = Intent(app, NewCryptoActivity::class.java).putExtra("action_id", 1)

        /** Opens the migration as the message's action does, and goes on to the new-password screen. */
        fun openForgotPassword(): ActivityController<NewCryptoActivity> {
            // setup runs create, start and resume, so the first screen of the migration is shown.
            val controller = Robolectric.buildActivity(NewCryptoActivity::class.java, intent).setup()
            val activity = controller.get()
            pump { activity.findViewById<View>(R.id.continue_button) != null }
            activity.findViewById<View>(R.id.continue_button).performClick()
            // The device list is shown only after the first continue, so the wait is for that
            // view.
            pump { activity.findViewById<View>(R.id.stale_devices) != null }
            // Ordered by their latest activity, the latest first.
            assertEquals(listOf("Work tablet", "Pixel 4"), text(activity, R.id.stale_devices).lines().map { it.substringBefore(",") })
            activity.findViewById<View>(R.id.continue_button).performClick()
            pump { activity.findViewById<View>(R.id.forgot_password_button) != null }
            activity.findViewById<View>(R.id.forgot_password_button).performClick()
            // The timer text appears only once a code has been requested, so this wait covers the
            // request.
            pump { secondsUntilResend(activity) != null }
            return controller
        }

        val first = openForgotPassword()
        // The !! fails the test if the backend holds no code for the email after the request.
        val code = backend.getNewCryptoCode(email)!!
        // The countdown of a fresh request is expected in 55..61, which leaves room for the
        // seconds spent pumping.
        assertTrue(secondsUntilResend(first.get())!! in 55..61)
        // The first activity goes through its full shutdown before the second is opened, as when
        // the user leaves the screen and returns.
        first.pause().stop().destroy()

        // Opened again, the migration asks for a code once more: the backend refuses with the time left.
        val second = openForgotPassword().get()
        // The stored code is unchanged, so the second request did not issue a new code.
        assertEquals(code, backend.getNewCryptoCode(email))
        // The lower bound of 1 and upper bound of 60 show the screen reports the time left from
        // the first request rather than a fresh countdown.
        assertTrue(secondsUntilResend(second)!! in 1..60)

        second.findViewById<EditText>(R.id.enter_verification_code_field).setText(code)
        second.findViewById<EditText>(R.id.enter_new_password_field).setText("purple elephant juggles nine kites")
        // The continue button becomes enabled only after the entered code and password are taken
        // in, so the test waits for it before tapping.
        pump { second.findViewById<View>(R.id.continue_button).isEnabled }
        second.findViewById<View>(R.id.continue_button).performClick()
        // The success title is the signal that the backend accepted the code and the new password.
        pump { text(second, R.id.title) == second.getString(R.string.new_crypto_success_title) }

        // A new login on a device with nothing stored: the account's host decrypts with the new password.
        SAFactory.getInstance().hostDBAdapter.remove(null)
        // Cleared so the sign-in that follows starts from empty settings, as on a device with
        // nothing stored.
        TermiusStorage.getInstance().preferences.edit().clear().apply()
        // Derives the keys from the new password; if the account's key set was not re-wrapped for
        // it, the host could not be read below.
        signIn("purple elephant juggles nine kites")
        SAFactory.getInstance().syncServiceHelper.startProfileAndBulkSync()
        // Waits until the bulk sync has brought back at least one host that is not deleted.
        pump { SAFactory.getInstance().hostDBAdapter.itemListWhichNotDeleted.isNotEmpty() }
        // Title and address compare as plain text only if the host was decrypted with the new
        // keys.
        assertEquals(listOf("build box" to "10.0.0.7"), SAFactory.getInstance().hostDBAdapter.itemListWhichNotDeleted.map { it.title to it.address })
        // The storage flag confirms the account now counts as being on the new encryption.
        assertTrue(TermiusStorage.getInstance().isNewCryptoEnabled)
    }
}
