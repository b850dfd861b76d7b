// Stand-in for the maker's session library (com.valmenex.termius.libtermius.wrappers, not served):
// the session storage service that holds the open terminal sessions, SSH sessions of the served
// jsch that TerminalConnectionManager opens. There are no port-forwarding or SFTP sessions here.
// Binding only marks the service as there. Intent handlers run on the main thread after the call
// that queued them, once the service is bound. The sessions are read and changed on the main thread.
package com.valmenex.termius.libtermius.wrappers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.jcraft.jsch.Session;
import com.server.auditor.ssh.client.events.connections.ConnectionsRefreshEvent;
import com.server.auditor.ssh.client.history.details.ConnectionStatus;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.sessions.terminal.TerminalConnectionHolder;
import com.server.auditor.ssh.client.utils.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SessionManager {

    private static final SessionManager INSTANCE = new SessionManager();

    /** An open terminal connection: its id, what it was opened for, and its sessions once there. */
    static final class Terminal extends ActiveConnection {
        private final int id;
        private final Connection connection;
        private volatile Session sshSession;
        private core.terminal.client.session.TerminalSession terminalSession;

        Terminal(int id, Connection connection) {
            this.id = id;
            this.connection = connection;
        }

        @Override
        public long getId() {
            return id;
        }

        /** The stored host it was opened for; null for an address typed in or opened by a link. */
        @Override
        public Long getHostId() {
            return connection.getId() == -1 ? null : connection.getId();
        }

        @Override
        public Connection getConnection() {
            return connection;
        }

        @Override
        public ConnectionStatus getConnectionStatus() {
            return terminalSession == null ? ConnectionStatus.connecting : ConnectionStatus.connected;
        }

        void setSshSession(Session sshSession) {
            this.sshSession = sshSession;
        }

        void setTerminalSession(core.terminal.client.session.TerminalSession terminalSession) {
            this.terminalSession = terminalSession;
        }

        void close() {
            if (terminalSession != null) terminalSession.close();
            if (sshSession != null) sshSession.disconnect();
        }
    }

    private final List<Runnable> pendingHandlers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, Terminal> terminals = new LinkedHashMap<>();
    private int lastId;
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

    /** Holds a new connection, still connecting, under the next id. */
    Terminal add(Connection connection) {
        Terminal terminal = new Terminal(++lastId, connection);
        terminals.put(terminal.id, terminal);
        changed();
        return terminal;
    }

    boolean contains(int connectionId) {
        return terminals.containsKey(connectionId);
    }

    /** Drops the connection and closes its sessions; an id no longer held is ignored. */
    void remove(int connectionId) {
        Terminal terminal = terminals.remove(connectionId);
        if (terminal != null) {
            // Closing talks to the server, so it runs off the main thread.
            new Thread(terminal::close, "terminal-close").start();
            changed();
        }
    }

    /** Tells the screens that list connections to read them again. */
    void changed() {
        EventBus.getInstance().post(new ConnectionsRefreshEvent());
    }

    public List<Integer> getTerminalSessionIds() {
        return new ArrayList<>(terminals.keySet());
    }

    public List<Integer> getPFSessionsIds() {
        return Collections.emptyList();
    }

    public List<ActiveConnection> getActiveTerminalConnection() {
        return new ArrayList<>(terminals.values());
    }

    public ActiveConnection getActiveConnection(int connectionId) {
        return terminals.get(connectionId);
    }

    public void disconnectAllSessions() {
        for (Integer id : getTerminalSessionIds()) {
            remove(id);
        }
    }

    public void disconnectAllSftpSessions() {
    }

    /** Null for an id that is not held; the holder's session is null while it connects. */
    public TerminalConnectionHolder getTerminalConnectionHolder(int connectionId) {
        Terminal terminal = terminals.get(connectionId);
        return terminal == null ? null : new TerminalConnectionHolder(terminal.terminalSession);
    }

    /**
     * Closes the connections opened with this very connection; when there are none, those of the
     * stored host it stands for.
     */
    public void disconnectTerminalSession(Connection connection) {
        List<Integer> ids = new ArrayList<>();
        for (Terminal terminal : terminals.values()) {
            if (terminal.connection == connection) ids.add(terminal.id);
        }
        if (ids.isEmpty() && connection.getId() != -1) {
            for (Terminal terminal : terminals.values()) {
                if (Long.valueOf(connection.getId()).equals(terminal.getHostId())) ids.add(terminal.id);
            }
        }
        for (Integer id : ids) {
            remove(id);
        }
    }

    public core.terminal.client.session.TerminalSession getTerminalSession(int terminalId) {
        Terminal terminal = terminals.get(terminalId);
        return terminal == null ? null : terminal.terminalSession;
    }
}
