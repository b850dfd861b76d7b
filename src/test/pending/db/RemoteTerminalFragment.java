package com.server.auditor.ssh.client.ui.connections.remote;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.group.editor.AbstractHostEditorFragment;
import com.server.auditor.ssh.client.models.connections.Connection;

/**
 * The host editor of a remote (SSH / Telnet) connection: a stored host opened from the hosts
 * list, or a connection from history or known hosts that is saved as a new host.
 */
public class RemoteTerminalFragment extends AbstractHostEditorFragment {

    public static Fragment newInstance(Connection connection) {
        RemoteTerminalFragment fragment = new RemoteTerminalFragment();
        Bundle args = new Bundle();
        args.putParcelable("connection_bundle", connection);
        fragment.setArguments(args);
        return fragment;
    }
}
