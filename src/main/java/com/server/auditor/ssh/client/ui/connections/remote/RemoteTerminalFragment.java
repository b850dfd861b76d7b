package com.server.auditor.ssh.client.ui.connections.remote;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.ui.connections.ConnectionScreenFragment;

/** The remote terminal screen of a connection. */
public class RemoteTerminalFragment extends ConnectionScreenFragment {

    public static Fragment newInstance(Connection connection) {
        return withConnection(new RemoteTerminalFragment(), connection);
    }
}
