/*
 * Stand-in for the store's billing library (Play Billing, not served): the members the app calls.
 * There is no store here, so billing never connects, nothing is for sale and nothing is bought;
 * only a test's own call to BillingClient.completePurchase hands a purchase to the app.
 */
package com.android.billingclient.api;

/** A billing call's outcome: 0 is OK, 3 "billing unavailable". */
public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
