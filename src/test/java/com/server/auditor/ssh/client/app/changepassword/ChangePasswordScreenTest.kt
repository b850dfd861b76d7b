/*
 * Robolectric tests that drive ChangePasswordActivity against a BackendStandIn server started
 * fresh for each test on 127.0.0.1. The backend URL is published through a system property before
 * any activity is built and cleared after each test. Each test fills the old-password field, then
 * types a new password and watches the change button's enabled state. Work that finishes off the
 * main thread only reaches the views once the main looper is idled, so waits go through waitUntil
 * rather than direct assertions.
 */
package com.server.auditor.ssh.client.app.changepassword

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.BackendStandIn

/**
 * The change-password screen: the button waits for a strong new password, and the breach check
 * (against the stand-in's range service on 127.0.0.1) keeps it off for a breached one.
 */
@RunWith(RobolectricTestRunner::class)
class ChangePasswordScreenTest {

    private lateinit var backend: BackendStandIn

    @Before
    fun startBackend() {
        // Port 0 is passed and the real address is read back from backend.url, so the property
        // below always carries the URL this server listens on.
        backend = BackendStandIn.start("127.0.0.1", 0)
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url)
    }

    @After
    fun stopBackend() {
        // The property is cleared before the server stops, so a later test in the same JVM cannot
        // pick up a URL nobody serves.
        System.clearProperty(RetrofitHelper.BACKEND_PROPERTY)
        backend.stop()
    }

    /**
     * Polls for up to 30 s. Each round runs pending main-looper tasks and then sleeps 20 ms, so
     * results posted from background work get delivered. A condition that holds after the third
     * round returns in about 60 ms. On timeout, the final assertTrue fails the test instead of
     * returning quietly.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    @Test
    fun strongPasswordEnablesTheChangeAndABreachedOneTurnsItOffAgain() {
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val button = activity.findViewById<View>(ViewIds.change_password_button)
        val newPassword = activity.findViewById<EditText>(ViewIds.new_password)
        activity.findViewById<EditText>(ViewIds.old_password).setText("my old password")

        newPassword.setText("abc")
        // The expectation here is that nothing changes, so there is no condition to wait on. A
        // fixed pause followed by one looper idle gives any pending update a chance to run before
        // the button is checked.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(button.isEnabled)

        newPassword.setText("correct horse battery staple")
        // The button turns on asynchronously once the password is judged strong, so this waits
        // rather than asserting at once.
        waitUntil { button.isEnabled }
        val check = activity.findViewById<View>(ViewIds.check_password_hibp_events)
        assertEquals(View.VISIBLE, check.visibility)

        // The check runs in the background. The test waits for hibp_info to appear and only then
        // expects the button to be off again.
        check.performClick()
        waitUntil { activity.findViewById<View>(ViewIds.hibp_info).visibility == View.VISIBLE }
        assertFalse(button.isEnabled)
    }

    @Test
    fun anErrorReplyFromTheBreachServiceIsShownAsAFailedCheck() {
        val activity = Robolectric.buildActivity(ChangePasswordActivity::class.java).setup().get()
        val button = activity.findViewById<View>(ViewIds.change_password_button)
        activity.findViewById<EditText>(ViewIds.old_password).setText("my old password")
        activity.findViewById<EditText>(ViewIds.new_password).setText("quartz lantern meadow 1987")
        waitUntil { button.isEnabled }

        // A path the stand-in serves nothing under, so the range request gets a 404.
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.url + "/unserved")
        // The click happens after the property change, so this check's request goes to the new URL
        // while the screen stays as it was.
        activity.findViewById<View>(ViewIds.check_password_hibp_events).performClick()
        // After a failed check the button comes back on, and the warning text then shows the
        // generic failure string instead of a breach result.
        waitUntil { button.isEnabled }
        assertEquals(activity.getString(R.string.hibp_checking_something_went_wrong),
            activity.findViewById<TextView>(ViewIds.password_strength_warning).text.toString())
    }
}
