/*
 * Shows a transfer with a ResultView, a numeric progress value and three texts; also handles
 * retry.
 */
package com.server.auditor.ssh.client.mvp.contracts;

public interface TransferView {

    void showTransfer(ResultView resultView, long progress, String title, String why, String caption);

    void hideProgress();

    void onRetry();

}
