package com.server.auditor.ssh.client.ssh.terminal.sidepanel.snippets;

import com.server.auditor.ssh.client.fragments.snippets.SnippetsListFragment;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.SidePanel;

/** The stored snippets and port knocking sequences as a side panel. */
public class SnippetsPanelFragment extends SnippetsListFragment implements SidePanel {
}
