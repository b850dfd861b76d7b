/*
 * Seeds the local database with a group, two hosts (one inside the group), a last-connection
 * entry, a port-forwarding rule, an identity and a known host. It then starts the main screen and
 * checks that each drawer section lists exactly those items. Group and hosts go through the API
 * adapters, which assign the local id read back by getIdInDatabase. The group must therefore be
 * posted before the host that refers to it. open() imitates a tap: it opens the drawer, fires the
 * menu item, closes the drawer and idles the looper. rows() reads ListView adapter items as text,
 * while hostRows() lays out the RecyclerView at a fixed size and reads the rendered header texts.
 */
package com.server.auditor.ssh.client.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.database.models.IdentityDBModel;
import com.server.auditor.ssh.client.database.models.KnownHostsDBModel;
import com.server.auditor.ssh.client.database.models.RuleDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.HostSelectionModes;
import com.server.auditor.ssh.client.help.FeedbackFragment;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.settings.SettingsFragment;
import com.server.auditor.ssh.client.ui.history.HistoryFragment;
import com.server.auditor.ssh.client.ui.identities.IdentitiesFragment;
import com.server.auditor.ssh.client.ui.knownhosts.KnownHostsFragment;
import com.server.auditor.ssh.client.ui.pfrules.PfRulesListFragment;
import com.server.auditor.ssh.client.ui.terminals.TerminalsFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The main screen's drawer opens each section, which shows what was stored before the start. */
@RunWith(RobolectricTestRunner.class)
public class DrawerNavigationTest {

    /**
     * Built once per test in setup, after the data is stored, so each section loads that data when
     * first shown.
     */
    private SshNavigationDrawerActivity drawer;

