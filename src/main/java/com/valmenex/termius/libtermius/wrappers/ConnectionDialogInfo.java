/*
 * Immutable carrier of what a connection prompt needs: the connection and session it concerns, the
 * chaining host, the action and message to show, three flags, and the receiver that answers go
 * back to.
 */
package com.valmenex.termius.libtermius.wrappers;

import android.os.ResultReceiver;

import com.server.auditor.ssh.client.models.connections.Connection;
import com.valmenex.terminal.transport.ssh.HostAppModel;

/** What a connection prompt was opened for, and where its answers go. */
public class ConnectionDialogInfo {

    public final Connection connection;
    public final int sessionId;
    public final HostAppModel chainingHost;
    public final String action;
    public final String message;
    public final boolean isTerminalSession;
    public final boolean isShowLogs;
    public final boolean isNested;
    public final ResultReceiver resultReceiver;

    /**
     * Each argument is stored as given, with nothing checked or copied, so null values pass
     * straight through.
     */
    public ConnectionDialogInfo(Connection connection, int sessionId, HostAppModel chainingHost, String action,
                                String message, boolean isTerminalSession, boolean isShowLogs, boolean isNested,
                                ResultReceiver resultReceiver) {
        this.connection = connection;
        this.sessionId = sessionId;
        this.chainingHost = chainingHost;
        this.action = action;
        this.message = message;
        this.isTerminalSession = isTerminalSession;
        this.isShowLogs = isShowLogs;
        this.isNested = isNested;
        this.resultReceiver = resultReceiver;
    }

    @Override
    public String toString() {
        // Prints only the action and the session id; the connection, message and receiver are left
        // out of the text.
        return "ConnectionDialogInfo(action=" + action + ", sessionId=" + sessionId + ")";
    }
}
