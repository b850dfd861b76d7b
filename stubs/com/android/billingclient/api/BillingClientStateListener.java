/*
 * Stand-in for the store's billing library (Play Billing, not served): the members the app calls.
 * There is no store here, so billing never connects, nothing is for sale and nothing is bought;
 * only a test's own call to BillingClient.completePurchase hands a purchase to the app.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
