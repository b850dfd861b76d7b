/*
 * Stand-in for the store's billing library (Play Billing, not served): the members the app calls.
 * There is no store here, so billing never connects, nothing is for sale and nothing is bought;
 * only a test's own call to BillingClient.completePurchase hands a purchase to the app.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** A purchase as the store reports it, read from its JSON. */
public class Purchase {
    private final String originalJson;
    private final JSONObject json;

    /**
     * Takes only the JSON; the library's constructor also takes the purchase's signature, which
     * this stub never keeps.
     */
    public Purchase(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public String getSku() {
        return json.optString("productId");
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public int getResponseCode() {
            return billingResult.getResponseCode();
        }

        public List<Purchase> getPurchasesList() {
            return purchases;
        }
    }
}
