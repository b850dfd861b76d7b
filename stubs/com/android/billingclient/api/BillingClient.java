/*
 * Stand-in for the store's billing library (Play Billing, not served): the members the app calls.
 * There is no store here, so billing never connects, nothing is for sale and nothing is bought;
 * only a test's own call to BillingClient.completePurchase hands a purchase to the app.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Never ready: every call answers "billing unavailable" (3) and nothing is owned. */
public class BillingClient {
    private static final int BILLING_UNAVAILABLE = 3;
    private static final List<PurchasesUpdatedListener> LISTENERS = new ArrayList<>();

    private BillingClient(PurchasesUpdatedListener listener) {
        LISTENERS.add(listener);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** A test's own call: the store reports a completed purchase (its JSON) to the app's listeners. */
    public static void completePurchase(String purchaseJson) throws org.json.JSONException {
        Purchase purchase = new Purchase(purchaseJson);
        for (PurchasesUpdatedListener listener : new ArrayList<>(LISTENERS)) {
            listener.onPurchasesUpdated(new BillingResult(0), Collections.singletonList(purchase));
        }
    }

    /**
     * Answers at once on the calling thread, where the library answers only after binding to the
     * store's service; onBillingServiceDisconnected is never called here.
     */
    public void startConnection(BillingClientStateListener listener) {
        listener.onBillingSetupFinished(new BillingResult(BILLING_UNAVAILABLE));
    }

    public boolean isReady() {
        return false;
    }

    public BillingResult isFeatureSupported(String feature) {
        return new BillingResult(BILLING_UNAVAILABLE);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        listener.onSkuDetailsResponse(new BillingResult(BILLING_UNAVAILABLE), Collections.emptyList());
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        return new Purchase.PurchasesResult(new BillingResult(BILLING_UNAVAILABLE), null);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return new BillingResult(BILLING_UNAVAILABLE);
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Unlike the library, whose build throws when no purchases listener is set, this stub
         * takes any listener, null included, and the static list keeps it for good.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
