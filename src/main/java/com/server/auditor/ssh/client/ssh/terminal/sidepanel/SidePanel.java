/*
 * Adds a title string resource to SidePanelListener and gives its three callbacks empty defaults,
 * so a panel class only has to supply getTitleResId. The default onMenuItemSelected returns false
 * for every item id.
 */
package com.server.auditor.ssh.client.ssh.terminal.sidepanel;

import com.server.auditor.ssh.client.interfaces.SidePanelListener;

/**
 * A fragment shown in the terminal's side panel, titled by its string resource. A panel that has
 * nothing to do on resume, pause or a menu item keeps the defaults.
 */
public interface SidePanel extends SidePanelListener {

    int getTitleResId();

    @Override
    default void onResumePanel() {
    }

    @Override
    default void onPausePanel() {
    }

    @Override
    default boolean onMenuItemSelected(int itemId) {
        return false;
    }
}
