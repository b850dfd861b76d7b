/*
 * Each public method packs its arguments into a Bundle and calls start. start adds the API key
 * and, when any listener is registered, the shared ResultReceiver, then starts SyncIntentService
 * with an explicit intent carrying the action. Sync actions go through startSync, which first
 * marks a signed-in account's sync as in progress. Results come back on the main looper and go to
 * every listener registered when they arrive.
 */
package com.server.auditor.ssh.client.synchronization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;
import com.server.auditor.ssh.client.synchronization.api.models.changepassword.ChangePasswordModel;

import com.google.gson.Gson;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Starts SyncIntentService with an action and the stored API key, and hands every result it
 * sends back to the registered listeners on the main thread.
 */
public class SyncServiceHelper {
    /**
     * A copy-on-write list lets a listener add or remove itself from inside onServiceCallback,
     * because the loop walks a snapshot of the list.
     */
    private final List<SyncCallbackResultReceiver> listeners = new CopyOnWriteArrayList<>();

    /**
     * The Handler on the main looper makes onReceiveResult, and so every listener call, run on the
     * main thread.
     */
    private final ResultReceiver resultReceiver = new ResultReceiver(new Handler(Looper.getMainLooper())) {
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            for (SyncCallbackResultReceiver listener : listeners) {
                listener.onServiceCallback(resultCode, resultData);
            }
        }
    };

    /** Whether identities and keys are synced (the "sync keys and passwords" setting). */
    public static boolean isIdentitySynced() {
        return TermiusStorage.getInstance().isKeySharingEnabled();
    }

    public void addListener(SyncCallbackResultReceiver listener) {
        // contains uses equals, so registering the same listener twice still gives one callback
        // per result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SyncCallbackResultReceiver listener) {
        listeners.remove(listener);
    }

    private void start(String action, Bundle extras) {
        Context context = TermiusApplication.getTermiusAppContext();
        // Without listeners the service reports on its own (an unauthorized answer goes to the
        // event bus).
        if (!listeners.isEmpty()) {
            // Listeners are checked only when the service starts. A listener added later still
            // gets results through the receiver, but if none was registered at start, the service
            // never gets the receiver.
            extras.putParcelable("bundle_result_receiver", resultReceiver);
        }
        // With no stored key, the extra is left out and the service starts without one.
        if (TermiusStorage.getInstance().getApiKey() != null) {
            extras.putParcelable("bundle_api_key", TermiusStorage.getInstance().getApiKey());
        }
        context.startService(new Intent(context, SyncIntentService.class).setAction(action).putExtras(extras));
    }

    /** A sync of a signed-in account is in progress from its start on. */
    private void startSync(String action, Bundle extras) {
        if (TermiusStorage.getInstance().isLoggedIn()) {
            // The flag is set before the service starts, so it is on from the moment of the
            // request. While logged out, the service starts without setting it.
            TermiusStorage.getInstance().setSyncInProgress(true);
        }
        start(action, extras);
    }

    public void startFullSync() {
        startSync("action_full_sync", new Bundle());
    }

    public void startProfileAndBulkSync() {
        startSync("action_full_profile_bulk_sync", new Bundle());
    }

    public void startExperimentalLogout() {
        start("action_logout", new Bundle());
    }

    public void requestVerifyEmail() {
        start("action_verify_email", new Bundle());
    }

    public void getUserProfile() {
        start("action_fetch_user_profile", new Bundle());
    }

    public void activateDevice() {
        start("action_activate_current_mobile_device", new Bundle());
    }

    public void putSettings(SASettings settings) {
        Bundle extras = new Bundle();
        extras.putParcelable("bundle_sa_settings", settings);
        start("action_put_settings", extras);
    }

    /** Deletes the local copies of synced records and fetches them again. */
    public void reloadAllData(boolean syncIdentitiesAndKeys) {
        if (syncIdentitiesAndKeys) {
            // Only true is written here; passing false leaves any earlier value of the preference
            // unchanged.
            TermiusStorage.getInstance().getPreferences().edit().putBoolean("use_sync_keys_and_passwords", true).apply();
        }
        startSync("action_reload_all_data", new Bundle());
    }

    /** History goes up with the full sync. */
    public void startHistorySend() {
        startFullSync();
    }

    /**
     * Uses the same action as retrieveAllHistory, plus the request code stored under the key the
     * caller names.
     */
    public void startLoadHistoryBeforeNewCrypto(String requestCodeKey, int requestCode) {
        Bundle extras = new Bundle();
        extras.putInt(requestCodeKey, requestCode);
        start("action_retrieve_all_history", extras);
    }

    /** Starts a full sync tagged with the request code; false (nothing started) while logged out. */
    public boolean startSyncBeforeNewCrypto(String requestCodeKey, int requestCode) {
        if (!TermiusStorage.getInstance().isLoggedIn()) {
            return false;
        }
        Bundle extras = new Bundle();
        extras.putInt(requestCodeKey, requestCode);
        // startSync checks isLoggedIn again, so the in-progress flag is also set for this sync.
        startSync("action_full_sync", extras);
        return true;
    }

    public void regenerateCryptoSpec() {
        start("action_regenerate_crypto_specs", new Bundle());
    }

    public void retrieveAllHistory() {
        start("action_retrieve_all_history", new Bundle());
    }

    public void startChangePassword(ChangePasswordModel changePasswordModel) {
        Bundle extras = new Bundle();
        // The model travels as a Gson JSON string, not as a Parcelable.
        extras.putString("bundle_change_password_object", new Gson().toJson(changePasswordModel));
        start("action_change_password", extras);
    }

    /** The password change with a security token; the device's key set goes with it. */
    public void authDevicePassword(String newPassword, String oldPassword, String encryptedPrivateKey,
                                   String oldSalt, String oldHmacSalt, String otpToken) {
        // Each value goes under its own fixed key, and null values are put as given.
        Bundle extras = new Bundle();
        extras.putString("new_password", newPassword);
        extras.putString("old_password", oldPassword);
        extras.putString("encrypted_private_key", encryptedPrivateKey);
        extras.putString("old_salt", oldSalt);
        extras.putString("old_hmac_salt", oldHmacSalt);
        extras.putString("otp_token", otpToken);
        start("action_change_password_v4.1", extras);
    }
}
