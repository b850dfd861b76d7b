/*
 * Tells whether a key event is a hotkey by reading the Ctrl flag in its meta state.
 */
package com.server.auditor.ssh.client.utils;

import android.view.KeyEvent;

/** Hotkeys are keys pressed together with Ctrl on a hardware keyboard. */
public final class KeyEventUtils {

    private KeyEventUtils() {
    }

    public static boolean isHotkey(KeyEvent event) {
        return event.isCtrlPressed();
    }
}
