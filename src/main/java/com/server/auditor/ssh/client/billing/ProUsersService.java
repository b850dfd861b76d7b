/*
 * Sends one purchase to the backend in the background. updateSubscription packs the token, the
 * SKU, the app's package name and a fixed platform value into a map, posts it with the signed-in
 * account's API key and returns at once. The outcome reaches only the error log; callers get no
 * result.
 */
package com.server.auditor.ssh.client.billing;

import android.content.Context;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;
import com.valmenex.terminal.utils.logging.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Hands a store purchase of the signed-in account to the backend, as registration does for a new one. */
public class ProUsersService {

    public void updateSubscription(Context context, String purchaseToken, String sku) {
        Map<String, String> purchase = new HashMap<>();
        purchase.put("platform", "google_play");
        purchase.put("purchase_token", purchaseToken);
        purchase.put("sku", sku);
        purchase.put("package_name", context.getPackageName());
        // enqueue runs the request asynchronously, and on Android Retrofit delivers the callbacks
        // on the main thread.
        RetrofitHelper.getAuthSyncRestInterface(TermiusStorage.getInstance().getApiKey())
                .updateSubscription(purchase).enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        // A reply outside 200–299 is logged with its status code, for example
                        // "...: 400"; the body is not read.
                        if (!response.isSuccessful()) {
                            ErrorLogger.log("Purchase not taken by the backend: " + response.code());
                        }
                    }

                    @Override
                    public void onFailure(Call<Void> call, Throwable t) {
                        ErrorLogger.report(t);
                    }
                });
    }
}
