/*
 * Local terminal screen; newInstance passes the connection through withConnection, and the
 * inherited view shows its alias and host.
 */
package com.server.auditor.ssh.client.ui.connections.local;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.ui.connections.ConnectionScreenFragment;

/** The local terminal screen of a connection. */
public class LocalTerminalFragment extends ConnectionScreenFragment {

    /**
     * Returns a plain Fragment, so callers do not depend on the concrete type.
     */
    public static Fragment newInstance(Connection connection) {
        return withConnection(new LocalTerminalFragment(), connection);
    }
}
