package com.server.auditor.ssh.client.fragments.userprofile;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import com.server.auditor.ssh.client.models.AccountError;
import com.server.auditor.ssh.client.models.AccountLocked;
import com.server.auditor.ssh.client.models.AccountRetry;
import com.server.auditor.ssh.client.models.AccountWarning;

/**
 * Contract between the team profile screen and its presenter. The view offers display operations,
 * and the presenter receives lifecycle and user events.
 */
public interface TeamProfileView {
    interface TeamProfilePresenter {
        void onAttach();

        void onDestroy();

        void onDetach();

        void onViewPaused();

        void onViewResumed();

        void onViewCreated();

        void onCancel();

        void logout();

        void onSelectKey(String keyName);

        void onKeyDeleted(AccountWarning response);

        void onKeyUpdated(AccountError response);

        void onDeleteKey(String keyName);

        void onSaveKey(String title, String key, String keyName);

        void onPasswordChanged(String password);

        void onEmailChanged(String email);

        void onRefresh();

        void onSearch(String filter);

        void onTeamSelected(String team);

        void onLogoutRequested();

        void onSyncEnabled();

        void onSyncDisabled();

        /**
         * Takes the same five settings in the same order as onSyncStateChanged. The three long
         * arguments can be swapped without any compile error, so keep the call sites in order.
         */
        void onSyncSettingsChanged(boolean cloudSyncEnabled,
                                   long CloudPerfEnabledTimestamp,
                                   long autoFillPerfStatus,
                                   long contactUsPerfTimestamp,
                                   int deleteHostsStatus);

        /**
         * Argument order must match onSyncSettingsChanged.
         */
        void onSyncStateChanged(boolean cloudSyncEnabled,
                                long CloudPerfEnabledTimestamp,
                                long autoFillPerfStatus,
                                long contactUsPerfTimestamp,
                                int deleteHostsStatus);

        void onStart();

        void onStop();

        void onKeyRejected(AccountRetry response);

        void onKeyAccepted(AccountLocked response);

        LifecycleOwner getSyncStatus();

        void onLoadKeys();

        void onShareKey();

        void onRetry();
    }

    void showKeyList();

    void showKeyDialog(String keyName, String publicKey);

    void showError(String title);

    void showKeyRemoved(String title);

    void showKeyConfirmed();

    void onServiceCallback(int requesKey, Bundle response);

    void hideLoading();

    void dismissDialog();

    void setPresenter(TeamProfilePresenter presenter);

    void showEmptyState();

    void showLoading();
}
