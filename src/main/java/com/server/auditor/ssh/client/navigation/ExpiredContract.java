/*
 * Contract between the expired-account presenter and its views: the presenter takes the bound main
 * view, sync retries, dismissal and bulk sync status strings, while three view interfaces expose
 * what the presenter may show or set up.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.LiveData;

public interface ExpiredContract {
    void retrySync();

    void bindMainView(MainView mainView);

    void onDismiss();

    void handleBulkStatus(String status);

    public interface MainView {
        void observeBulkAccountResult(LiveData<String> result);

        void showFetchingError();

        void showDefaultExpiredScreen();

        void showTypedExpiredScreen();

        void showOfflineError();

        void showFetchingProgress();
    }

    public interface OopsView {
        void setupRetryButton();
    }

    public interface RetryView {
        void initViews();
    }
}
