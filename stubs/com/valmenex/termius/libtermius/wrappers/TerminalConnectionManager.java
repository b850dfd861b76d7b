// Stand-in for the maker's session library (com.valmenex.termius.libtermius.wrappers, not served):
// starts terminal sessions and opens the terminal screen for them. A session is an SSH session of
// the served jsch (com.github.mwiede:jsch) with a shell: a stored host's settings are resolved
// through the app's config resolvers (its groups' port and identity), its port-knocking entries are
// knocked first, the password or key comes from the identity and the keychain, and what is missing
// (user name, password, passphrase, keyboard-interactive answers, an unknown host key) is asked
// through the app's own prompt, KeyboardInteractiveRequestActivity. Accepted host keys are kept in
// the known-hosts table; every connection made goes into the history.
package com.valmenex.termius.libtermius.wrappers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Base64;

import com.jcraft.jsch.ChannelShell;
import com.jcraft.jsch.HostKey;
import com.jcraft.jsch.HostKeyRepository;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.UIKeyboardInteractive;
import com.jcraft.jsch.UserInfo;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.callbacks.SessionStartListener;
import com.server.auditor.ssh.client.database.adapters.KnownHostsDBAdapter;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.events.connection.ConnectionLogsEvent;
import com.server.auditor.ssh.client.events.terminal.TerminalSessionEvent;
import com.server.auditor.ssh.client.forwarding.ForwardingRule;
import com.server.auditor.ssh.client.forwarding.PortKnocker;
import com.server.auditor.ssh.client.history.details.HistoryUpdateEvent;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.ssh.terminal.TerminalActivity;
import com.server.auditor.ssh.client.synchronization.api.adapters.ApiAdapterAbstract;
import com.server.auditor.ssh.client.utils.EventBus;
import com.server.auditor.ssh.client.utils.groupconfig.SshConfigResolver;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import core.terminal.client.session.TerminalSession;

public final class TerminalConnectionManager {

    private TerminalConnectionManager() {
    }

    public static void startTerminalSession(Context context, Connection connection) {
        startTerminalSession(context, connection, null);
    }

    public static void openActiveTerminalSession(Context context, int connectionId) {
        Intent intent = new Intent(context, TerminalActivity.class)
                .putExtra(TerminalActivity.EXTRA_CONNECTION_ID, connectionId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Opens the newest open connection of this stored host, or starts one when it has none. */
    public static void openLastActiveTerminalSession(Context context, Connection connection) {
        ActiveConnection last = null;
        for (ActiveConnection active : SessionManager.getInstance().getActiveTerminalConnection()) {
            if (Long.valueOf(connection.getId()).equals(active.getHostId())) {
                last = active;
            }
        }
        if (last != null) {
            openActiveTerminalSession(context, (int) last.getId());
        } else {
            startTerminalSession(context, connection);
        }
    }

    /**
     * Holds the new connection, tells the listener its id and opens the terminal screen on it; the
     * host is knocked on and connected in the background.
     */
    public static void startTerminalSession(Context context, Connection connection, SessionStartListener listener) {
        SessionManager.Terminal terminal = SessionManager.getInstance().add(connection);
        if (listener != null) {
            listener.onSessionStarted((int) terminal.getId());
        }
        openActiveTerminalSession(context, (int) terminal.getId());
        Connector connector = new Connector(context.getApplicationContext(), terminal);
        List<ForwardingRule> knocks = new ArrayList<>();
        if (connection.getId() != -1) {
            for (PortKnockingDBModel model : SAFactory.getInstance().getPortKnockingDBAdapter().getItemsByHostId(connection.getId())) {
                knocks.addAll(model.getRules());
            }
        }
        if (knocks.isEmpty()) {
            connector.start();
            return;
        }
        new PortKnocker(connection.getHost()).knock(new PortKnocker.KnockListener() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                connector.start();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                connector.fail(e);
            }
        }, knocks.toArray(new ForwardingRule[0]));
    }

