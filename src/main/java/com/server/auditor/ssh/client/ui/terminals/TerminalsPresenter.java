package com.server.auditor.ssh.client.ui.terminals;

import android.content.Context;

import com.server.auditor.ssh.client.interfaces.ConnectionCloser;

/**
 * Logic of the terminals section: the open terminal sessions, and opening the one picked.
 */
public class TerminalsPresenter {
    private final Context context;
    private final ConnectionCloser connectionListener;

    public TerminalsPresenter(Context context, ConnectionCloser connectionListener) {
        this.context = context;
        this.connectionListener = connectionListener;
    }
}
