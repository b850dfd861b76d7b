package com.server.auditor.ssh.client;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.lifecycle.LifecycleObserver;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.navigation.InAppNotificationRouterActivity;
import com.server.auditor.ssh.client.utils.ThemeUtils;

/**
 * Base of the app's main screens: they take the chosen theme, route the in-app message that asks for
 * an action, hardware-keyboard keys go to handleHotkeyEvent first, and the activity observes its own
 * lifecycle, so its generated lifecycle adapter runs.
 */
public abstract class SshBaseFragmentActivity extends InAppNotificationRouterActivity implements LifecycleObserver {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this, TermiusStorage.getInstance().getThemeIndex());
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(this);
    }

    /** Shows the screen's layout as the activity's content. */
    protected void setContentLayout(int resId) {
        setContentView(resId);
    }

    /** Returns true when the key was consumed as a hotkey. */
    protected boolean handleHotkeyEvent(KeyEvent event) {
        return false;
    }

    /** Called by subclasses from onDestroy to let go of what they still hold. */
    protected void cleanUp() {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return handleHotkeyEvent(event) || super.dispatchKeyEvent(event);
    }
}
