/*
 * A Robolectric test of buying Pro from the upgrade screen. It reaches OnboardingActivity by
 * turning on a Pro-only setting from the drawer's settings. It first checks that clicking buy
 * starts nothing and stores no purchase token. It then reports a purchase through
 * BillingClient.completePurchase and checks what follows: the token is saved, the thank-you screen
 * starts, and the activity's SyncProgressViewModel marks the subscription as completed.
 */
package com.server.auditor.ssh.client.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.CheckBoxPreference;

import com.android.billingclient.api.BillingClient;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.navigation.SshNavigationDrawerActivity;
import com.server.auditor.ssh.client.navigation.updater.ThanksForSubscribing;
import com.server.auditor.ssh.client.onboarding.OnboardingActivity;
import com.server.auditor.ssh.client.onboarding.WelcomeActivity;
import com.server.auditor.ssh.client.settings.SettingsFragment;
import com.server.auditor.ssh.client.settings.lock.PinLockSettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The upgrade screen buys through the store's billing: unpaid until the store reports a purchase. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionManagerTest {

    @Test
    public void theUpgradeScreenStaysUnpaidUntilTheStoreReportsAPurchase() throws Exception {
        TermiusStorage storage = TermiusStorage.getInstance();
        storage.getInsensitiveKeyValueRepository().edit().putBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, true).apply();
        SshNavigationDrawerActivity drawer = Robolectric.buildActivity(SshNavigationDrawerActivity.class).setup().get();
        // The settings fragment is reached through the drawer by a helper shared with
        // PinLockSettingsTest.
        SettingsFragment settings = PinLockSettingsTest.settingsFromTheDrawer(drawer);
        // A Pro setting on a free account opens the upgrade screen.
        ((CheckBoxPreference) settings.findPreference(drawer.getString(R.string.settings_key_sync_identities))).callChangeListener(true);
        // The upgrade screen is started for a result, so its intent is taken from the for-result
        // queue.
        Intent upgrade = shadowOf(drawer).getNextStartedActivityForResult().intent;
        assertEquals(OnboardingActivity.class.getName(), upgrade.getComponent().getClassName());

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, upgrade).setup().get();
        // The buy control starts out disabled. The click below checks that it really has no
        // effect.
        assertFalse(onboarding.findViewById(R.id.buy_subscription_layout).isEnabled());
        // Earlier starts are cleared so the null check afterwards can only reflect something
        // started by the click.
        shadowOf(onboarding).clearNextStartedActivities();
        onboarding.findViewById(R.id.buy_subscription_layout).performClick();
        assertNull(shadowOf(onboarding).getNextStartedActivity());
        // The token is stored under this exact key, so the same string must be used to read it
        // back.
        assertNull(storage.getPreferences().getString("sa_pro_purchase_tooken", null));

        // The reported purchase carries a productId and a purchaseToken. Only the token value is
        // checked in storage afterwards.
        BillingClient.completePurchase("{\"productId\":\"annual_v5_99.00\",\"purchaseToken\":\"token-1\"}");
        assertEquals("token-1", storage.getPreferences().getString("sa_pro_purchase_tooken", null));
        assertEquals(ThanksForSubscribing.class.getName(), shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        // ViewModelProvider scoped to the activity returns the instance the activity already
        // holds, so this reads the activity's own state.
        assertTrue(new ViewModelProvider(onboarding).get(SyncProgressViewModel.class).getSubscriptionCompleted().getValue());
        // Storage pro mode is still off after the purchase in this flow.
        assertFalse(storage.isProMode());
    }
}
