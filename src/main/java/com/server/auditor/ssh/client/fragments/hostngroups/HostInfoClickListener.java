/*
 * Fixes one host at construction; on click, the view's context and that host go to the connection
 * manager, which opens the session.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import android.view.View;

import com.server.auditor.ssh.client.models.Host;
import com.valmenex.termius.libtermius.wrappers.TerminalConnectionManager;

/** A tap on a host's open-session count shows its last active terminal session. */
public class HostInfoClickListener implements View.OnClickListener {
    private final Host host;

    public HostInfoClickListener(Host host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        TerminalConnectionManager.openLastActiveTerminalSession(view.getContext(), host);
    }
}
