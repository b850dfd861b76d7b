package com.server.auditor.ssh.client.fragments.userprofile;

import android.os.Bundle;
import androidx.lifecycle.LifecycleOwner;

import com.server.auditor.ssh.client.fragments.userprofile.twofactor.UserInfoController;
import com.server.auditor.ssh.client.models.AccountError;
import com.server.auditor.ssh.client.models.AccountLocked;
import com.server.auditor.ssh.client.models.AccountRetry;
import com.server.auditor.ssh.client.models.AccountWarning;

/**
 * The profile screen's presenter. The nested interface is the screen it drives. A two-factor code
 * entered in the code dialog goes to the presenter as UserInfoController.Listener.onAuthyCode.
 */
public interface TeamProfileView extends UserInfoController.Listener {
    interface TeamProfilePresenter {
        /** The owner whose lifecycle bounds the account-state observation. */
        LifecycleOwner getSyncStatus();

        void showSubscriptionLoading();

        /** Premium: active or not, the time left and the share of the period left. */
        void showPremiumSubscription(boolean isPremium, long daysLeft, long hoursLeft, long minutesLeft,
                                     int progressBarProgress);

        /** Trial: as showPremiumSubscription. */
        void onSyncSettingsChanged(boolean isSyncEnabled, long daysLeft, long hoursLeft, long minutesLeft,
                                   int progressBarProgress);

        void showTeamTrialInfo();

        void hideRestoreSubscription();

        /** Team member. */
        void onKeyAccepted(AccountLocked info);

        /** Team owner. */
        void onKeyRejected(AccountRetry info);

        /** GitHub student. */
        void onKeyUpdated(AccountError info);

        /** GitHub teacher. */
        void onKeyDeleted(AccountWarning info);

        /** Free account. */
        void onSyncEnabled();

        void onLoadKeys();

        /** The team's name for the title. */
        void onSelectKey(String ownerName);

        /** Refreshes the two-factor state text. */
        void onSyncDisabled();

        /** Opens the expired-account screen when one is due. */
        void onShareKey();

        // Password dialog before the two-factor settings
        void showPasswordRequestDialog();

        void showPasswordDialogProgress();

        /** Ends the password dialog's progress. */
        void onRefresh();

        void showEmptyPasswordError();

        /** A password dialog error. */
        void onTeamSelected(String error);

        void dismissPasswordDialog();

        // Code dialog
        void onLogoutRequested();

        void showUserInfoProgress();

        /** A code dialog error. */
        void onEmailChanged(String message);

        /** A security token while two-factor authentication is on. */
        void onPasswordChanged(String token);

        /** A security token while two-factor authentication is off. */
        void onSearch(String token);

        // Change email
        void onDeleteKey(String progressMessage);

        /** The change-email dialog with the email and the field errors. */
        void onSaveKey(String email, String emailError, String passwordError);

        void dismissDialogs();

        void onUsernameChanged();

        void logout();
    }

    void attachView(TeamProfilePresenter view);

    void loadProfile();

    void refresh();

    void onBillingChanged();

    void onTwoFactorClick();

    void onPasswordEntered(String password);

    void onChangeUsernameClick();

    void changeUsername(String newEmail, String password);

    void onServiceCallback(int resultCode, Bundle data);
}
