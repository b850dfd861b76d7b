/*
 * Declares the help presenter and its listener: the presenter takes product board requests, and
 * the listener shows the help or the board.
 */
package com.server.auditor.ssh.client.help;

/**
 * Relays requests of the help screens to the activity that shows them.
 */
public interface HelpPresenter {

    interface Listener {
        void showHelp();

        void showProductBoard(String uri);
    }

    void attachListener(Listener listener);

    void onProductBoardRequested(String uri);
}
