/*
 * Static helper that sets the spinner's colours to the accent pair and its circle to white; call
 * it once per layout.
 */
package com.server.auditor.ssh.client.widget;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.server.auditor.ssh.client.R;

/**
 * Gives pull-to-refresh spinners the app's colours.
 */
public final class SwipeRefreshStyler {
    private SwipeRefreshStyler() {
    }

    public static void style(SwipeRefreshLayout layout) {
        layout.setColorSchemeResources(R.color.accent, R.color.alt_accent);
        layout.setProgressBackgroundColorSchemeResource(R.color.white);
    }
}
