package com.server.auditor.ssh.client.ssh.terminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.KeyPair;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.HostSelectionModes;
import com.server.auditor.ssh.client.group.editor.AbstractHostEditorFragment;
import com.server.auditor.ssh.client.fragments.hostngroups.HostsSectionTest;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.navigation.TeamAccounts;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;
import com.server.auditor.ssh.client.ui.history.HistoryFragment;
import com.server.auditor.ssh.client.widget.editors.HostAliasEditorLayout;
import com.server.auditor.ssh.client.widget.editors.HostnameEditorLayout;
import com.server.auditor.ssh.client.widget.editors.SshEditorLayout;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.utils.groupmanager.HostManager;
import com.server.auditor.ssh.client.utils.groupmanager.SshConfigDbSync;
import com.valmenex.terminal.view.TerminalView;
import com.valmenex.termius.libtermius.wrappers.KeyboardInteractiveRequestActivity;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.session.Session;
import org.apache.sshd.common.session.SessionListener;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.auth.keyboard.InteractiveChallenge;
import org.apache.sshd.server.auth.keyboard.KeyboardInteractiveAuthenticator;
import org.apache.sshd.server.auth.keyboard.UserAuthKeyboardInteractiveFactory;
import org.apache.sshd.server.auth.pubkey.UserAuthPublicKeyFactory;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.session.ServerSession;
import org.apache.sshd.server.shell.InteractiveProcessShellFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import server.BackendStandIn;

import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * SSH sessions opened from the app's start against an SSH server on loopback (Apache MINA sshd with
 * a password user "admin" and a key user "deploy"), through the session layer's prompts.
 */
@RunWith(RobolectricTestRunner.class)
public class SshSessionsTest {

    /**
     * Written from server threads (auth callbacks, the session listener, knock listeners) and read
     * by the test thread, so it is a copy-on-write list. Some tests compare positions, so append
     * order matters.
     */
    private final List<String> serverEvents = new CopyOnWriteArrayList<>();
    /**
     * Started intents drained from the application shadow but not yet claimed, so an intent seen
     * while waiting for another is not lost.
     */
    private final List<Intent> started = new ArrayList<>();
    /**
     * Started afresh for each test and stopped in stop.
     */
    private SshServer sshd;
    /**
     * The OpenSSH public line, ending with the comment "deploy". The key authenticator compares
     * offered keys against it by prefix.
     */
    private String deployPublicKey;
    private String deployPrivateKey;
    /**
     * The JSch pair itself, kept so one test can write the private key again under a passphrase.
     */
    private KeyPair deployKey;
    /**
     * The main screen every test drives; intents are delivered to it and sections are opened in
     * it.
     */
    private ActivityController<SshNavigationDrawerActivity> controller;

