package com.server.auditor.ssh.client.app.changepassword;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

/**
 * Stateless, so one instance can be set on several views.
 */
public final class AccessibilityEventDelegate
        extends View.AccessibilityDelegate {

    AccessibilityEventDelegate() {
    }

    // Does not call super, so no event data is filled in for the password fields.
    @Override
    public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
    }
}
