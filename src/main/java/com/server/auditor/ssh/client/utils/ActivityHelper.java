/*
 * Hides the soft keyboard from whichever view of the activity has focus.
 */
package com.server.auditor.ssh.client.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/** Lets go of what a stopped activity still holds: the soft keyboard's focus on its window. */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    public static void release(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Nothing happens when the input service is missing or no view has focus, because the
        // window token comes from the focused view.
        if (manager != null && activity.getCurrentFocus() != null) {
            manager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