    /**
     * Runs before each test: a new deploy key, a server with password and key users, and a started
     * main screen.
     */
    @Before
    public void startServerAndApp() throws Exception {
        // Sessions other tests started are held by the one session layer of this process.
        SessionManager.getInstance().disconnectAllSessions();
        // A new ECDSA 256-bit pair per test. The private half is written in PEM form, and the
        // public half in OpenSSH form, trimmed so prefix matching does not trip over the trailing
        // newline.
        KeyPair key = KeyPair.genKeyPair(new JSch(), KeyPair.ECDSA, 256);
        deployKey = key;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        key.writePrivateKey(out);
        deployPrivateKey = out.toString();
        // Cleared so the public key is not appended after the private one.
        out.reset();
        key.writePublicKey(out, "deploy");
        deployPublicKey = out.toString().trim();

        sshd = SshServer.setUpDefaultServer();
        sshd.setHost("127.0.0.1");
        // Port 0 lets the server take a free port at start. Hosts are saved with sshd.getPort()
        // only after start, once the real port is known.
        sshd.setPort(0);
        // A generated host key that the app has not seen before, so the first connection in a test
        // meets an unknown host key.
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
        // Keyboard-interactive is turned off here, so logins use a password or a key; the one test
        // that needs it installs its own authenticator.
        sshd.setKeyboardInteractiveAuthenticator(null);
        // Only admin with s3cret passes, and only a success is recorded, so a wrong password
        // leaves no event.
        sshd.setPasswordAuthenticator((user, password, session) ->
                record("admin".equals(user) && "s3cret".equals(password), user + " password"));
        // The offered key's OpenSSH text must be a prefix of the saved public line, which also
        // carries the comment after the key.
        sshd.setPublickeyAuthenticator((user, publicKey, session) ->
                record("deploy".equals(user) && deployPublicKey.startsWith(PublicKeyEntry.toString(publicKey)), user + " key"));
        // A real interactive process shell, so text typed into the terminal runs as commands.
        sshd.setShellFactory(InteractiveProcessShellFactory.INSTANCE);
        sshd.addSessionListener(new SessionListener() {
            @Override
            public void sessionCreated(Session session) {
                serverEvents.add("ssh opened");
            }

            @Override
            public void sessionClosed(Session session) {
                serverEvents.add("ssh closed");
            }
        });
        sshd.start();

        // The welcome flag is set so the start goes straight to the main screen.
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        controller = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sessions are closed before the activity is torn down, and the server is stopped last.
     */
    @After
    public void stop() throws Exception {
        SessionManager.getInstance().disconnectAllSessions();
        controller.pause().stop().destroy();
        sshd.stop(true);
    }

    /**
     * Appends the login label only when accepted and passes the verdict through unchanged.
     */
    private boolean record(boolean accepted, String login) {
        if (accepted) serverEvents.add(login);
        return accepted;
    }

    private long saveHost(String alias, GroupDBModel group, Integer port, Identity identity) {
        SshProperties ssh = new SshProperties();
        ssh.setPort(port);
        ssh.setIdentity(identity);
        return new HostManager().addHostToDb(new Host("127.0.0.1", alias, ssh, null, null, group, false), null, new ArrayList<>());
    }

    /**
     * An identity with an empty label, no key and id -1.
     */
    private static Identity user(String username, String password) {
        return new Identity("", username, password, null, -1, false);
    }

    /**
     * Polls for up to 30 seconds of wall time. Each round moves the main looper clock 20 ms,
     * running posted and delayed messages, then sleeps 10 ms so the session threads can progress.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
    }

    /** Waits for the app to start this activity (with this action, when given) and takes its intent. */
    private Intent awaitStarted(Class<?> activity, String action) throws InterruptedException {
        // A one-element array lets the lambda hand its match back, since a captured local cannot
        // be assigned.
        Intent[] found = new Intent[1];
        waitFor(() -> {
            // First drains every newly started intent into the shared list, so intents for other
            // activities stay available to later waits.
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started.add(next);
            }
            for (Iterator<Intent> it = started.iterator(); it.hasNext(); ) {
                Intent intent = it.next();
                // Only the first match is removed and returned; any later ones stay for the next
                // call.
                if (intent.getComponent().getClassName().equals(activity.getName())
                        && (action == null || action.equals(intent.getAction()))) {
                    it.remove();
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Answers the session layer's next prompt of this kind, after the user's moment of reading: with
     * the text typed, or yes. The prompt's results reach the session as from the prompt's own
     * process, a code 1 a little late.
     */
    private void answer(String action, String text) throws InterruptedException {
        answer(awaitStarted(KeyboardInteractiveRequestActivity.class, action), text);
    }

    /**
     * Swaps the prompt's result receiver for one that forwards each result to the session's
     * receiver on the main looper, delaying code 1 by 100 ms. It then runs the prompt activity and
     * idles 500 ms. It fills the dialog's EditText when text is given, and presses the positive
     * button.
     */
    private void answer(Intent prompt, String text) {
        ResultReceiver session = prompt.getParcelableExtra(KeyboardInteractiveRequestActivity.EXTRA_RESULT_HANDLER);
        Handler main = new Handler(Looper.getMainLooper());
        prompt.putExtra(KeyboardInteractiveRequestActivity.EXTRA_RESULT_HANDLER, new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                main.postDelayed(() -> session.send(resultCode, resultData), resultCode == 1 ? 100 : 0);
            }
        });
        Robolectric.buildActivity(KeyboardInteractiveRequestActivity.class, prompt).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The unknown host key comes first as a yes/no prompt, then the password.
     */
    private void acceptHostKeyAndLogIn(String password) throws InterruptedException {
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO, null);
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_PASSWORD, password);
    }

    /**
     * Counts the session layer's sessions that report connected, skipping ids whose session is
     * gone.
     */
    private static int connected() {
        int count = 0;
        for (Integer id : SessionManager.getInstance().getTerminalSessionIds()) {
            core.terminal.client.session.TerminalSession session = SessionManager.getInstance().getTerminalSession(id);
            if (session != null && session.isConnected()) count++;
        }
        return count;
    }

    /**
     * Delivers the intent as to the running main screen and idles until it has handled it.
     */
    private void deliver(Intent intent) {
        controller.newIntent(intent);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Opens the section from the drawer without animation and idles so the content frame's
     * transaction commits before the fragment is read.
     */
    private Fragment openSection(int itemId) {
        SshNavigationDrawerActivity drawer = controller.get();
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        ((NavigationView) drawer.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        layout.closeDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        return drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * A host stored with only its user is connected from the hosts list. A wrong password brings a
     * second password prompt, the right one connects, and a command typed in the terminal runs in
     * the shell.
     */
    @Test
    public void hostFromTheListAsksThePasswordAgainAfterAWrongOneAndRunsATypedCommand() throws Exception {
        long hostId = saveHost("db", null, sshd.getPort(), user("admin", null));
        // The hosts list's connect action: a long press on the row, then Connect in its menu.
        openSection(R.id.terminals_nav_item);
        // Switching away and back builds the hosts section again, so the host saved above is
        // listed.
        Fragment hosts = openSection(R.id.hosts_nav_item);
        HostsSectionTest.row(hosts, "db").findViewById(R.id.clickable_layout).performLongClick();
        HostsSectionTest.selectionMenu(controller.get()).performIdentifierAction(R.id.connect, 0);

        // The server refuses "wrong", and the session asks for the password again instead of
        // ending.
        acceptHostKeyAndLogIn("wrong");
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_PASSWORD, "s3cret");
        waitFor(() -> connected() == 1);
        // Index 0 is "ssh opened". The refused password recorded nothing, so the successful login
        // is next.
        assertEquals("admin password", serverEvents.get(1));

        // The session starts the terminal screen; the test builds it from that intent itself.
        TerminalActivity screen = Robolectric.buildActivity(TerminalActivity.class, awaitStarted(TerminalActivity.class, null)).setup().get();
        TerminalView view = screen.findViewById(R.id.terminalView);
        // Text committed through the terminal's input connection reaches the remote shell, so the
        // output shows 42 from 6*7.
        view.onCreateInputConnection(new EditorInfo()).commitText("echo $((6*7))\n", 1);
        waitFor(() -> view.getText().toString().contains("42"));
    }

    /**
     * The host has no port or identity of its own; it connects on the group's port as the group's
     * key user.
     */
    @Test
    public void hostInAGroupConnectsOnTheGroupsPortAsItsKeyUser() throws Exception {
        SshProperties groupSsh = new SshProperties();
        groupSsh.setPort(sshd.getPort());
        groupSsh.setIdentity(new Identity("", "deploy", null,
                new SshKeyDBModel("deploy key", null, deployPrivateKey, deployPublicKey), -1, false));
        GroupDBModel group = new GroupDBModel("Servers");
        group.setSshConfigId(SshConfigDbSync.saveConfig(groupSsh));
        SAFactory.getInstance().getGroupApiAdapter().postItem(group);
        long hostId = saveHost("web", group, null, null);

        // A connect intent with the host id starts the session directly. The key has no
        // passphrase, so only the host key prompt appears.
        deliver(new Intent("android.intent.action.CONNECT_HOST").putExtra("shortcut_connection_id", hostId));
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO, null);
        waitFor(() -> connected() == 1);
        assertTrue(serverEvents.contains("deploy key"));
    }

    /**
     * The main screen finishes as soon as Connect is pressed, while the prompts still arrive, so
     * the session carries on after the screen is gone.
     */
    @Test
    public void quickConnectStartsASessionBeforeClosingTheMainScreen() throws Exception {
        deliver(new Intent("android.intent.action.QUICK_CONNECT"));
        Fragment quickConnect = controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
        ((TextView) quickConnect.requireView().findViewById(R.id.quick_connect_edit_text)).setText("admin@127.0.0.1:" + sshd.getPort());
        quickConnect.requireView().findViewById(R.id.connect).performClick();
        assertTrue(controller.get().isFinishing());

        acceptHostKeyAndLogIn("s3cret");
        waitFor(() -> connected() == 1);
    }

    @Test
    public void sshLinkOpensASession() throws Exception {
        // An ssh link's user, address and port are enough to start a session with the usual
        // prompts.
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("ssh://admin@127.0.0.1:" + sshd.getPort())));
        acceptHostKeyAndLogIn("s3cret");
        waitFor(() -> connected() == 1);
    }

    /**
     * The server sends one challenge with two prompts. The app asks each separately, and the
     * server then receives both answers together, in prompt order.
     */
    @Test
    public void eachKeyboardInteractivePromptGetsItsOwnAnswer() throws Exception {
        List<List<String>> received = new CopyOnWriteArrayList<>();
        sshd.setKeyboardInteractiveAuthenticator(new KeyboardInteractiveAuthenticator() {
            @Override
            public InteractiveChallenge generateChallenge(ServerSession session, String user, String lang, String subMethods) {
                InteractiveChallenge challenge = new InteractiveChallenge();
                challenge.addPrompt("Verification code: ", true);
                challenge.addPrompt("PIN: ", false);
                return challenge;
            }

            @Override
            public boolean authenticate(ServerSession session, String user, List<String> responses) {
                received.add(new ArrayList<>(responses));
                return Arrays.asList("123456", "4321").equals(responses);
            }
        });
        // Only keyboard-interactive is offered, so the login must go through the two prompts.
        sshd.setUserAuthFactories(Arrays.asList(UserAuthKeyboardInteractiveFactory.INSTANCE));
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("ssh://otp@127.0.0.1:" + sshd.getPort())));
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO, null);
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_KEYBOARD_INTERACTIVE, "123456");
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_KEYBOARD_INTERACTIVE, "4321");
        waitFor(() -> connected() == 1);
        assertEquals(Arrays.asList(Arrays.asList("123456", "4321")), received);
    }

    @Test
    public void unknownHostKeyIsAskedAboutOnceAndStored() throws Exception {
        long hostId = saveHost("db", null, sshd.getPort(), user("admin", "s3cret"));
        Intent connect = new Intent("android.intent.action.CONNECT_HOST").putExtra("shortcut_connection_id", hostId);
        deliver(connect);
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO, null);
        waitFor(() -> connected() == 1);
        // The bracketed host-and-port form is how the stored entry names a host on a non-default
        // port.
        assertEquals("[127.0.0.1]:" + sshd.getPort(),
                SAFactory.getInstance().getKnownHostsDBAdapter().getItemListWhichNotDeleted().get(0).getHostname());

        deliver(connect);
        waitFor(() -> connected() == 2);
        // Claiming both terminal starts drains every intent started so far, so the loop below sees
        // any yes/no prompt the second connection raised.
        awaitStarted(TerminalActivity.class, null);
        awaitStarted(TerminalActivity.class, null);
        for (Intent intent : started) {
            assertFalse(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO.equals(intent.getAction()));
        }
        assertEquals(1, SAFactory.getInstance().getKnownHostsDBAdapter().getItemListWhichNotDeleted().size());
    }

    /**
     * Opens two sessions through quick connect, then closes one from the terminals list. The list,
     * the drawer badge and the server all show one fewer.
     */
    @Test
    public void terminalsSectionListsTwoOpenSessionsAndClosesOne() throws Exception {
        for (int i = 0; i < 2; i++) {
            Fragment terminals = openSection(R.id.terminals_nav_item);
            terminals.requireView().findViewById(R.id.terminal_quick_connect).performClick();
            ShadowLooper.idleMainLooper();
            Fragment quickConnect = controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
            ((TextView) quickConnect.requireView().findViewById(R.id.quick_connect_edit_text)).setText("admin@127.0.0.1:" + sshd.getPort());
            quickConnect.requireView().findViewById(R.id.connect).performClick();
            // The host key is stored during the first round, so only that round asks about it.
            if (i == 0) answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO, null);
            answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_PASSWORD, "s3cret");
            int count = i + 1;
            waitFor(() -> connected() == count);
        }

        Fragment terminals = openSection(R.id.terminals_nav_item);
        ListView list = terminals.requireView().findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("2", ((TextView) ((NavigationView) controller.get().findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.terminals_nav_item).getActionView()).getText().toString());

        // The long-click listener is called directly, with a row view from the adapter, because
        // the list has no laid-out children to click.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.close_connection, 0);
        assertEquals(1, list.getAdapter().getCount());
        // The server sees a session close, and one connected session remains.
        waitFor(() -> serverEvents.contains("ssh closed"));
        assertEquals(1, connected());
    }

    /**
     * Connects a stored host, then a quick connect, then an ssh link, and reads the history list.
     * It then adds the quick-connect entry to the hosts and checks what is stored and where
     * navigation ends.
     */
    @Test
    public void quickConnectAndSshLinkAreInTheHistoryBesideAStoredHostAndOneIsAddedToTheHosts() throws Exception {
        long hostId = saveHost("db", null, sshd.getPort(), user("admin", "s3cret"));
        deliver(new Intent("action_connect_to_host").putExtra("host_item", hostId));
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO, null);
        waitFor(() -> connected() == 1);
        openSection(R.id.terminals_nav_item).requireView().findViewById(R.id.terminal_quick_connect).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) shown().requireView().findViewById(R.id.quick_connect_edit_text)).setText("admin@127.0.0.1:" + sshd.getPort());
        shown().requireView().findViewById(R.id.connect).performClick();
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_PASSWORD, "s3cret");
        waitFor(() -> connected() == 2);
        deliver(new Intent(Intent.ACTION_VIEW, Uri.parse("ssh://admin@127.0.0.1:" + sshd.getPort())));
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_PASSWORD, "s3cret");
        waitFor(() -> connected() == 3);

        ListView list = openSection(R.id.histories_nav_item).requireView().findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        // Each row's text is cut at its first double space, leaving the address or the alias.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(String.valueOf(list.getAdapter().getItem(i)).split("  ")[0]);
        // Newest first: the link, the quick connect, then the stored host, which is shown by its
        // alias.
        assertEquals(Arrays.asList("127.0.0.1", "127.0.0.1", "db"), rows);

        // Row 1 is the quick-connect entry. Its add-to-hosts item opens an editor filled from the
        // entry, and saving stores a second host.
        list.performItemClick(null, 1, 0);
        ShadowLooper.idleMainLooper();
        shadowOf(controller.get()).clickMenuItem(R.id.add_to_host);
        ShadowLooper.idleMainLooper();
        save();
        HostsSectionTest.await(() -> SAFactory.getInstance().getHostDBAdapter().getItemListWhichNotDeleted().size() == 2);
        // The new host is expected second in the list, after the one saved at the start.
        long added = SAFactory.getInstance().getHostDBAdapter().getItemListWhichNotDeleted().get(1).getIdInDatabase();
        Host host = SAFactory.getInstance().getHostFactory().getHost(added);
        assertEquals("127.0.0.1", host.getHost());
        assertEquals(Integer.valueOf(sshd.getPort()), host.getSshProperties().getPort());
        assertEquals("admin", host.getSshProperties().getIdentity().getUsername());
        ShadowLooper.idleMainLooper();
        // After saving, the history section is shown again, no host editor remains, the back stack
        // is empty, and one back press finishes the activity.
        assertTrue(shown() instanceof HistoryFragment);
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) assertFalse(f instanceof AbstractHostEditorFragment);
        assertEquals(0, controller.get().getSupportFragmentManager().getBackStackEntryCount());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    /**
     * Three loopback listeners each accept one connection and record it. The host's knocking
     * entries list their ports in order, so the three knocks must come before the SSH session
     * opens.
     */
    @Test
    public void portKnockingEntriesAreKnockedInOrderBeforeConnecting() throws Exception {
        List<ServerSocket> listeners = new ArrayList<>();
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            ServerSocket listener = new ServerSocket(0, 5, java.net.InetAddress.getByName("127.0.0.1"));
            listeners.add(listener);
            // One entry per listener, in listener order, written into the title in the form the
            // knocking reader parses.
            entries.append(listener.getLocalPort()).append(":TCP 100:P ");
            String knock = "knock " + i;
            new Thread(() -> {
                try (Socket socket = listener.accept()) {
                    serverEvents.add(knock);
                } catch (Exception ignored) {
                    // Closed by the test.
                }
            }).start();
        }
        long hostId = saveHost("db", null, sshd.getPort(), user("admin", "s3cret"));
        PortKnockingDBModel knocking = new PortKnockingDBModel();
        knocking.setTitle(entries.toString());
        knocking.setHostId(hostId);
        SAFactory.getInstance().getPortKnockingDBAdapter().add(knocking);

        deliver(new Intent("android.intent.action.CONNECT_HOST").putExtra("shortcut_connection_id", hostId));
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO, null);
        waitFor(() -> connected() == 1);
        assertEquals(Arrays.asList("knock 0", "knock 1", "knock 2", "ssh opened"), serverEvents.subList(0, 4));
        // Closes the listeners; a thread still in accept ends through the ignored exception.
        for (ServerSocket listener : listeners) listener.close();
    }

    /**
     * The fragment now shown in the main screen's content frame.
     */
    private Fragment shown() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Presses the options-menu save item of the current editor.
     */
    private void save() {
        shadowOf(controller.get()).clickMenuItem(R.id.save);
    }

    /** A tap on the row in the shown list: a group opens, a host opens in its editor. */
    private void tap(String title) {
        HostsSectionTest.row(shown(), title).findViewById(R.id.clickable_layout).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The selection mode's action on the row, from a long press in the shown list. */
    private void rowAction(String title, int actionId) {
        HostsSectionTest.row(shown(), title).findViewById(R.id.clickable_layout).performLongClick();
        HostsSectionTest.selectionMenu(controller.get()).performIdentifierAction(actionId, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The stored host rebuilt by the host factory from its database id, read for its SSH settings.
     */
    private static SshProperties storedSsh(String title) {
        return SAFactory.getInstance().getHostFactory().getHost(HostsSectionTest.storedHost(title).getIdInDatabase()).getSshProperties();
    }

    /** The hosts section, listing what is stored now. */
    private void openHosts() {
        openSection(R.id.terminals_nav_item);
        openSection(R.id.hosts_nav_item);
    }

    /**
     * A host added in the editor under a group, with its port left empty, is stored with no port.
     * It connects on the group's port as the group's user.
     */
    @Test
    public void hostAddedToAGroupWithItsPortLeftEmptyConnectsOnTheGroupsPort() throws Exception {
        SshProperties groupSsh = new SshProperties();
        groupSsh.setPort(sshd.getPort());
        groupSsh.setIdentity(user("admin", "s3cret"));
        GroupDBModel group = new GroupDBModel("Servers");
        group.setSshConfigId(SshConfigDbSync.saveConfig(groupSsh));
        SAFactory.getInstance().getGroupApiAdapter().postItem(group);

        openHosts();
        // The floating button opens a new-host editor in the content frame.
        controller.get().findViewById(R.id.new_host_floating_mini_button).performClick();
        ShadowLooper.idleMainLooper();
        View editor = shown().requireView();
        ((HostAliasEditorLayout) editor.findViewById(R.id.alias_editor_layout)).setAlias("web");
        ((HostnameEditorLayout) editor.findViewById(R.id.hostname_editor_layout)).setHostname("127.0.0.1");
        HostsSectionTest.pick(HostsSectionTest.parentSpinner(editor), "Servers");
        save();
        // Waits until the host is stored and the list is back.
        HostsSectionTest.await(() -> HostsSectionTest.storedHost("web") != null && shown() instanceof HostSelectionModes);
        assertNull(storedSsh("web").getPort());

        tap("Servers");
        rowAction("web", R.id.connect);
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO, null);
        waitFor(() -> connected() == 1);
        assertTrue(serverEvents.contains("admin password"));
    }

    /** The port and user field of the shown group editor, after checking that they show these. */
    private View groupEditorShows(String port, String user) {
        View editor = shown().requireView();
        assertEquals(port, ((EditText) editor.findViewById(R.id.ssh_port_edit_text)).getText().toString());
        // Child 2 of the SSH editor layout is the user field, and child 3 is the password field
        // used elsewhere.
        assertEquals(user, ((EditText) ((SshEditorLayout) editor.findViewById(R.id.ssh_layout)).getChildAt(2)).getText().toString());
        return editor;
    }

    @Test
    public void groupsPortAndUserSetSignedOutOutliveARenameAndASignInWithItsSyncAndConnectItsHost() throws Exception {
        // Gives the device an id before sign-in.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-one");
        BackendStandIn backend = BackendStandIn.start("127.0.0.1", 0);
        System.setProperty(RetrofitHelper.BACKEND_PROPERTY, backend.getUrl());
        try {
            GroupDBModel group = new GroupDBModel("Servers");
            SAFactory.getInstance().getGroupApiAdapter().postItem(group);
            saveHost("web", group, null, null);

            openHosts();
            rowAction("Servers", R.id.edit);
            SshEditorLayout ssh = shown().requireView().findViewById(R.id.ssh_layout);
            EditText port = ssh.findViewById(R.id.ssh_port_edit_text);
            // The port field is visible in the group editor before anything is set.
            assertTrue(port.isShown());
            port.setText(String.valueOf(sshd.getPort()));
            ((EditText) ssh.getChildAt(2)).setText("admin");
            ((EditText) ssh.getChildAt(3)).setText("s3cret");
            save();
            HostsSectionTest.await(() -> SAFactory.getInstance().getGroupDBAdapter().getItemByLocalId(group.getIdInDatabase()).getSshConfigId() != null
                    && shown() instanceof HostSelectionModes);

            rowAction("Servers", R.id.edit);
            View editor = groupEditorShows(String.valueOf(sshd.getPort()), "admin");
            ((HostAliasEditorLayout) editor.findViewById(R.id.alias_editor_layout)).setAlias("Production");
            save();
            HostsSectionTest.await(() -> "Production".equals(SAFactory.getInstance().getGroupDBAdapter().getItemByLocalId(group.getIdInDatabase()).getTitle())
                    && shown() instanceof HostSelectionModes);

            // Runs the suspend sign-in from Java, blocking until it returns.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, continuation) -> TeamAccounts.INSTANCE.signIn("ann@example.com", "ann's password", true, continuation));
            // Pumps until the group has status 0 and a server id, and no sync is in progress.
            TeamAccounts.INSTANCE.pumpUntil(() -> {
                GroupDBModel stored = SAFactory.getInstance().getGroupDBAdapter().getItemByLocalId(group.getIdInDatabase());
                return stored.getStatus() == 0 && stored.getIdOnServer() > 0 && !TermiusStorage.getInstance().isSyncInProgress();
            });
            openHosts();
            rowAction("Production", R.id.edit);
            // After sync, the editor still shows the port and user, and saving it again must keep
            // them.
            groupEditorShows(String.valueOf(sshd.getPort()), "admin");
            save();
            HostsSectionTest.await(() -> shown() instanceof HostSelectionModes);

            tap("Production");
            rowAction("web", R.id.connect);
            answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO, null);
            waitFor(() -> connected() == 1);
            assertTrue(serverEvents.contains("admin password"));
        } finally {
            System.clearProperty(RetrofitHelper.BACKEND_PROPERTY);
            backend.stop();
        }
    }

    /**
     * A passphrase-protected key attached in the host editor is asked for its passphrase. Wrong
     * answers end in a failure prompt with no session, the right one connects, and detaching
     * leaves the host without a key.
     */
    @Test
    public void keyAttachedInTheHostEditorAsksItsPassphraseRefusesAWrongOneConnectsAndIsDetached() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The same deploy key, written again encrypted with a passphrase.
        deployKey.writePrivateKey(out, "open sesame".getBytes());
        SAFactory.getInstance().getSshKeyApiAdapter().postItem(new SshKeyDBModel("deploy key", null, out.toString(), deployPublicKey));
        saveHost("db", null, sshd.getPort(), null);
        // Only keys are taken, so a key that can't be read ends the login.
        sshd.setUserAuthFactories(List.of(UserAuthPublicKeyFactory.INSTANCE));

        openHosts();
        tap("db");
        SshEditorLayout ssh = shown().requireView().findViewById(R.id.ssh_layout);
        ((EditText) ssh.getChildAt(2)).setText("deploy");
        ssh.findViewById(R.id.attach_key_button).performClick();
        // The first item of the key list dialog attaches the stored key.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        save();
        HostsSectionTest.await(() -> shown() instanceof HostSelectionModes);
        assertEquals("deploy key", storedSsh("db").getIdentity().getSshKey().getLabel());

        rowAction("db", R.id.connect);
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_YES_NO, null);
        // Answers every passphrase prompt with "wrong" until another prompt arrives. That prompt
        // must be the failure, with a non-empty message.
        Intent prompt;
        while (KeyboardInteractiveRequestActivity.ACTION_PROMPT_PASSPHRASE.equals(
                (prompt = awaitStarted(KeyboardInteractiveRequestActivity.class, null)).getAction())) {
            answer(prompt, "wrong");
        }
        assertEquals(KeyboardInteractiveRequestActivity.ACTION_FAILED, prompt.getAction());
        assertFalse(TextUtils.isEmpty(prompt.getStringExtra(KeyboardInteractiveRequestActivity.EXTRA_MESSAGE)));
        assertEquals(0, connected());

        // The host key was stored on the first attempt, so the retry asks only for the passphrase.
        rowAction("db", R.id.connect);
        answer(KeyboardInteractiveRequestActivity.ACTION_PROMPT_PASSPHRASE, "open sesame");
        waitFor(() -> connected() == 1);
        assertTrue(serverEvents.contains("deploy key"));

        openHosts();
        tap("db");
        // Detaching the key and saving leaves the stored identity without a key.
        shown().requireView().findViewById(R.id.detach_key_button).performClick();
        save();
        HostsSectionTest.await(() -> shown() instanceof HostSelectionModes);
        assertNull(storedSsh("db").getIdentity().getSshKey());
    }
}
