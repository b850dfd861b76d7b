package com.server.auditor.ssh.client.fragments.userprofile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.LifecycleOwner;

import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.changepassword.ChangePasswordActivity;
import com.server.auditor.ssh.client.app.changepassword.LogoutHelper;
import com.server.auditor.ssh.client.billing.BillingHelper;
import com.server.auditor.ssh.client.billing.SyncProgressViewModel;
import com.server.auditor.ssh.client.fragments.userprofile.twofactor.TwoFactorDialog;
import com.server.auditor.ssh.client.fragments.userprofile.twofactor.UserInfoController;
import com.server.auditor.ssh.client.ui.base.BaseFragment;
import com.server.auditor.ssh.client.ui.layout.ScrollLayoutHelper;
import com.server.auditor.ssh.client.iaas.base.CloudServersActivity;
import com.server.auditor.ssh.client.interfaces.ProductBoardHost;
import com.server.auditor.ssh.client.models.AccountError;
import com.server.auditor.ssh.client.models.AccountLocked;
import com.server.auditor.ssh.client.models.AccountRetry;
import com.server.auditor.ssh.client.models.AccountWarning;
import com.server.auditor.ssh.client.navigation.ExpiredScreenNavigator;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.settings.UnsyncedLogoutActivity;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;
import com.server.auditor.ssh.client.utils.ThemeUtils;
import com.server.auditor.ssh.client.utils.DateFormatter;
import com.server.auditor.ssh.client.utils.EmailValidator;
import com.server.auditor.ssh.client.utils.BackgroundExecutor;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.analytics.AvoTracker;
import com.server.auditor.ssh.client.utils.merge.DialogBuilder;
import com.server.auditor.ssh.client.utils.merge.ProgressDialogBuilder;
import com.server.auditor.ssh.client.utils.SnackbarMaker;
import com.server.auditor.ssh.client.widget.validation.EditTextValidator;

import kotlin.Unit;

import timber.log.Timber;

