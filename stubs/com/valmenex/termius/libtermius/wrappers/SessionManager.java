// Stand-in for the maker's session library (com.valmenex.termius.libtermius.wrappers, not served):
// the session storage service that holds SSH, SFTP and port-forwarding sessions. This build opens
// no sessions, so every list is empty. Binding only marks the service as there. Intent handlers
// run on the main thread after the call that queued them, once the service is bound.
package com.valmenex.termius.libtermius.wrappers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.sessions.terminal.TerminalConnectionHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    private final List<Runnable> pendingHandlers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean bound;

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public boolean bindService(Context context) {
        bound = true;
        List<Runnable> handlers = new ArrayList<>(pendingHandlers);
        pendingHandlers.clear();
        for (Runnable handler : handlers) {
            mainHandler.post(handler);
        }
        return true;
    }

    public void unbindService(Context context) {
        bound = false;
    }

    public boolean isSessionStorageServiceNull() {
        return !bound;
    }

    public void enqueueIntentHandler(Runnable handler) {
        if (bound) {
            mainHandler.post(handler);
        } else {
            pendingHandlers.add(handler);
        }
    }

    public List<Integer> getTerminalSessionIds() {
        return Collections.emptyList();
    }

    public List<Integer> getPFSessionsIds() {
        return Collections.emptyList();
    }

    public List<ActiveConnection> getActiveTerminalConnection() {
        return Collections.emptyList();
    }

    public ActiveConnection getActiveConnection(int connectionId) {
        return null;
    }

    public void disconnectAllSessions() {
    }

    public void disconnectAllSftpSessions() {
    }

    /** No session is ever open here, so no connection has a holder. */
    public TerminalConnectionHolder getTerminalConnectionHolder(int connectionId) {
        return null;
    }

    public void disconnectTerminalSession(Connection connection) {
    }

    /** No session is ever open here. */
    public core.terminal.client.session.TerminalSession getTerminalSession(int terminalId) {
        return null;
    }
}
