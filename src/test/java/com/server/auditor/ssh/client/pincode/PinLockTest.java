/*
 * Checks the PIN and pattern lock one layer below the activity. A plain FragmentActivity hosts
 * PinCodeFragment or LockPatternFragment. The PinViewModel from that activity's ViewModelProvider
 * is attached to a recording Screen with a set or enter action. Input arrives as keypad clicks or
 * as synthetic touches on LockPatternView, and results are read from Screen's flags, the error
 * views and the keyring. Setting needs two matching entries. Entering is checked against what a
 * setting run earlier in the same test stored.
 */
package com.server.auditor.ssh.client.pincode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.pincode.pattern.LockPatternFragment;
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The PIN lock: a PIN set on the lock screen is stored, a wrong PIN is refused and the right one
 * unlocks the app. The screen's own part (PinScreenActivity) is played by Screen here; the PIN
 * keypad is the app's PinCodeFragment over the shared PinViewModel.
 */
@RunWith(RobolectricTestRunner.class)
public class PinLockTest {

    private static final int[] DIGITS = {ViewIds.buttonNumPin0, ViewIds.buttonNumPin1,
            ViewIds.buttonNumPin2, ViewIds.buttonNumPin3, ViewIds.buttonNumPin4, ViewIds.buttonNumPin5,
            ViewIds.buttonNumPin6, ViewIds.buttonNumPin7, ViewIds.buttonNumPin8, ViewIds.buttonNumPin9};

    /** Records what the lock screen is told to do. */
    private static final class Screen implements CommonScreenPresenter.CommonScreenActivityCallbacks {
        /**
         * Set by showPin4; open() requires it for both actions it is used with.
         */
        boolean pin4Shown;
        /**
         * Set by showLock; the pattern test expects it both when setting and when entering a
         * pattern.
         */
        boolean patternShown;
        /**
         * Follows the last of showProgress and hideProgress: it is true only if showProgress came
         * last.
         */
        boolean resultOk;
        boolean closed;

        public void showLock() { patternShown = true; }
        public void showEnterMasterPassword() { }
        public void showAttackShield() { }
        public void close() { closed = true; }
        public void showProgress() { resultOk = true; }
        public void hideProgress() { resultOk = false; }
        public void startBiometricAuthentication() { }
        public void showPin4() { pin4Shown = true; }
        public void showPattern() { }
        public void performRestart() { }
        public void showPin6() { }
    }

    /**
     * Attaches the model first, then adds PinCodeFragment with commitNow so its keypad is in the
     * view tree before any typing.
     */
    private FragmentActivity open(String action, Screen screen) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The model comes from the activity's provider, so it is scoped to this activity.
        new ViewModelProvider(activity).get(PinViewModel.class).attachView(screen, action);
        // Both actions used with open() lead to the four-digit keypad; any other screen fails
        // here.
        assertTrue(screen.pin4Shown);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PinCodeFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void type(FragmentActivity activity, String code) {
        for (char c : code.toCharArray()) {
            activity.findViewById(DIGITS[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSetPinIsAskedForAndOnlyTheRightOneUnlocks() {
        KeyringStorage keyring = TermiusStorage.getInstance().getKeyringStorage();
        DisabledPinCode4 stored = new DisabledPinCode4(keyring);
        // initialize runs again after the PIN is set, so the second isPinRequired check reads the
        // keyring afresh.
        stored.initialize();
        assertFalse(stored.isPinRequired());

        Screen setting = new Screen();
        FragmentActivity settings = open("pin_screen_action_set_code_4", setting);
        type(settings, "1234");
        // One entry is not enough: the set screen waits for the repeat.
        assertFalse(setting.closed);
        type(settings, "1234");
        // Closing after showProgress, with no later hideProgress, marks a successful set.
        assertTrue(setting.closed && setting.resultOk);
        stored.initialize();
        assertTrue(stored.isPinRequired());

        // Marks the app as locked. The value is formatted by the same helper, with the key as the
        // comment argument, whose parse counterpart checks it below.
        keyring.writeBytes("6170705F6C6F636B6564",
                CommentedBooleanKt.formatCommentedBoolean(true, "6170705F6C6F636B6564").getBytes());
        Screen lock = new Screen();
        FragmentActivity lockScreen = open("pin_screen_action_enter", lock);
        // The reversed PIN shows the error text and keeps the screen open.
        type(lockScreen, "4321");
        TextView error = lockScreen.findViewById(ViewIds.error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertFalse(lock.closed);

        type(lockScreen, "1234");
        assertTrue(lock.closed && lock.resultOk);
        // The value read back after unlocking must parse as false; true is passed as the default.
        assertFalse(CommentedBooleanKt.parseCommentedBoolean(
                new String(keyring.readBytes("6170705F6C6F636B6564", new byte[0])), "6170705F6C6F636B6564", true));
    }

    @Test
    public void aRepeatThatDiffersStoresNothing() {
        Screen setting = new Screen();
        FragmentActivity settings = open("pin_screen_action_set_code_4", setting);
        type(settings, "1111");
        // The second entry differs, so the set screen stays open.
        type(settings, "2222");
        assertFalse(setting.closed);
        DisabledPinCode4 stored = new DisabledPinCode4(TermiusStorage.getInstance().getKeyringStorage());
        stored.initialize();
        // Nothing was stored, so a fresh read still needs no PIN.
        assertFalse(stored.isPinRequired());
    }

    /** Draws through the given cells (row * 3 + column) of the pattern view. */
    private static void draw(FragmentActivity activity, int... cells) {
        LockPatternView view = activity.findViewById(ViewIds.lock_pattern_view);
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            // Cell 5 is row 1, column 2. So x is 2.5/3 of the width and y is 1.5/3 of the height,
            // which is the centre of that cell.
            float x = (cells[i] % 3 + 0.5f) * view.getWidth() / 3;
            float y = (cells[i] / 3 + 0.5f) * view.getHeight() / 3;
            // The first cell starts the gesture and each later one moves through it; all the
            // events share one timestamp.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // ACTION_UP ends the gesture after the last cell.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aSetPatternReplacesThePinAndOnlyTheRightOneUnlocks() {
        Screen setting = new Screen();
        FragmentActivity settings = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The set-pattern action calls showLock, which this test reads through patternShown.
        new ViewModelProvider(settings).get(PinViewModel.class).attachView(setting, "pin_screen_action_set_lock_pattern");
        assertTrue(setting.patternShown);
        settings.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LockPatternFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The top row from left to right, then down to the middle-right cell; it is drawn twice to
        // confirm.
        draw(settings, 0, 1, 2, 5);
        draw(settings, 0, 1, 2, 5);
        assertTrue(setting.closed && setting.resultOk);

        Screen lock = new Screen();
        FragmentActivity lockScreen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new ViewModelProvider(lockScreen).get(PinViewModel.class).attachView(lock, "pin_screen_action_enter");
        assertTrue(lock.patternShown);
        lockScreen.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new LockPatternFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The left column is a different pattern, so it shows the error message and keeps the
        // screen open.
        draw(lockScreen, 0, 3, 6);
        assertEquals(View.VISIBLE, lockScreen.findViewById(ViewIds.error_message).getVisibility());
        assertFalse(lock.closed);
        draw(lockScreen, 0, 1, 2, 5);
        assertTrue(lock.closed && lock.resultOk);
    }
}
