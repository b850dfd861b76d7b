/*
 * Walks the launcher path twice in one test. The first start must store its first-launch state and
 * show the welcome; the second must go straight to the hosts section. runSplash() is public and
 * static so other tests can reuse it. It builds the splash and polls the application for the next
 * started activity, returning null if none appears. Each later step builds the started activity
 * from the returned intent, and every read goes to the same preferences store the app writes.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.fragments.hostngroups.HostSelectionModes;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** From the launcher: the splash, then the main screen; the welcome screen only on the first start. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    public static Intent runSplash() throws InterruptedException {
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent next = null;
        // At most 80 rounds of 100 ms looper time plus 20 ms of real sleep, giving the splash
        // about 8 seconds of looper time to move on.
        for (int i = 0; i < 80 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void firstStartShowsTheWelcomeOnceAndALaterStartGoesStraightToTheHosts() throws Exception {
        SharedPreferences preferences = TermiusStorage.getInstance().getInsensitiveKeyValueRepository();

        Intent main = runSplash();
        assertEquals(SshNavigationDrawerActivity.class.getName(), main.getComponent().getClassName());
        // Read with a default of true, so false proves the splash wrote the flag.
        assertFalse(preferences.getBoolean("is_app_launched_first_time", true));
        // The split flags are at their defaults, so the experiment is off and nothing is reported.
        assertFalse(preferences.getBoolean("is_social_auth_experiment_option_sent", false));
        SshNavigationDrawerActivity drawer = Robolectric.buildActivity(SshNavigationDrawerActivity.class, main).setup().get();
        Intent welcome = shadowOf(drawer).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // Building the welcome is enough to mark it shown; no button is pressed.
        Robolectric.buildActivity(WelcomeActivity.class, welcome).setup();
        assertTrue(preferences.getBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, false));

        Intent again = runSplash();
        assertFalse(preferences.getBoolean("is_app_launched_first_time", true));
        SshNavigationDrawerActivity second = Robolectric.buildActivity(SshNavigationDrawerActivity.class, again).setup().get();
        ShadowLooper.idleMainLooper();
        // The welcome flag is now set, so the second main screen starts no activity.
        assertNull(shadowOf(second).getNextStartedActivity());
        assertTrue(second.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HostSelectionModes);
    }
}
