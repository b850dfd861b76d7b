/*
 * Drives the lock settings under Robolectric. A SettingsFragment is hosted in a bare
 * AppCompatActivity, or the full main screen reaches it through its drawer, and its list
 * preferences are changed through their change listeners. The tests then check the dialogs,
 * started intents and window flags that follow. The PIN test carries the intent that settings
 * starts into a real PinScreenActivity and hands its result back by hand. The screenshot tests use
 * the shadow main looper's clock to let the allowance expire, and every step idles that looper
 * before asserting, so posted work has already run.
 */
package com.server.auditor.ssh.client.settings.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.ListPreference;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.interactor.screenshot.PinLockInteractor;
import com.server.auditor.ssh.client.app.repo.ElapsedRealtimeClock;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.pincode.PinScreenActivity;
import com.server.auditor.ssh.client.settings.SettingsFragment;
import com.valmenex.terminal.utils.logging.LogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * The lock settings: an app lock chosen there is set on the lock screen and asked at the next
 * start; a screenshot allowance lets the main screen be captured until its time runs out.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockSettingsTest {

    /**
     * Clicks the keypad button for each character in turn, using its offset from '0' to index the
     * ten-entry table, so a non-digit would throw. The looper is idled once after the whole code,
     * so the screen reacts to the full entry before the caller checks it.
     */
    private static void type(Activity activity, String code) {
        int[] digits = {ViewIds.buttonNumPin0, ViewIds.buttonNumPin1, ViewIds.buttonNumPin2, ViewIds.buttonNumPin3,
                ViewIds.buttonNumPin4, ViewIds.buttonNumPin5, ViewIds.buttonNumPin6, ViewIds.buttonNumPin7,
                ViewIds.buttonNumPin8, ViewIds.buttonNumPin9};
        for (char c : code.toCharArray()) {
            activity.findViewById(digits[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Assigned by showSettings, which must run first, and kept so a test can reach the host
     * activity and later tear it down.
     */
    private org.robolectric.android.controller.ActivityController<AppCompatActivity> controller;

    /**
     * The theme is set before setup so the fragment's views can resolve the app's attributes.
     * commitNow attaches the fragment into the content view synchronously, and the idle lets its
     * preferences bind before findPreference is called.
     */
    private SettingsFragment showSettings() {
        controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.SplashScreen);
        SettingsFragment fragment = new SettingsFragment();
        controller.setup().get().getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /**
     * Sets a PIN the way a user does: pick the PIN mechanism, pick the first timing option, then
     * enter the code twice on the set screen. It then checks that the next start in the same
     * process asks for that code and accepts it once.
     */
    @Test
    public void pinChosenInSettingsIsAskedAtTheNextStart() {
        SettingsFragment fragment = showSettings();
        AppCompatActivity settings = controller.get();
        ListPreference lock = fragment.findPreference(settings.getString(R.string.settings_key_lock_mechanism));
        // The lock starts as Disabled in a fresh test process, so the change below is the first
        // one.
        assertEquals("Disabled", lock.getValue());

        // callChangeListener runs the listener without storing the value. The preference only
        // shows the PIN mechanism after the set screen reports success, and the listener first
        // asks when to lock.
        lock.callChangeListener("4 digit PIN code");
        AlertDialog whenToLock = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the first option is what starts the set-code screen for a result, with an
        // action that names a four-digit code.
        shadowOf(whenToLock).clickOnItem(0);
        Intent setPin = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals("pin_screen_action_set_code_4", setPin.getAction());

        org.robolectric.android.controller.ActivityController<PinScreenActivity> pinController = Robolectric.buildActivity(PinScreenActivity.class, setPin).setup();
        // The code is entered once to set it and once to confirm it; matching entries make the
        // screen finish.
        type(pinController.get(), "2580");
        type(pinController.get(), "2580");
        assertTrue(pinController.get().isFinishing());
        pinController.pause().stop().destroy();
        // The two activities run on separate controllers, so the set screen's RESULT_OK is
        // delivered by hand; only after it does the preference value change.
        shadowOf(settings).receiveResult(setPin, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4 digit PIN code", lock.getValue());
        // Once the PIN is set, the keyring entry under this key reads back as the text "0".
        assertEquals("0", new String(TermiusStorage.getInstance().getKeyringStorage().readBytes("70696E5F636F64655F74696D65", new byte[0])));
        // Destroying the settings activity leaves no activity in front, so the next start below
        // counts as the app returning to the foreground.
        controller.pause().stop().destroy();

        // The app comes to the front again: the lock screen asks for the PIN set above.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // The lock screen is started from the application, so its intent is read from the
        // application's shadow rather than from the new activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PinScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("pin_screen_action_enter", next.getAction());
        PinScreenActivity pinScreen = Robolectric.buildActivity(PinScreenActivity.class, next).setup().get();
        // One correct entry on the enter screen finishes it.
        type(pinScreen, "2580");
        assertTrue(pinScreen.isFinishing());
    }

    /** The main screen, as the app starts it, with its settings section opened from the drawer. */
    public static SettingsFragment settingsFromTheDrawer(SshNavigationDrawerActivity drawer) {
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        NavigationView navView = drawer.findViewById(R.id.nav_view_bottom);
        navView.getMenu().performIdentifierAction(R.id.settings_nav_item, 0);
        layout.closeDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * True when the window carries FLAG_SECURE, which blocks screen capture; the flag is read
     * straight from the window's attributes.
     */
    private static boolean secure(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0;
    }

    /**
     * A five-minute allowance clears FLAG_SECURE at once on the open main screen, and the flag
     * comes back after five minutes on the looper clock. When settings is reopened, the preference
     * again holds its value from before the allowance, and its summary reads as blocked.
     */
    @Test
    public void screenshotAllowanceClearsTheSecureFlagUntilItRunsOut() {
        // The welcome flag is set so the start goes straight to the main screen.
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        SshNavigationDrawerActivity drawer = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no allowance running, the main screen starts secure.
        assertTrue(secure(drawer));
        SettingsFragment fragment = settingsFromTheDrawer(drawer);
        ListPreference screenshots = fragment.findPreference(fragment.getString(R.string.settings_key_screen_shots_timer));
        // "181" is the value this preference holds while no allowance runs; the expired allowance
        // must return to it.
        assertEquals("181", screenshots.getValue());

        // Choosing "5" sets the summary to a deadline and clears the flag on the window that is
        // already showing.
        screenshots.callChangeListener("5");
        assertTrue(String.valueOf(screenshots.getSummary()).startsWith("Allowed until "));
        assertFalse(secure(drawer));

        // Moving the looper clock five minutes ahead runs the expiry, so the value "5" acts as
        // five minutes here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(secure(drawer));
        // Back leaves settings, and opening it again builds a new fragment. That shows the reset
        // value was stored, not just displayed.
        drawer.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ListPreference again = settingsFromTheDrawer(drawer).findPreference(fragment.getString(R.string.settings_key_screen_shots_timer));
        assertEquals("181", again.getValue());
        assertEquals(fragment.getString(R.string.settings_key_screen_shots_blocked), String.valueOf(again.getSummary()));
    }

    /**
     * An allowance whose elapsed-time deadline lies hours ahead, but whose wall-clock deadline
     * passed a minute ago, counts as over: the main screen starts secure and the preference shows
     * its default.
     */
    @Test
    public void screenshotAllowanceSetBeforeARebootEndsAtItsWallClockDeadline() {
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        // Set at a long uptime, so its elapsed deadline lies hours ahead of the restarted clock.
        new PinLockInteractor(TermiusStorage.getInstance().getKeyringStorage(), LogUtils.ErrorLogger.INSTANCE,
                ElapsedRealtimeClock.INSTANCE).allowScreenshots("5", SystemClock.elapsedRealtime() + Duration.ofHours(3).toMillis(),
                System.currentTimeMillis() - Duration.ofMinutes(1).toMillis());
        // The start reads the allowance stored just above and follows the wall-clock deadline, not
        // the elapsed one that still has three hours left.
        SshNavigationDrawerActivity drawer = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(secure(drawer));
        SettingsFragment fragment = settingsFromTheDrawer(drawer);
        ListPreference screenshots = fragment.findPreference(fragment.getString(R.string.settings_key_screen_shots_timer));
        assertEquals("181", screenshots.getValue());
    }
}
