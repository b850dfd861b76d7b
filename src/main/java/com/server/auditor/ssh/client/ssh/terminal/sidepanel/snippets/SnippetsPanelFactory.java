/*
 * Each createPanel call returns a new SnippetsPanelFragment, so no two callers share a panel
 * instance.
 */
package com.server.auditor.ssh.client.ssh.terminal.sidepanel.snippets;

import com.server.auditor.ssh.client.ssh.terminal.sidepanel.DefaultSidePanelManager;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.SidePanel;

public class SnippetsPanelFactory {

    public SidePanel createPanel(DefaultSidePanelManager sidePanelManager) {
        return new SnippetsPanelFragment();
    }
}
