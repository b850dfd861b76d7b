/*
 * Screen shown when the trial ends. It acts as the view of a TrialExpiredViewModel presenter:
 * lifecycle events, back presses and activity results are forwarded to the presenter, which calls
 * back to show confirmation dialogs, open other activities or finish with a result. A static flag,
 * set by the companion's start methods and cleared in onDestroy, stops a second copy from being
 * launched while one is shown. The show_basic_plan intent extra tells the presenter whether the
 * basic plan choice is offered.
 */
package com.server.auditor.ssh.client.navigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.utils.ThemeUtils;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.analytics.AvoTracker.ChoosePlanSource;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TermiusTrialExpiredActivity extends TransparentStatusBarActivity implements TeamContract.TeamPresenterView {

    /**
     * Static, so it is shared by all instances and outlives any one of them; it is read and
     * written only through the companion and onDestroy.
     */
    private static boolean expiredScreenShown = false;
    private TeamContract presenter;

    public static final Companion Companion = new Companion(null);

    private void forcePortraitOnPhones() {
        // Tablets keep the orientation the system chooses, while phones are locked to portrait.
        // This is called before super.onCreate in onCreate.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void showSwitchToBasicDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.trial_expired_are_you_sure_dialog_title);
        builder.setMessage(R.string.trial_expired_switch_to_basic_confirm);
        builder.setPositiveButton(R.string.trial_expired_continue_button, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Each dialog button only reports the choice to the presenter, which decides what
                // happens next.
                presenter.onSwitchToBasicConfirmed();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                presenter.onSwitchToBasicCanceled();
            }
        });
        builder.show();
    }

    @Override
    public void openDowngradeToPersonal(int code) {
        // The request code comes from the presenter, so it can match the answer when
        // onActivityResult forwards it back.
        startActivityForResult(new Intent(this, DowngradeToPersonalActivity.class), code);
    }

    @Override
    public void finishWithSuccess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void finishWithCancel() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void showSwitchToPremiumDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.trial_expired_are_you_sure_dialog_title);
        builder.setMessage(R.string.trial_expired_switch_to_premium_confirm);
        builder.setPositiveButton(R.string.trial_expired_continue_button, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                presenter.onSwitchToPremiumConfirmed();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                presenter.onSwitchToPremiumCanceled();
            }
        });
        builder.show();
    }

    @Override
    public void showSwitchToPremiumPlanDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.trial_expired_are_you_sure_dialog_title);
        builder.setMessage(R.string.trial_expired_switch_to_premium_confirm);
        builder.setPositiveButton(R.string.trial_expired_continue_button, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Uses the same text as showSwitchToPremiumDialog, but confirming calls the
                // plan-specific presenter method; cancel goes to the same cancel handler.
                presenter.onSwitchToPremiumPlanConfirmed();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                presenter.onSwitchToPremiumCanceled();
            }
        });
        builder.show();
    }

    @Override
    public void openFetchingAccount() {
        // Fixed request code 5384; the result reaches the presenter through onActivityResult.
        startActivityForResult(new Intent(this, FetchingAccountActivity.class), 5384);
    }

    @Override
    public void openBillingPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        ApiKey apiKey = TermiusStorage.getInstance().getApiKey();
        // Falls back to the empty string when there is no API key or no username, so the billing
        // address is still built.
        String userInformation = apiKey != null ? apiKey.getUsername() : null;
        if (userInformation == null) {
            userInformation = "";
        }
        String link = getString(R.string.billing_address_with_email, "https://account.app.example/", userInformation);
        intent.setData(Uri.parse(link));
        // If no app can handle the view intent, the address is shown in a dialog, because
        // startActivity would throw.
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.message_could_not_open_browser)
                    .setMessage(link)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed on to the presenter.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not close the activity by itself; the
        // presenter decides.
        presenter.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme and orientation are set before super.onCreate so they are in place before the
        // layout is built.
        ThemeUtils.applyTheme(this, TermiusStorage.getInstance().getThemeId());
        forcePortraitOnPhones();
        super.onCreate(savedInstanceState);
        // Obtained through ViewModelProvider, so the same presenter and its state survive
        // recreation of the activity.
        presenter = (TeamContract) new ViewModelProvider(this).get(TrialExpiredViewModel.class);
        // Defaults to true when there is no intent or no extra, so the basic plan option is then
        // offered.
        boolean isBasicPlan = getIntent() != null ? getIntent().getBooleanExtra("show_basic_plan", true) : true;
        presenter.initialize(this, isBasicPlan, TermiusStorage.getInstance().getKeyValueRepository());
        setContentView(R.layout.termius_trial_expired_activity_layout);
    }

    @Override
    protected void onDestroy() {
        // Clears both the application flag and the static flag so the screen can be started again
        // later.
        TermiusApplication.setTrialExpiredShown(false);
        expiredScreenShown = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    public static final class Companion {
        private Companion() {
        }

        public final boolean isShown() {
            return TermiusTrialExpiredActivity.expiredScreenShown;
        }

        public final void setShown(boolean shown) {
            TermiusTrialExpiredActivity.expiredScreenShown = shown;
        }

        public final void startWithBasicPlan(Context context) {
            // Does nothing when the screen is already shown or the application blocks it.
            // Otherwise it marks the screen shown before starting it, so a second call right after
            // is ignored.
            if (!isShown() && !TermiusApplication.isTrialExpiredBlocked()) {
                setShown(true);
                Intent intent = new Intent(context, TermiusTrialExpiredActivity.class);
                intent.putExtra("show_basic_plan", true);
                context.startActivity(intent);
                AnalyticsTracker.getInstance().trackChoosePlanScreen(ChoosePlanSource.TRIAL_EXPIRED);
            }
        }

        public final void startWithChoosePlanSource(Context context, ChoosePlanSource choosePlanSource) {
            if (!isShown() && !TermiusApplication.isTrialExpiredBlocked()) {
                setShown(true);
                Intent intent = new Intent(context, TermiusTrialExpiredActivity.class);
                // Unlike startWithBasicPlan, this passes false and tracks the caller's source
                // instead of TRIAL_EXPIRED.
                intent.putExtra("show_basic_plan", false);
                context.startActivity(intent);
                AnalyticsTracker.getInstance().trackChoosePlanScreen(choosePlanSource);
            }
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
