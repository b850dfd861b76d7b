/*
 * Robolectric tests that store rows through the SAFactory adapters, show one screen at a time
 * inside a bare AppCompatActivity, and check both what it lists and what it passes on when a row
 * or button is used. setUp builds the host activity and takes the factory. The show helper swaps a
 * fragment into the content frame and drains the main looper, so the view is settled before it is
 * read. The rows and click helpers read and tap the ListView that uses the platform list id. Every
 * callback the tests install appends to the shared picked list, so an assertion on picked checks
 * both which callback fired and in what order.
 */
package com.server.auditor.ssh.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.database.models.PortKnockingDBModel;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.database.models.SnippetDBModel;
import com.server.auditor.ssh.client.database.models.SshKeyDBModel;
import com.server.auditor.ssh.client.fragments.snippets.SnippetsFragment;
import com.server.auditor.ssh.client.fragments.snippets.SnippetsListener;
import com.server.auditor.ssh.client.help.HelpFragment;
import com.server.auditor.ssh.client.help.HelpPresenter;
import com.server.auditor.ssh.client.help.HelpViewModel;
import com.server.auditor.ssh.client.help.ProductBoardWebViewFragment;
import com.server.auditor.ssh.client.interfaces.ConnectionCloser;
import com.server.auditor.ssh.client.fragments.hostngroups.BaseHostActions;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.Identity;
import com.server.auditor.ssh.client.models.properties.SshProperties;
import com.server.auditor.ssh.client.navigation.ChangelogViewHolder;
import com.server.auditor.ssh.client.navigation.NotificationModel;
import com.server.auditor.ssh.client.navigation.NotificationViewHolder;
import com.server.auditor.ssh.client.navigation.NotificationsAdapter;
import com.server.auditor.ssh.client.models.KnownHost;
import com.server.auditor.ssh.client.models.UsedHost;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.settings.SettingsFragment;
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment;
import com.server.auditor.ssh.client.ui.history.HistoryFragment;
import com.server.auditor.ssh.client.ui.history.HistoryPresenter;
import com.server.auditor.ssh.client.ui.identities.IdentitiesFragment;
import com.server.auditor.ssh.client.ui.identities.IdentitiesFragmentPresenter;
import com.server.auditor.ssh.client.ui.knownhosts.KnownHostsFragment;
import com.server.auditor.ssh.client.ui.knownhosts.KnownHostsPresenter;
import com.server.auditor.ssh.client.ui.pfrules.PfRulesListFragment;
import com.server.auditor.ssh.client.ui.pfrules.PfRulesPresenter;
import com.server.auditor.ssh.client.ui.quickconnect.BaseQuickConnectFragment;
import com.server.auditor.ssh.client.ui.terminals.TerminalsFragment;
import com.server.auditor.ssh.client.ui.terminals.TerminalsPresenter;
import com.server.auditor.ssh.client.utils.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * Each drawer section, hosted in a plain activity, shows the items stored before it opens and
 * hands the one picked on.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerSectionsTest {
    /**
     * Rebuilt by setUp for every test, so no fragment ever shares a host activity with an earlier
     * test.
     */
    private AppCompatActivity activity;
    /**
     * The same singleton in every test; rows are stored through its adapters before show is
     * called, so they are already in place when the screen reads its data.
     */
    private SAFactory factory;
    /**
     * Holds, in call order, whatever each installed callback is handed. JUnit makes a new instance
     * per test, so an empty list means that no callback fired in this test.
     */
    private final List<Object> picked = new ArrayList<>();

    @Before
    public void setUp() {
        factory = SAFactory.getInstance();
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before setup() runs its lifecycle, so it is already in
        // place when the activity builds its views.
        controller.get().setTheme(R.style.SplashScreen);
        // setup() runs create, start and resume and makes the activity visible, so fragments
        // committed later attach to a resumed host.
        activity = controller.setup().get();
    }

    /**
     * Replaces whatever sits in the activity's content frame, so after each call only the given
     * fragment is attached there.
     */
    private View show(Fragment fragment) {
        // commitNow runs the transaction synchronously, so the fragment has its view by the next
        // line; a plain commit would only queue it.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        // Drains anything the fragment posted to the main thread while starting, so assertions see
        // the settled view rather than an empty first frame.
        ShadowLooper.idleMainLooper();
        // requireView throws if the fragment made no view, so the test fails here rather than
        // later on a null.
        return fragment.requireView();
    }

    /**
     * Each row is String.valueOf of the adapter item, so the expected strings in the tests are
     * whatever the item's toString gives. It expects a ListView with android.R.id.list inside the
     * given view.
     */
    private static List<String> rows(View view) {
        ListView list = view.findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    private static void click(View view, int position) {
        ListView list = view.findViewById(android.R.id.list);
        // With a null view, performItemClick goes straight to the list's item-click listener for
        // that position. The position is also passed as the id, so a listener that reads the id
        // gets the position, not a database id.
        list.performItemClick(null, position, position);
    }

    /**
     * Shared by the history, SFTP and terminals tests. All three callbacks feed picked, so a test
     * tells which path was taken by the type that arrives, Connection or UsedHost.
     */
    private final ConnectionCloser connectionListener = new ConnectionCloser() {
        @Override
        public void onOpenConnection(Connection connection) {
            picked.add(connection);
        }

        @Override
        public void onShowConnection(Connection connection) {
            picked.add(connection);
        }

        @Override
        public void onShowUsedHost(UsedHost usedHost) {
            picked.add(usedHost);
        }
    };

    @Test
    public void portForwardingShowsStoredRulesAndHandsOnThePickedOne() {
        // The local and remote ports differ, so the row text shows which number lands on which
        // side of the arrow.
        RuleDBModel rule = new RuleDBModel();
        rule.setHost("db.internal");
        rule.setLocalPort(5432);
        rule.setRemotePort(6543);
        factory.getPFRulesDBAdapter().add(rule);

        PfRulesListFragment fragment = new PfRulesListFragment();
        // Only onRuleSelected is overridden, and it records just the host, so picked shows that
        // the tapped row maps back to this stored rule.
        fragment.setPresenter(new PfRulesPresenter(activity, null, factory.getPFRulesDBAdapter()) {
            @Override
            public void onRuleSelected(long itemId, RuleDBModel selected) {
                picked.add(selected.getHost());
            }
        });
        View view = show(fragment);

        // The row is the local port, an arrow, then host:remotePort. A swap of 5432 and 6543 would
        // fail here.
        assertEquals(List.of("5432 \u2192 db.internal:6543"), rows(view));
        click(view, 0);
        assertEquals(List.of("db.internal"), picked);
    }

    @Test
    public void keychainShowsVisibleIdentitiesThenKeys() {
        SshKeyDBModel key = new SshKeyDBModel();
        key.setLabel("deploy key");
        // The key is stored first because the visible identity refers to it by the id the adapter
        // returns.
        long keyId = factory.getSshKeyDBAdapter().add(key);
        factory.getIdentityDBAdapter().add(new IdentityDBModel("ops", "root", "pw", keyId, true));
        // Only the identity built with true shows up in the rows below; the one built with false
        // is left out of the list.
        factory.getIdentityDBAdapter().add(new IdentityDBModel("hidden", "nobody", null, null, false));

        IdentitiesFragment fragment = new IdentitiesFragment();
        fragment.setPresenter(new IdentitiesFragmentPresenter(factory.getSshKeyDBAdapter(), factory.getIdentityDBAdapter()) {
            @Override
            public void onIdentitySelected(long id, Identity identity) {
                picked.add(identity);
            }
        });
        View view = show(fragment);

        // Identities come before keys, so the key row is at position 1 and the identity at 0.
        assertEquals(List.of("ops", "deploy key"), rows(view));
        click(view, 1);
        // Tapping the key row must not reach onIdentitySelected, so picked stays empty.
        assertTrue(picked.isEmpty());
        click(view, 0);
        Identity identity = (Identity) picked.get(0);
        assertEquals("root", identity.getUsername());
        // The identity handed on carries its key resolved from keyId, with the key's label, not
        // just the id.
        assertEquals("deploy key", identity.getSshKey().getLabel());

        // An identity with an empty title is listed by its username. The rows are read straight
        // after the post with no looper idle, so the fragment must reload within the EventBus post
        // call itself. The new row lands between ops and the key, so identities still come before
        // keys after a reload.
        factory.getIdentityDBAdapter().add(new IdentityDBModel("", "deployer", null, null, true));
        EventBus.getInstance().post(new IdentitiesFragment.RefreshEvent());
        assertEquals(List.of("ops", "deployer", "deploy key"), rows(view));
    }

    @Test
    public void knownHostsShowStoredHostKeys() {
        KnownHostsDBModel model = new KnownHostsDBModel();
        model.setHostname("git.example");
        model.setPublicKey("ssh-ed25519 AAAA");
        factory.getKnownHostsDBAdapter().add(model);

        KnownHostsFragment fragment = new KnownHostsFragment();
        // onRefresh and onConnectionSelected are left empty; only the known-host callback feeds
        // picked, and it records the public key that the row itself does not show.
        fragment.setPresenter(new KnownHostsPresenter(new KnownHostsPresenter.Listener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onKnownHostSelected(KnownHost knownHost) {
                picked.add(knownHost.getPublicKey());
            }

            @Override
            public void onConnectionSelected(Connection connection) {
            }
        }));
        View view = show(fragment);

        // The row shows only the hostname; the key comes back through the selection callback
        // below.
        assertEquals(List.of("git.example"), rows(view));
        click(view, 0);
        assertEquals(List.of("ssh-ed25519 AAAA"), picked);
    }

    @Test
    public void historyShowsConnectionsNewestFirst() {
        // A stored host with no connection record. It must not appear, because history lists
        // connection records, not hosts.
        factory.getHostDBAdapter().add(new HostDBModel("never.example", "never", null, null, null, null));
        // The local id is kept so the picked entry can be matched back to this host.
        long old = factory.getHostDBAdapter().add(new HostDBModel("old.example", "old", null, null, null, null));
        // A record with a null host id, linked to no stored host and carrying its own address,
        // port and username.
        factory.getLastConnectionDBAdapter().add(new LastConnectionDbModel(null, "typed.example", 2222, "ops", "2026-01-15 10:00:00"));
        factory.getLastConnectionDBAdapter().add(new LastConnectionDbModel(old, "old.example", null, null, "2026-01-01 10:00:00"));

        HistoryFragment fragment = new HistoryFragment();
        fragment.setPresenter(new HistoryPresenter(activity, connectionListener, null));
        View view = show(fragment);

        // Newer record first. The unlinked record shows its address, while the linked one shows
        // the host's alias "old" rather than its address; each is followed by two spaces and the
        // stored time.
        assertEquals(List.of("typed.example  2026-01-15 10:00:00", "old  2026-01-01 10:00:00"), rows(view));
        click(view, 1);
        // Tapping the linked row arrives through onShowUsedHost as a UsedHost whose id is the
        // stored host's local id.
        assertEquals(old, ((UsedHost) picked.get(0)).getId());
    }

    @Test
    public void snippetsShowSnippetsThenPortKnockings() {
        factory.getSnippetDBAdapter().add(new SnippetDBModel("uptime", "uptime -p"));
        PortKnockingDBModel knocking = new PortKnockingDBModel();
        knocking.setTitle("knock 7000");
        // knockingId is kept because the listener receives only ids, not the models.
        long knockingId = factory.getPortKnockingDBAdapter().add(knocking);

        SnippetsFragment fragment = new SnippetsFragment();
        fragment.setListener(new SnippetsListener() {
            @Override
            public void onSnippetSelected(long id) {
                picked.add("snippet " + id);
            }

            @Override
            public void onPortKnockingSelected(long id) {
                picked.add("knocking " + id);
            }
        });
        View view = show(fragment);

        // Snippets come before port knockings, so the knocking is at position 1.
        assertEquals(List.of("uptime", "knock 7000"), rows(view));
        click(view, 1);
        // Only onPortKnockingSelected fired, with the adapter's id, so the position was mapped
        // back to the right kind of item and the right row.
        assertEquals(List.of("knocking " + knockingId), picked);
    }

    @Test
    public void sftpShowsHostsWithSshSettingsAndHandsOnThePickedOne() {
        // A host with no SSH config id; it is left out of the SFTP list.
        factory.getHostDBAdapter().add(new HostDBModel("plain.example", "no ssh", null, null, null, null));
        // Default SshProperties are saved only to obtain a config id for the host below.
        long configId = factory.getSshConfigDBAdapter().add(new SshProperties().toDBModel());
        factory.getHostDBAdapter().add(new HostDBModel("files.example", "files", null, configId, null, null));

        SftpFragment fragment = new SftpFragment();
        // The list given here is empty, yet a row appears below, so the rows come from the stored
        // hosts.
        fragment.setItems(new ArrayList<>());
        // Only onHostSelected is overridden, recording the host address, while the row shows the
        // alias; this lets the test tell the two apart.
        fragment.setGroupActions(new BaseHostActions(activity, null, null, connectionListener,
                factory.getHostDBAdapter(), factory.getHostsRepository()) {
            @Override
            public void onHostSelected(long id, Host host) {
                picked.add(host.getHost());
            }
        });
        View view = show(fragment);

        assertEquals(List.of("files"), rows(view));
        click(view, 0);
        assertEquals(List.of("files.example"), picked);
    }

    @Test
    public void terminalsOpenQuickConnectFromItsButton() {
        TerminalsFragment fragment = new TerminalsFragment();
        fragment.setPresenter(new TerminalsPresenter(activity, connectionListener));
        // picked::add is the navigation listener, so whatever it receives lands in picked.
        fragment.setNavigationListener(picked::add);
        View view = show(fragment);

        View button = view.findViewById(R.id.terminal_quick_connect);
        button.performClick();
        // assertSame checks that the exact clicked button instance is what was passed on.
        assertSame(button, picked.get(0));
    }

    @Test
    public void quickConnectReadsTheTypedAddress() {
        BaseQuickConnectFragment fragment = new BaseQuickConnectFragment();
        fragment.setListener(new BaseQuickConnectFragment.QuickConnectListener() {
            @Override
            public void onConnect(Connection connection) {
                picked.add(connection);
            }
        });
        View view = show(fragment);

        TextView address = view.findViewById(R.id.quick_connect_edit_text);
        // user@host:port form; the Connection below must carry each part separately, with the port
        // as an Integer.
        address.setText("admin@127.0.0.1:2222");
        view.findViewById(R.id.connect).performClick();
        Connection connection = (Connection) picked.get(0);
        assertEquals("127.0.0.1", connection.getHost());
        assertEquals(Integer.valueOf(2222), connection.getSshProperties().getPort());
        assertEquals("admin", connection.getSshProperties().getIdentity().getUsername());

        // A non-numeric port must not connect: picked keeps its single entry and the field shows
        // an error instead.
        address.setText("admin@host:ssh");
        view.findViewById(R.id.connect).performClick();
        assertEquals(1, picked.size());
        assertNotNull(address.getError());
        // parseConnection is static and gives null for a username with no host after it.
        assertNull(BaseQuickConnectFragment.parseConnection("user@"));
    }

    @Test
    public void settingsStoreTheKeepAliveIntervalPicked() {
        SettingsFragment fragment = new SettingsFragment();
        // The view returned by show is not used; the test works through the preference.
        show(fragment);

        // Read through the PreferenceFragmentCompat type, so SettingsFragment has to be one for
        // this cast to succeed.
        Preference interval = ((PreferenceFragmentCompat) fragment).findPreference("keep_alive_interval");
        // Before any pick, the summary shows the default of 60.
        assertEquals("60 seconds", String.valueOf(interval.getSummary()));
        interval.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's own view is the NumberPicker itself, which the Robolectric shadow exposes
        // through getView.
        NumberPicker picker = (NumberPicker) Shadows.shadowOf(dialog).getView();
        assertEquals(60, picker.getValue());
        picker.setValue(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main thread before the stored value is
        // read.
        ShadowLooper.idleMainLooper();

        // The interval is stored as the string "30", not as an int, under the same key, and the
        // summary follows the new value.
        assertEquals("30", TermiusStorage.getInstance().getPreferences().getString("keep_alive_interval", null));
        assertEquals("30 seconds", String.valueOf(interval.getSummary()));
    }

    @Test
    public void helpCopiesTheSupportAddressAndAsksForTheBoard() {
        // The view model is taken from the activity scope before the fragment is shown. The test
        // relies on HelpFragment getting this same instance, so the listener attached here sees
        // its calls.
        HelpPresenter presenter = new ViewModelProvider(activity).get(HelpViewModel.class);
        presenter.attachListener(new HelpPresenter.Listener() {
            @Override
            public void showHelp() {
            }

            @Override
            public void showProductBoard(String uri) {
                picked.add(uri);
            }
        });
        View view = show(new HelpFragment());

        click(view, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Row 0 copies the support address, taken from resources, to the clipboard as the first
        // clip item.
        assertEquals(activity.getString(R.string.helpdesk_support_email),
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Row 1 opens a confirmation dialog. The board is only asked for after its positive button
        // is pressed and the looper has run.
        click(view, 1);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Signed out, so the board opens without a token.
        assertEquals(List.of(activity.getString(R.string.helpdesk_link_unauthorized_feature_request)), picked);
    }

    @Test
    public void productBoardShowsThePageOnceLoaded() {
        ProductBoardWebViewFragment fragment = new ProductBoardWebViewFragment();
        Bundle args = new Bundle();
        args.putString("productBoardAddress", "https://feedback.app.example/board");
        // The argument key has to match what the fragment reads; the address reaches the WebView
        // unchanged.
        fragment.setArguments(args);
        View view = show(fragment);

        WebView webView = view.findViewById(R.id.product_board_web_view);
        assertEquals("https://feedback.app.example/board", Shadows.shadowOf(webView).getLastLoadedUrl());
        // Until the page reports that it has finished, the loading layout stays visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.loading_layout).getVisibility());
        // Robolectric does not load pages, so the test calls the fragment's own
        // WebViewClient.onPageFinished by hand to mark the load as done.
        Shadows.shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://feedback.app.example/board");
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, webView.getVisibility());
        // Once finished, the WebView is shown and the loading layout is gone rather than just
        // hidden, so it takes no space.
        assertEquals(View.GONE, view.findViewById(R.id.loading_layout).getVisibility());
    }

    @Test
    public void notificationRowsBindByTypeAndHandOnTheButtonsId() {
        // The click callback is a Kotlin function returning Unit, so the Java lambda has to return
        // Unit.INSTANCE.
        NotificationsAdapter adapter = new NotificationsAdapter(id -> {
            picked.add(id);
            return Unit.INSTANCE;
        });
        // The type string, "message" or "changelog", picks the holder. The boolean false here
        // leaves the new indicator visible, while true on the changelog item hides it. The
        // markdown in the description is rendered, so the bold markers are gone from the text read
        // back.
        adapter.getItems().add(new NotificationModel(7, "New encryption", "Turn it **on**", "today", false, "message", "Enable"));
        adapter.getItems().add(new NotificationModel(8, "What is new", "Fixes", "today", true, "changelog", ""));
        // The rows are inflated under a MaterialComponents theme wrapped around the activity, not
        // the activity's own theme, so their attributes resolve against a Material theme.
        FrameLayout parent = new FrameLayout(new ContextThemeWrapper(activity,
                com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar));

        // The holder class comes from getItemViewType for the position, so only the type string
        // decides between NotificationViewHolder and ChangelogViewHolder.
        RecyclerView.ViewHolder message = adapter.onCreateViewHolder(parent, adapter.getItemViewType(0));
        adapter.onBindViewHolder(message, 0);
        assertTrue(message instanceof NotificationViewHolder);
        assertEquals("Turn it on", ((TextView) message.itemView.findViewById(R.id.notification_description)).getText().toString());
        assertEquals(View.VISIBLE, message.itemView.findViewById(R.id.notification_new_indicator).getVisibility());
        message.itemView.findViewById(R.id.enable_new_crypto_button).performClick();
        // The button passes on the notification's id, 7, not its adapter position, 0.
        assertEquals(List.of(7), picked);

        RecyclerView.ViewHolder changelog = adapter.onCreateViewHolder(parent, adapter.getItemViewType(1));
        adapter.onBindViewHolder(changelog, 1);
        assertTrue(changelog instanceof ChangelogViewHolder);
        assertEquals(View.GONE, changelog.itemView.findViewById(R.id.notification_new_indicator).getVisibility());
    }
}