public class UserProfileFragment extends BaseFragment implements ProductBoardHost, SyncCallbackResultReceiver,
        TeamProfileView.TeamProfilePresenter {

    /**
     * Shared preference store used for "last_sync_datetime", the persisted "sync_in_progress" flag
     * and the "use_sync_keys_and_passwords" choice written by the reload dialog.
     */
    private final TermiusPreferences settings = TermiusStorage.getInstance().getPreferences();
    private LinearLayout syncLayout;
    /**
     * Activity-scoped view model whose result LiveData holds the current BillingHelper, or null
     * until one is delivered; the buy buttons, restore flow and plan clicks all read the helper
     * from here.
     */
    private UserProfileActivity.UserProfileViewModel subscriptionViewModel;
    private View passwordDialogView;
    private TextView renewalInfoTitle;
    private ConstraintLayout buySubscriptionLayout;
    private LinearLayout monthlyButton;
    private LinearLayout yearlyButton;
    private TextView monthlyPriceText;
    private TextView yearlyPriceText;
    private TextView restoreButton;
    private ProgressBar subscriptionProgressBar;
    private LayoutInflater inflater;
    private TextView premiumTitleView;
    private TextView saveTitleView;
    private TextView managerInfoText;
    private View rootView;
    private TextView teamManageLinkView;
    private TextView accountLinkView;
    private TextView todayText;
    /**
     * Holds a color resource id, not a resolved color: onCreateView picks it by theme mode, and
     * each use passes it through ContextCompat.getColor or getResources().getColor.
     */
    private int primaryTextColor;
    private int secondaryTextColor;
    /**
     * Built once in initPasswordDialog with null button listeners; showPasswordRequestDialog
     * attaches the real handlers after every show, because the buttons only exist once the dialog
     * is shown.
     */
    private AlertDialog passwordDialog;
    private MaterialEditText passwordEditText;
    private ProgressBar passwordProgressBar;
    private ConstraintLayout teamTrialInfoLayout;
    /**
     * Keeps the latest progress dialog, created by the logout confirmation or onDeleteKey, so
     * onPause, dismissDialogs, onEmailChanged and onLogoutRequested can close it later.
     */
    private ProgressDialogBuilder progressDialog;
    private ConstraintLayout managerUserLayout;
    private LinearLayout twoFactorLayout;
    private TextView twoFactorStatusText;
    private UserInfoController userInfoController;
    /**
     * Theme mode read in onCreateView to choose the two text color ids; updateExpiryProgressColor
     * reads the mode from storage again instead of using this field.
     */
    private int themeMode;
    private TextView reloadButton;
    private TextView syncTimeView;
    private TextView syncNowView;

    /**
     * Receives the return value of ExpiredScreenNavigator.handleExpiredScreen, so onKeyAccepted
     * and onKeyRejected stop opening the expired screen once a call reports true; a false result
     * lets the next call try again. The flag lives only as long as this fragment instance.
     */
    private boolean trialExpiredShown = false;
    /**
     * Taken in onCreate from the activity's ViewModelProvider, so it outlives view recreation; it
     * is attached to this fragment and receives the user's actions such as username changes,
     * two-factor clicks and entered passwords.
     */
    private TeamProfileView presenter;

    private void findTitleViews(View rootView) {
        premiumTitleView = rootView.findViewById(R.id.premium_title);
        saveTitleView = rootView.findViewById(R.id.save_title);
    }

    /**
     * Sets the normal reload handler, replacing any onboarding handler; bindAllButtons calls this
     * again to restore the normal flow after a plan view swapped it out.
     */
    private void bindReloadButton(View rootView) {
        reloadButton = rootView.findViewById(R.id.reloadButton);
        reloadButton.setOnClickListener(v -> onReloadClick(v));
    }

    /**
     * Purchases only when the helper is ready, no subscription id is held and a monthly sku
     * exists; a held subscription id shows the already-purchased snackbar instead, and with
     * neither a subscription nor a monthly sku the tap does nothing. The helper is the one
     * captured when showBuySubscriptionButtons last ran.
     */
    private void onMonthlyPlanClick(BillingHelper billingHelper, View v) {
        if (billingHelper == null || !billingHelper.isReady()) {
            return;
        }
        if (TextUtils.isEmpty(billingHelper.getSubscriptionId()) && !TextUtils.isEmpty(billingHelper.getSku("monthly"))) {
            billingHelper.purchase("monthly");
        } else if (!TextUtils.isEmpty(billingHelper.getSubscriptionId())) {
            SnackbarMaker.make(getActivity(), rootView, R.string.subscription_purchased_already, 0).show();
        }
    }

    /**
     * The "sync now" label is looked up inside the sync row so setSyncEnabled can recolor it
     * separately from the row's enabled state.
     */
    private void bindSyncLayout(View rootView) {
        syncLayout = rootView.findViewById(R.id.syncLinLay);
        syncNowView = syncLayout.findViewById(R.id.sync_now_view);
        syncLayout.setOnClickListener(v -> onSyncNowClick(v));
    }

    /**
     * Same rule as the monthly click written as one condition: buy "yearly" only when ready,
     * unsubscribed and a yearly sku exists; otherwise a held subscription id yields the
     * already-purchased snackbar.
     */
    private void onYearlyPlanClick(BillingHelper billingHelper, View v) {
        if (billingHelper != null && billingHelper.isReady() && TextUtils.isEmpty(billingHelper.getSubscriptionId()) &&
                !TextUtils.isEmpty(billingHelper.getSku("yearly"))) {
            billingHelper.purchase("yearly");
        } else if (!TextUtils.isEmpty(billingHelper.getSubscriptionId())) {
            SnackbarMaker.make(getActivity(), rootView, R.string.subscription_purchased_already, 0).show();
        }
    }

    /**
     * Routes every sync-state change to onSyncStateChanged, which owns the enabled state of the
     * reload and sync controls. LiveData delivers to this observer only once the view lifecycle is
     * started, which is after onCreateView has bound syncLayout even though that binding comes
     * later in the method.
     */
    private void bindSyncTimeView(View rootView) {
        syncTimeView = rootView.findViewById(R.id.syncTimeTextView);
        LiveData<Boolean> synchronizationInProgressLiveData = TermiusStorage.getInstance().getSyncInProgressLiveData();
        synchronizationInProgressLiveData.observe(getViewLifecycleOwner(), (Boolean isSyncInProgress) -> onSyncStateChanged(isSyncInProgress));
    }

    /**
     * The verify row is disabled once the email is verified, so its click listener only fires
     * while the address is unverified; refreshSubscriptionViews calls this again while the
     * fragment is visible to pick up a changed verification state.
     */
    private void bindVerifyEmailViews(View rootView) {
        View verifyEmailLayout = rootView.findViewById(R.id.verifyEmailLayout);
        TextView verifyTextView = rootView.findViewById(R.id.verifyEmail);
        if (TermiusStorage.getInstance().isEmailVerified()) {
            verifyTextView.setText(R.string.verified);
            verifyEmailLayout.setEnabled(false);
        } else {
            verifyTextView.setText(R.string.not_verified);
            verifyEmailLayout.setEnabled(true);
        }
        verifyEmailLayout.setOnClickListener(v -> requestEmailVerification(v));
        TextView buttonChangeU = rootView.findViewById(R.id.buttonChangeUsername);
        buttonChangeU.setOnClickListener(v -> onChangeUsernameClick(v));
    }

    /**
     * The validators run in order and && short-circuits, so a password error only appears after
     * the email passes. The dialog is dismissed only when both checks pass and both fields return
     * text; otherwise it stays open showing the errors, because this listener replaces the
     * button's default dismissing one.
     */
    private void onChangeUsernameConfirm(EditTextValidator emailValidator,
                                         EditTextValidator passwordValidator,
                                         MaterialEditText emailET,
                                         MaterialEditText passwordET,
                                         AlertDialog changeEmailDialog, View v) {
        if (validateEmailField(emailValidator) && validatePasswordField(passwordValidator)) {
            CharSequence newEmail = emailET.getText();
            CharSequence pass = passwordET.getText();
            if (newEmail != null && pass != null) {
                presenter.changeUsername(newEmail.toString(), pass.toString());
                changeEmailDialog.dismiss();
            }
        }
    }

    /**
     * Binds the two-factor row; its status text is filled later by onSyncDisabled, which
     * refreshSubscriptionViews calls.
     */
    private void bindTwoFactorItem(View rootView) {
        twoFactorStatusText = rootView.findViewById(R.id.user_2fa_status);
        twoFactorLayout = rootView.findViewById(R.id.user_2fa_layout_item);
        twoFactorLayout.setOnClickListener(v -> onTwoFactorClick(v));
    }

    /**
     * The sync, reload, subscription, student, teacher, team and premium prompts all pass the same
     * value to startOnboarding; the greyed cloud import links pass another, and the logged-out
     * DigitalOcean import click passes a third.
     */
    private void onSyncOnboardingClick(View v) {
        OnboardingActivity.startOnboarding(getActivity(), 105);
    }

    private void onSyncLayoutOnboardingClick(View v) {
        OnboardingActivity.startOnboarding(getActivity(), 105);
    }

    /**
     * A null editable becomes an empty string, so the presenter always receives a non-null
     * password; reporting an empty entry comes back through showEmptyPasswordError.
     */
    private void onPasswordConfirmClick(View view) {
        String password = passwordEditText.getText() == null ? "" : passwordEditText.getText().toString();
        presenter.onPasswordEntered(password);
    }

    private void onReloadOnboardingClick(View v) {
        OnboardingActivity.startOnboarding(getActivity(), 105);
    }

    /**
     * The password dialog is not cancelable by back press or outside touch, so this button and the
     * presenter-driven dismissPasswordDialog are the ways it closes.
     */
    private void onPasswordCancelClick(View view) {
        passwordDialog.cancel();
    }

    private void onAwsImportOnboardingClick(View v) {
        OnboardingActivity.startOnboarding(getActivity(), 108);
    }

    private void onSubscriptionOnboardingClick(View v) {
        OnboardingActivity.startOnboarding(getActivity(), 105);
    }

    private void onDigitalOceanOnboardingClick(View v) {
        OnboardingActivity.startOnboarding(getActivity(), 108);
    }

    private void onStudentOnboardingClick(View v) {
        OnboardingActivity.startOnboarding(getActivity(), 105);
    }

    private void onChangePasswordClick(View v) {
        openChangePasswordScreen();
    }

    private void onTeacherOnboardingClick(View v) {
        OnboardingActivity.startOnboarding(getActivity(), 105);
    }

    /**
     * Logged-in users go straight to the import screen; anyone else is sent to onboarding first.
     */
    private void onAwsImportClick(View v) {
        if (TermiusStorage.getInstance().isLoggedIn()) {
            importAwsServers();
        } else {
            OnboardingActivity.startOnboarding(getActivity(), 108);
        }
    }

    private void onTeamOnboardingClick(View v) {
        OnboardingActivity.startOnboarding(getActivity(), 105);
    }

    /**
     * Same split as the AWS import click, with its own onboarding value for logged-out users.
     */
    private void onDigitalOceanImportClick(View v) {
        if (TermiusStorage.getInstance().isLoggedIn()) {
            importDigitalOceanServers();
        } else {
            OnboardingActivity.startOnboarding(getActivity(), 114);
        }
    }

    private void onPremiumOnboardingClick(View v) {
        OnboardingActivity.startOnboarding(getActivity(), 105);
    }

    private void onLogoutClick(View v) {
        logoutWithSyncCheck();
    }

    /**
     * Both controls are disabled at once so a second tap cannot start another reload; they come
     * back only through onSyncStateChanged once the LiveData reports idle with a stored last-sync
     * date. A null or false value counts as idle and calls reloadData, while true leaves the
     * controls disabled and does nothing else.
     */
    private void onReloadClick(View v) {
        setReloadEnabled(false);
        setSyncEnabled(false);
        LiveData<Boolean> liveData = TermiusStorage.getInstance().getSyncInProgressLiveData();
        if (liveData.getValue() == null || !liveData.getValue()) {
            reloadData();
        }

    }

    /**
     * Opens the separate change-password screen; bindChangePasswordButton only shows its button
     * for logged-in users.
     */
    private void openChangePasswordScreen() {
        startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
    }

    private void onRestoreSubscriptionClick(View v) {
        restoreSubscription();
    }

    /**
     * The intent action tells CloudServersActivity which provider to list; request code 457 is
     * shared with the DigitalOcean import, and onActivityResult shows the "message" extra it
     * returns on success.
     */
    private void importAwsServers() {
        AnalyticsTracker.getInstance().trackHostImport(AvoTracker.HostImportSource.AWS);
        Intent intent = new Intent(getContext(), CloudServersActivity.class);
        intent.setAction("action_aws");
        startActivityForResult(intent, 457);
    }

    private void importDigitalOceanServers() {
        AnalyticsTracker.getInstance().trackHostImport(AvoTracker.HostImportSource.DIGITAL_OCEAN);
        Intent intent = new Intent(getContext(), CloudServersActivity.class);
        intent.setAction("action_do");
        startActivityForResult(intent, 457);
    }

    private void onManageTeamClick(View v) {
        openAccountPage();
    }

    /**
     * With unsynced data the logout is handed to UnsyncedLogoutActivity under request code 128,
     * and onActivityResult may scroll the screen to the top afterwards. Otherwise a confirmation
     * dialog sends both buttons to onLogoutConfirm, which only starts the logout for the positive
     * one.
     */
    private void logoutWithSyncCheck() {
        if (TermiusStorage.getInstance().hasUnsyncedData()) {
            Intent intent = new Intent(getActivity(), UnsyncedLogoutActivity.class);
            intent.putExtra(UnsyncedLogoutActivity.EXTRA_ACTION_KEY, UnsyncedLogoutActivity.ACTION_LOGOUT);
            startActivityForResult(intent, 128);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            DialogBuilder logoutDialogBuilder = new DialogBuilder(builder);
            DialogInterface.OnClickListener dialogClickListener = this::onLogoutConfirm;
            logoutDialogBuilder
                    .prepareLogoutDialog()
                    .setPositiveButton(R.string.ok, dialogClickListener)
                    .setNegativeButton(R.string.cancel, dialogClickListener)
                    .create()
                    .show();
        }
    }

    /**
     * Unlike onReloadClick, a null LiveData value counts as busy here and returns early, leaving
     * both controls disabled until onSyncStateChanged runs again; loadSyncInProgress seeds a value
     * in onCreate. A logged-out user is sent to onboarding instead of syncing.
     */
    private void performFullSync() {
        setSyncEnabled(false);
        setReloadEnabled(false);
        LiveData<Boolean> liveData = TermiusStorage.getInstance().getSyncInProgressLiveData();
        if (liveData.getValue() == null || liveData.getValue()) {
            return;
        }
        if (TermiusStorage.getInstance().isLoggedIn()) {
            SAFactory.getInstance().getSyncServiceHelper().startFullSync();
        } else {
            OnboardingActivity.startOnboarding(getActivity(), 105);
        }
    }

    private void onAccountLinkClick(View v) {
        openAccountPage();
    }

    /**
     * Three cases: logged out goes to onboarding; identities not yet synced asks through a
     * checkbox dialog whether to sync keys and passwords too; otherwise everything reloads without
     * that extra step.
     */
    private void reloadData() {
        if (!TermiusStorage.getInstance().isLoggedIn()) {
            OnboardingActivity.startOnboarding(UserProfileFragment.this.getActivity(), 105);
        } else if (!SyncServiceHelper.isIdentitySynced()) {
            View dialogContentView = View.inflate(getContext(), R.layout.reload_dialog_layout, null);
            CheckBox checkBox = dialogContentView.findViewById(R.id.checkbox);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            DialogBuilder keysDialogBuilder = new DialogBuilder(builder);
            // The listener captures the checkbox so onSyncKeysConfirm can read its state at the
            // moment a button is pressed, not when the dialog was built.
            DialogInterface.OnClickListener dialogClickListener = (dialog, which) ->
                    onSyncKeysConfirm(checkBox, dialog, which);
            keysDialogBuilder
                    .getBuilder().setView(dialogContentView)
                    .setPositiveButton(R.string.ok, dialogClickListener)
                    .setNegativeButton(R.string.cancel, dialogClickListener)
                    .create()
                    .show();
        } else {
            reloadAllData(false);
        }
    }

    /**
     * The flag is the reload dialog's checkbox state, or false when identities are already synced,
     * and is passed unchanged to the sync helper.
     */
    private void reloadAllData(boolean syncIdentitiesAndKeys) {
        SAFactory.getInstance().getSyncServiceHelper().reloadAllData(syncIdentitiesAndKeys);
    }

    private void onSyncNowClick(View v) {
        performFullSync();
    }

    /**
     * Restore is disabled first to block repeated taps. Example: product id "monthly_v5_9.99" with
     * a subscription id maps to "monthly" and calls purchase("monthly"); any other non-empty
     * product id maps to "old" and calls restoreOldSubscription; an empty id shows the not-found
     * snackbar.
     */
    private void restoreSubscription() {
        setRestoreEnabled(false);
        BillingHelper billingHelper = subscriptionViewModel.getResultLiveData().getValue();
        if (billingHelper != null) {
            String subscriptionId = billingHelper.getSubscriptionId();
            String productId = billingHelper.getProductId();
            String period = TextUtils.isEmpty(productId) ? null : mapProductToPeriod(productId);
            // A missing subscription id or product id shows the snackbar and re-enables restore,
            // but only while the view exists; with a null helper nothing re-enables the button
            // until a show method calls setRestoreEnabled(true).
            if (TextUtils.isEmpty(subscriptionId) || TextUtils.isEmpty(productId) || period == null) {
                View rootView = getView();
                if (rootView != null) {
                    SnackbarMaker.make(getActivity(), rootView, R.string.no_subscription_found_snackbar, 0).show();
                    setRestoreEnabled(true);
                }
            } else {
                if (period.equals("old")) {
                    billingHelper.restoreOldSubscription();
                } else {
                    billingHelper.purchase(period);
                }
            }
        }
    }

    /**
     * Chooses the coarsest unit that is still meaningful: more than one day shows days, exactly
     * one day the one-day text, then hours, then minutes, down to the one-minute text. Example:
     * days 0, hours 5 gives the hours text with 5; days 0, hours 0, minutes 1 gives the one-minute
     * text; days -1 shows the red expired label and the buy buttons.
     */
    private void updateTrialExpiry(long daysToExpiry, long hoursLeft, long minutesLeft, int progressToExpiry) {
        String expiresText = null;
        if (daysToExpiry >= 0) {
            if (daysToExpiry > 1) {
                expiresText = String.format(getString(R.string.days_before_expiry), daysToExpiry);
            } else if (daysToExpiry == 1) {
                expiresText = getString(R.string.one_day_before_expiry);
            } else if (hoursLeft > 1) {
                expiresText = getString(R.string.hours_before_expiry, hoursLeft);
            } else if (hoursLeft == 1) {
                expiresText = getString(R.string.one_hour_before_expiry);
            } else if (minutesLeft > 1) {
                expiresText = getString(R.string.minutes_before_expiry, minutesLeft);
            } else {
                expiresText = getString(R.string.one_minute_before_expiry);
            }
            // The bar is scaled 0 to 100, so the caller's progress value is treated as a
            // percentage; its color follows the day count through updateExpiryProgressColor.
            subscriptionProgressBar.setMax(100);
            subscriptionProgressBar.setProgress(progressToExpiry);
            updateExpiryProgressColor(daysToExpiry);
            todayText.setTextColor(ThemeUtils.getColorFromAttr(getContext(), R.attr.clickableLayoutDescriptionColor));
            todayText.setText(expiresText);
            renewalInfoTitle.setText(expiresText);
        } else {
            todayText.setTextColor(Color.RED);
            todayText.setText(R.string.expired);
            renewalInfoTitle.setText(R.string.expired);
            subscriptionProgressBar.setIndeterminate(false);
            showBuySubscriptionButtons();

        }
    }


    /**
     * The row is disabled for 10 000 ms (10 * 1000) to stop repeated requests; the Handler posts
     * to the looper of the calling main thread and re-enables it whatever the user answers in the
     * dialog.
     */
    private void requestEmailVerification(View view) {
        view.setEnabled(false);
        new Handler().postDelayed(() -> view.setEnabled(true), 10 * 1000);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.email_verification)
                .setMessage(R.string.send_email_dialog_message)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    SAFactory.getInstance().getSyncServiceHelper().requestVerifyEmail();
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.no, (dialog, id) -> dialog.dismiss());
        builder.create().show();
    }

    /**
     * Builds the account page address from a format string and the API key's username; without an
     * API key nothing happens. When resolveActivity finds no app to open the view intent, a dialog
     * shows the address as text instead.
     */
    private void openAccountPage() {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
        if (apiKey != null) {
            String url = getString(R.string.billing_address_with_email, "https://account.vendor.example/",
                    apiKey.getUsername());
            intent.setData(Uri.parse(url));

            final Activity activity = getActivity();

            if (activity != null && intent.resolveActivity(activity.getPackageManager()) != null) {
                startActivity(intent);
            } else {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.message_could_not_open_browser)
                        .setMessage(url)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }
        }
    }

    /**
     * Prices are filled only when the helper has a yearly sku; the monthly price is read in the
     * same branch and both feed getSavingsText for the savings title. The layout is hidden when no
     * helper exists, and the click listeners capture this helper, so a newer helper only reaches
     * them when this method runs again.
     */
    private void showBuySubscriptionButtons() {
        BillingHelper billingHelper = subscriptionViewModel.getResultLiveData().getValue();
        if (billingHelper != null) {
            if (!TextUtils.isEmpty(billingHelper.getSku("yearly"))) {
                String yearPrice = billingHelper.getPrice("yearly");
                yearlyPriceText.setText(yearPrice);
                String monthPrice = billingHelper.getPrice("monthly");
                monthlyPriceText.setText(monthPrice);
                savesTitleSet(billingHelper.getSavingsText(monthPrice, yearPrice));
            }
            buySubscriptionLayout.setVisibility(View.VISIBLE);
        } else {
            buySubscriptionLayout.setVisibility(View.GONE);
        }
        monthlyButton.setOnClickListener(v -> onMonthlyPlanClick(billingHelper, v));
        yearlyButton.setOnClickListener(v -> onYearlyPlanClick(billingHelper, v));

    }

    private void savesTitleSet(String saves) {
        saveTitleView.setText(saves);
    }

    private void onChangeUsernameClick(View v) {
        presenter.onChangeUsernameClick();
    }

    /**
     * Fewer than four days turns the bar red: 3 gives red, 4 gives the accent color. Theme mode 0
     * uses the normal accent and every other mode uses the alternate accent.
     */
    private void updateExpiryProgressColor(long daysToExpiry) {
        int termiusRed = ContextCompat.getColor(subscriptionProgressBar.getContext(), R.color.termius_red_accent);
        int termiusGreenAccent = ContextCompat.getColor(subscriptionProgressBar.getContext(), R.color.accent);
        if (TermiusStorage.getInstance().getThemeMode() != 0) {
            termiusGreenAccent = ContextCompat.getColor(subscriptionProgressBar.getContext(), R.color.alt_accent);
        }
        if (daysToExpiry < 4) {
            subscriptionProgressBar.setProgressTintList(ColorStateList.valueOf(termiusRed));
        } else {
            subscriptionProgressBar.setProgressTintList(ColorStateList.valueOf(termiusGreenAccent));
        }
    }

    private void onTwoFactorClick(View v) {
        presenter.onTwoFactorClick();
    }

    /**
     * Uses the themed color ids chosen in onCreateView, so it must not run before onCreateView has
     * set them and bound reloadButton.
     */
    private void setReloadEnabled(boolean enabled) {
        reloadButton.setEnabled(enabled);
        if (enabled) {
            reloadButton.setTextColor(ContextCompat.getColor(getContext(), primaryTextColor));
        } else {
            reloadButton.setTextColor(ContextCompat.getColor(getContext(), secondaryTextColor));
        }
    }

    /**
     * Same enabled-and-color pairing as setReloadEnabled, applied to the restore button; the plan
     * view methods call it with true after drawing their state.
     */
    private void setRestoreEnabled(boolean enabled) {
        restoreButton.setEnabled(enabled);
        if (enabled) {
            restoreButton.setTextColor(ContextCompat.getColor(getContext(), primaryTextColor));
        } else {
            restoreButton.setTextColor(ContextCompat.getColor(getContext(), secondaryTextColor));
        }
    }

    /**
     * Starts by disabling both controls and only enables them in the idle case with a stored date.
     * Example: in progress shows the in-progress text with both disabled; idle with an empty
     * "last_sync_datetime" shows no_sync and keeps them disabled; idle with a date shows the
     * formatted date and enables both.
     */
    private void onSyncStateChanged(Boolean synchronizationInProgress) {
        String lastSyncedDate = settings.getString("last_sync_datetime", "");
        setReloadEnabled(false);
        setSyncEnabled(false);
        if (synchronizationInProgress != null && synchronizationInProgress) {
            syncTimeView.setText(R.string.sync_in_prog);
        } else if (TextUtils.isEmpty(lastSyncedDate)) {
            syncTimeView.setText(R.string.no_sync);
        } else {
            syncTimeView.setText(String.format(getString(R.string.last_sync), DateFormatter.formatDate(lastSyncedDate)));
            setReloadEnabled(true);
            setSyncEnabled(true);
        }
    }

    /**
     * Uses fixed primary and disabled color resources rather than the themed text color ids, and
     * skips recoloring when the "sync now" label was not found.
     */
    private void setSyncEnabled(boolean enable) {
        syncLayout.setEnabled(enable);
        if (syncNowView != null) {
            if (enable) {
                syncNowView.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_text));
            } else {
                syncNowView.setTextColor(ContextCompat.getColor(getContext(), R.color.flat_disabled_text));
            }
        }
    }

    /**
     * Restores the normal handlers on the sync row, reload button and both cloud import links,
     * undoing the onboarding handlers set by bindDisabledSyncLinks or by the inactive-plan
     * branches of the view methods.
     */
    private void bindAllButtons() {
        bindSyncLayout(rootView);
        bindSyncTimeView(rootView);
        bindReloadButton(rootView);
        bindImportAwsLink(rootView);
        bindImportDigitalOceanLink(rootView);
    }

    /**
     * Disabled buttons are dimmed to half alpha; each button is null-checked because getButton
     * returns null until the dialog has been shown.
     */
    private void setPasswordDialogButtonsEnabled(boolean enable) {
        float alpha = enable ? 1 : 0.5f;
        if (passwordDialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null) {
            passwordDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(enable);
            passwordDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAlpha(alpha);
        }
        if (passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
            passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(enable);
            passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAlpha(alpha);
        }
    }

    /**
     * Empty input and input that EmailValidator rejects both show error_incorrect_format on the
     * field and return false.
     */
    private boolean validateEmailField(EditTextValidator emailET) {
        return emailET.validate(R.string.error_incorrect_format, input ->
                !TextUtils.isEmpty(input) && EmailValidator.isValidEmail(input));
    }

    // Maps a store product id to its billing period; any other id is a legacy plan.
    private String mapProductToPeriod(String productId) {
        switch (productId) {
            case "monthly_v5_9.99":
                return "monthly";
            case "annual_v5_99.00":
                return "yearly";
            default:
                return "old";
        }
    }

    /**
     * The positive button starts the logout and keeps the progress dialog in progressDialog for
     * later dismissal; both buttons then close the confirmation dialog.
     */
    private void onLogoutConfirm(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SAFactory.getInstance().getSyncServiceHelper().startExperimentalLogout();
            progressDialog = new ProgressDialogBuilder(
                    getResources().getString(R.string.progressdialog_logout));
            progressDialog.show(getActivity());
        }
        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * Only emptiness is checked here; a wrong password is reported later through the presenter.
     */
    private boolean validatePasswordField(EditTextValidator passwordET) {
        return passwordET.validate(
                R.string.error_empty_password, input -> !TextUtils.isEmpty(input));
    }

    /**
     * Greys the sync, reload and cloud import controls and points each at onboarding. Every child
     * of the sync row is cast to TextView, so that row must contain only TextViews. Reload stays
     * enabled so taps still reach its onboarding listener.
     */
    private void bindDisabledSyncLinks() {
        LinearLayout syncLinLay = rootView.findViewById(R.id.syncLinLay);
        for (int i = 0; i < syncLinLay.getChildCount(); ++i) {
            ((TextView) syncLinLay.getChildAt(i)).setTextColor(getResources().getColor(secondaryTextColor));
        }
        syncLinLay.setOnClickListener((View v) -> onSyncLayoutOnboardingClick(v));

        TextView reloadButton = rootView.findViewById(R.id.reloadButton);
        reloadButton.setEnabled(true);
        reloadButton.setTextColor(getResources().getColor(secondaryTextColor));
        reloadButton.setOnClickListener(v -> onReloadOnboardingClick(v));

        TextView importAwsButton = rootView.findViewById(R.id.importAWSLinLay);
        importAwsButton.setTextColor(getResources().getColor(secondaryTextColor));
        importAwsButton.setOnClickListener(v -> onAwsImportOnboardingClick(v));

        TextView importDigitalOceanButton = rootView.findViewById(R.id.importDigitalOceanLinLay);
        importDigitalOceanButton.setTextColor(getResources().getColor(secondaryTextColor));
        importDigitalOceanButton.setOnClickListener(v -> onDigitalOceanOnboardingClick(v));
    }

    /**
     * Hides the buy layout and rebinds the normal handlers; the plan view methods call it first so
     * any onboarding handlers they set afterwards override the normal ones.
     */
    private void hideSubscriptionInfo() {
        buySubscriptionLayout.setVisibility(View.GONE);
        bindAllButtons();
    }

    /**
     * Each new helper value is reported to the presenter through onBillingChanged; the methods
     * that draw prices read the helper back from subscriptionViewModel on their own.
     */
    private void onAccountChanged(BillingHelper billingHelper) {
        presenter.onBillingChanged();
    }

    /**
     * Needs the inflater field, which onCreateView stores just before calling this. The
     * description string holds markup, rendered through Html.fromHtml. The button listeners stay
     * null here and are replaced after each show so a tap does not close the dialog.
     */
    private void initPasswordDialog() {
        passwordDialogView = inflater.inflate(R.layout.request_password_before_2fa_dialog, null);
        passwordEditText = passwordDialogView.findViewById(R.id.editTextRequestPasswordDialog);
        passwordProgressBar = passwordDialogView.findViewById(R.id.progress);
        TextView description = passwordDialogView.findViewById(R.id.description);
        String htmlMessage = getActivity().getString(R.string.two_factor_dialog_password_request_message);
        description.setText(Html.fromHtml(htmlMessage));
        Context context = getActivity();
        passwordDialog = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.two_factor_dialog_password_request_title))
                .setPositiveButton(R.string.continue_title, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        passwordDialog.setView(passwordDialogView);
        passwordDialog.setCancelable(false);
        passwordDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Runs again from refreshSubscriptionViews, so the button appears or disappears as the login
     * state changes.
     */
    private void bindChangePasswordButton(View rootView) {
        TextView changePasswordButton = rootView.findViewById(R.id.buttonChangePassword);
        if (TermiusStorage.getInstance().isLoggedIn()) {
            changePasswordButton.setVisibility(View.VISIBLE);
            changePasswordButton.setOnClickListener((View v) -> onChangePasswordClick(v));
        } else {
            changePasswordButton.setVisibility(View.GONE);
        }

    }

    /**
     * Reacts to the activity-scoped SyncProgressViewModel: a true value hides the buy layout and
     * rebinds the normal handlers, while false or null changes nothing.
     */
    private void onSyncInProgressChanged(Boolean isSyncInProgress) {
        if (isSyncInProgress != null && isSyncInProgress) {
            hideSubscriptionInfo();
        }
    }

    private void bindImportAwsLink(View rootView) {
        TextView importAWS = rootView.findViewById(R.id.importAWSLinLay);
        importAWS.setOnClickListener((View v) -> onAwsImportClick(v));
    }

    private void bindImportDigitalOceanLink(View rootView) {
        TextView importDigitalOcean = rootView.findViewById(R.id.importDigitalOceanLinLay);
        importDigitalOcean.setOnClickListener((View v) -> onDigitalOceanImportClick(v));
    }

    /**
     * Only the positive button acts. With the box checked it stores the preference, pushes a
     * default SASettings, marks the identity and key tables as failed for the current sync table
     * so they are sent again, and reloads with the flag true; unchecked reloads with false. Both
     * buttons close the dialog.
     */
    private void onSyncKeysConfirm(CheckBox checkBox, DialogInterface dialog, int i) {
        if (i == DialogInterface.BUTTON_POSITIVE) {
            if (checkBox.isChecked()) {
                settings.edit().putBoolean("use_sync_keys_and_passwords", true).apply();
                SASettings sASettings = new SASettings();
                SAFactory.getInstance().getSyncServiceHelper().putSettings(sASettings);
                boolean syncTable = TermiusStorage.getInstance().getSyncTable();
                SAFactory.getInstance().getIdentityDBAdapter().markTableAsUpdateFailed(syncTable);
                SAFactory.getInstance().getSshKeyDBAdapter().markTableAsUpdateFailed(syncTable);
            }
            reloadAllData(checkBox.isChecked());
        }
        dialog.cancel();
        dialog.dismiss();
    }

    /**
     * Copies the persisted flag into the shared LiveData in onCreate, so observers and the null
     * checks in onReloadClick and performFullSync see a value from the start.
     */
    private void loadSyncInProgress() {
        boolean isSyncInProgress = settings.getBoolean("sync_in_progress", false);
        TermiusStorage.getInstance().getSyncInProgressLiveData().setValue(isSyncInProgress);
    }

    private void bindLogoutButton(View rootView) {
        TextView logoutButton = rootView.findViewById(R.id.buttonLogout);
        logoutButton.setOnClickListener(v -> onLogoutClick(v));
    }

    /**
     * Returns null as the Kotlin Unit the background callback expects. The profile is fetched only
     * when the argument is true and the persisted "sync_in_progress" flag is false; for example
     * true and false fetches, while true and true skips.
     */
    private Unit fetchUserProfileIfIdle(Boolean synchronizationInProgress) {
        if (synchronizationInProgress && !settings.getBoolean("sync_in_progress", false)) {
            SAFactory.getInstance().getSyncServiceHelper().getUserProfile();
        }
        return null;
    }

    /**
     * Locks the password dialog while the presenter works; onRefresh undoes these three changes in
     * the same order.
     */
    @Override
    public void showPasswordDialogProgress() {
        passwordProgressBar.setIndeterminate(true);
        passwordEditText.setEnabled(false);
        setPasswordDialogButtonsEnabled(false);

    }

    /**
     * Binds the subscription section's views and handlers; the manage-key row is shown only when
     * the account has a team.
     */
    public void bindSubscriptionViews(View rootView) {
        managerInfoText = rootView.findViewById(R.id.manager_of_team_info);
        teamManageLinkView = rootView.findViewById(R.id.team_subscription_manage_link);
        renewalInfoTitle = rootView.findViewById(R.id.team_subscription_renewal_info_title);
        managerUserLayout = rootView.findViewById(R.id.manager_user_layout);
        buySubscriptionLayout = rootView.findViewById(R.id.buy_subscription_layout);
        monthlyButton = rootView.findViewById(R.id.monthly_subscription_button);
        yearlyButton = rootView.findViewById(R.id.yearly_subscription_button);
        monthlyPriceText = rootView.findViewById(R.id.monthly_price_value_title);
        yearlyPriceText = rootView.findViewById(R.id.yearly_price_value_title);
        restoreButton = rootView.findViewById(R.id.restore_subscription);
        subscriptionProgressBar = rootView.findViewById(R.id.progressBarSubscript);
        todayText = rootView.findViewById(R.id.textViewToday);
        accountLinkView = rootView.findViewById(R.id.link_to_account);
        teamTrialInfoLayout = rootView.findViewById(R.id.team_trial_info_layout);

        restoreButton.setOnClickListener(v -> onRestoreSubscriptionClick(v));
        teamManageLinkView.setOnClickListener(v -> onManageTeamClick(v));
        accountLinkView.setOnClickListener(v -> onAccountLinkClick(v));
        View manageKeyView = rootView.findViewById(R.id.manage_key);
        manageKeyView.setVisibility(TermiusStorage.getInstance().hasTeam() ? View.VISIBLE : View.GONE);
        manageKeyView.setOnClickListener(v -> onManageKeyClick(v));
    }

    /** A team's owner manages the members' keys; a member shows its own key for the owner to confirm. */
    private void onManageKeyClick(View v) {
        Intent intent = new Intent(getActivity(), TeamPublicKeyManagementActivity.class);
        intent.setAction(TermiusStorage.getInstance().isAdmin() ? "owner_key_management" : "member_key_confirmation");
        startActivity(intent);
    }

    /**
     * Hands out the hosting activity as the LifecycleOwner; getActivity returns null while the
     * fragment is not attached.
     */
    @Override
    public LifecycleOwner getSyncStatus() {
        return getActivity();
    }

    /**
     * Draws the team view for a member whose plan is run by someone else: team name as the title,
     * the owner-based manager text, and no progress bar, manager layout, restore button or today
     * text. A negative day count opens the expired screen unless trialExpiredShown is already
     * true.
     */
    @Override
    public void onKeyAccepted(AccountLocked info) {
        hideSubscriptionInfo();
        subscriptionProgressBar.setIndeterminate(true);
        todayText.setVisibility(View.GONE);
        restoreButton.setVisibility(View.GONE);
        subscriptionProgressBar.setIndeterminate(false);
        String teamName = String.format(getString(R.string.team_subscription_name_format),
                info.getTeamName());
        String expireText = String.format(getString(R.string.team_manager_info_format),
                info.getOwnerName());
        subscriptionProgressBar.setVisibility(View.GONE);
        managerUserLayout.setVisibility(View.GONE);
        managerInfoText.setVisibility(View.VISIBLE);
        if (info.getDaysLeft() < 0) {
            FragmentActivity activity = getActivity();
            if (activity != null && !trialExpiredShown) {
                trialExpiredShown = ExpiredScreenNavigator.handleExpiredScreen(activity, TermiusStorage.getInstance().getPreferences());
            }
        }
        premiumTitleView.setText(teamName);
        managerInfoText.setText(expireText);
        refreshSubscriptionViews();
    }

    /**
     * Closes the user info controller's dialog and the stored progress dialog.
     */
    @Override
    public void dismissDialogs() {
        userInfoController.dismiss();
        progressDialog.dismiss();
    }

    /**
     * Draws the team view with a progress bar and manager layout instead of the manager text. A
     * non-negative day count shows the remaining time; a negative one shows the red expired label
     * and the buy buttons. An inactive plan routes sync and reload to team onboarding.
     */
    @Override
    public void onKeyRejected(AccountRetry info) {
        hideSubscriptionInfo();
        subscriptionProgressBar.setIndeterminate(true);
        todayText.setVisibility(View.GONE);
        restoreButton.setVisibility(View.GONE);
        accountLinkView.setVisibility(View.GONE);
        subscriptionProgressBar.setIndeterminate(false);
        String teamName = String.format(getString(R.string.team_subscription_name_format),
                info.getTeamName());
        subscriptionProgressBar.setVisibility(View.VISIBLE);
        managerUserLayout.setVisibility(View.VISIBLE);
        managerInfoText.setVisibility(View.GONE);
        premiumTitleView.setText(teamName);
        String expireText = null;
        if (info.getDaysLeft() >= 0) {
            // hoursLeft is one more than the reported hours, so the one-hour text appears when the
            // reported value is 0, while the hours text shows the raw value. Example: days 0,
            // hours 0 gives the one-hour text; days 0, hours 3 gives the hours text with 3; days 1
            // still gives the hours text; days 5 gives the days text, which overrides both.
            long hoursLeft = info.getHoursLeft() + 1;
            expireText = getString(R.string.hours_before_expiry, info.getHoursLeft());
            if (hoursLeft == 1) {
                expireText = getString(R.string.one_hour_before_expiry);
            }
            if (info.getDaysLeft() > 1) {
                expireText = String.format(getString(R.string.days_before_expiry), info.getDaysLeft());
            }
            subscriptionProgressBar.setMax(100);
            subscriptionProgressBar.setProgress(info.getPercentLeft());
            updateExpiryProgressColor(info.getDaysLeft());
            todayText.setText(expireText);
            renewalInfoTitle.setText(expireText);
        } else {
            todayText.setTextColor(Color.RED);
            todayText.setText(R.string.expired);
            renewalInfoTitle.setText(R.string.expired);
            subscriptionProgressBar.setIndeterminate(false);
            showBuySubscriptionButtons();
        }
        refreshSubscriptionViews();
        if (!info.isActive()) {
            View.OnClickListener listener = v -> onTeamOnboardingClick(v);
            syncLayout.setEnabled(true);
            syncLayout.setOnClickListener(listener);
            reloadButton.setEnabled(true);
            reloadButton.setOnClickListener(listener);
        }
        if (info.getDaysLeft() < 0) {
            FragmentActivity activity = getActivity();
            if (activity != null && !trialExpiredShown) {
                trialExpiredShown = ExpiredScreenNavigator.handleExpiredScreen(activity, TermiusStorage.getInstance().getPreferences());
            }
        }
    }

    /**
     * Unlocks the password dialog after presenter work so the user can retry.
     */
    @Override
    public void onRefresh() {
        passwordProgressBar.setIndeterminate(false);
        passwordEditText.setEnabled(true);
        setPasswordDialogButtonsEnabled(true);
    }

    /**
     * Builds the change-username dialog. A non-empty email error refills the field with the
     * rejected address, selects it and shows the error; otherwise a logged-in user sees the
     * current address selected with focus. A password error, when given, is shown on the password
     * field.
     */
    @Override
    public void onSaveKey(String email, String emailError, String passwordError) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LinearLayout emailAndPasswordLayout =
                (LinearLayout) inflater.inflate(R.layout.change_email_dialog, null);
        MaterialEditText emailET =
                emailAndPasswordLayout.findViewById(R.id.emailEditTextDialog);
        MaterialEditText passwordET =
                emailAndPasswordLayout.findViewById(R.id.passwordEditTextDialog);
        if (!TextUtils.isEmpty(emailError)) {
            emailET.setText(email);
            emailET.selectAll();
            emailET.setError(emailError);
        } else if (TermiusStorage.getInstance().getApiKey() != null) {
            emailET.setText(email);
            emailET.requestFocus();
            emailET.selectAll();
        }
        if (!TextUtils.isEmpty(passwordError)) {
            passwordET.setError(passwordError);
        }
        TextView description = emailAndPasswordLayout.findViewById(R.id.description);
        description.setText(R.string.change_username_messsage);
        description.setVisibility(View.VISIBLE);
        emailET.setHint(R.string.change_user_dialog_text_hint);
        final EditTextValidator emailValidator = new EditTextValidator(emailET);
        final EditTextValidator passwordValidator = new EditTextValidator(passwordET);
        AlertDialog changeEmailDialog = builder
                .setTitle(R.string.change_user_dialog_title)
                .setView(emailAndPasswordLayout)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Requests the soft keyboard when the dialog opens so the user can type at once.
        if (changeEmailDialog.getWindow() != null) {
            changeEmailDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        // The positive button handler is set after show because getButton returns null before
        // then, and replacing the default listener keeps the dialog open when validation fails.
        changeEmailDialog.show();
        Button positiveButton = changeEmailDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> onChangeUsernameConfirm(emailValidator,
                passwordValidator, emailET, passwordET, changeEmailDialog, v));
    }

    /**
     * Shows a progress dialog with the given text and stores it so later callbacks can dismiss it.
     */
    @Override
    public void onDeleteKey(String message) {
        progressDialog = new ProgressDialogBuilder(message);
        progressDialog.show(getContext());
    }

    /**
     * Opens the two-factor dialog with the given value as its argument, under the same tag that
     * onPasswordChanged uses.
     */
    @Override
    public void onSearch(String contextUri) {
        TwoFactorDialog.Companion.newInstance(contextUri).show(getChildFragmentManager(), "two-factor");
    }

    @Override
    public void onLoadKeys() {
        managerUserLayout.setVisibility(View.GONE);
    }

    /**
     * Closes the stored progress dialog, stops the controller's progress and passes the given text
     * to showError.
     */
    @Override
    public void onEmailChanged(String email) {
        progressDialog.dismiss();
        userInfoController.showProgress(false);
        userInfoController.showError(email);
    }

    @Override
    public void onPasswordChanged(String password) {
        TwoFactorDialog.Companion.newInstance(password).show(getChildFragmentManager(), "two-factor");
    }

    /**
     * Draws the free plan: buy buttons, the literal "Free" title, no progress bar, and greyed
     * sync, reload and import controls whose taps lead to onboarding.
     */
    @Override
    public void onSyncEnabled() {
        showBuySubscriptionButtons();
        progressBar();
        premiumTitleView.setText("Free");
        subscriptionProgressBar.setVisibility(View.GONE);
        bindDisabledSyncLinks();
        View.OnClickListener listener = v -> onSyncOnboardingClick(v);
        syncLayout.setEnabled(true);
        syncLayout.setOnClickListener(listener);
        reloadButton.setEnabled(true);
        reloadButton.setOnClickListener(listener);
    }

    private void progressBar() {
        subscriptionProgressBar.setIndeterminate(false);
    }

    /**
     * Sets the two-factor status text from the stored "settings_two_factor_enabled" flag,
     * defaulting to disabled; refreshSubscriptionViews calls this on every refresh.
     */
    @Override
    public void onSyncDisabled() {
        if (TermiusStorage.getInstance().getPreferences().getBoolean("settings_two_factor_enabled", false)) {
            twoFactorStatusText.setText(R.string.two_factor_auth_enabled);
        } else {
            twoFactorStatusText.setText(R.string.two_factor_auth_disabled);
        }
    }

    /**
     * Opens the expired screen whenever the fragment is attached, without consulting or updating
     * trialExpiredShown.
     */
    @Override
    public void onShareKey() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Timber.d("TermiusTrialExpiredActivity from UserProfileFragment openTrialExpiredScreen from presenter");
            ExpiredScreenNavigator.handleExpiredScreen(activity, TermiusStorage.getInstance().getPreferences());
        }
    }

    /**
     * Titles the section with the trial team name format filled with the given owner name.
     */
    @Override
    public void onSelectKey(String ownerName) {
        String teamName = String.format(getString(R.string.team_trial_subscription_name_format),
                ownerName);
        premiumTitleView.setText(teamName);
    }

    /**
     * Reads the text through the application context, so the error can be set even when the
     * fragment's own context is not at hand.
     */
    @Override
    public void showEmptyPasswordError() {
        passwordEditText.setError(TermiusApplication.getAppContext()
                .getString(R.string.two_factor_dialog_password_empty_password_error));
    }

    /**
     * Skipped when the fragment is detached. The field is cleared on each show, and the button
     * colors and handlers are applied after show because the buttons only exist from then on; the
     * handlers replace the null listeners set in initPasswordDialog.
     */
    @Override
    public void showPasswordRequestDialog() {
        if (isAdded() && getActivity() != null) {
            final Activity activity = getActivity();
            passwordDialog.show();
            passwordEditText.setText("");
            passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ThemeUtils.getColorFromAttr(activity, R.attr.colorAccent));
            passwordDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ThemeUtils.getColorFromAttr(activity, R.attr.colorAccent));
            passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
                    v -> onPasswordConfirmClick(v));
            passwordDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
                    v -> onPasswordCancelClick(v));
        }
    }

    /**
     * Hides the buy layout, rebinds the normal handlers and removes the restore button.
     */
    @Override
    public void hideRestoreSubscription() {
        hideSubscriptionInfo();
        restoreButton.setVisibility(View.GONE);
    }

    /**
     * Draws the student plan: the student title and no progress bar, manager text or account link.
     * Active shows the active text; expired shows the expired sentence with only its last part in
     * red, plus the restore and buy buttons. An inactive plan routes sync and reload to student
     * onboarding.
     */
    @Override
    public void onKeyUpdated(AccountError info) {
        subscriptionProgressBar.setVisibility(View.GONE);
        managerInfoText.setVisibility(View.GONE);
        subscriptionProgressBar.setIndeterminate(false);
        todayText.setVisibility(View.VISIBLE);
        todayText.setTextColor(
                ThemeUtils.getColorFromAttr(getContext(), R.attr.clickableLayoutDescriptionColor));
        restoreButton.setVisibility(View.GONE);
        accountLinkView.setVisibility(View.GONE);
        premiumTitleView.setText(R.string.premium_student_section_title);
        hideSubscriptionInfo();
        if (info.getDaysLeft() >= 0) {
            todayText.setText(R.string.student_subscription_active);
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(
                    getString(R.string.student_subscription_has_expired)).append(" ");
            // pos marks where the appended expired word starts; the red span runs from there to
            // the end. Example: a 20-character prefix plus a space gives pos 21, so only the text
            // from index 21 is red.
            int pos = spannableStringBuilder.length();
            spannableStringBuilder.append(getString(R.string.has_expired));
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), pos,
                    spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            todayText.setText(spannableStringBuilder);
            subscriptionProgressBar.setIndeterminate(false);
            restoreButton.setVisibility(View.VISIBLE);
            showBuySubscriptionButtons();
        }
        setRestoreEnabled(true);
        refreshSubscriptionViews();
        if (!info.isActive()) {
            View.OnClickListener listener = v -> onStudentOnboardingClick(v);
            syncLayout.setEnabled(true);
            syncLayout.setOnClickListener(listener);
            reloadButton.setEnabled(true);
            reloadButton.setOnClickListener(listener);
        }
    }

    @Override
    public void showUserInfoProgress() {
        userInfoController.showProgress(true);
    }

    /**
     * Uses the activity both for the snackbar and for the string, so it expects the fragment to be
     * attached.
     */
    public void showSubscriptionRestored() {
        SnackbarMaker.makeText(getActivity(), rootView, getActivity().getString(
                R.string.subscription_restored_message), 0).show();
    }

    /**
     * Same layout and flow as onKeyUpdated, with the teacher title, active text and expired text,
     * and teacher onboarding for an inactive plan.
     */
    @Override
    public void onKeyDeleted(AccountWarning info) {
        subscriptionProgressBar.setVisibility(View.GONE);
        managerInfoText.setVisibility(View.GONE);
        subscriptionProgressBar.setIndeterminate(false);
        todayText.setVisibility(View.VISIBLE);
        todayText.setTextColor(
                ThemeUtils.getColorFromAttr(getContext(), R.attr.clickableLayoutDescriptionColor));
        restoreButton.setVisibility(View.GONE);
        accountLinkView.setVisibility(View.GONE);
        premiumTitleView.setText(R.string.premium_teacher_section_title);
        hideSubscriptionInfo();
        if (info.getDaysLeft() >= 0) {
            todayText.setText(R.string.teacher_subscription_active);
        } else {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            spannableStringBuilder.append(
                    getString(R.string.teacher_subscription_has_expired)).append(" ");
            int pos = spannableStringBuilder.length();
            spannableStringBuilder.append(getString(R.string.has_expired));
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), pos,
                    spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            todayText.setText(spannableStringBuilder);
            subscriptionProgressBar.setIndeterminate(false);
            restoreButton.setVisibility(View.VISIBLE);
            showBuySubscriptionButtons();
        }
        setRestoreEnabled(true);
        refreshSubscriptionViews();
        if (!info.isActive()) {
            View.OnClickListener listener = v -> onTeacherOnboardingClick(v);
            syncLayout.setEnabled(true);
            syncLayout.setOnClickListener(listener);
            reloadButton.setEnabled(true);
            reloadButton.setOnClickListener(listener);
        }
    }

    /**
     * Closes the stored progress dialog and asks for a code; the entered code goes back to the
     * presenter through onAuthyCode.
     */
    @Override
    public void onLogoutRequested() {
        progressDialog.dismiss();
        userInfoController.showCodeDialog(new UserInfoController.Listener() {
            @Override
            public void onAuthyCode(String code) {
                presenter.onAuthyCode(code);
            }
        });
    }

    /**
     * Skips the logout when the activity is gone or already closing; otherwise it restarts to the
     * splash screen and finishes this activity.
     */
    @Override
    public void logout() {
        Activity activity = getActivity();
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            LogoutHelper.logoutAndRestartToSplash(activity);
            activity.finish();
        }
    }

    /**
     * Shows a long toast for the success or failure text.
     */
    public void showUsernameChangeResult(boolean success) {
        if (success) {
            Toast.makeText(getActivity(), getString(R.string.username_change_succes),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), getString(R.string.username_change_fail),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows the given error on the two-factor password field.
     */
    @Override
    public void onTeamSelected(String error) {
        passwordEditText.setError(error);
    }

    /**
     * Request code 457 is used by both cloud imports; on success its "message" extra is shown
     * while the view exists. Request code 128 comes from the unsynced-data logout, and a true
     * "scrollToTop" extra scrolls the screen back to the top.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 457) {
            if (resultCode == Activity.RESULT_OK) {
                String message = data.getStringExtra("message");
                if (getView() != null) {
                    SnackbarMaker.makeText(getActivity(), getView(), message, 0).show();
                }
            }
        } else if (requestCode == 128 &&
                resultCode == Activity.RESULT_OK) {
            boolean scrollToTop = data.getBooleanExtra("scrollToTop", false);
            if (scrollToTop) {
                ScrollView rootScrollView = rootView.findViewById(
                        R.id.scroll_view);
                rootScrollView.scrollTo(0, 0);
            }
        }
    }

    /**
     * The presenter and billing view model are scoped to the activity, so they are shared with it
     * and survive view recreation. The sync LiveData is seeded here, before any view observes it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ViewModelProvider(getActivity()).get(UserProfileScreenPresenterImpl.class);
        presenter.attachView(this);
        subscriptionViewModel =
                new ViewModelProvider(getActivity()).get(UserProfileActivity.UserProfileViewModel.class);
        loadSyncInProgress();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again when a new view is created.
        subscriptionViewModel.getResultLiveData().observe(getViewLifecycleOwner(), (BillingHelper billingHelper) ->
                onAccountChanged(billingHelper));
        SyncProgressViewModel syncProgressViewModel =
                new ViewModelProvider(getActivity()).get(
                        SyncProgressViewModel.class);
        syncProgressViewModel.getResultLiveData().observe(getViewLifecycleOwner(), (Boolean isSYncInProgress) ->
                onSyncInProgressChanged(isSYncInProgress));
        // Mode 0 uses dark grey text, mode 1 white text, and any other mode white text with a
        // translucent white for the disabled state.
        themeMode = TermiusStorage.getInstance().getThemeMode();
        if (themeMode == 0) {
            primaryTextColor = R.color.palette_dark_grey_1;
            secondaryTextColor = R.color.primary_light_b66;
        } else if (themeMode == 1) {
            primaryTextColor = R.color.white;
            secondaryTextColor = R.color.primary_light_b66;
        } else {
            primaryTextColor = R.color.white;
            secondaryTextColor = R.color.white_alpha_38;
        }

        // Forces the container to fill its parent in both directions before inflating into it.
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        container.setLayoutParams(params);
        rootView =
                inflater.inflate(R.layout.user_info_fragment, container, false);
        // Must be stored before initPasswordDialog, which inflates the dialog layout through this
        // field; onSaveKey uses it later too.
        this.inflater = inflater;
        initPasswordDialog();
        bindVerifyEmailViews(rootView);
        findTitleViews(rootView);
        bindReloadButton(rootView);
        bindSyncTimeView(rootView);
        bindSyncLayout(rootView);
        bindImportAwsLink(rootView);
        bindImportDigitalOceanLink(rootView);
        bindSubscriptionViews(rootView);
        bindChangePasswordButton(rootView);
        bindLogoutButton(rootView);
        bindTwoFactorItem(rootView);

        ScrollLayoutHelper.setupScrollView(rootView);

        // The controller's callbacks go straight to the presenter, which is attached to this
        // fragment in onCreate.
        userInfoController = new UserInfoController(getActivity());
        userInfoController.setListener(presenter);

        // The inflated profile is placed inside a scrolling base layout with no top margin, and
        // that wrapper is what the fragment shows.
        return wrapWithLayout(rootView, R.layout.base_scroll_fragment_with_bg,
                R.dimen.layout_util_no_top_margin);
    }

    /**
     * Dismisses any progress dialog left open so it does not outlive the pause, then stops sync
     * callbacks, so onServiceCallback only runs between onResume and onPause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        SAFactory.getInstance().getSyncServiceHelper().removeListener(this);
    }

    /**
     * The listener registration pairs with the removal in onPause. The connection check runs off
     * the main thread through BackgroundExecutor, which hands its answer to the profile fetch on
     * the main thread.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.refresh();
        SAFactory.getInstance().getSyncServiceHelper().addListener(this);
        BackgroundExecutor.execute((Boolean sync) -> fetchUserProfileIfIdle(sync));
        refreshSubscriptionViews();
    }

    /**
     * Hands every sync service result to the presenter without inspecting it.
     */
    @Override
    public void onServiceCallback(int operationType, Bundle results) {
        presenter.onServiceCallback(operationType, results);
    }

    /**
     * Profile loading waits until the view exists, because the presenter answers through view
     * methods that touch the views bound in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.loadProfile();
    }

    /**
     * Hides the buy layout and spins the progress bar until a plan view method redraws the
     * section.
     */
    @Override
    public void showSubscriptionLoading() {
        hideSubscriptionInfo();
        subscriptionProgressBar.setIndeterminate(true);
    }

    /**
     * Refreshes the two-factor status, and while a view exists the change-password button; the
     * email verification row is re-read only when the fragment is visible.
     */
    public void refreshSubscriptionViews() {
        onSyncDisabled();
        if (getView() != null) {
            bindChangePasswordButton(getView());
            if (isVisible()) {
                bindVerifyEmailViews(getView());
            }
        }
    }

    /**
     * Draws the paid or trial section with progress bar, today text, restore button and account
     * link. A premium user gets no buy buttons; otherwise buy buttons appear and sync, reload and
     * imports are greyed and lead to onboarding. The remaining time is drawn by updateTrialExpiry
     * in both cases.
     */
    @Override
    public void showPremiumSubscription(boolean isPremium, long daysLeft, long hoursLeft, long minutesLeft,
                                        int progressBarProgress) {
        hideSubscriptionInfo();
        subscriptionProgressBar.setVisibility(View.VISIBLE);
        managerInfoText.setVisibility(View.GONE);
        subscriptionProgressBar.setIndeterminate(false);
        todayText.setVisibility(View.VISIBLE);
        restoreButton.setVisibility(View.VISIBLE);
        accountLinkView.setVisibility(View.VISIBLE);
        premiumTitleView.setText(R.string.premium_subscription_section_title);
        if (isPremium) {
            hideSubscriptionInfo();
        } else {
            showBuySubscriptionButtons();
            bindDisabledSyncLinks();
            View.OnClickListener listener = v -> onSubscriptionOnboardingClick(v);
            syncLayout.setEnabled(true);
            syncLayout.setOnClickListener(listener);
            reloadButton.setEnabled(true);
            reloadButton.setOnClickListener(listener);
        }
        updateTrialExpiry(daysLeft, hoursLeft, minutesLeft, progressBarProgress);
        setRestoreEnabled(true);
        refreshSubscriptionViews();
    }

    @Override
    public void showTeamTrialInfo() {
        teamTrialInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Draws the trial section with buy buttons and the remaining time. Unlike most plan views it
     * does not call hideSubscriptionInfo first, so normal handlers are not rebound here; a
     * disabled sync routes sync and reload to premium onboarding.
     */
    @Override
    public void onSyncSettingsChanged(boolean isSyncEnabled,
                                      long daysLeft,
                                      long hoursLeft, long minutesLeft,
                                      int progressBarProgress) {
        subscriptionProgressBar.setVisibility(View.VISIBLE);
        managerInfoText.setVisibility(View.GONE);
        subscriptionProgressBar.setIndeterminate(false);
        todayText.setVisibility(View.VISIBLE);
        restoreButton.setVisibility(View.VISIBLE);
        accountLinkView.setVisibility(View.VISIBLE);
        premiumTitleView.setText(R.string.premium_trial_section_title);
        showBuySubscriptionButtons();
        updateTrialExpiry(daysLeft, hoursLeft, minutesLeft, progressBarProgress);
        setRestoreEnabled(true);
        refreshSubscriptionViews();
        if (!isSyncEnabled) {
            View.OnClickListener listener = v -> onPremiumOnboardingClick(v);
            syncLayout.setEnabled(true);
            syncLayout.setOnClickListener(listener);
            reloadButton.setEnabled(true);
            reloadButton.setOnClickListener(listener);
        }
    }

    /**
     * Closes the password dialog and clears the field so the next request starts empty.
     */
    @Override
    public void dismissPasswordDialog() {
        passwordDialog.cancel();
        passwordEditText.setText("");
    }

    /**
     * Closes the user info dialog and shows the success toast.
     */
    @Override
    public void onUsernameChanged() {
        userInfoController.dismiss();
        showUsernameChangeResult(true);
    }

    @Override
    public int getTitleResId() {
        return R.string.user_info_title;
    }
}
