/*
 * Shows the open terminal sessions as a list of text rows and lets the user open one, close one or
 * start a quick connect. loadRows asks the presenter for the sessions, keeps them in connections
 * and turns each into a row label, so a row's position is also that session's index for a click or
 * a long-press close. The presenter and the navigation host arrive through setters. The presenter
 * must be set before rows load or any row is touched, while a missing navigation host only leaves
 * the quick connect button doing nothing.
 */
package com.server.auditor.ssh.client.ui.terminals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.containers.NavigationHost;
import com.server.auditor.ssh.client.models.ActiveConnection;
import com.server.auditor.ssh.client.ui.base.SectionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The terminals section: the open terminal sessions, closed by a long press, and a button that
 * opens quick connect.
 */
public class TerminalsFragment extends SectionListFragment {
    /**
     * Used by loadRows and every row handler without a null check, so setPresenter has to run
     * before the list first loads.
     */
    private TerminalsPresenter presenter;
    private NavigationHost navigationListener;
    /**
     * Kept in step with the row labels: element i is the session shown in row i. It starts empty
     * and is replaced on each load.
     */
    private List<ActiveConnection> connections = new ArrayList<>();

    public void setPresenter(TerminalsPresenter presenter) {
        this.presenter = presenter;
    }

    public void setNavigationListener(NavigationHost navigationListener) {
        this.navigationListener = navigationListener;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.terminals_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.terminal_quick_connect).setOnClickListener(button -> {
            // Until setNavigationListener runs, a tap on quick connect does nothing.
            if (navigationListener != null) {
                navigationListener.onQuickConnect(button);
            }
        });
        return view;
    }

    /** A long press on a session offers to close it. */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = view.findViewById(android.R.id.list);
        // position is the row pressed, and it picks the session once the menu item is chosen.
        list.setOnItemLongClickListener((parent, row, position, id) -> {
            PopupMenu menu = new PopupMenu(requireContext(), row);
            menu.getMenu().add(Menu.NONE, R.id.close_connection, Menu.NONE, R.string.terminal_close_connection);
            menu.setOnMenuItemClickListener(item -> {
                presenter.onConnectionClosed(connections.get(position));
                refreshList();
                return true;
            });
            menu.show();
            // Returning true consumes the long press, so no ordinary row click follows it.
            return true;
        });
    }

    @Override
    protected List<String> loadRows() {
        // Replaced before the labels are built, so indexes into connections line up with the rows
        // returned.
        connections = presenter.getConnections();
        List<String> rows = new ArrayList<>();
        for (ActiveConnection connection : connections) {
            rows.add(presenter.describe(connection));
        }
        return rows;
    }

    @Override
    protected void onRowClicked(int position) {
        presenter.onConnectionClicked(connections.get(position));
    }

    @Override
    public int getTitleResId() {
        return R.string.section_terminals_title;
    }
}
