/*
 * An upgrade activity launched for a result. All three static starters end in the same
 * startActivityForResult call with a plain intent. onCreate applies the stored theme before
 * super.onCreate, creates a SubscriptionManager as the BillingHelper, and starts a purchase of
 * "yearly" when the buy area is tapped. The close button finishes without setting a result.
 * Activity results reach the superclass first and are then forwarded to the helper.
 */
package com.server.auditor.ssh.client.onboarding;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.billing.BillingHelper;
import com.server.auditor.ssh.client.billing.SubscriptionManager;
import com.server.auditor.ssh.client.utils.ThemeUtils;

/**
 * The upgrade screen that Pro features open when the account isn't Pro. The subscription is
 * bought through the store's billing (SubscriptionManager) only; the screen can be left, and its result is then
 * RESULT_CANCELED.
 */
public class OnboardingActivity extends AppCompatActivity {

    private BillingHelper billingHelper;

    public static void startOnboarding(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, OnboardingActivity.class), requestCode);
    }

    public static void startForProUpgrade(AppCompatActivity activity, int requestCode) {
        startOnboarding(activity, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode) {
        startOnboarding(activity, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyTheme(this, TermiusStorage.getInstance().getThemeIndex());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onboarding_upgrade_activity_layout);
        billingHelper = new SubscriptionManager(this);
        // Readiness is read once, here; nothing in this activity enables the buy area again later.
        findViewById(R.id.buy_subscription_layout).setEnabled(billingHelper.isReady());
        // The product id is fixed; every tap, including repeated ones, asks the helper for the
        // same purchase.
        findViewById(R.id.buy_subscription_layout).setOnClickListener(v -> billingHelper.purchase("yearly"));
        findViewById(R.id.close_button).setOnClickListener(v -> finish());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        billingHelper.handleActivityResult(requestCode, resultCode, data);
    }
}
