/*
 * Shows one connection's terminal as a page of the terminal screen. newInstance stores the
 * connection id in the fragment's arguments, and getConnectionId reads it back. onViewCreated then
 * uses the id to fetch the session from SessionManager, binds it to the inflated terminal view
 * and, if a session exists, routes its completion results to a CompletionResultHandler.
 */
package com.server.auditor.ssh.client.ssh.terminal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.R;
import com.valmenex.terminal.view.TerminalView;
import com.valmenex.termius.libtermius.wrappers.SessionManager;

import core.terminal.client.session.TerminalSession;

/**
 * One page of the terminal screen: the terminal view of one open connection, showing its session
 * once it has connected. The session's completion results go to the screen's completion popup.
 */
public class TerminalPageFragment extends Fragment {
    private static final String ARG_CONNECTION_ID = "connection_id";

    /**
     * The id goes into the arguments, not a field, because Android restores a fragment's arguments
     * when it recreates the fragment.
     */
    public static TerminalPageFragment newInstance(int connectionId) {
        TerminalPageFragment fragment = new TerminalPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CONNECTION_ID, connectionId);
        fragment.setArguments(args);
        return fragment;
    }

    public int getConnectionId() {
        return requireArguments().getInt(ARG_CONNECTION_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.terminal_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The session is looked up once, when the view is made. Null means nothing is registered
        // under this id at that moment, and then no completion listener is set.
        TerminalSession session = SessionManager.getInstance().getTerminalSession(getConnectionId());
        ((TerminalView) view.findViewById(R.id.terminalView)).setTerminalSession(session);
        if (session != null) {
            // The cast requires the hosting activity to be a TerminalActivity; any other host
            // throws ClassCastException here.
            session.getCompletionEngine().setListener(new CompletionResultHandler((TerminalActivity) requireActivity(), this));
        }
    }
}
