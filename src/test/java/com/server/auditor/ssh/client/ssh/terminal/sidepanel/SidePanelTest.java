/*
 * Tests the terminal side panel inside a plain AppCompat activity. The activity's content is a
 * DrawerLayout with a full-size content frame and an end-gravity drawer frame holding a
 * TerminalSidePanelFragment wired to a DefaultSidePanelManager. The first test switches panels and
 * reads back the child fragment, the action bar title and the tab layout's visibility. The second
 * opens the drawer without animation and checks two things. The manager's extra listener fires on
 * every opening. A DrawerOpenedEvent reaches this class, registered on EventBus, only after
 * setTerminalId.
 */
package com.server.auditor.ssh.client.ssh.terminal.sidepanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.sftp.fragments.SftpPanelFragment;
import com.server.auditor.ssh.client.ssh.terminal.quickconnect.QuickConnectPanelFragment;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.SidePanelManager.SidePanelType;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.snippets.SnippetsPanelFragment;
import com.server.auditor.ssh.client.utils.EventBus;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The side panel hosted in a plain drawer activity, as the terminal screen would host it. */
@RunWith(RobolectricTestRunner.class)
public class SidePanelTest {

    private AppCompatActivity activity;
    private DrawerLayout drawerLayout;
    private DefaultSidePanelManager manager;
    private TerminalSidePanelFragment panelFragment;
    /**
     * Every drawer view handed to the extra listener given to the manager, so it counts openings
     * whether or not a terminal id is set.
     */
    private final List<View> opened = new ArrayList<>();
    /**
     * Filled only while the second test has this instance registered on EventBus.
     */
    private final List<DrawerOpenedEvent> events = new ArrayList<>();

    @Subscribe
    public void onDrawerOpened(DrawerOpenedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme goes on the activity before setup() runs onCreate, since AppCompatActivity
        // needs an AppCompat theme; the first test also reads its action bar title.
        controller.get().setTheme(R.style.SplashScreen);
        activity = controller.setup().get();
        drawerLayout = new DrawerLayout(activity);
        // The first child, sized -1 by -1 (MATCH_PARENT), is the DrawerLayout's main content.
        drawerLayout.addView(new FrameLayout(activity), new DrawerLayout.LayoutParams(-1, -1));
        FrameLayout drawer = new FrameLayout(activity);
        // A generated id lets the fragment transaction below target this frame.
        drawer.setId(View.generateViewId());
        // Gravity.END makes this 300-pixel frame the drawer that openDrawer(Gravity.END) opens.
        drawerLayout.addView(drawer, new DrawerLayout.LayoutParams(300, -1, Gravity.END));
        activity.setContentView(drawerLayout);
        // The manager gets a callback that closes all drawers, plus an extra listener that records
        // every opened drawer view.
        manager = new DefaultSidePanelManager(activity, view -> drawerLayout.closeDrawers(), drawerLayout,
                new DrawerLayout.SimpleDrawerListener() {
                    @Override
                    public void onDrawerOpened(View drawerView) {
                        opened.add(drawerView);
                    }
                });
        panelFragment = new TerminalSidePanelFragment();
        // The manager is set before the fragment is added, so it is already there when the
        // fragment's lifecycle runs.
        panelFragment.setPanelManager(manager);
        // commitNow attaches the fragment at once, and idling the main looper runs anything it
        // posted while starting.
        activity.getSupportFragmentManager().beginTransaction().add(drawer.getId(), panelFragment).commitNow();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The looper is idled first so pending child transactions are applied; the result is whatever
     * fragment sits in content_frame.
     */
    private Fragment shownPanel() {
        ShadowLooper.idleMainLooper();
        return panelFragment.getChildFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void showsTheDefaultPanelAndRebuildsOnlyOnAChangeOrForSftp() {
        panelFragment.showCurrentPanel();
        Fragment snippets = shownPanel();
        assertTrue(snippets instanceof SnippetsPanelFragment);
        assertEquals("Snippets", activity.getSupportActionBar().getTitle().toString());
        // Asking for the panel already shown returns false and keeps the same fragment instance.
        assertFalse(panelFragment.showPanel(SidePanelType.Snippets));
        assertSame(snippets, shownPanel());

        assertTrue(panelFragment.showPanel(SidePanelType.Sftp));
        Fragment sftp = shownPanel();
        assertTrue(sftp instanceof SftpPanelFragment);
        assertEquals("SFTP", activity.getSupportActionBar().getTitle().toString());
        // SFTP is rebuilt even when it is already current: true is returned and a new instance
        // replaces the old one.
        assertTrue(panelFragment.showPanel(SidePanelType.Sftp));
        assertNotSame(sftp, shownPanel());

        assertTrue(panelFragment.showPanel(SidePanelType.QC));
        Fragment quickConnect = shownPanel();
        assertTrue(quickConnect instanceof QuickConnectPanelFragment);
        assertEquals(View.VISIBLE,
                quickConnect.requireView().findViewById(R.id.quick_connect_initial_progress_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tabLayout).getVisibility());
        // Re-showing the current panel keeps the quick-connect fragment rather than rebuilding it.
        panelFragment.showCurrentPanel();
        assertSame(quickConnect, shownPanel());
    }

    @Test
    public void openingTheDrawerPostsTheTerminalOnlyOnceItsIdIsSet() {
        EventBus.getInstance().register(this);
        try {
            // The false argument skips animation so the listener callbacks fire at once; with no
            // terminal id yet, the listener sees one opening but no event is posted.
            drawerLayout.openDrawer(Gravity.END, false);
            drawerLayout.closeDrawer(Gravity.END, false);
            assertEquals(1, opened.size());
            assertTrue(events.isEmpty());

            // After id 7 is set, the next opening posts one event carrying 7, while the listener
            // count rises to 2.
            manager.setTerminalId(7);
            drawerLayout.openDrawer(Gravity.END, false);
            assertEquals(2, opened.size());
            assertEquals(1, events.size());
            assertEquals(7, events.get(0).terminalId);
        } finally {
            // Unregistering in finally keeps this test instance off the shared EventBus singleton
            // even when an assertion fails.
            EventBus.getInstance().unregister(this);
        }
    }
}
