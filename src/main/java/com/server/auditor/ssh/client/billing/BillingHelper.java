/*
 * Gives the screens one billing surface whose public calls either answer with nothing (null SKUs
 * and tokens, empty price strings, false flags) or forward to another member: readiness to
 * isInitialized, purchase to selectPlan, price info to getPriceDetails, activity results to
 * onActivityResult and release to onDestroy. A subclass that overrides those members changes what
 * the screens get without any change on their side.
 */
package com.server.auditor.ssh.client.billing;

import android.app.Activity;
import android.content.Intent;

import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent;

/**
 * The app's billing as the screens use it. On its own it has no store: billing never becomes
 * ready, there are no prices, no purchase and no subscription, purchase or restore requests do
 * nothing and no listener is called. SubscriptionManager fills the members below the public
 * ones with the store's billing library.
 */
public class BillingHelper {

    /** Told when billing becomes ready and prices can be read. */
    public interface BillingStateListener {
        default void updatePrices() {
        }

        default void onSubscriptionUpdated(SubscriptionRestoredEvent event) {
        }
    }

    /**
     * The activity is not kept, so building a helper starts nothing and holds no reference to the
     * screen.
     */
    public BillingHelper(Activity activity) {
    }

    protected BillingHelper() {
    }

    /**
     * Forwards to setListener, so a subclass that overrides setListener handles both ways of
     * registering.
     */
    public void addListener(BillingListener listener) {
        setListener(listener);
    }

    public void removeListener(BillingListener listener) {
    }

    public void addStateListener(BillingStateListener listener) {
    }

    public boolean isReady() {
        return isInitialized();
    }

    /**
     * Both readiness checks end at isInitialized, which is false here. A screen waiting for
     * readiness never goes on unless a subclass overrides it.
     */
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

    /**
     * Empty rather than null, so a screen can show the result without a null check.
     */
    public String getPrice(String period) {
        return "";
    }

    public String getPriceText(String period) {
        return "";
    }

    /**
     * Returns getPriceDetails' PriceInfo typed as its PriceItem base, which is null here.
     */
    public PriceItem getPriceInfo(String period) {
        return getPriceDetails(period);
    }

    public String getSavingsText(String monthlyPrice, String yearlyPrice) {
        return "";
    }

    public void purchase(String period) {
        selectPlan(period);
    }

    public void launchPurchase(String sku) {
    }

    public void restoreSubscription(String period) {
    }

    public void restoreOldSubscription() {
    }

    /**
     * The boolean from onActivityResult is dropped, so callers can't tell what it returned.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    public void registerListener(BillingStateListener listener) {
    }

    public void unregisterListener(BillingStateListener listener) {
    }

    public void release() {
        onDestroy();
    }

    public String getSelectedSku() {
        return null;
    }

    public boolean isSubscriptionSupported() {
        return false;
    }

    public void setListener(BillingListener listener) {
    }

    public boolean isInitialized() {
        return false;
    }

    /** Buys the plan of a period ("monthly", "yearly"). */
    public void selectPlan(String period) {
    }

    public PriceInfo getPriceDetails(String period) {
        return null;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void onDestroy() {
    }

    public boolean isFeatureEnabled() {
        return false;
    }
}
