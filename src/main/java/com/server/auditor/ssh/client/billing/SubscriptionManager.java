/*
 * Runs subscription purchases for an Activity through the billing library's BillingClient. The
 * constructor connects, and once setup succeeds and subscriptions are supported, it loads SKU
 * details asynchronously into skuDetailsById and loads current purchases into purchases. Callers
 * read prices from that map. selectPlan then records selectedSku and launches the billing flow,
 * and the library reports the outcome to onPurchasesUpdated. That method saves the token and
 * selectedSku to preferences, sends them to the pro users service when the user is logged in, and
 * notifies the listener. selectPlan is useful only after setup, because it reads the details map.
 */
package com.server.auditor.ssh.client.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.fragments.loginregistration.LoginActivity;
import com.server.auditor.ssh.client.navigation.updater.ThanksForSubscribing;
import com.server.auditor.ssh.client.synchronization.SubscriptionNotRestoredEvent;
import com.server.auditor.ssh.client.utils.EventBus;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;
import com.server.auditor.ssh.client.utils.analytics.AvoTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class SubscriptionManager extends BillingHelper implements PurchasesUpdatedListener {
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Only onSkuDetailsResponse fills this map, keyed by SKU id string. It stays empty until the
     * asynchronous details query succeeds, so price lookups made before then take their fallbacks.
     */
    private Map<String, SkuDetails> skuDetailsById = new HashMap<>();
    /**
     * Single optional callback. Every use checks it for null, so events raised before setListener
     * simply go unnotified.
     */
    private BillingListener listener;
    /**
     * loadPurchases, getSelectedSku and getToken each re-query the library and replace this list
     * rather than merging into it.
     */
    private List<Purchase> purchases = new ArrayList<>();
    /**
     * Starts as the annual SKU and is overwritten by selectPlan. onPurchasesUpdated stores this
     * value instead of reading the SKU from the purchase, so it must be set before the flow that
     * produces the purchase.
     */
    private String selectedSku;

    public SubscriptionManager(Activity activity) {
        System.currentTimeMillis();
        selectedSku = "annual_v5_99.00";
        this.activity = activity;
        // The manager is itself the purchase listener, so results of launchBillingFlow come back
        // to onPurchasesUpdated.
        BillingClient.Builder builder = BillingClient.newBuilder(activity);
        builder.setListener(this);
        builder.enablePendingPurchases();
        billingClient = builder.build();
        // The connection is asynchronous, and isReady() stays false until setup completes, so
        // selectPlan returns early before then.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult e) {
                // Only response code 0 goes on; any other setup result leaves the details map and
                // the purchase list empty.
                if (e.getResponseCode() == 0) {
                    // Details and purchases are loaded only when the subscriptions feature also
                    // reports code 0.
                    if (billingClient.isFeatureSupported("subscriptions").getResponseCode() == 0) {
                        querySkuDetails();
                        loadPurchases();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logs; the connection is not restarted here.
                Timber.d("Billing service disconnected");
            }
        });
    }

    /**
     * Requests both subscription SKUs with type subs. The answer arrives later on a library
     * callback, which hands it to onSkuDetailsResponse.
     */
    private void querySkuDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("monthly_v5_9.99");
        skuList.add("annual_v5_99.00");
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        params.setType("subs");
        billingClient.querySkuDetailsAsync(params.build(), (billingResult, list) -> onSkuDetailsResponse(billingResult, list));
    }

    private void onSkuDetailsResponse(BillingResult e, List list) {
        int result = e.getResponseCode();
        if (result == 0) {
            // The map is cleared only on success, so a failed query keeps whatever an earlier
            // query loaded.
            skuDetailsById.clear();
            for (Object item : list) {
                // The raw list is cast element by element. Each entry is keyed by its own
                // getSku(), so the keys match the id strings used in getPrice and selectPlan.
                SkuDetails skuDetails = (SkuDetails) item;
                skuDetailsById.put(skuDetails.getSku(), skuDetails);
            }
            if (listener != null) {
                // Tells the listener that prices can now be read.
                listener.onSkuDetailsLoaded();
            }
        }
    }

    private void loadPurchases() {
        // Synchronous query of subscription purchases. A null list leaves purchases empty after
        // the clear.
        Purchase.PurchasesResult result = billingClient.queryPurchases("subs");
        purchases.clear();
        if (result.getPurchasesList() != null) {
            purchases = new ArrayList<>(result.getPurchasesList());
        }
    }

    /**
     * Receives the results of launchBillingFlow. Code 0 processes each returned purchase, and code
     * 7 reuses an existing purchase token and routes the user to registration. The other listed
     * codes are only reported to analytics with a dismiss reason, and unlisted codes are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        SharedPreferences preferences;
        switch (billingResult.getResponseCode()) {
            case 0:
                if (list != null) {
                    Iterator<Purchase> iterator = list.iterator();
                    while (iterator.hasNext()) {
                        // Gson parses the purchase's original JSON into PurchaseData only to read
                        // purchaseToken.
                        String token = iterator.next().getOriginalJson();
                        Gson gson = new Gson();
                        PurchaseData purchaseData = gson.fromJson(token, PurchaseData.class);
                        preferences = TermiusStorage.getInstance().getPreferences();
                        // Every purchase in the list writes the same two keys, so with several
                        // purchases the last one wins. The SKU saved is selectedSku, not the
                        // purchase's own product id.
                        preferences.edit().putString("sa_pro_purchase_tooken", purchaseData.getPurchaseToken())
                                .putString("sa_pro_subscription_sku", selectedSku).apply();
                        // The server is told about the subscription only for a logged-in user;
                        // otherwise the token stays in preferences.
                        if (TermiusStorage.getInstance().isLoggedIn()) {
                            SAFactory.getInstance().getProUsersService()
                                    .updateSubscription(activity, purchaseData.getPurchaseToken(), selectedSku);
                        }
                        // The activity-scoped view model lets other components of the same
                        // FragmentActivity observe completion; a plain Activity skips this step.
                        if (activity instanceof FragmentActivity) {
                            FragmentActivity activity = (FragmentActivity) this.activity;
                            SyncProgressViewModel syncProgressViewModel = new ViewModelProvider(activity).get(SyncProgressViewModel.class);
                            syncProgressViewModel.getSubscriptionCompleted().setValue(Boolean.valueOf(true));
                        }
                        // Opens the thank-you screen once for each purchase in the list.
                        ThanksForSubscribing.start(activity);
                        if (listener != null) {
                            listener.onPurchaseCompleted();
                        }
                    }
                }
                return;
            // Non-zero codes end here after one analytics event. Several codes share a reason: for
            // example, -3, -1 and 2 all count as CONNECTION_ISSUE.
            case -3:
                AnalyticsTracker.getInstance().trackPurchaseDismissed(AvoTracker.DismissReason.CONNECTION_ISSUE);
                return;
            case -2:
                AnalyticsTracker.getInstance().trackPurchaseDismissed(AvoTracker.DismissReason.ITEM_ISSUE);
                return;
            case -1:
                AnalyticsTracker.getInstance().trackPurchaseDismissed(AvoTracker.DismissReason.CONNECTION_ISSUE);
                return;
            case 1:
                AnalyticsTracker.getInstance().trackPurchaseDismissed(AvoTracker.DismissReason.USER_CANCELED);
                return;
            case 2:
                AnalyticsTracker.getInstance().trackPurchaseDismissed(AvoTracker.DismissReason.CONNECTION_ISSUE);
                return;
            case 3:
                AnalyticsTracker.getInstance().trackPurchaseDismissed(AvoTracker.DismissReason.BILLING_ISSUE);
                return;
            case 4:
                AnalyticsTracker.getInstance().trackPurchaseDismissed(AvoTracker.DismissReason.ITEM_ISSUE);
                return;
            case 5:
                AnalyticsTracker.getInstance().trackPurchaseDismissed(AvoTracker.DismissReason.ERROR);
                return;
            case 6:
                AnalyticsTracker.getInstance().trackPurchaseDismissed(AvoTracker.DismissReason.ERROR);
                return;
            case 7:
                AnalyticsTracker.getInstance().trackPurchaseDismissed(AvoTracker.DismissReason.ITEM_ISSUE);
                // getToken re-queries purchases and returns the first token, or an empty string
                // when there is none. In that case nothing happens beyond the analytics event.
                String token = getToken();
                if (TextUtils.isEmpty(token)) {
                    return;
                }
                // The listener hears about completion before the token is saved and before the
                // login screen starts.
                if (listener != null) {
                    listener.onPurchaseCompleted();
                }
                preferences = TermiusStorage.getInstance().getPreferences();
                // Two separate editors each apply one key, and both keys end up stored.
                preferences.edit().putString("sa_pro_purchase_tooken", token).apply();
                preferences.edit().putString("sa_pro_subscription_sku", selectedSku).apply();
                // Starts LoginActivity with the registration action and posts a
                // SubscriptionNotRestoredEvent whose text is Error code 7.
                Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
                intent.setAction("sa_action_registration");
                EventBus.getInstance().post(new SubscriptionNotRestoredEvent("Error code " + 7));
                activity.startActivity(intent);
                return;
            case 8:
                AnalyticsTracker.getInstance().trackPurchaseDismissed(AvoTracker.DismissReason.ITEM_ISSUE);
                return;
            default:
                break;
        }
    }

    /**
     * Re-queries purchases, then picks a SKU. With more than one purchase, it returns the annual
     * SKU if any purchase has it; with exactly one, it returns that purchase's SKU; with none, it
     * returns selectedSku. For example, two purchases that are both monthly fall through the loop
     * and return selectedSku.
     */
    @Override
    public String getSelectedSku() {
        Purchase.PurchasesResult result = billingClient.queryPurchases("subs");
        purchases.clear();
        if (result.getPurchasesList() != null) {
            purchases = new ArrayList<>(result.getPurchasesList());
        }
        if (purchases.size() > 1) {
            for (Purchase purchase : purchases) {
                if (purchase.getSku().equals("annual_v5_99.00"))
                    return purchase.getSku();
            }
        } else {
            for (Purchase purchase : purchases) {
                return purchase.getSku();
            }
        }
        return selectedSku;
    }

    /**
     * True only when the client is connected and reports the subscriptions feature with code 0.
     */
    @Override
    public boolean isSubscriptionSupported() {
        return billingClient.isReady() && billingClient.isFeatureSupported("subscriptions").getResponseCode() == 0;
    }

    /**
     * Re-queries purchases and returns the first purchase's token. It returns an empty string when
     * the list is empty or the query gives a null list.
     */
    @Override
    public String getToken() {
        Purchase.PurchasesResult result = billingClient.queryPurchases("subs");
        purchases.clear();
        if (result.getPurchasesList() != null) {
            purchases = new ArrayList<>(result.getPurchasesList());
        }
        for (Purchase purchase : purchases) {
            return purchase.getPurchaseToken();
        }
        return "";
    }

    @Override
    public void setListener(BillingListener listener) {
        this.listener = listener;
    }

    /**
     * Reflects only the connection state, not whether SKU details have arrived.
     */
    @Override
    public boolean isInitialized() {
        return billingClient.isReady();
    }

    /**
     * Takes the plan names monthly and yearly, not SKU ids. The result is the formatted price
     * string from the details' original JSON. Any other name, or details not yet loaded, gives an
     * empty string.
     */
    @Override
    public String getPrice(String sku) {
        Gson gson = new Gson();
        SkuDetailsData skuDetailsData=null;
        switch (sku) {
            case "monthly":
                SkuDetails skuDetails = skuDetailsById.get("monthly_v5_9.99");
                if (skuDetails != null) {
                    skuDetailsData = gson.fromJson(skuDetails.getOriginalJson(), SkuDetailsData.class);
                }
                break;
            case "yearly":
                SkuDetails skuDetails1 = skuDetailsById.get("annual_v5_99.00");
                if (skuDetails1 != null) {
                    skuDetailsData = gson.fromJson(skuDetails1.getOriginalJson(), SkuDetailsData.class);
                }
                break;
        }
        if (skuDetailsData != null) {
            return skuDetailsData.getPrice();
        }
        return "";
    }

    /**
     * Maps monthly or yearly to its SKU id, records it in selectedSku and launches the billing
     * flow on the stored activity; the result arrives in onPurchasesUpdated. Does nothing while
     * the client is not ready or for any other name.
     */
    @Override
    public void selectPlan(String sku) {
        if (!billingClient.isReady()) {
            return;
        }
        switch (sku) {
            case "monthly":
                selectedSku = "monthly_v5_9.99";
                BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                builder.setSkuDetails(skuDetailsById.get("monthly_v5_9.99"));
                BillingFlowParams billingFlowParams = builder.build();
                billingClient.launchBillingFlow(activity, billingFlowParams);
                break;
            case "yearly":
                selectedSku = "annual_v5_99.00";
                BillingFlowParams.Builder builder1 = BillingFlowParams.newBuilder();
                builder1.setSkuDetails(skuDetailsById.get("annual_v5_99.00"));
                BillingFlowParams billingFlowParams1 = builder1.build();
                billingClient.launchBillingFlow(activity, billingFlowParams1);
                break;
        }
    }

    /**
     * Builds PriceInfo from loaded details by converting micros to units: 99000000 micros divided
     * by one million gives 99.0. Without details for the name, it returns a USD 59.88 default with
     * an empty period.
     */
    @Override
    public PriceInfo getPriceDetails(String sku) {
        SkuDetails skuDetails = null;
        switch (sku) {
            case "monthly":
                skuDetails = skuDetailsById.get("monthly_v5_9.99");
                break;
            case "yearly":
                skuDetails = skuDetailsById.get("annual_v5_99.00");
                break;
        }
        return skuDetails != null ? new PriceInfo(skuDetails.getPriceCurrencyCode(), skuDetails.getPriceAmountMicros() / 1E06F, skuDetails.getSubscriptionPeriod()) : new PriceInfo("USD", 59.88f, "");
    }

    /**
     * Purchases are reported through onPurchasesUpdated, so this method consumes no activity
     * result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    /**
     * Always reports the billing feature as enabled.
     */
    @Override
    public boolean isFeatureEnabled() {
        return true;
    }

    /**
     * Gson target for a SkuDetails original JSON. The serialized names match the JSON keys, and
     * only price is read.
     */
    private class SkuDetailsData {
        @SerializedName("skuDetailsToken")
        private String skuDetailsToken;

        @SerializedName("productId")
        private String productId;

        @SerializedName("type")
        private String type;

        @SerializedName("price")
        private String price;

        @SerializedName("title")
        private String title;

        @SerializedName("description")
        private String description;

        @SerializedName("price_amount_micros")
        private String priceAmountMicros;

        @SerializedName("price_currency_code")
        private String priceCurrencyCode;

        @SerializedName("subscriptionPeriod")
        private String subscriptionPeriod;

        public String getPrice() {
            return price;
        }
    }

    /**
     * Gson target for a purchase's original JSON; onPurchasesUpdated reads only purchaseToken.
     */
    private class PurchaseData {
        @SerializedName("orderId")
        private String orderId;
        @SerializedName("packageName")
        private String packageName;
        @SerializedName("productId")
        private String productId;
        @SerializedName("purchaseTime")
        private long purchaseTime;
        @SerializedName("purchaseState")
        private long purchaseState;
        @SerializedName("purchaseToken")
        private String purchaseToken;
        @SerializedName("autoRenewing")
        private boolean autoRenewing;
        @SerializedName("acknowledged")
        private boolean acknowledged;

        public String getPurchaseToken() {
            return purchaseToken;
        }
    }
}