    @Before
    public void storeItemsAndStart() {
        SAFactory factory = SAFactory.getInstance();
        GroupDBModel servers = new GroupDBModel("Servers");
        // Posting assigns the group's local id, which the next host uses as its parent group.
        factory.getGroupApiAdapter().postItem(servers);
        factory.getHostApiAdapter().postItem(new HostDBModel("198.51.100.4", "web", servers.getIdInDatabase(), null, null, null));
        HostDBModel db = new HostDBModel("198.51.100.5", "db", null, null, null, null);
        // This host stays outside any group. Its id is needed for the history entry below.
        factory.getHostApiAdapter().postItem(db);
        // Ties a last connection to that host. The history section later shows it as the host's
        // alias followed by this timestamp.
        factory.getLastConnectionDBAdapter().add(new LastConnectionDbModel(db.getIdInDatabase(), "198.51.100.5", null, null, "2026-02-01 10:00:00"));
        // Local port 5432 forwards to remote port 6543. The rules section renders it with the
        // local port first and host:remote port last.
        RuleDBModel rule = new RuleDBModel();
        rule.setHost("db.internal");
        rule.setLocalPort(5432);
        rule.setRemotePort(6543);
        factory.getPFRulesDBAdapter().add(rule);
        factory.getIdentityDBAdapter().add(new IdentityDBModel("ops", "root", "pw", null, true));
        KnownHostsDBModel knownHost = new KnownHostsDBModel();
        knownHost.setHostname("git.example");
        knownHost.setPublicKey("ssh-ed25519 AAAA");
        factory.getKnownHostsDBAdapter().add(knownHost);

        // Written just before the build, so the main screen opens straight on the hosts section
        // instead of starting the welcome.
        TermiusStorage.getInstance().getInsensitiveKeyValueRepository().edit()
                .putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        drawer = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** Picks a drawer item the way a tap does: the section switches once the drawer has closed. */
    private Fragment open(int navViewId, int itemId) {
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        // false turns off the animation, so opening and closing take effect at once.
        layout.openDrawer(GravityCompat.START, false);
        NavigationView navView = drawer.findViewById(navViewId);
        // Fires the item through the menu with no flags, which reaches the navigation listener the
        // same way a tap does.
        navView.getMenu().performIdentifierAction(itemId, 0);
        layout.closeDrawer(GravityCompat.START, false);
        // Runs the switch posted when the drawer closed, so shown() sees the new fragment.
        ShadowLooper.idleMainLooper();
        return shown();
    }

    /**
     * The fragment in the main content container, or null if there is none.
     */
    private Fragment shown() {
        return drawer.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Reads the ListView with the platform list id. Each adapter item is turned into text by
     * String.valueOf, so an empty adapter gives an empty list.
     */
    private static List<String> rows(Fragment fragment) {
        ListView list = fragment.requireView().findViewById(android.R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(String.valueOf(list.getAdapter().getItem(i)));
        }
        return rows;
    }

    /**
     * A RecyclerView creates child views only during layout. This idles pending updates, then
     * measures and lays out the list at 1080 by 1920 pixels. Only rows that fit in that area are
     * read, each through its header_text view, and section headers such as Groups and Hosts count
     * as rows.
     */
    private static List<String> hostRows(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.header_text)).getText().toString());
        }
        return titles;
    }

    @Test
    public void hostsShowTheGroupAndHostStoredBeforeTheStartAndSearchFiltersThem() {
        Fragment hosts = shown();
        // Hosts is the section shown right after start, with no drawer action.
        assertTrue(hosts instanceof HostSelectionModes);
        RecyclerView list = hosts.requireView().findViewById(R.id.recycler_view);
        // Groups are listed before hosts, each under its header. The web host sits inside Servers,
        // so only db appears at the top level.
        assertEquals(Arrays.asList("Groups", "Servers", "Hosts", "db"), hostRows(list));

        EditText search = hosts.requireView().findViewById(R.id.search);
        // Matching ignores case: WE finds web, even though web is inside a group. The group and db
        // drop out, leaving the Hosts header and web.
        search.setText("WE");
        assertEquals(Arrays.asList("Hosts", "web"), hostRows(list));
    }

    @Test
    public void eachSectionOpensFromTheDrawerWithItsItems() {
        Fragment rules = open(R.id.nav_view, R.id.pf_rules_nav_item);
        assertTrue(rules instanceof PfRulesListFragment);
        assertEquals(List.of("5432 \u2192 db.internal:6543"), rows(rules));

        Fragment keychain = open(R.id.nav_view, R.id.keychains_nav_item);
        assertTrue(keychain instanceof IdentitiesFragment);
        // Only the one identity stored in setup is listed.
        assertEquals(List.of("ops"), rows(keychain));

        Fragment knownHosts = open(R.id.nav_view, R.id.known_hosts_nav_item);
        assertTrue(knownHosts instanceof KnownHostsFragment);
        assertEquals(List.of("git.example"), rows(knownHosts));

        Fragment history = open(R.id.nav_view, R.id.histories_nav_item);
        assertTrue(history instanceof HistoryFragment);
        // A history row joins the host's alias and the connection time with two spaces.
        assertEquals(List.of("db  2026-02-01 10:00:00"), rows(history));

        Fragment terminals = open(R.id.nav_view, R.id.terminals_nav_item);
        assertTrue(terminals instanceof TerminalsFragment);
        // No session was started in this test, and the quick-connect view must be visible.
        assertTrue(terminals.requireView().findViewById(R.id.terminal_quick_connect).isShown());

        // Settings open on top of the section, and back returns to it.
        assertTrue(open(R.id.nav_view_bottom, R.id.settings_nav_item) instanceof SettingsFragment);
        // Back pops settings and reveals the terminals section again.
        drawer.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof TerminalsFragment);

        Fragment feedback = open(R.id.nav_view_bottom, R.id.feedback_nav_item);
        assertTrue(feedback instanceof FeedbackFragment);
        // The feedback screen's secondary text must equal the support-email string resource.
        assertEquals(drawer.getString(R.string.helpdesk_support_email),
                ((TextView) feedback.requireView().findViewById(android.R.id.text2)).getText().toString());

        // The notification bell of the drawer's header opens the notifications; the app has none.
        DrawerLayout layout = drawer.findViewById(R.id.drawer_layout);
        layout.openDrawer(GravityCompat.START, false);
        // The bell is clicked while the drawer is open. Like the menu items, its target appears
        // only after the drawer closes and the looper is idled.
        drawer.onNotificationBellClicked();
        layout.closeDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        Fragment notifications = shown();
        assertTrue(notifications instanceof NotificationsFragment);
        assertEquals(View.VISIBLE, notifications.requireView().findViewById(R.id.you_up_to_date_text).getVisibility());
    }
}
