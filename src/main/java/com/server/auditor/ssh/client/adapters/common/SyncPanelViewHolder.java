/*
 * Builds and drives the account header of a navigation drawer. The constructor inflates profile,
 * promo and trial headers, adds them after the drawer's first header, hides all four and wires
 * their click targets. On each resume it subscribes again to the interactor's account-state
 * LiveData, and applyNavHeaderState picks the visible header and fills its texts by the concrete
 * NavHeaderState subtype. The sync-enabled LiveData and two preference keys feed
 * updateSyncStatusText, and the router's in-app message LiveData sets the bell icons. Purchase
 * clicks go through the BillingHelper held in the activity's shared view model, and account-site
 * clicks open a browser page built from the stored user name.
 */
package com.server.auditor.ssh.client.adapters.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.navigation.NavigationView;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.interactor.UserAccountInteractor;
import com.server.auditor.ssh.client.app.interactor.UserAccountInteractorImpl;
import com.server.auditor.ssh.client.app.ServiceLocator;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.billing.BillingHelper;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.models.AccountDetails;
import com.server.auditor.ssh.client.models.AccountError;
import com.server.auditor.ssh.client.models.AccountExpired;
import com.server.auditor.ssh.client.models.AccountInfo;
import com.server.auditor.ssh.client.models.AccountLocked;
import com.server.auditor.ssh.client.models.AccountPeriod;
import com.server.auditor.ssh.client.models.AccountRetry;
import com.server.auditor.ssh.client.models.AccountWarning;
import com.server.auditor.ssh.client.models.GuestAccount;
import com.server.auditor.ssh.client.models.NavHeaderState;
import com.server.auditor.ssh.client.models.NoAccount;
import com.server.auditor.ssh.client.navigation.ExpiredScreenNavigator;
import com.server.auditor.ssh.client.navigation.InAppMessageContainer;
import com.server.auditor.ssh.client.navigation.Router;
import com.server.auditor.ssh.client.navigation.SharedDataViewModel;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.navigation.TermiusTrialExpiredActivity;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.utils.analytics.AvoTracker;

import timber.log.Timber;

/**
 * Lifecycle callbacks are the annotated updateNavHeaderState and destroyNavHeaderState methods,
 * delivered through SyncPanelViewHolder_LifecycleAdapter.
 */
public class SyncPanelViewHolder implements LifecycleObserver {

    private View profileHeader;
    private View defaultHeader;
    private View promoHeader;

    private TextView profileTitle;
    private TextView profileSubtitle;

    private TextView premiumLearnMore;

    // Trial views
    private TextView trialSubtitle;
    private TextView trialLearnMore;

    private TextView syncTitle;
    private TextView reactivateTitle;
    private View expiredSyncView;

    private View trialHeader;
    private TextView trialSyncTitle;

    /**
     * Current account-state source; kept so its observers can be removed before the next resume
     * subscribes to a new one.
     */
    private LiveData<NavHeaderState> navHeaderStateLiveData = null;
    private SharedDataViewModel navViewModel;
    /**
     * Current in-app message source; kept for the same reason by observeSyncStatus.
     */
    private LiveData<InAppMessageContainer> syncStatusLiveData = null;
    private UserAccountInteractor navHeaderInteractor;
    private Router router;

    /**
     * Last value from the sync-state LiveData; null until the first emission, and treated as "off"
     * by updateSyncStatusText.
     */
    private Boolean syncEnabled = null;

    private AppCompatImageView profileNotificationBell;
    private AppCompatImageView trialNotificationBell;
    private View subscriptionTouchView;
    private View accountTouchView;
    private TextView trialHeaderTitle;

