/*
 * Reads the remaining screenshot allowance on each call through a new PinLockInteractor, then sets
 * or clears FLAG_SECURE on the activity's window. While an allowance remains, it schedules itself
 * to run again when that time is up.
 */
package com.server.auditor.ssh.client.utils.security;

import android.app.Activity;
import android.view.WindowManager;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.interactor.screenshot.PinLockInteractor;
import com.server.auditor.ssh.client.app.repo.ElapsedRealtimeClock;
import com.valmenex.terminal.utils.logging.LogUtils;

/**
 * Keeps the window out of screenshots and the recent-apps preview unless the lock settings'
 * screenshot allowance runs; when the allowance ends the window is kept out again.
 */
public final class WindowSecurity {

    private WindowSecurity() {
    }

    public static void applyTo(Activity activity) {
        long allowedMillis = new PinLockInteractor(TermiusStorage.getInstance().getKeyringStorage(),
                LogUtils.ErrorLogger.INSTANCE, ElapsedRealtimeClock.INSTANCE).getScreenshotsAllowedMillis();
        // Zero means no allowance is running, so the window is secured.
        if (allowedMillis == 0) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            // Example: 30000 ms left clears the flag now and checks again after 30 s; a zero
            // reading then sets the flag again.
            activity.getWindow().getDecorView().postDelayed(() -> applyTo(activity), allowedMillis);
        }
    }
}
