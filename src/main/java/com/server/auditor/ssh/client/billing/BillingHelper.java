package com.server.auditor.ssh.client.billing;

import android.app.Activity;
import android.content.Intent;

import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent;

/**
 * Billing stand-in. The store's billing service is not available to this build, so billing never
 * becomes ready: there are no prices, no purchase and no subscription, and purchase or restore
 * requests do nothing, and no listener is ever called.
 */
public class BillingHelper {

    /** Told when billing becomes ready and prices can be read. */
    public interface BillingStateListener {
        default void updatePrices() {
        }

        default void onSubscriptionUpdated(SubscriptionRestoredEvent event) {
        }
    }

    public BillingHelper(Activity activity) {
    }

    public void addListener(BillingListener listener) {
    }

    public void removeListener(BillingListener listener) {
    }

    public void addStateListener(BillingStateListener listener) {
    }

    public boolean isReady() {
        return false;
    }

    public boolean isBillingReady() {
        return isReady();
    }

    /** Purchase token of the active subscription; none without a store. */
    public String getToken() {
        return null;
    }

    /** SKU of the active subscription; none without a store. */
    public String getSku() {
        return null;
    }

    /** SKU offered for a period ("monthly", "yearly"); none without a store. */
    public String getSku(String period) {
        return null;
    }

    public String getSubscriptionId() {
        return null;
    }

    public String getProductId() {
        return null;
    }

    public String getActivePlan() {
        return null;
    }

    public String getActivePlanFor(String period) {
        return null;
    }

    public String getPrice(String period) {
        return "";
    }

    public String getPriceText(String period) {
        return "";
    }

    public PriceItem getPriceInfo(String period) {
        return null;
    }

    public String getSavingsText(String monthlyPrice, String yearlyPrice) {
        return "";
    }

    public void purchase(String period) {
    }

    public void launchPurchase(String sku) {
    }

    public void restoreSubscription(String period) {
    }

    public void restoreOldSubscription() {
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void registerListener(BillingStateListener listener) {
    }

    public void unregisterListener(BillingStateListener listener) {
    }

    public void release() {
    }
}