    public SyncPanelViewHolder(NavigationView view, AppCompatActivity hostActivity,
                               View.OnClickListener profileClickListener) {
        // Registered first, so the resume and destroy handlers are tied to this host for its whole
        // life.
        hostActivity.getLifecycle().addObserver(this);

        // INITIALIZED is the lowest state except DESTROYED, so this check fails only for a
        // destroyed host, and then no views are inflated or wired.
        if (!hostActivity.getLifecycle().getCurrentState()
                .isAtLeast(Lifecycle.State.INITIALIZED)) {
            return;
        }

        LayoutInflater profileHeaderInflater = LayoutInflater.from(view.getContext());
        // Inflated with no parent so each can be added to the NavigationView as a separate header
        // below.
        profileHeader = profileHeaderInflater.inflate(R.layout.profile_header, null);
        promoHeader = profileHeaderInflater.inflate(R.layout.header_promo, null);
        trialHeader = profileHeaderInflater.inflate(R.layout.trial_header, null);

        // Index 0 is the header the drawer already had; it is kept but hidden, and the three added
        // headers follow it.
        defaultHeader = view.getHeaderView(0);
        view.addHeaderView(profileHeader);
        view.addHeaderView(promoHeader);
        view.addHeaderView(trialHeader);

        // All headers start hidden; applyNavHeaderState later makes the one that fits the account
        // state visible.
        defaultHeader.setVisibility(View.GONE);
        promoHeader.setVisibility(View.GONE);
        profileHeader.setVisibility(View.GONE);
        trialHeader.setVisibility(View.GONE);

        profileHeader.setOnClickListener(profileClickListener);
        promoHeader.setOnClickListener(v -> openLoginActivity(v));

        profileTitle = profileHeader.findViewById(R.id.title);
        profileSubtitle = profileHeader.findViewById(R.id.subtitle);

        premiumLearnMore = profileHeader.findViewById(R.id.premium_header_learn_more);

        syncTitle = profileHeader.findViewById(R.id.sync_title);
        reactivateTitle = profileHeader.findViewById(R.id.reactivate_title);
        expiredSyncView = profileHeader.findViewById(R.id.view_for_expired_sync);
        profileNotificationBell = profileHeader.findViewById(R.id.notification_bell);
        profileNotificationBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bell click is forwarded only when the host is that drawer activity; for any
                // other host it does nothing.
                if (hostActivity instanceof SshNavigationDrawerActivity) {
                    ((SshNavigationDrawerActivity) hostActivity).onNotificationBellClicked();
                }
            }
        });
        profileNotificationBell.setVisibility(View.GONE);

        trialHeaderTitle = trialHeader.findViewById(R.id.trial_header_title);
        trialSubtitle = trialHeader.findViewById(R.id.trial_header_subtitle);
        trialLearnMore = trialHeader.findViewById(R.id.trial_header_learn_more);
        // Default text; setTrialHeaderTitle replaces it with the teams variant when the account
        // has a team name.
        trialLearnMore.setText(hostActivity.getString(R.string.header_trial_subtitle_learn_more));
        trialSyncTitle = trialHeader.findViewById(R.id.trial_header_sync_title);
        trialNotificationBell = trialHeader.findViewById(R.id.notification_bell);
        trialNotificationBell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hostActivity instanceof SshNavigationDrawerActivity) {
                    ((SshNavigationDrawerActivity) hostActivity).onNotificationBellClicked();
                }
            }
        });
        trialNotificationBell.setVisibility(View.GONE);

        accountTouchView = trialHeader.findViewById(R.id.account_touch_view);
        subscriptionTouchView = trialHeader.findViewById(R.id.subscription_touch_view);

        accountTouchView.setOnClickListener(profileClickListener);
        // Default target for the subscription area; setTrialHeaderTitle binds it again on every
        // AccountDetails state.
        subscriptionTouchView.setOnClickListener(view1 -> {
            TermiusTrialExpiredActivity.Companion.startWithChoosePlanSource(view1.getContext(), AvoTracker.ChoosePlanSource.LEARN_MORE);
        });

        // The provider is scoped to the host activity, so every caller using that activity gets
        // the same SharedDataViewModel, whose LiveData holds the BillingHelper read by the
        // purchase handlers.
        navViewModel = new ViewModelProvider(hostActivity).get(SharedDataViewModel.class);
        // The third argument is a callback that lets the interactor ask for the expired screen for
        // this host.
        navHeaderInteractor = new UserAccountInteractorImpl(
                TermiusStorage.getInstance().getPreferences(),
                TermiusStorage.getInstance().getKeyValueStorage(),
                () -> ExpiredScreenNavigator.handleExpiredScreen(hostActivity, TermiusStorage.getInstance().getPreferences())
        );

        // Must be set before observeSyncStatus below, which reads the router's LiveData.
        this.router = ServiceLocator.INSTANCE.getRouter();

        // Observed with the host as owner, so updates stop when the host is destroyed.
        TermiusStorage.getInstance().getSyncStateLiveData().observe(hostActivity, this::onSyncEnabledChanged);
        observeSyncStatus(hostActivity);
    }

    private void openAccountPage(View v) {
        openAccountWebsite();
    }

    private void openSubscriptionPage(View v) {
        openAccountWebsite();
    }

    private void openLoginActivity(View view) {
        Intent loginActivity = new Intent(view.getContext(), LoginActivity.class);
        // The result comes back with request code 4 to the host's onActivityResult; the cast
        // requires the view's context to be an Activity.
        loginActivity.setAction("sa_action_login");
        ((Activity) view.getContext()).startActivityForResult(loginActivity, 4);
    }

    /**
     * Does nothing without an API key. The page address is formatted from a string resource with a
     * base address and the user name. The browser is started only when trialLearnMore's context is
     * a FragmentActivity. If no app handles ACTION_VIEW, a dialog shows the address instead, so
     * the user can still see it.
     */
    private void openAccountWebsite() {
        final ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
        if (apiKey != null) {
            Intent accountIntent = new Intent(Intent.ACTION_VIEW);
            Context context = trialLearnMore.getContext();
            String address = context.getString(R.string.billing_address_with_email, "https://account.example/", apiKey.getUsername());
            accountIntent.setData(Uri.parse(address));
            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity) context;
                if (accountIntent.resolveActivity(fragmentActivity.getPackageManager()) != null) {
                    fragmentActivity.startActivity(accountIntent);
                } else {
                    new AlertDialog.Builder(fragmentActivity)
                            .setTitle(R.string.message_could_not_open_browser)
                            .setMessage(address)
                            .setPositiveButton(android.R.string.ok, null)
                            .show();
                }
            }
        }

    }

    /**
     * Leaves only the sync line under the profile title, hiding the subtitle, reactivate link,
     * expired-sync view and learn-more text.
     */
    private void showSyncTitleOnly() {
        profileSubtitle.setVisibility(View.GONE);
        reactivateTitle.setVisibility(View.GONE);
        expiredSyncView.setVisibility(View.GONE);
        premiumLearnMore.setVisibility(View.GONE);
        syncTitle.setVisibility(View.VISIBLE);

    }

    /**
     * Subtitle and reactivate link both start the same yearly purchase through
     * onExpiredSubtitleClicked and onExpiredTitleClicked.
     */
    private void showExpiredPremium() {
        String message = profileSubtitle.getContext().getString(R.string.header_premium_subtitle_subscription_expired);
        profileSubtitle.setText(message);
        profileSubtitle.setOnClickListener(view -> onExpiredSubtitleClicked(view));
        profileSubtitle.setVisibility(View.VISIBLE);
        reactivateTitle.setVisibility(View.VISIBLE);
        reactivateTitle.setOnClickListener(view -> onExpiredTitleClicked(view));
    }

    private void showFreeLoggedSubtitle() {
        String message = profileSubtitle.getContext().getString(R.string.header_free_logged_subtitle_subscription_expired);
        profileSubtitle.setText(message);
        profileSubtitle.setOnClickListener(view -> onFreeSubtitleClicked(view));
        profileSubtitle.setVisibility(View.VISIBLE);
        reactivateTitle.setVisibility(View.VISIBLE);
        // Fixed text set in code rather than from a string resource; showExpiredPremium does not
        // set this text again.
        reactivateTitle.setText("Buy Premium");
        reactivateTitle.setOnClickListener(view -> onFreeBuyClicked(view));
    }

    /**
     * The first matching instanceof branch wins, and any other subtype leaves the header
     * unchanged. The branches that cast to AccountPeriod require those state types to implement
     * it. AccountExpired only changes texts and listeners, so the header that was visible before
     * stays visible. GuestAccount shows the profile header without changing the trial header's
     * visibility.
     */
    private void applyNavHeaderState(NavHeaderState accountState) {
        if (accountState instanceof NoAccount) {
            profileHeader.setVisibility(View.GONE);
            trialHeader.setVisibility(View.GONE);
            showPromoHeader();
            syncTitle.setVisibility(View.GONE);
            trialSyncTitle.setVisibility(View.GONE);
        } else if (accountState instanceof AccountDetails) {
            // Trial-style accounts: only the trial header is shown, with its days-left subtitle
            // and sync line.
            AccountDetails accountDetails = (AccountDetails) accountState;
            fillUserInfo();
            defaultHeader.setVisibility(View.GONE);
            promoHeader.setVisibility(View.GONE);
            profileHeader.setVisibility(View.GONE);
            setTrialHeaderTitle(accountDetails);
            trialHeader.setVisibility(View.VISIBLE);
            updateSyncStatusText();
            trialSyncTitle.setVisibility(View.VISIBLE);
        } else if (accountState instanceof AccountInfo || accountState instanceof AccountRetry ||
                accountState instanceof AccountLocked) {
            fillUserInfo();
            trialHeader.setVisibility(View.GONE);
            defaultHeader.setVisibility(View.GONE);
            promoHeader.setVisibility(View.GONE);
            profileHeader.setVisibility(View.VISIBLE);
            profileTitle.setVisibility(View.VISIBLE);
            profileSubtitle.setVisibility(View.GONE);

            premiumLearnMore.setVisibility(View.GONE);
            // Cleared as well as hidden, so no text from an earlier state remains in it.
            premiumLearnMore.setText("");

            // An inactive period swaps the sync-only layout for the expired-premium subtitle and
            // reactivate link.
            if (!((AccountPeriod) accountState).isActive()) {
                showExpiredPremium();
            } else {
                showSyncTitleOnly();
            }
            // Called after the layout helpers, so the sync line gets current text before it is
            // made visible.
            updateSyncStatusText();
            syncTitle.setVisibility(View.VISIBLE);
        } else if (accountState instanceof AccountExpired) {
            fillUserInfo();
            showFreeLoggedSubtitle();
        } else if (accountState instanceof AccountError) {
            fillUserInfo();
            defaultHeader.setVisibility(View.GONE);
            promoHeader.setVisibility(View.GONE);
            // An active period shows the plain profile header; an inactive one shows the trial
            // header with the days-left subtitle for this state.
            if (((AccountPeriod) accountState).isActive()) {
                profileHeader.setVisibility(View.VISIBLE);
                trialSyncTitle.setVisibility(View.GONE);
                trialHeader.setVisibility(View.GONE);
                profileTitle.setVisibility(View.VISIBLE);
                profileSubtitle.setVisibility(View.GONE);

                showSyncTitleOnly();
                updateSyncStatusText();
                syncTitle.setVisibility(View.VISIBLE);
            } else {
                profileHeader.setVisibility(View.GONE);
                trialSyncTitle.setVisibility(View.VISIBLE);
                trialHeader.setVisibility(View.VISIBLE);
                updateSyncStatusText();
                setStudentPremiumSubtitle((AccountError) accountState);
            }
        } else if (accountState instanceof AccountWarning) {
            fillUserInfo();
            defaultHeader.setVisibility(View.GONE);
            promoHeader.setVisibility(View.GONE);
            // Same split as the AccountError branch, except the inactive case uses the teacher
            // subtitle text.
            if (((AccountPeriod) accountState).isActive()) {
                profileHeader.setVisibility(View.VISIBLE);
                trialSyncTitle.setVisibility(View.GONE);
                trialHeader.setVisibility(View.GONE);
                profileTitle.setVisibility(View.VISIBLE);
                profileSubtitle.setVisibility(View.GONE);

                showSyncTitleOnly();
                updateSyncStatusText();
                syncTitle.setVisibility(View.VISIBLE);
            } else {
                profileHeader.setVisibility(View.GONE);
                trialSyncTitle.setVisibility(View.VISIBLE);
                trialHeader.setVisibility(View.VISIBLE);
                updateSyncStatusText();
                setTeacherPremiumSubtitle((AccountWarning) accountState);
            }
        } else if (accountState instanceof GuestAccount) {
            fillUserInfo();
            defaultHeader.setVisibility(View.GONE);
            promoHeader.setVisibility(View.GONE);
            profileHeader.setVisibility(View.VISIBLE);

            // Guests get no sync line in either header.
            syncTitle.setVisibility(View.GONE);
            trialSyncTitle.setVisibility(View.GONE);
            premiumLearnMore.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the subtitle by days left: 1 uses the one-day text, 2 or 3 the "expiring in N days"
     * text, 0 or less the expired text, and 4 or more the long text. For example, 3 gives the
     * expiring text with 3, and 0 gives the expired text.
     */
    private void setStudentPremiumSubtitle(AccountError accountError) {
        final long accountDaysLeft = accountError.getDaysLeft();
        String newSubtitle = trialSubtitle.getContext().getString(R.string.header_premium_subtitle_long_student, accountDaysLeft);
        if (accountDaysLeft == 1) {
            newSubtitle = trialSubtitle.getContext().getString(R.string.header_premium_subtitle_expiring_one_day_student);
        } else if (accountDaysLeft > 0 && accountDaysLeft < 4) {
            newSubtitle = trialSubtitle.getContext().getString(R.string.header_premium_subtitle_expiring_days_student, accountDaysLeft);
        } else if (accountDaysLeft <= 0) {
            newSubtitle = trialSubtitle.getContext().getString(R.string.header_premium_subtitle_your_trial_has_expired_student);
        }

        updateSyncStatusText();
        // Learn-more and subtitle clicks both open the plan screen with the LEARN_MORE source.
        trialLearnMore.setOnClickListener(view -> TermiusTrialExpiredActivity.Companion.startWithChoosePlanSource(view.getContext(), AvoTracker.ChoosePlanSource.LEARN_MORE));

        // Html.fromHtml lets the string resources carry markup in the subtitle.
        trialSubtitle.setText(Html.fromHtml(newSubtitle));
        trialSubtitle.setOnClickListener(view -> TermiusTrialExpiredActivity.Companion.startWithChoosePlanSource(view.getContext(), AvoTracker.ChoosePlanSource.LEARN_MORE));
    }

    /**
     * Writes the same status into both the profile and the trial sync lines, so whichever header
     * becomes visible already shows current text.
     */
    private void updateSyncStatusText() {
        boolean syncInProgress = TermiusStorage.getInstance().getPreferences().getBoolean("sync_in_progress", false);
        // && binds tighter than ||, so this reads as (sync enabled and non-null) or
        // "sync_in_progress" is set; either one shows the in-progress text.
        if (syncEnabled != null && syncEnabled || syncInProgress) {
            // If sync is in progress allow user to see this
            syncTitle.setText(R.string.sync_in_prog);
            trialSyncTitle.setText(R.string.sync_in_prog);

        } else {
            Context context = syncTitle.getContext();

            // An empty or missing "last_sync_datetime" value shows the no-sync text; otherwise the
            // stored string is put into the last-sync text as it is.
            String lastSyncDate = TermiusStorage.getInstance().getPreferences().getString("last_sync_datetime", "");
            if (TextUtils.isEmpty(lastSyncDate)) {
                syncTitle.setText(context.getString(R.string.no_sync));
                trialSyncTitle.setText(context.getString(R.string.no_sync));
            } else {
                syncTitle.setText(context.getString(R.string.last_sync, lastSyncDate));
                trialSyncTitle.setText(context.getString(R.string.last_sync, lastSyncDate));
            }
        }
    }

    /**
     * Same thresholds as setStudentPremiumSubtitle (1, then 2 to 3, then 0 or less, then 4 or
     * more), using the teacher strings.
     */
    private void setTeacherPremiumSubtitle(AccountWarning accountWarning) {
        final long accountDaysLeft = accountWarning.getDaysLeft();
        String newSubtitle = trialSubtitle.getContext().getString(R.string.header_premium_subtitle_long_teacher, accountDaysLeft);
        if (accountDaysLeft == 1) {
            newSubtitle = trialSubtitle.getContext().getString(R.string.header_premium_subtitle_expiring_one_day_teacher);
        } else if (accountDaysLeft > 0 && accountDaysLeft < 4) {
            newSubtitle = trialSubtitle.getContext().getString(R.string.header_premium_subtitle_expiring_days_teacher, accountDaysLeft);
        } else if (accountDaysLeft <= 0) {
            newSubtitle = trialSubtitle.getContext().getString(R.string.header_premium_subtitle_your_trial_has_expired_teacher);
        }

        updateSyncStatusText();
        trialLearnMore.setOnClickListener(view -> TermiusTrialExpiredActivity.Companion.startWithChoosePlanSource(view.getContext(), AvoTracker.ChoosePlanSource.LEARN_MORE));

        trialSubtitle.setText(Html.fromHtml(newSubtitle));
        trialSubtitle.setOnClickListener(view -> TermiusTrialExpiredActivity.Companion.startWithChoosePlanSource(view.getContext(), AvoTracker.ChoosePlanSource.LEARN_MORE));
    }

    /**
     * The thresholds differ from the student and teacher versions. Here 0 falls in the ">= 0 and <
     * 4" branch, so 0 days gives "expiring in 0 days", and only negative values give the expired
     * text. That text is the team wording when a team name is set.
     */
    private void setTrialHeaderTitle(AccountDetails accountDetails) {
        final long accountDaysLeft = accountDetails.getDaysLeft();
        // An empty or null team name counts as no team.
        final boolean hasTeams = !TextUtils.isEmpty(accountDetails.getTeamName());
        String newSubtitle = trialSubtitle.getContext().getString(R.string.header_premium_subtitle_long_trial, accountDaysLeft);
        if (accountDaysLeft == 1) {
            newSubtitle = trialSubtitle.getContext().getString(R.string.header_premium_subtitle_expiring_one_day);
        } else if (accountDaysLeft >= 0 && accountDaysLeft < 4) {
            newSubtitle = trialSubtitle.getContext().getString(R.string.header_premium_subtitle_expiring_days, accountDaysLeft);
        } else if (accountDaysLeft < 0) {
            newSubtitle = hasTeams ?
                    trialSubtitle.getContext().getString(R.string.header_premium_subtitle_your_team_trial_has_expired) :
                    trialSubtitle.getContext().getString(R.string.header_premium_subtitle_your_trial_has_expired);
        }

        updateSyncStatusText();

        // With a team, learn-more, the subtitle and the subscription area all open the account
        // website. Without one, they all open the plan screen.
        if (hasTeams) {
            trialLearnMore.setText(trialLearnMore.getContext().getString(R.string.header_trial_subtitle_learn_more_about_teams));
            trialLearnMore.setOnClickListener(this::openTeamsPage);
            trialSubtitle.setOnClickListener(this::openAccountPage);
            subscriptionTouchView.setOnClickListener(this::openSubscriptionPage);
        } else {
            trialLearnMore.setText(trialLearnMore.getContext().getString(R.string.header_trial_subtitle_learn_more));
            trialLearnMore.setOnClickListener(view -> TermiusTrialExpiredActivity.Companion.startWithChoosePlanSource(view.getContext(), AvoTracker.ChoosePlanSource.LEARN_MORE));
            trialSubtitle.setOnClickListener(view -> TermiusTrialExpiredActivity.Companion.startWithChoosePlanSource(view.getContext(), AvoTracker.ChoosePlanSource.LEARN_MORE));
            subscriptionTouchView.setOnClickListener(view -> TermiusTrialExpiredActivity.Companion.startWithChoosePlanSource(view.getContext(), AvoTracker.ChoosePlanSource.LEARN_MORE));
        }

        trialSubtitle.setText(Html.fromHtml(newSubtitle));
    }

    /**
     * A "critical" severity selects the indicator icon attribute, and any other value the plain
     * bell icon. The bells show only when both the resource flag and the stored setting are on;
     * otherwise both are hidden. severity must be non-null because equals is called on it.
     */
    private void updateNotificationBell(AppCompatActivity hostActivity, String severity) {
        boolean isNotificationBellActive = hostActivity.getResources().getBoolean(R.bool.ft_notification_bell_enable);
        boolean showNotificationBell = isNotificationBellActive
                && ServiceLocator.INSTANCE.getSecureStorage().isNotificationBellEnabled();
        if (!severity.equals("critical")) {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = hostActivity.getTheme();
            // With resolveRefs true, resourceId holds the drawable the theme attribute points to,
            // which setImageResource then uses.
            theme.resolveAttribute(R.attr.notifications_bell_icon, typedValue, true);
            if (showNotificationBell) {
                if (profileNotificationBell != null) {
                    profileNotificationBell.setImageResource(typedValue.resourceId);
                    // Visibility is changed only when it differs from the target, so repeated
                    // updates do not set it again.
                    if (profileNotificationBell.getVisibility() == View.GONE) {
                        profileNotificationBell.setVisibility(View.VISIBLE);
                    }
                }
                if (trialNotificationBell != null) {
                    trialNotificationBell.setImageResource(typedValue.resourceId);
                    if (trialNotificationBell.getVisibility() == View.GONE) {
                        trialNotificationBell.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (profileNotificationBell != null && profileNotificationBell.getVisibility() != View.GONE) {
                    profileNotificationBell.setVisibility(View.GONE);
                }
                if (trialNotificationBell != null && trialNotificationBell.getVisibility() != View.GONE) {
                    trialNotificationBell.setVisibility(View.GONE);
                }
            }
        } else {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = hostActivity.getTheme();
            theme.resolveAttribute(R.attr.notifications_bell_indicator_icon, typedValue, true);
            if (showNotificationBell) {
                if (profileNotificationBell != null) {
                    profileNotificationBell.setImageResource(typedValue.resourceId);
                    if (profileNotificationBell.getVisibility() == View.GONE) {
                        profileNotificationBell.setVisibility(View.VISIBLE);
                    }
                }
                if (trialNotificationBell != null) {
                    trialNotificationBell.setImageResource(typedValue.resourceId);
                    if (trialNotificationBell.getVisibility() == View.GONE) {
                        trialNotificationBell.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (profileNotificationBell != null && profileNotificationBell.getVisibility() != View.GONE) {
                    profileNotificationBell.setVisibility(View.GONE);
                }
                if (trialNotificationBell != null && trialNotificationBell.getVisibility() != View.GONE) {
                    trialNotificationBell.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showPromoHeader() {
        promoHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Without an API key, the titles keep their earlier text. The subtitle is set to the loading
     * text here; each state branch then decides whether it is visible or replaced.
     */
    private void fillUserInfo() {
        if (TermiusStorage.getInstance().getApiKey() != null) {
            profileTitle.setText(TermiusStorage.getInstance().getApiKey().getUsername());
            profileSubtitle.setText(R.string.loading);
            trialHeaderTitle.setText(TermiusStorage.getInstance().getApiKey().getUsername());
        }
    }

    /**
     * Stores the value so later calls from applyNavHeaderState see the same sync state, then
     * refreshes both sync lines at once.
     */
    private void onSyncEnabledChanged(Boolean isSyncEnabled) {
        syncEnabled = isSyncEnabled;
        updateSyncStatusText();
    }

    /**
     * Each of the four purchase handlers casts the shared LiveData value to BillingHelper and
     * starts the "yearly" SKU purchase. Nothing happens when the value is null or the helper is
     * not ready.
     */
    private void onExpiredSubtitleClicked(View view) {
        BillingHelper billingHelper = (BillingHelper) navViewModel.getLiveData().getValue();
        if (billingHelper != null) {
            if (billingHelper.isReady()) {
                String yealySku = "yearly";
                billingHelper.launchPurchase(yealySku);
            }
        }
    }

    private void onExpiredTitleClicked(View view) {
        BillingHelper billingHelper = (BillingHelper) navViewModel.getLiveData().getValue();
        if (billingHelper != null) {
            if (billingHelper.isReady()) {
                String yealySku = "yearly";
                billingHelper.launchPurchase(yealySku);
            }
        }
    }

    private void onFreeSubtitleClicked(View view) {
        BillingHelper billingHelper = (BillingHelper) navViewModel.getLiveData().getValue();
        if (billingHelper != null) {
            if (billingHelper.isReady()) {
                String yealySku = "yearly";
                billingHelper.launchPurchase(yealySku);
            }
        }
    }

    private void onFreeBuyClicked(View view) {
        BillingHelper billingHelper = (BillingHelper) navViewModel.getLiveData().getValue();
        if (billingHelper != null) {
            if (billingHelper.isReady()) {
                String yealySku = "yearly";
                billingHelper.launchPurchase(yealySku);
            }
        }
    }

    private void onSyncStatusUpdated(AppCompatActivity hostActivity, InAppMessageContainer container) {
        // Only the dot type is used, as the severity for the bell icon.
        updateNotificationBell(hostActivity, container.getDotType());
    }

    private void openTeamsPage(View v) {
        openAccountWebsite();
    }

    /**
     * Observers of the previous source for this owner are removed first, so repeated calls do not
     * stack observers or react to an old source.
     */
    public void observeSyncStatus(AppCompatActivity hostActivity) {
        if (syncStatusLiveData != null) {
            syncStatusLiveData.removeObservers(hostActivity);
        }
        syncStatusLiveData = router.getInAppMessageLiveData();
        syncStatusLiveData.observe(hostActivity, container -> onSyncStatusUpdated(hostActivity, container));
    }

    /**
     * Runs through the lifecycle adapter on ON_DESTROY and asks the interactor to refresh the
     * account.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroyNavHeaderState() {
        navHeaderInteractor.refreshAccount();
    }


    /**
     * Runs on every resume. The old source's observers are removed before the interactor hands out
     * a new LiveData, so only the newest one drives applyNavHeaderState.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void updateNavHeaderState(LifecycleOwner holderActivity) {
        Timber.d("onResume");
        if (navHeaderStateLiveData != null) {
            navHeaderStateLiveData.removeObservers(holderActivity);
        }

        navHeaderStateLiveData = navHeaderInteractor.getAccountData();

        navHeaderStateLiveData.observe(
                holderActivity,
                this::applyNavHeaderState
        );

    }
}
