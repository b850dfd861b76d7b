package com.server.auditor.ssh.client.utils.security;

import android.app.Activity;
import android.view.WindowManager;

import com.server.auditor.ssh.client.app.TermiusStorage;

/** Keeps the window out of screenshots and the recent-apps preview while the setting is on. */
public final class WindowSecurity {

    private WindowSecurity() {
    }

    public static void applyTo(Activity activity) {
        if (TermiusStorage.getInstance().isSecureScreenEnabled()) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
