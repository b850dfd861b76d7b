/*
 * Serves as a side panel of the terminal screen and titles itself with the SFTP section name.
 */
package com.server.auditor.ssh.client.sftp.fragments;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.SidePanel;

/**
 * The SFTP side panel for the terminal's connection. This build opens no sessions, so the panel
 * holds the connection and shows no files.
 */
public class SftpPanelFragment extends Fragment implements SidePanel {

    private Connection connection;

    /**
     * The connection is set from outside and only stored here.
     */
    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    @Override
    public int getTitleResId() {
        return R.string.section_sftp_title;
    }
}
