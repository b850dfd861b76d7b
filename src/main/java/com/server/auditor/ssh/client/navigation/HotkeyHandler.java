/*
 * Turns released keys into actions on a HotkeyTarget and reports most of them as toast events on
 * the shared EventBus. handleKeyEvent ignores anything but ACTION_UP, then checks the key code
 * against each hotkey in turn. Every matched key returns true so the caller treats it as consumed,
 * except 0 when tab switching is off. The handler keeps no state of its own: views, titles,
 * strings and panel state all come from the target on each call.
 */
package com.server.auditor.ssh.client.navigation;

import android.view.KeyEvent;
import android.view.View;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.utils.EventBus;

public class HotkeyHandler {

    /**
     * Interface for the target that receives hotkey actions
     */
    public interface HotkeyTarget {
        /**
         * Receives a zero-based index derived from keys 1 to 9, so key 1 asks for index 0.
         */
        String getTabTitle(int index);

        String getCurrentTabTitle();

        /**
         * Can return null; the F and S branches check for that before clicking.
         */
        View findViewById2(int id);

        void openQuickConnect();

        void showHelp();

        /**
         * Read only by the M key, which posts its toast when this returns false; the handler does
         * not open the panel itself.
         */
        boolean isSidePanelOpen();

        String getString2(int resId);
    }

    /**
     * Handles a hotkey on key release; returns true when the key was consumed.
     */
    boolean handleKeyEvent(HotkeyTarget target, KeyEvent event) {
        // Key-down events skip every branch and return false, so each hotkey fires once per press,
        // on release.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            int key = event.getKeyCode();

            // F - Open search box
            if (key == KeyEvent.KEYCODE_F) {
                View searchView = target.findViewById2(R.id.search);
                // A missing or hidden search view still consumes F, but then no click and no toast
                // happen.
                if (searchView != null && searchView.getVisibility() == View.VISIBLE) {
                    searchView.performClick();
                    EventBus.getInstance().post(new SshNavigationDrawerActivity.ToastMessageEvent(target.getString2(R.string.hotkey_toast_find)));
                }
                return true;
            }

            // Slash - Toggle help
            if (key == KeyEvent.KEYCODE_SLASH) {
                target.showHelp();
                return true;
            }

            // M - Side panel
            if (key == KeyEvent.KEYCODE_M) {
                // An already open panel consumes M silently.
                if (!target.isSidePanelOpen()) {
                    EventBus.getInstance().post(new SshNavigationDrawerActivity.ToastMessageEvent(target.getString2(R.string.hotkey_toast_open_side_panel)));
                }
                return true;
            }

            // N - Shortcuts
            if (key == KeyEvent.KEYCODE_N) {
                EventBus.getInstance().post(new ShortcutEvent());
                return true;
            }

            // S - Save
            if (key == KeyEvent.KEYCODE_S) {
                View saveView = target.findViewById2(R.id.save);
                if (saveView != null && saveView.getVisibility() == View.VISIBLE) {
                    saveView.performClick();
                    EventBus.getInstance().post(new SshNavigationDrawerActivity.ToastMessageEvent(target.getString2(R.string.hotkey_toast_save)));
                }
                return true;
            }

            // T - Quick connect
            if (key == KeyEvent.KEYCODE_T) {
                target.openQuickConnect();
                EventBus.getInstance().post(new SshNavigationDrawerActivity.ToastMessageEvent(target.getString2(R.string.hotkey_toast_quickconnect)));
                return true;
            }

            // 0 - Switch to the current tab, if tab switching is enabled
            if (key == KeyEvent.KEYCODE_0) {
                // With the flag off, 0 is reported as not consumed so the caller can handle the
                // key itself.
                if (TermiusStorage.getInstance().isTabSwitchingEnabled()) {
                    String currentTab = target.getString2(R.string.hotkey_switch_to_the) + " " + target.getCurrentTabTitle();
                    EventBus.getInstance().post(new SshNavigationDrawerActivity.ToastMessageEvent(currentTab));
                    return true;
                }
                return false;
            }

            // 1-9 - Select specific tab
            if (key >= KeyEvent.KEYCODE_1 && key <= KeyEvent.KEYCODE_9) {
                // Android key codes 1 to 9 are consecutive, so subtracting KEYCODE_1 gives a
                // zero-based index: pressing 3 asks for tab 2. Unlike 0, this branch does not
                // check the tab-switching flag.
                String tabTitle = target.getTabTitle(event.getKeyCode() - KeyEvent.KEYCODE_1);
                String currentTab = target.getString2(R.string.hotkey_switch_to_the) + " " + tabTitle;
                EventBus.getInstance().post(new SshNavigationDrawerActivity.ToastMessageEvent(currentTab));
                return true;
            }
        }
        // Reached for key-down events and for any key that matches no hotkey.
        return false;
    }

    /**
     * Carries no data; N posts it, and its arrival alone is the signal to subscribers.
     */
    public static class ShortcutEvent {

    }

}
