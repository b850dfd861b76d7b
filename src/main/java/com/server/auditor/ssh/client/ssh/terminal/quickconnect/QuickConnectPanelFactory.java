/*
 * Builds the quick-connect side panel as a QuickConnectPanelFragment that draws without its
 * background. It attaches a listener that reacts when a connection is chosen. First it fires the
 * manager's toolbar navigation listener, then half a second later it posts a terminal session
 * event on the event bus. The event carries the connection, the terminal id and the session the
 * session manager holds for that id, while added connections are ignored.
 */
package com.server.auditor.ssh.client.ssh.terminal.quickconnect;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.server.auditor.ssh.client.events.terminal.TerminalSessionEvent;
import com.server.auditor.ssh.client.models.connections.Connection;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.SidePanel;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.DefaultSidePanelManager;
import com.server.auditor.ssh.client.ui.quickconnect.BaseQuickConnectFragment;
import com.server.auditor.ssh.client.utils.EventBus;

public class QuickConnectPanelFactory {

    public SidePanel createPanel(DefaultSidePanelManager sidePanelManager) {
        QuickConnectPanelFragment fragment = new QuickConnectPanelFragment();
        Bundle args = new Bundle();
        args.putBoolean("without_bg", true);
        // Arguments are set before the fragment is returned, because Android accepts setArguments
        // only before the fragment is added to a manager.
        fragment.setArguments(args);
        fragment.setQuickConnectListener(new BaseQuickConnectFragment.QuickConnectListener() {
            @Override
            public void onConnectionSelected(final int terminalId,
                                             final Connection connection) {
                View.OnClickListener clickListener = sidePanelManager.getToolbarNavigationListener();
                // The manager may hold a null listener, so the navigation click is only simulated
                // when one exists, and it is passed a null view.
                if (clickListener != null) {
                    clickListener.onClick(null);
                }

                // Handler() binds to the calling thread's looper, so the event is posted on that
                // same thread 500 ms after the navigation click has run.
                new Handler()
                        .postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getInstance().post(
                                        new TerminalSessionEvent(p.b.a.m.c.b.a.Terminal,
                                                connection, SessionManager.getInstance().getTerminalSession(terminalId), terminalId)
                                );
                            }
                        }, 500L);
            }

            @Override
            public void onConnectionAdded(Connection connection) {
                // Required to implement, but not used here
            }
        });
        return fragment;
    }
}
