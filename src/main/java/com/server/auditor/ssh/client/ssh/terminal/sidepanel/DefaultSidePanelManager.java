/*
 * Manages the terminal screen's side panel. It wires a drawer toggle into the drawer layout, sizes
 * the panel on tablets, and creates the snippets, SFTP or quick-connect panel through their
 * factories. It passes itself to those factories so they can read its connection, terminal id and
 * toolbar listener. attach stores the panel view that updatePanelWidth resizes, so sizing does
 * nothing before attach. Drawer callbacks go to the listener given at construction, and opening
 * the drawer also posts a DrawerOpenedEvent once a terminal id is set.
 */
package com.server.auditor.ssh.client.ssh.terminal.sidepanel;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.SidePanel;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.SidePanelManager;
import com.server.auditor.ssh.client.ssh.terminal.quickconnect.QuickConnectPanelFactory;
import com.server.auditor.ssh.client.ssh.terminal.sftp.SftpPanelFactory;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.snippets.SnippetsPanelFactory;
import com.server.auditor.ssh.client.utils.EventBus;

public class DefaultSidePanelManager implements SidePanelManager {

    /**
     * Must be an AppCompatActivity, since setupToolbar and createDrawerToggle cast it to one.
     */
    private Context context;
    private ViewGroup sidePanelView;
    private DrawerLayout.DrawerListener drawerListener;
    private View.OnClickListener toolbarNavigationListener;
    private DrawerLayout drawerLayout;
    /**
     * Boxed so that null means no terminal is known yet; while it is null no DrawerOpenedEvent is
     * posted.
     */
    private Integer terminalId;
    private Connection connection;

    public DefaultSidePanelManager(Context context,
                                   View.OnClickListener toolbarNavigationListener,
                                   DrawerLayout drawerLayout,
                                   DrawerLayout.DrawerListener drawerListener) {
        this.context = context;
        this.toolbarNavigationListener = toolbarNavigationListener;
        this.drawerListener = drawerListener;
        this.drawerLayout = drawerLayout;
    }

    /**
     * On phones the tab layout is hidden and on tablets it is left alone; the layout's toolbar
     * becomes the activity's support action bar with the up arrow shown.
     */
    private Toolbar setupToolbar(View rootView) {
        if (!context.getResources().getBoolean(R.bool.isTablet)) {
            rootView.findViewById(R.id.tabLayout).setVisibility(View.GONE);
        }
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppCompatActivity activity = (AppCompatActivity) context;
        activity.setSupportActionBar(toolbar);

        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.show();
        }
        return toolbar;
    }

    private DrawerLayout.DrawerListener createDrawerToggle(View rootView) {
        ActionBarDrawerToggle drawerToggle =
                new ActionBarDrawerToggle((Activity) context, drawerLayout,
                        setupToolbar(rootView), 0, 0) {
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        // Each override runs the toggle's own handling first, then forwards to the
                        // drawerListener from the constructor.
                        super.onDrawerClosed(drawerView);
                        drawerListener.onDrawerClosed(drawerView);
                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        super.onDrawerOpened(drawerView);
                        drawerListener.onDrawerOpened(drawerView);
                        if (terminalId != null) {
                            EventBus.getInstance().post(new DrawerOpenedEvent(terminalId, connection));
                        }
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {
                        super.onDrawerStateChanged(newState);
                        drawerListener.onDrawerStateChanged(newState);
                    }
                };

        // With the drawer indicator disabled, taps on the toolbar navigation icon go to
        // toolbarNavigationListener instead of toggling the drawer.
        drawerToggle.setDrawerIndicatorEnabled(false);
        drawerToggle.setToolbarNavigationClickListener(toolbarNavigationListener);
        return drawerToggle;
    }

    @Override
    public void attach(ViewGroup panelView, View rootView) {
        DrawerLayout.DrawerListener drawerToggle = createDrawerToggle(rootView);
        // setDrawerListener replaces the listener set by an earlier attach, so only the newest
        // toggle receives drawer events.
        drawerLayout.setDrawerListener(drawerToggle);
        sidePanelView = panelView;
        updatePanelWidth();
    }

    @Override
    public SidePanel createPanel(SidePanelType type) {
        // Returned as null for any type that has no case below.
        SidePanel panel = null;
        switch (type) {
            case Snippets:
                panel = new SnippetsPanelFactory().createPanel(this);
                break;
            case Sftp:
                panel = new SftpPanelFactory().createPanel(this);
                break;
            case QC:
                panel = new QuickConnectPanelFactory().createPanel(this);
                break;
        }
        return panel;
    }

    @Override
    public void updatePanelWidth() {
        boolean isTablet = context.getResources().getBoolean(R.bool.isTablet);
        // Only tablets get a fixed width; on phones, or before attach has stored the panel view,
        // nothing changes.
        if (isTablet && sidePanelView != null) {
            int panelWidth = (int) context.getResources().getDimension(R.dimen.side_panel_width);
            ViewGroup.LayoutParams params = sidePanelView.getLayoutParams();
            params.width = panelWidth;
            drawerLayout.updateViewLayout(sidePanelView, params);
            // Setting the right edge applies the width immediately, before the next layout pass,
            // with the left edge kept; for example, left 0 and a width of 320 gives right 320.
            sidePanelView.setRight(sidePanelView.getLeft() + panelWidth);
        }
    }

    @Override
    public SidePanelType getDefaultPanelType() {
        return SidePanelType.Snippets;
    }

    public Connection getConnection() {
        return connection;
    }

    public int getTerminalId() {
        return terminalId;
    }

    public View.OnClickListener getToolbarNavigationListener() {
        return toolbarNavigationListener;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setTerminalId(Integer terminalId) {
        this.terminalId = terminalId;
    }
}
