/*
 * Builds the SFTP side panel and hands it the connection currently stored on the side panel
 * manager, which is null until setConnection has been called.
 */
package com.server.auditor.ssh.client.ssh.terminal.sftp;

import com.server.auditor.ssh.client.sftp.fragments.SftpPanelFragment;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.SidePanel;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.DefaultSidePanelManager;

public class SftpPanelFactory {

    public SidePanel createPanel(DefaultSidePanelManager sidePanelManager) {
        SftpPanelFragment fragment = new SftpPanelFragment();
        fragment.setConnection(sidePanelManager.getConnection());
        return fragment;
    }
}
