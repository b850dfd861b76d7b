// Stand-in for the maker's session library (com.valmenex.termius.libtermius.wrappers, not served):
// opens terminal screens for sessions. This build has no session layer, so no session starts and
// there is no open session to show.
package com.valmenex.termius.libtermius.wrappers;

import android.content.Context;

import com.server.auditor.ssh.client.callbacks.SessionStartListener;
import com.server.auditor.ssh.client.models.connections.Connection;

public final class TerminalConnectionManager {

    private TerminalConnectionManager() {
    }

    public static void startTerminalSession(Context context, Connection connection) {
    }

    public static void openActiveTerminalSession(Context context, int connectionId) {
    }

    public static void openLastActiveTerminalSession(Context context, Connection connection) {
    }

    /** No session starts here, so the listener is never told of one. */
    public static void startTerminalSession(Context context, Connection connection, SessionStartListener listener) {
    }
}
