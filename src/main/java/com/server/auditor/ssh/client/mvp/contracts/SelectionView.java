/*
 * Shows options for an InputView, plus search display and selection clearing.
 */
package com.server.auditor.ssh.client.mvp.contracts;

public interface SelectionView {

    void showOptions(InputView inputView);

    void clearSelection();

    void showSearch(String query);

    void hideSearch();

}
