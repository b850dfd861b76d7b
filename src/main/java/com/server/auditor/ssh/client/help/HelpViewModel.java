/*
 * Keeps one listener at a time and hands each product board request to it unchanged.
 */
package com.server.auditor.ssh.client.help;

import androidx.lifecycle.ViewModel;

/**
 * The activity-scoped help presenter. Requests made before a listener is attached are dropped.
 */
public class HelpViewModel extends ViewModel implements HelpPresenter {
    /**
     * Replaced by each attachListener call, so a later attach redirects requests, and attaching
     * null stops them again.
     */
    private Listener listener;

    @Override
    public void attachListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onProductBoardRequested(String uri) {
        if (listener != null) {
            listener.showProductBoard(uri);
        }
    }
}
