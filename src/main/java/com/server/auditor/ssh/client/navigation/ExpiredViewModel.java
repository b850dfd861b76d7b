/*
 * Acts as the presenter for the expired-account screens, as a ViewModel that fragments fetch per
 * activity and so share. bindMainView stores the main view and gives it the storage's sync-status
 * LiveData to observe; each status string passed to handleBulkStatus is mapped to at most one
 * main-view call. The oops and retry views are not stored: their bind methods only run their setup
 * once. The main view must be bound before handleBulkStatus is called, otherwise the
 * uninitialized-property check throws.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.SAFactory;

import kotlin.jvm.internal.Intrinsics;

public final class ExpiredViewModel extends ViewModel implements ExpiredContract {
    /**
     * Set only by bindMainView; every path that reads it throws while it is still null.
     */
    private ExpiredContract.MainView mainView;

    // Shows the default expired screen when no screen type is stored, otherwise the typed one.
    private final void showExpiredScreen() {
        boolean isTypeEmpty;
        TermiusStorage storage = TermiusStorage.getInstance();
        Intrinsics.checkNotNullExpressionValue(storage, "TermiusStorage.getInstance()");
        // A missing key yields the empty default.
        CharSequence string = storage.getPreferences().getString("expired_screen_type", "");
        // Null or empty means no type was stored and selects the default screen; any non-empty
        // stored value, whatever its text, selects the typed screen.
        if (string == null || string.length() == 0) {
            isTypeEmpty = true;
        } else {
            isTypeEmpty = false;
        }
        if (isTypeEmpty) {
            ExpiredContract.MainView view = this.mainView;
            if (view != null) {
                view.showDefaultExpiredScreen();
                return;
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mainView");
                throw null;
            }
        } else {
            ExpiredContract.MainView view = this.mainView;
            if (view != null) {
                view.showTypedExpiredScreen();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("mainView");
                throw null;
            }
        }
    }

    @Override // com.server.auditor.ssh.client.navigation.ExpiredContract
    public void handleBulkStatus(String status) {
        Intrinsics.checkNotNullParameter(status, "status");
        // String switch: dispatch on hashCode, then equals confirms, so a string sharing a case's
        // hash but with other text falls through to return. Mapping: success shows the expired
        // screen, offline and failed show their errors, processing and the empty string show
        // fetching progress, and any other status is ignored.
        switch (status.hashCode()) {
            case -1867169789:
                if (status.equals("success")) {
                    showExpiredScreen();
                    return;
                }
                return;
            case -1548612125:
                if (status.equals("offline")) {
                    ExpiredContract.MainView view = this.mainView;
                    if (view != null) {
                        view.showOfflineError();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mainView");
                        throw null;
                    }
                } else {
                    return;
                }
            case -1281977283:
                if (status.equals("failed")) {
                    ExpiredContract.MainView view = this.mainView;
                    if (view != null) {
                        view.showFetchingError();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mainView");
                        throw null;
                    }
                } else {
                    return;
                }
            case 0:
                // An empty status is treated like processing, showing fetching progress.
                if (status.equals("")) {
                    ExpiredContract.MainView view = this.mainView;
                    if (view != null) {
                        view.showFetchingProgress();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mainView");
                        throw null;
                    }
                } else {
                    return;
                }
            case 422194963:
                if (status.equals("processing")) {
                    ExpiredContract.MainView view = this.mainView;
                    if (view != null) {
                        view.showFetchingProgress();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("mainView");
                        throw null;
                    }
                } else {
                    return;
                }
            default:
                return;
        }
    }

    public void bindRetryView(ExpiredContract.RetryView retryView) {
        // The view is not kept; its setup runs at once, on each bind.
        Intrinsics.checkNotNullParameter(retryView, "view");
        retryView.initViews();
    }

    public void bindOopsView(ExpiredContract.OopsView oopsView) {
        Intrinsics.checkNotNullParameter(oopsView, "view");
        oopsView.setupRetryButton();
    }

    @Override // com.server.auditor.ssh.client.navigation.ExpiredContract
    public void bindMainView(ExpiredContract.MainView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.mainView = view;
        if (view != null) {
            TermiusStorage storage = TermiusStorage.getInstance();
            Intrinsics.checkNotNullExpressionValue(storage, "TermiusStorage.getInstance()");
            // The LiveData comes from TermiusStorage; this class does not observe it, so status
            // changes reach handleBulkStatus only if the view forwards them.
            MutableLiveData<String> bulkAccountResult = storage.getSyncStatusState();
            Intrinsics.checkNotNullExpressionValue(bulkAccountResult, "TermiusStorage.getInstance().syncStatusState");
            view.observeBulkAccountResult(bulkAccountResult);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mainView");
        throw null;
    }

    @Override // com.server.auditor.ssh.client.navigation.ExpiredContract
    public void retrySync() {
        SAFactory factory = SAFactory.getInstance();
        Intrinsics.checkNotNullExpressionValue(factory, "SAFactory.getInstance()");
        // Only starts the sync; no view is updated here, so any change on screen must come from
        // later status values.
        factory.getSyncHelper().startProfileAndBulkSync();
    }

    @Override // com.server.auditor.ssh.client.navigation.ExpiredContract
    public void onDismiss() {
    }
}
