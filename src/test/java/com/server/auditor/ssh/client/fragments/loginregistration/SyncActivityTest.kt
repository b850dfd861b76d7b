package com.server.auditor.ssh.client.fragments.loginregistration

import android.os.Looper
import android.widget.Switch
import com.server.auditor.ssh.client.ViewIds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The sync screen: turning sync on opens the trial registration of the login screen. */
@RunWith(RobolectricTestRunner::class)
class SyncActivityTest {

    @Test
    fun turningSyncOnStartsTheTrialRegistration() {
        val activity = Robolectric.buildActivity(SyncActivity::class.java).setup().get()
        activity.findViewById<android.view.View>(ViewIds.bottom_layout).performClick()
        assertTrue(activity.findViewById<Switch>(ViewIds.switch_sync).isChecked)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, started.intent.component?.className)
        assertEquals("sa_action_registration_for_trial", started.intent.action)
        assertEquals(3, started.requestCode)
    }
}
