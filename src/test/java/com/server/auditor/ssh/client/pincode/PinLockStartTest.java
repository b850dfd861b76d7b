/*
 * Runs PinScreenActivity under Robolectric through the whole start-up lock. A four-digit PIN is
 * entered twice on the set screen, that activity is torn down, and a zero lock delay is written to
 * the keyring. Starting a plain FragmentActivity then plays the app returning to the front. The
 * test takes the intent the app queued for the lock screen and builds a PinScreenActivity from it.
 * The helpers press keypad buttons by id and idle the main looper so that posted work finishes
 * before any assertion.
 */
package com.server.auditor.ssh.client.pincode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A PIN set on the lock screen is asked for when the app starts again; only the right one unlocks,
 * and five wrong ones block the lock screen for a while, across a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockStartTest {

    /**
     * Button ids ordered by digit, so DIGITS[d] is the key for digit d.
     */
    private static final int[] DIGITS = {ViewIds.buttonNumPin0, ViewIds.buttonNumPin1,
            ViewIds.buttonNumPin2, ViewIds.buttonNumPin3, ViewIds.buttonNumPin4, ViewIds.buttonNumPin5,
            ViewIds.buttonNumPin6, ViewIds.buttonNumPin7, ViewIds.buttonNumPin8, ViewIds.buttonNumPin9};

    private static void type(FragmentActivity activity, String code) {
        for (char c : code.toCharArray()) {
            // c - '0' turns '7' into 7; a character outside '0'..'9' gives an index outside the
            // array and throws.
            activity.findViewById(DIGITS[c - '0']).performClick();
        }
        // One idle after all the presses lets the work the screen posted to the main looper run
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static org.robolectric.android.controller.ActivityController<PinScreenActivity> pinScreenController(Intent intent) {
        // setup() drives the activity through create, start and resume and makes it visible; the
        // idle then runs anything queued during start-up.
        org.robolectric.android.controller.ActivityController<PinScreenActivity> c = Robolectric.buildActivity(PinScreenActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    private static PinScreenActivity pinScreen(Intent intent) {
        return pinScreenController(intent).get();
    }

    @Test
    public void theAppAsksForTheSetPinAtStart() {
        Intent set = new Intent(RuntimeEnvironment.getApplication(), PinScreenActivity.class)
                .setAction("pin_screen_action_set_code_4");
        // The controller is kept so that the activity can later be paused, stopped and destroyed,
        // as a backgrounded app would be.
        org.robolectric.android.controller.ActivityController<PinScreenActivity> controller = pinScreenController(set);
        PinScreenActivity settings = controller.get();
        type(settings, "2580");
        // The second entry confirms the first, and the set screen finishes only after it.
        type(settings, "2580");
        assertTrue(settings.isFinishing());
        // The app goes to the background.
        controller.pause().stop().destroy();
        // The lock time the settings screen stores with the PIN: lock at once.
        KeyringStorage keyring = TermiusStorage.getInstance().getKeyringStorage();
        keyring.writeBytes("70696E5F636F64655F74696D65", "0".getBytes());

        // The app comes to the front again: the lock screen is started over it.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // Robolectric records the intents the app starts, and this call pops the oldest one. The
        // app's own code started it when the plain activity came up; the test did not start it.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PinScreenActivity.class.getName(), next.getComponent().getClassName());
        // This action makes PinScreenActivity check a PIN rather than set one.
        assertEquals("pin_screen_action_enter", next.getAction());

        PinScreenActivity lock = pinScreen(next);
        type(lock, "1111");
        // A wrong PIN shows the error text and leaves the lock screen open.
        assertEquals(View.VISIBLE, lock.findViewById(ViewIds.error_text).getVisibility());
        assertFalse(lock.isFinishing());
        type(lock, "2580");
        assertTrue(lock.isFinishing());
    }

    /** Sets the PIN as the lock settings do, then brings the app to the front: the lock screen's intent. */
    private static Intent lockScreenAfterSetting(String pin) {
        Intent set = new Intent(RuntimeEnvironment.getApplication(), PinScreenActivity.class)
                .setAction("pin_screen_action_set_code_4");
        org.robolectric.android.controller.ActivityController<PinScreenActivity> controller = pinScreenController(set);
        type(controller.get(), pin);
        type(controller.get(), pin);
        controller.pause().stop().destroy();
        // The same lock-at-once value the first test writes, so the lock screen is due as soon as
        // the app returns.
        TermiusStorage.getInstance().getKeyringStorage().writeBytes("70696E5F636F64655F74696D65", "0".getBytes());
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // Returns the queued lock-screen intent; the caller builds the activity from it, possibly
        // more than once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The fragment now in pin_container tells the keypad from the block. It is returned as Object
     * because callers only test its type.
     */
    private static Object shown(PinScreenActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(com.server.auditor.ssh.client.R.id.pin_container);
    }

    @Test
    public void fiveWrongPinsShowTheAttackShieldUntilTheBlockRunsOutEvenAfterARestart() {
        Intent next = lockScreenAfterSetting("1357");
        org.robolectric.android.controller.ActivityController<PinScreenActivity> controller = pinScreenController(next);
        PinScreenActivity lock = controller.get();
        // Four wrong tries keep the keypad; only the fifth brings the block.
        for (int i = 0; i < 4; i++) {
            type(lock, "2468");
        }
        assertTrue(shown(lock) instanceof PinCodeFragment);
        type(lock, "2468");
        assertTrue(shown(lock) instanceof AttackShieldFragment);
        // The keypad buttons leave the view tree while the shield is shown, so no digit can be
        // pressed.
        assertTrue(lock.findViewById(ViewIds.buttonNumPin1) == null);

        // The app is closed and started again: the block is still there.
        controller.pause().stop().destroy();
        // A new activity built from the same intent still shows the shield, so the block is kept
        // outside the destroyed activity.
        PinScreenActivity again = pinScreen(next);
        assertTrue(shown(again) instanceof AttackShieldFragment);

        // The first block lasts a minute; then the keypad is back and the right PIN unlocks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(shown(again) instanceof PinCodeFragment);
        type(again, "1357");
        assertTrue(again.isFinishing());
    }

    @Test
    public void turningTheUnlockedAppAsksForNoPinAgain() {
        Intent set = new Intent(RuntimeEnvironment.getApplication(), PinScreenActivity.class)
                .setAction("pin_screen_action_set_code_4");
        org.robolectric.android.controller.ActivityController<PinScreenActivity> controller = pinScreenController(set);
        type(controller.get(), "2580");
        type(controller.get(), "2580");
        controller.pause().stop().destroy();
        TermiusStorage.getInstance().getKeyringStorage().writeBytes("70696E5F636F64655F74696D65", "0".getBytes());
        // This controller is kept so that the plain activity can be recreated later, playing a
        // device rotation.
        org.robolectric.android.controller.ActivityController<FragmentActivity> app = Robolectric.buildActivity(FragmentActivity.class).setup();
        // Reading the queue here takes out the lock-screen intent, so the queue is empty before
        // the rotation.
        org.robolectric.android.controller.ActivityController<PinScreenActivity> lock =
                pinScreenController(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        type(lock.get(), "2580");
        lock.pause().stop().destroy();

        // The device is turned: the screen is made anew, and the app never left the front.
        app.recreate();
        // Null means recreating the activity queued no new lock screen, so a configuration change
        // does not count as returning to the front.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
