/*
 * Sets the action bar title from a navigation fragment's title resource. It changes nothing when
 * there is no bar or the fragment reports resource id 0, so the previous title stays.
 */
package com.server.auditor.ssh.client.navigation.updater;

import androidx.appcompat.app.ActionBar;

import com.server.auditor.ssh.client.interfaces.NavigationFragment;

/** Shows the title of the drawer section that is attached. */
public class ActionBarUpdater {

    private final ActionBar actionBar;

    public ActionBarUpdater(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public void update(NavigationFragment fragment) {
        if (actionBar != null && fragment.getTitleResId() != 0) {
            actionBar.setTitle(fragment.getTitleResId());
        }
    }
}