    /**
     * Puts the connection made at the top of the history (its stored host, if any, and the address,
     * port and user it connected to) and marks a stored host as connected to now.
     */
    private static void addToHistory(Long hostId, Session session) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        SAFactory.getInstance().getLastConnectionDBAdapter().add(
                new LastConnectionDbModel(hostId, session.getHost(), session.getPort(), session.getUserName(), now));
        HostDBModel host = hostId == null ? null : SAFactory.getInstance().getHostDBAdapter().getItemByLocalId(hostId);
        if (host != null) {
            host.setRecentConnectionDate(now);
            host.setUseCounter(host.getUseCounter() + 1);
            SAFactory.getInstance().getHostDBAdapter().editByLocalId(hostId, host);
        }
        EventBus.getInstance().post(new HistoryUpdateEvent());
    }

    /** Connects one held connection off the main thread, asking the user through the prompt. */
    private static final class Connector implements UserInfo, UIKeyboardInteractive {
        private final Context context;
        private final SessionManager.Terminal terminal;
        private final int id;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<>();
        private volatile boolean asking;
        private volatile boolean prompted;
        private volatile boolean canceled;
        private String password;
        private String passphrase;

        /** The prompt's answers: a code (see KeyboardInteractiveRequestActivity) and its data. */
        private final ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                if (resultCode == 2 || resultCode == 9) {
                    canceled = true;
                }
                if (resultCode == 9 && !asking) {
                    // Canceled while connecting.
                    SessionManager.getInstance().remove(id);
                }
                answers.add(new Object[]{resultCode, resultData});
            }
        };

        Connector(Context context, SessionManager.Terminal terminal) {
            this.context = context;
            this.terminal = terminal;
            this.id = (int) terminal.getId();
        }

        void start() {
            new Thread(this::connect, "ssh-connect").start();
        }

        private void connect() {
            Connection connection = terminal.getConnection();
            try {
                if (!(connection instanceof Host) && connection.getId() != -1) {
                    // A stored host handed on as another connection (a history entry): its settings as stored.
                    Host stored = SAFactory.getInstance().getHostsRepository().getHost(connection.getId());
                    connection = stored != null ? stored : connection;
                }
                if (connection instanceof Host) {
                    SshConfigResolver.patchHostConfig((Host) connection);
                }
                SshProperties ssh = connection.getSafeSshProperties();
                Identity identity = ssh.getIdentity();
                String user = identity == null ? null : identity.getUsername();
                if (TextUtils.isEmpty(user)) {
                    Bundle answer = ask(KeyboardInteractiveRequestActivity.ACTION_PROMPT_USERNAME, "Username for " + connection.getHost());
                    Bundle username = answer == null ? null : answer.getParcelable("identity");
                    user = username == null ? null : username.getString("username");
                    if (TextUtils.isEmpty(user)) {
                        throw new JSchException(KeyboardInteractiveRequestActivity.CANCELED_BY_USER_MESSAGE);
                    }
                }
                JSch jsch = new JSch();
                jsch.setHostKeyRepository(new KnownHosts());
                SshKeyDBModel key = identity == null ? null : identity.getSshKey();
                if (key != null && !TextUtils.isEmpty(key.getPrivateKey())) {
                    jsch.addIdentity(key.getLabel() == null ? "key" : key.getLabel(), bytes(key.getPrivateKey()),
                            bytes(key.getPublicKey()), bytes(key.getPassphrase()));
                }
                Session session = jsch.getSession(user, connection.getHost(), ssh.getPortOrDefaultValue());
                if (identity != null && !TextUtils.isEmpty(identity.getPassword())) {
                    session.setPassword(identity.getPassword());
                }
                session.setUserInfo(this);
                terminal.setSshSession(session);
                session.connect();
                ChannelShell channel = (ChannelShell) session.openChannel("shell");
                TerminalSession terminalSession = new TerminalSession(channel);
                channel.connect();
                mainHandler.post(() -> onConnected(session, terminalSession));
            } catch (Exception e) {
                fail(e);
            }
        }

        private void onConnected(Session session, TerminalSession terminalSession) {
            SessionManager manager = SessionManager.getInstance();
            if (!manager.contains(id)) {
                // Closed while it connected.
                new Thread(session::disconnect, "terminal-close").start();
                return;
            }
            terminal.setTerminalSession(terminalSession);
            terminalSession.start(() -> manager.remove(id));
            manager.changed();
            addToHistory(terminal.getHostId(), session);
            EventBus.getInstance().post(new TerminalSessionEvent(p.b.a.m.c.b.a.Terminal, terminal.getConnection(), terminalSession, id));
            if (prompted) {
                show(KeyboardInteractiveRequestActivity.ACTION_SUCCESS, null);
            }
        }

        /** Drops the connection and, unless the user ended it, shows why it failed. */
        void fail(Throwable e) {
            mainHandler.post(() -> {
                boolean held = SessionManager.getInstance().contains(id);
                SessionManager.getInstance().remove(id);
                if (held && !canceled) {
                    show(KeyboardInteractiveRequestActivity.ACTION_FAILED, e.getMessage() != null ? e.getMessage() : e.toString());
                }
            });
        }

        private void show(String action, String message) {
            prompted = true;
            Intent intent = new Intent(context, KeyboardInteractiveRequestActivity.class)
                    .setAction(action)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(KeyboardInteractiveRequestActivity.EXTRA_CONNECTION, (Parcelable) terminal.getConnection())
                    .putExtra(KeyboardInteractiveRequestActivity.EXTRA_MESSAGE, message)
                    .putExtra(KeyboardInteractiveRequestActivity.EXTRA_SESSION_ID, id)
                    .putExtra(KeyboardInteractiveRequestActivity.IS_TERMINAL_SESSION, true)
                    .putExtra(KeyboardInteractiveRequestActivity.EXTRA_RESULT_HANDLER, receiver);
            mainHandler.post(() -> context.startActivity(intent));
        }

        /**
         * Shows the prompt and waits for its one answer; null when it was declined or canceled. A
         * password (3) or keyboard-interactive answer (8) is followed by a code 1 that belongs to it.
         */
        private Bundle ask(String action, String message) {
            answers.clear();
            asking = true;
            show(action, message);
            try {
                Object[] answer = answers.take();
                int code = (Integer) answer[0];
                if (code == 2 || code == 7 || code == 9) {
                    return null;
                }
                if (code == 3 || code == 8) {
                    answers.take();
                }
                return answer[1] != null ? (Bundle) answer[1] : new Bundle();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            } finally {
                asking = false;
            }
        }

        private static byte[] bytes(String text) {
            return TextUtils.isEmpty(text) ? null : text.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String getPassword() {
            return password;
        }

        @Override
        public boolean promptPassword(String message) {
            Bundle answer = ask(KeyboardInteractiveRequestActivity.ACTION_PROMPT_PASSWORD, message);
            password = answer == null ? null : answer.getString("password");
            return password != null;
        }

        @Override
        public String getPassphrase() {
            return passphrase;
        }

        @Override
        public boolean promptPassphrase(String message) {
            Bundle answer = ask(KeyboardInteractiveRequestActivity.ACTION_PROMPT_PASSPHRASE, message);
            passphrase = answer == null ? null : answer.getString("passphrase");
            return passphrase != null;
        }

        @Override
        public boolean promptYesNo(String message) {
            return ask(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO, message) != null;
        }

        @Override
        public void showMessage(String message) {
            mainHandler.post(() -> EventBus.getInstance().post(new ConnectionLogsEvent(message)));
        }

        @Override
        public String[] promptKeyboardInteractive(String destination, String name, String instruction,
                                                  String[] prompt, boolean[] echo) {
            String[] responses = new String[prompt.length];
            for (int i = 0; i < prompt.length; i++) {
                String message = TextUtils.isEmpty(instruction) ? prompt[i] : instruction + "\n" + prompt[i];
                Bundle answer = ask(KeyboardInteractiveRequestActivity.ACTION_PROMPT_KEYBOARD_INTERACTIVE, message);
                if (answer == null) {
                    return null;
                }
                responses[i] = answer.getString("password");
            }
            return responses;
        }
    }

    /** The host keys the user accepted, in the known-hosts table. */
    private static final class KnownHosts implements HostKeyRepository {
        private final KnownHostsDBAdapter adapter = SAFactory.getInstance().getKnownHostsDBAdapter();
        private final ApiAdapterAbstract<KnownHostsDBModel> api = new ApiAdapterAbstract<KnownHostsDBModel>(adapter) {
        };

        @Override
        public int check(String host, byte[] key) {
            List<KnownHostsDBModel> rows = adapter.getItemsByHostname(host);
            String encoded = Base64.encodeToString(key, Base64.NO_WRAP);
            for (KnownHostsDBModel row : rows) {
                if (encoded.equals(row.getPublicKey())) {
                    return OK;
                }
            }
            return rows.isEmpty() ? NOT_INCLUDED : CHANGED;
        }

        @Override
        public void add(HostKey hostKey, UserInfo userInfo) {
            KnownHostsDBModel model = new KnownHostsDBModel();
            model.setHostname(hostKey.getHost());
            model.setPublicKey(hostKey.getKey());
            api.postItem(model);
        }

        @Override
        public void remove(String host, String type) {
            remove(host, type, null);
        }

        @Override
        public void remove(String host, String type, byte[] key) {
            for (KnownHostsDBModel row : adapter.getItemsByHostname(host)) {
                if (toHostKeys(Collections.singletonList(row), type).length > 0
                        && (key == null || Base64.encodeToString(key, Base64.NO_WRAP).equals(row.getPublicKey()))) {
                    api.deleteItem(row);
                }
            }
        }

        @Override
        public String getKnownHostsRepositoryID() {
            return adapter.getTableName();
        }

        @Override
        public HostKey[] getHostKey() {
            return toHostKeys(adapter.getItemListWhichNotDeleted(), null);
        }

        @Override
        public HostKey[] getHostKey(String host, String type) {
            return toHostKeys(adapter.getItemsByHostname(host), type);
        }

        private static HostKey[] toHostKeys(List<KnownHostsDBModel> rows, String type) {
            List<HostKey> keys = new ArrayList<>();
            for (KnownHostsDBModel row : rows) {
                try {
                    HostKey hostKey = new HostKey(row.getHostname(), Base64.decode(row.getPublicKey(), Base64.DEFAULT));
                    if (type == null || type.equals(hostKey.getType())) {
                        keys.add(hostKey);
                    }
                } catch (JSchException ignored) {
                    // A key of a kind this library does not know.
                }
            }
            return keys.toArray(new HostKey[0]);
        }
    }
}
