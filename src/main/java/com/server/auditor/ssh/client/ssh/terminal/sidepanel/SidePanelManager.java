/*
 * A manager is attached to a panel view and a root view, builds a SidePanel for each of the three
 * types, and names the type shown by default.
 */
package com.server.auditor.ssh.client.ssh.terminal.sidepanel;

import android.view.View;
import android.view.ViewGroup;

/** Builds the side panels by type and fits the panel's view into its host. */
public interface SidePanelManager {

    enum SidePanelType {
        Snippets, Sftp, QC
    }

    void attach(ViewGroup panelView, View rootView);

    SidePanel createPanel(SidePanelType type);

    void updatePanelWidth();

    SidePanelType getDefaultPanelType();
}
