/*
 * Callbacks from the terminal side panel; returning false from onMenuItemSelected leaves the item
 * unhandled.
 */
package com.server.auditor.ssh.client.interfaces;

/** Told when the terminal's side panel resumes or pauses, and about its menu items. */
public interface SidePanelListener {

    void onResumePanel();

    void onPausePanel();

    /** Returns true when the item was handled. */
    boolean onMenuItemSelected(int itemId);
}
