package com.server.auditor.ssh.client.fragments.loginregistration

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import com.google.android.material.button.MaterialButton
import com.google.gson.Gson
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.MasterPasswordFragment
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.auth.RegistrationApiRepository
import com.server.auditor.ssh.client.synchronization.api.models.user.User
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import server.BackendStandIn
import java.util.concurrent.Executors

/**
 * The login activity's jobs, from its screens, against the backend stand-in on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner::class)
class LoginScreensTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        // A device has an id; the login sends it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        backend = BackendStandIn.start("127.0.0.1", 0)
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
    }

    @After
    fun stopBackend() {
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    private fun start(action: String): LoginActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java).setAction(action)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper until the condition holds; the backend calls run on other threads. */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    private fun LoginActivity.fill(email: String, password: String) {
        findViewById<EditText>(ViewIds.editTextLogin).setText(email)
        findViewById<EditText>(ViewIds.editTextPassword).setText(password)
    }

    private fun LoginActivity.button() = findViewById<MaterialButton>(ViewIds.login_button)

    @Test
    fun registrationTakesOnlyAStrongPasswordThenLogsTheNewAccountIn() {
        val activity = start("sa_action_registration")
        activity.fill("new@example.com", "abc")
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(activity.button().isEnabled)

        activity.fill("new@example.com", "correct horse battery staple")
        waitUntil { activity.button().isEnabled }
        activity.button().performClick()

        waitUntil { activity.isFinishing }
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals("new@example.com", TermiusStorage.getInstance().apiKey?.username)
        assertNotNull(TermiusStorage.getInstance().encryptionKey)
    }

    @Test
    fun loginRefusesAWrongPasswordAndLogsInWithTheRightOne() {
        val io = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
        val user = User("ann@example.com", "right password", "right password", "google_play", "", "", "", "")
        runBlocking { RegistrationApiRepository(MasterPasswordFragment { null }, io, Gson()).registration(user) }
        io.close()

        val activity = start("sa_action_login")
        activity.fill("ann@example.com", "wrong password")
        activity.button().performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(activity.getString(R.string.login_registration_invalid_credentials), ShadowToast.getTextOfLatestToast())
        assertFalse(activity.isFinishing)
        assertEquals(null, TermiusStorage.getInstance().apiKey)

        activity.fill("ann@example.com", "right password")
        activity.button().performClick()
        waitUntil { activity.isFinishing }
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals("ann@example.com", TermiusStorage.getInstance().apiKey?.username)
        assertNotNull(TermiusStorage.getInstance().encryptionKey)
    }
}
