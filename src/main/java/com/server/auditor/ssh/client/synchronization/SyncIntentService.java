/*
 * Runs the app's account, device and sync requests on the IntentService worker thread, one queued
 * intent at a time, and picks a routine from the intent's action string. Each routine calls the
 * REST API synchronously through RetrofitHelper, writes what it learns into shared preferences,
 * the keyring and the local database, and answers through the optional ResultReceiver carried in
 * the intent, tagging each reply with "bundle_action". The fields mAction, mResultReceiver and
 * mApiKey are set per intent and read by every helper, while the preference flags
 * "sync_in_progress" and "unauthorized_request" are shared with the rest of the app. Sync paths
 * chain in a fixed order: the user profile is fetched before any bulk upload, and a first full
 * download continues into a bulk upload. An IOException from any routine is answered with
 * NETWORK_ERROR_CODE, and any other exception with UNKNOWN_ERROR_CODE.
 */
package com.server.auditor.ssh.client.synchronization;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import com.valmenex.terminal.utils.logging.ErrorLogger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.ServiceLocator;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.app.accountdata.SecurityTokenClient;
import com.server.auditor.ssh.client.app.repo.SrpSaltRepo;
import com.server.auditor.ssh.client.app.repo.SrpSessionWrapper;
import com.server.auditor.ssh.client.database.models.LastConnectionDbModel;
import com.server.auditor.ssh.client.encryption.EncryptionHelper;
import com.server.auditor.ssh.client.encryption.RemoteCipher;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.encryption.storage.ApiKeyStorage;
import com.server.auditor.ssh.client.exceptions.ChangePasswordClientSessionFailed;
import com.server.auditor.ssh.client.fragments.hostngroups.SharingHelper;
import com.server.auditor.ssh.client.interactors.auth.ChangePasswordInteractor;
import com.server.auditor.ssh.client.interactors.auth.ObtainSecurityTokenInteractor;
import com.server.auditor.ssh.client.auth.AuthDevicePasswordApiRepository;
import com.server.auditor.ssh.client.synchronization.api.adapters.UnauthorizedApiResponseEvent;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.CryptoSpec;
import com.server.auditor.ssh.client.synchronization.api.models.MobileDevice;
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper;
import com.server.auditor.ssh.client.synchronization.api.models.SASettings;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModelFullData;
import com.server.auditor.ssh.client.synchronization.api.models.changepassword.ChangePasswordModel;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryApiModel;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryPageResponse;
import com.server.auditor.ssh.client.synchronization.api.models.history.HistoryRemote;
import com.server.auditor.ssh.client.synchronization.api.models.user.AuthorizedFeaturesResponse;
import com.server.auditor.ssh.client.synchronization.api.models.user.BulkAccountResponse;
import com.server.auditor.ssh.client.synchronization.api.models.user.errormodels.MinimalVersionErrorModel;
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper;
import com.server.auditor.ssh.client.utils.ConnectionChecker;
import com.server.auditor.ssh.client.utils.EventBus;
import com.server.auditor.ssh.client.utils.PasswordUtils;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.List;

import kotlin.text.Charsets;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

/**
 * An IntentService hands intents to onHandleIntent one after another on a single worker thread, so
 * the instance fields can carry per-intent state between helpers without being passed as
 * arguments. Field values persist from one intent to the next for as long as this instance lives.
 */
public class SyncIntentService extends IntentService {
    /**
     * Passed to the superclass, which uses it to name the worker thread.
     */
    private static final String sNameSyncIntentService = "SyncIntentService";
    /**
     * Copied from each intent and echoed back under "bundle_action" so a receiver can tell which
     * request a code answers. sendBulkGet overwrites it with "action_full_sync" before chaining
     * into the upload, so later replies and the catch blocks of the same intent report that action
     * instead.
     */
    private String mAction;
    /**
     * Optional; each send is guarded by a null check, and without a receiver the outcome is
     * visible only through preferences, LiveData states or events.
     */
    private ResultReceiver mResultReceiver;
    /**
     * Replaced only when the bundle carries "bundle_api_key" or after a successful v4.1 password
     * change. An intent without that key reuses whatever an earlier intent left in this instance.
     */
    private ApiKey mApiKey;
    /**
     * Assigned once in onCreate, before the first intent is handled.
     */
    private TermiusPreferences mSharedPreferences;

    /**
     * Negative, so it can never be mistaken for an HTTP status. Sent when the device is offline
     * before a request starts or when a request throws IOException.
     */
    public static final int NETWORK_ERROR_CODE = -100;
    /**
     * Sent while the "unauthorized_request" flag blocks requests, after an unexpected exception,
     * and by the v4.1 password change for a network error or a locked account.
     */
    public static final int UNKNOWN_ERROR_CODE = -1;

    /**
     * Android creates services through a public no-argument constructor, so this one has to exist
     * for the manifest entry to work.
     */
    public SyncIntentService() {
        super(sNameSyncIntentService);
    }

    public SyncIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSharedPreferences = TermiusStorage.getInstance().getPreferences();
        if(TermiusStorage.getInstance().getPreferences().getBoolean("sync_in_progress", false)) {
            TermiusStorage.getInstance().getPreferences().edit().putBoolean("sync_in_progress", false).apply();
            TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
        }
        Timber.d("onCreate");
    }

    @Override
    protected void onHandleIntent(Intent bulkIntent) {
        Timber.d("onHandleIntent");
        // Clears the status left by the previous intent so observers never read an old "success",
        // "failed" or "offline" while this request runs.
        TermiusStorage.getInstance().getSyncStatusState().postValue("");
        // With no extras there is no receiver and no action data to reply with, so the request is
        // dropped without any answer.
        Bundle bulkBundle = bulkIntent != null ? bulkIntent.getExtras() : null;

        if (bulkBundle == null) {
            Timber.e("Bundle is null");
            return;
        }
        mResultReceiver = bulkIntent.getParcelableExtra("bundle_result_receiver");
        mAction = bulkIntent.getAction();

        // Checked before any network call. An offline request gets NETWORK_ERROR_CODE and the
        // "offline" status, and the rest of the method is skipped.
        if (!PasswordUtils.isNetworkAvailable(this)) {
            if (mResultReceiver != null) {
                bulkBundle.putString("bundle_action", mAction);
                mResultReceiver.send(NETWORK_ERROR_CODE, bulkBundle);
            }
            TermiusStorage.getInstance().getSyncStatusState().postValue("offline");
            return;
        }

        // This sticky flag is set, for example, by handleUserProfileResponse when a required
        // encryption key is absent. While it holds, every action, logout included, is refused here
        // with UNKNOWN_ERROR_CODE until other code clears it.
        if (mSharedPreferences.getBoolean("unauthorized_request", false)) {
            if (mResultReceiver != null) {
                bulkBundle.putString("bundle_action", mAction);
                mResultReceiver.send(UNKNOWN_ERROR_CODE, bulkBundle);
            }
            return;
        }
        // Only overwrites the stored key when the bundle supplies one, so actions sent without a
        // key run with the key from an earlier intent, or with null.
        if (bulkBundle.containsKey("bundle_api_key")) {
            mApiKey = (ApiKey) bulkBundle.getParcelable("bundle_api_key");
        }
        // Actions that match no branch run nothing and get no reply. A null action throws
        // NullPointerException on the first equals call; the generic catch below turns that into
        // UNKNOWN_ERROR_CODE.
        try {
            if (mAction.equals("action_logout")) {
                experimentalLogout();
            } else if (mAction.equals("action_cancel_request")) {
                cancelRequest(bulkBundle);
            } else if (mAction.equals("action_fetch_user_profile")) {
                // Unlike "action_get_user_profile", this action reports the profile HTTP code back
                // to the caller.
                int responseCode = restGetUserProfile();
                if(mResultReceiver != null){
                    bulkBundle.putString("bundle_action", mAction);
                    mResultReceiver.send(responseCode, bulkBundle);
                }
            } else if (mAction.equals("action_get_user_profile")) {
                restGetUserProfile();
            } else if (mAction.equals("action_full_profile_bulk_sync")) {
                // The device is re-registered first, then the profile is read. The upload runs
                // only for a 2xx code on a pro account that is not flagged unauthorized. For
                // example, 200 on a pro account leads to restSendBulkPut, while 401 on a pro
                // account clears the sync flag and replies 401. A non-pro account with a failed
                // profile gets no reply at all.
                reActivateDeviceOnNewAppVersion();
                int responseCode = restGetUserProfile();
                if ((responseCode >= 200) && (responseCode < 300) && (TermiusStorage.getInstance().isProMode()) && (!mSharedPreferences.getBoolean("unauthorized_request", false))) {
                    restSendBulkPut(bulkBundle);
                } else if (TermiusStorage.getInstance().isProMode()) {
                    mSharedPreferences.edit().putBoolean("sync_in_progress", false).apply();
                    TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
                    if (mResultReceiver != null) {
                        bulkBundle.putString("bundle_action", mAction);
                        mResultReceiver.send(responseCode, bulkBundle);
                    } else if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        EventBus.getInstance().post(new UnauthorizedApiResponseEvent());
                    }
                }
            } else if (mAction.equals("action_activate_current_mobile_device")) {
                // Trial accounts first upload default settings. The boolean result is ignored, and
                // device activation runs either way.
                if (bulkBundle.getBoolean("is_trial", false)) {
                    restPutSettings();
                }
                restSendDevice(mAction);
            } else if(mAction.equals("action_change_password_v4.1")){
                restChangePasswordV4_1(bulkBundle);
            } else if (mAction.equals("action_change_password")) {
                restChangePassword(bulkBundle);
            } else if (mAction.equals("action_get_bulk_with_last_synced")) {
                int responseCode = restGetUserProfile();
                if ((responseCode >= 200) && (responseCode < 300)) {
                    if (restGetSettings()) {
                        restSendBulkGetWithLastSynced(bulkBundle);
                    }
                } else {
                    AnalyticsTracker.getInstance().reportSyncError(responseCode, "Backend API isn't available - can't fetch user info for sync");
                }
            } else if (mAction.equals("action_first_sync")) {
                restStartFirstSync(bulkBundle);
            } else if (mAction.equals("action_full_sync")) {
                restSendBulkPut(bulkBundle);
            } else if (mAction.equals("action_reload_all_data")) {
                restReloadAllData(bulkBundle);
            } else if (mAction.equals("action_verify_email")) {
                restVerifyEmail(bulkBundle);
            } else if (mAction.equals("action_put_settings")) {
                restPutSettings(bulkBundle);
            } else if (mAction.equals("action_regenerate_crypto_specs")) {
                restRegenerateCryptoSpecs(bulkBundle);
            } else if (mAction.equals("action_retrieve_all_history")) {
                // Null limit and offset let the server choose the first page. The null offset also
                // tells startLoadingHistory to clear the local history table first.
                startLoadingHistory(null, null, bulkBundle);
            }
        } catch (IOException e) {
            TermiusStorage.getInstance().getPreferences().edit().putBoolean("sync_in_progress", false).apply();
            TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
            if (PasswordUtils.isNetworkAvailable(this)) {
                ErrorLogger.logException(e);
            } else {
                TermiusStorage.getInstance().getSyncStatusState().postValue("offline");
            }

            if (mResultReceiver != null) {
                bulkBundle.putString("bundle_action", mAction);
                mResultReceiver.send(NETWORK_ERROR_CODE, bulkBundle);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
            TermiusStorage.getInstance().getSyncStatusState().postValue("failed");
            TermiusStorage.getInstance().getPreferences().edit().putBoolean("sync_in_progress", false).apply();
            TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
            if (mResultReceiver != null) {
                bulkBundle.putString("bundle_action", mAction);
                mResultReceiver.send(UNKNOWN_ERROR_CODE, bulkBundle);
            }
        }
    }

    /**
     * Makes no network call and replies 200 at once. Since intents are handled in order, this
     * reply arrives only after every intent queued before it has finished.
     */
    private void cancelRequest(Bundle bulkBundle) {
        if (mResultReceiver != null) {
            bulkBundle.putString("bundle_action", mAction);
            mResultReceiver.send(200, bulkBundle);
        }
    }

    /**
     * Uploads a freshly constructed SASettings object. Returns false without a key, and otherwise
     * returns whether the call succeeded.
     */
    private boolean restPutSettings() throws IOException {
        if (mApiKey != null) {
            Response<Void> response = RetrofitHelper.getAuthSyncRestInterface(mApiKey).putSettings(new SASettings()).execute();
            return response.isSuccessful();
        }
        return false;
    }

    /**
     * Uploads the settings object the caller put under "bundle_sa_settings" and relays the raw
     * HTTP code. Without a key nothing is sent and nobody is answered.
     */
    private void restPutSettings(Bundle bulkBundle) throws IOException {
        if (mApiKey != null) {
            Response<Void> response = RetrofitHelper.getAuthSyncRestInterface(mApiKey)
                    .putSettings((SASettings) bulkBundle.getParcelable("bundle_sa_settings")).execute();
            if (mResultReceiver != null) {
                bulkBundle.putString("bundle_action", mAction);
                mResultReceiver.send(response.code(), bulkBundle);
            }
        }
    }

    /**
     * Returns true only for a logged-in user whose settings request succeeds with a non-null body,
     * after the settings have been applied to the application context. Any other outcome returns
     * false without changing local settings.
     */
    private boolean restGetSettings() throws IOException {
        if (TermiusStorage.getInstance().isLoggedIn()) {
            Response<SASettings> response = RetrofitHelper.getAuthSyncRestInterface(mApiKey).getMobileSettings().execute();
            if (response.isSuccessful()) {
                SASettings saSettings = response.body();
                if (saSettings != null) {
                    saSettings.apply(TermiusApplication.g());
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posts "processing", reads the account bundle and hands it to handleUserProfileResponse even
     * when the request failed, so local state can be cleared. The raw HTTP code is returned for
     * callers to branch on. A 490 response carries a minimal-version error, which is parsed and
     * sent to the receiver immediately under "bundle_outdated_message".
     */
    private int restGetUserProfile() throws IOException, IllegalAccessException {
        TermiusStorage.getInstance().getSyncStatusState().postValue("processing");
        Response responseBulk = RetrofitHelper.getAuthSyncRestInterface(mApiKey).getBulkAccount().execute();
        final int responseCode = responseBulk.code();
        BulkAccountResponse userProfileDto = null;
        if (responseBulk.isSuccessful() && responseBulk.body() != null) {
            userProfileDto = (BulkAccountResponse) responseBulk.body();
        } else if (responseBulk.code() == 490 && responseBulk.errorBody() != null) {
            try {
                MinimalVersionErrorModel errorModel = new Gson().fromJson(responseBulk.errorBody().string(), MinimalVersionErrorModel.class);
                if (errorModel != null && mResultReceiver != null) {
                    Bundle bulkBundle = new Bundle();
                    bulkBundle.putString("bundle_action", mAction);
                    bulkBundle.putString("bundle_outdated_message", errorModel.toString());
                    mResultReceiver.send(responseBulk.code(), bulkBundle);
                }
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
        }
        handleUserProfileResponse(responseBulk.isSuccessful(), userProfileDto);
        return responseCode;
    }

    /**
     * Applies a successful profile to preferences, the keyring and the storage singleton, or marks
     * the sync as failed. Fields written through the shared editor stay pending until the settings
     * step succeeds, while the other keys are written at once through separate editors, so a
     * failed settings fetch keeps those but drops the batched ones. The pro mode read at the start
     * is compared with the new one at the end to detect a plan change.
     */
    private void handleUserProfileResponse(boolean isSuccessful, BulkAccountResponse userProfileDto) throws IllegalAccessException {
        boolean wasProModeBefore = TermiusStorage.getInstance().isProMode();
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // Success needs a 2xx response, a parsed body and an account object; anything less takes
        // the failure branch at the bottom.
        if (isSuccessful && userProfileDto != null && userProfileDto.getAccount() != null) {
            TermiusStorage.getInstance().setPlanType(userProfileDto.getAccount().getPlanType());
            TermiusStorage.getInstance().setEmailConfirmed(userProfileDto.getAccount().isEmailConfirmed());
            // The two-factor flag is stored only alongside a known user id.
            if (userProfileDto.getAccount().getUserId() != null) {
                TermiusStorage.getInstance().setUserId(userProfileDto.getAccount().getUserId().longValue());
                AnalyticsTracker.getInstance().setUserId(userProfileDto.getAccount().getUserId().toString());
                ErrorLogger.setUserId(userProfileDto.getAccount().getUserId());
                editor.putBoolean("settings_two_factor_enabled", userProfileDto.getAccount().getTwoFactorAuth());
            }
            editor.putString("key_account_now", userProfileDto.getAccount().getNow());
            editor.putString("key_account_user_type", userProfileDto.getAccount().getUserType());
            editor.putBoolean("key_account_has_team", userProfileDto.getAccount().getTeam());
            // This reads the pro mode stored before this response, because setProMode runs near
            // the end of the method.
            editor.putBoolean("is_widget_enabled", TermiusStorage.getInstance().isProMode());
            editor.putBoolean("key_is_user_profile_received", true);

            // Only IOException from the nested settings fetch or first sync is caught here. Any
            // other exception propagates to onHandleIntent.
            try {
                if (userProfileDto.getAccount().getCurrentPeriod() != null) {
                    mSharedPreferences.edit().putString("key_user_account_period_from", userProfileDto.getAccount().getCurrentPeriod().getFrom())
                            .putString("key_user_account_period_until", userProfileDto.getAccount().getCurrentPeriod().getUntil())
                            .apply();
                } else {
                    mSharedPreferences.edit().remove("key_user_account_period_from")
                            .remove("key_user_account_period_until")
                            .apply();
                }

                // When the local schema defaults to "v3" and the server now reports "v5" while the
                // legacy key is empty, requests are blocked through the unauthorized flag. The
                // remote value is saved either way, so the check runs only once per change: on the
                // next profile the local and remote values match. A null remote value removes the
                // key, because putString with null acts as a remove, so the default "v3" is read
                // again next time.
                String encryptionSchemeNameRemote = userProfileDto.getAccount().getFeatureToggles().getEncryptionSchema();
                String encryptionSchemeNameLocal = mSharedPreferences.getString("feature_toggle_encryption_schema", "v3");
                if(!encryptionSchemeNameLocal.equals(encryptionSchemeNameRemote)){
                    if("v5".equals(encryptionSchemeNameRemote)){
                        byte[] previousKey = TermiusStorage.getInstance().getLegacyEncryptionKey();
                        if(previousKey == null || previousKey.length == 0){
                            mSharedPreferences.edit().putBoolean("unauthorized_request", true).apply();
                        }
                    }
                }
                mSharedPreferences.edit().putString("feature_toggle_encryption_schema", encryptionSchemeNameRemote).apply(); //finally save in settings

                // A missing flag is removed rather than stored as false, so readers fall back to
                // their own default values.
                AuthorizedFeaturesResponse authorizedFeatures = userProfileDto.getAccount().getAuthorizedFeatures();
                if (authorizedFeatures != null) {
                    Boolean show_create_team_promotions = authorizedFeatures.getShowCreateTeamPromotions();
                    Boolean show_bell = authorizedFeatures.getShowBell();

                    if (show_create_team_promotions != null) {
                        mSharedPreferences.edit().putBoolean("authorized_feature_show_create_team_promo", show_create_team_promotions)
                                .apply();
                    } else {
                        mSharedPreferences.edit().remove("authorized_feature_show_create_team_promo").apply();
                    }

                    if (show_bell != null) {
                        mSharedPreferences.edit().putBoolean("show_bell", show_bell).apply();
                        // A true bell flag also makes the router refresh notifications right away.
                        if (show_bell){
                            ServiceLocator.INSTANCE.getRouter().refreshNotifications();
                        }
                    } else {
                        mSharedPreferences.edit().remove("show_bell").apply();
                    }

                } else {
                    mSharedPreferences.edit().remove("authorized_feature_show_create_team_promo")
                            .remove("show_bell")
                            .apply();
                }

                String expiredScreenType = userProfileDto.getAccount().getExpiredScreenType();
                if (expiredScreenType != null) {
                    mSharedPreferences.edit().putString("expired_screen_type", expiredScreenType).apply();
                } else {
                    mSharedPreferences.edit().remove("expired_screen_type").apply();
                }

                if (userProfileDto.getSubscription() != null) {
                    mSharedPreferences.edit().putString("SA_SERV_TIME", userProfileDto.getSubscription().getNow()).apply();
                } else {
                    mSharedPreferences.edit().remove("SA_SERV_TIME").apply();
                }

                // Team name and owner are stored in the keyring under fixed hex-named entries,
                // which sendBulkGet and continueKeySharing read back to decide team-owner
                // handling. A non-empty team name while the checksum entry is empty sets the
                // unauthorized flag, which blocks every later intent.
                if (userProfileDto.getTeam() != null) {
                    KeyringStorage keyringStorage = TermiusStorage.getInstance().getKeyringStorage();
                    keyringStorage.writeBytes("7465616D5F696E666F5F6E616D65",
                            userProfileDto.getTeam().getName().getBytes(Charsets.UTF_8));
                    keyringStorage.writeBytes("7465616D5F696E666F5F6F776E6572",
                            userProfileDto.getTeam().getOwner().getBytes(Charsets.UTF_8));
                    byte[] storedKeyBytes = TermiusStorage.getInstance().getKeyringStorage().readBytes(TermiusStorage.CHECKSUM_KEY, new byte[0]);
                    if(!TextUtils.isEmpty(userProfileDto.getTeam().getName()) && storedKeyBytes.length == 0){
                        mSharedPreferences.edit().putBoolean("unauthorized_request", true).apply();
                    }

                    // Permissions are evaluated only while online. Losing the edit permission
                    // after having had it revokes shared editing; when offline, the stored
                    // permission is simply dropped.
                    if (new ConnectionChecker().isOnline()) {
                        if (userProfileDto.getTeam().getTeamPermissions().contains("platform__edit_shared_entities")) {
                            mSharedPreferences.edit().putBoolean("has_edit_shared_entities_permission", true).apply();
                        } else {
                            boolean hadEditSharedEntitiesPermission = mSharedPreferences.getBoolean("has_edit_shared_entities_permission", false);
                            mSharedPreferences.edit().remove("has_edit_shared_entities_permission").apply();
                            if (hadEditSharedEntitiesPermission) {
                                new SharingHelper().revokeSharedEditing();
                            }
                        }
                    } else {
                        mSharedPreferences.edit()
                                .remove("has_edit_shared_entities_permission")
                                .apply();
                    }

                    String teamDataEncryptionSchema =  userProfileDto.getTeam().getEncryptionSchema();
                    mSharedPreferences.edit().putString("team_data_encryption_schema", teamDataEncryptionSchema).apply();
                    mSharedPreferences.edit().putBoolean("key_is_team_owner", userProfileDto.getTeam().isOwner()).apply();
                    mSharedPreferences.edit().putInt("team_slots_count", userProfileDto.getTeam().getSlotsCount()).apply();
                    AnalyticsTracker.getInstance().setTeamId(userProfileDto.getTeam().getId());
                } else {
                    // This must be read before the deletes below, which would make the entry
                    // empty. It is true only when no team name was stored even before this call,
                    // and only then are shared hosts updated.
                    boolean shouldUpdateSharedHost = TermiusStorage.getInstance().getKeyringStorage().readBytes("7465616D5F696E666F5F6E616D65", new byte[0]).length == 0;
                    TermiusStorage.getInstance().getKeyringStorage().delete("7465616D5F696E666F5F6E616D65");
                    TermiusStorage.getInstance().getKeyringStorage().delete("7465616D5F696E666F5F6F776E6572");
                    TermiusStorage.getInstance().getKeyringStorage().delete("7465616D5F72656D6F74655F656E6372797074696F6E5F6B6579");
                    TermiusStorage.getInstance().getKeyringStorage().delete("7465616D5F6F776E65725F7075626C69635F6B6579");
                    mSharedPreferences.edit().remove("key_is_team_owner").remove("team_slots_count")
                            .remove("team_data_encryption_schema")
                            .remove("has_edit_shared_entities_permission")
                            .apply();
                    if(shouldUpdateSharedHost)
                        new SharingHelper().updateSharedHosts();
                }

                // Settings are fetched only for pro accounts, and non-pro accounts count as
                // synced. The batched editor, the new pro mode and the first-sync decision all
                // wait for this step.
                boolean is_pro_mode = userProfileDto.getAccount().getProMode();
                boolean hasSettingsBeenSync = is_pro_mode ? restGetSettings() : true;
                if (hasSettingsBeenSync) {
                    editor.apply();
                    TermiusStorage.getInstance().setProMode(userProfileDto.getAccount().getProMode());
                    // A pro account that has never completed a bulk sync starts one here. That
                    // sync can chain back into restGetUserProfile through restSendBulkPut, and the
                    // chain reaches the reset branch only once "Last Synced Time for bulk" is
                    // non-empty.
                    if (userProfileDto.getAccount().getProMode() && TextUtils.isEmpty(mSharedPreferences.getString("Last Synced Time for bulk", ""))) {
                        restStartFirstSync(new Bundle());
                    } else {
                        TermiusStorage.getInstance().getPreferences().edit().putBoolean("sync_in_progress", false).apply();
                        TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
                    }
                    // A plan change in either direction resets the trial promo flag and broadcasts
                    // "action_send_connections".
                    if ((wasProModeBefore != userProfileDto.getAccount().getProMode())) {
                        mSharedPreferences.edit().putBoolean("IS_TRIAL_PROMO_SHOWED", false).apply();
                        Intent i = new Intent("action_send_connections");
                        TermiusApplication.g().sendBroadcast(i);
                    }
                }
                // Posted whether or not the settings step succeeded.
                TermiusStorage.getInstance().getSyncStatusState().postValue("success");
            } catch (IOException e) {
                TermiusStorage.getInstance().getSyncStatusState().postValue("failed");
                TermiusStorage.getInstance().getPreferences().edit().putBoolean("sync_in_progress", false).apply();
                TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
                ErrorLogger.logException(e);
            }
        } else {
            TermiusStorage.getInstance().getSyncStatusState().postValue("failed");
            TermiusStorage.getInstance().getPreferences().edit().putBoolean("sync_in_progress", false).apply();
            TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
            mSharedPreferences.edit().remove("key_account_now").apply();
        }
    }

    /**
     * Without a key this returns before touching the sync flag and sends no reply. Otherwise it
     * sets the flag, registers the device, replies with the PUT code, and then refreshes the
     * profile, whose handling clears the flag again.
     */
    private void restSendDevice(String action) throws IOException, IllegalAccessException {
        if (mApiKey == null) return;

        mSharedPreferences.edit().putBoolean("sync_in_progress", true).apply();
        TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.TRUE);

        Response<Void> responsePutMobileDevice = RetrofitHelper.getAuthSyncRestInterface(mApiKey)
                .putDeviceActivationStatus(prepareMobileDeviceRequest()).execute();

        // The resend flag is cleared only after a successful PUT, so a failed activation leaves it
        // set for the next attempt.
        if (responsePutMobileDevice.isSuccessful() && mSharedPreferences.getBoolean("is_need_resend_fcm_push_token", false)) {
            mSharedPreferences.edit().putBoolean("is_need_resend_fcm_push_token", false).apply();
        }

        if (mResultReceiver != null) {
            Bundle bulkBundle = new Bundle();
            bulkBundle.putString("bundle_action", action);
            mResultReceiver.send(responsePutMobileDevice.code(), bulkBundle);
        }

        if (action.equals("action_activate_current_mobile_device")) {
            restGetUserProfile();
        }

    }

    /**
     * Sets the sync flag before the download; sendBulkGet clears it once the full download
     * finishes.
     */
    private void restStartFirstSync(Bundle bulkBundle) throws IOException, IllegalAccessException {
        mSharedPreferences.edit().putBoolean("sync_in_progress", true).apply();
        TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.TRUE);
        sendBulkGet(bulkBundle);
    }

    /**
     * Does nothing unless the user is logged in and a key is present. A user counts as team owner
     * here when both the team-name and team-owner keyring entries are non-empty; only then are
     * encryption keys synced and the unauthorized flag checked before any download.
     */
    private void sendBulkGet(Bundle bulkBundle) throws IOException, IllegalAccessException {
        if (TermiusStorage.getInstance().isLoggedIn()) {
            if(mApiKey == null) return;
            EncryptionHelper encryptionHelper = new EncryptionHelper();
            boolean isTeamOwner = (!TextUtils.isEmpty(new String(TermiusStorage.getInstance().getKeyringStorage().readBytes("7465616D5F696E666F5F6E616D65", new byte[0]), Charsets.UTF_8))
                    && !TextUtils.isEmpty(new String(TermiusStorage.getInstance().getKeyringStorage().readBytes("7465616D5F696E666F5F6F776E6572", new byte[0]), Charsets.UTF_8)));

            if (isTeamOwner) {
                encryptionHelper.syncEncryptionKeys();

                // The flag is read only after syncEncryptionKeys has run. When it is set, the
                // first sync stops and the receiver gets 401.
                if (mSharedPreferences.getBoolean("unauthorized_request", false)) {
                    mSharedPreferences.edit().putBoolean("sync_in_progress", false).apply();
                    TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
                    if (mResultReceiver != null) {
                        bulkBundle.putString("bundle_action", mAction);
                        mResultReceiver.send(HttpURLConnection.HTTP_UNAUTHORIZED, bulkBundle);
                    }
                    return;
                }
            }

            // A null timestamp asks for the complete data set. The response is handled under
            // "action_get_first_bulk", whatever action started the sync.
            Response<BulkModelFullData> responseBulk = RetrofitHelper.getAuthSyncRestInterface(mApiKey).fullDataLastSynced(null).execute();
            BulkResponseHandler bulkResponseHandler = new BulkResponseHandler(mSharedPreferences);
            int responseCode = bulkResponseHandler.handleBulkResponse("action_get_first_bulk", responseBulk, bulkBundle);

            if (responseBulk.isSuccessful()) {
                mSharedPreferences.edit().putString("last_sync_datetime", SyncConstants.LastSyncTime.sLastSyncFormat.format(new Date())).apply();
            }
            mSharedPreferences.edit().putBoolean("sync_in_progress", false).apply();
            TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);

            // On success the action is switched so the upload and its reply carry
            // "action_full_sync". A failure always replies as "action_first_sync", even when the
            // sync began from a reload or from profile handling.
            if (responseBulk.isSuccessful()) {
                mAction = "action_full_sync";
                restSendBulkPut(bulkBundle);
            } else if (mResultReceiver != null) {
                bulkBundle.putString("bundle_action", "action_first_sync");
                mResultReceiver.send(responseCode, bulkBundle);
            }
        }
    }

    /**
     * Requests a confirmation email and relays only the HTTP code.
     */
    private void restVerifyEmail(Bundle bulkBundle) throws IOException {
        Response<Void> responseActivation = RetrofitHelper.getAuthSyncRestInterface(mApiKey).getEmailConfirmation().execute();
        if (mResultReceiver != null) {
            bulkBundle.putString("bundle_action", mAction);
            mResultReceiver.send(responseActivation.code(), bulkBundle);
        }
    }

    /**
     * On success the new salt and HMAC salt are written into the API key held by storage and saved
     * back to the keyring. mApiKey itself is not changed. The HTTP code is relayed whether or not
     * the call succeeded.
     */
    private void restRegenerateCryptoSpecs(Bundle bulkBundle) throws IOException {
        Response<CryptoSpec> response = RetrofitHelper.getAuthSyncRestInterface(mApiKey).getCryptoRegenerate().execute();

        if (response.isSuccessful() && response.body() != null) {
            CryptoSpec cryptoSpec = response.body();
            KeyringStorage keyringStorage = TermiusStorage.getInstance().getKeyringStorage();
            ApiKey currentApiKey = TermiusStorage.getInstance().getApiKey();
            currentApiKey.setBase64Salt(cryptoSpec.getBase64Salt());
            currentApiKey.setBase64HmacSalt(cryptoSpec.getBase64HMacSalt());
            ApiKeyStorage.INSTANCE.saveApiKey(keyringStorage, currentApiKey);
        }

        if (mResultReceiver != null) {
            bulkBundle.putString("bundle_action", mAction);
            mResultReceiver.send(response.code(), bulkBundle);
        }
    }

    /**
     * Deletes local rows before downloading everything again. Groups are deleted only where
     * "local_config_id" IS NULL, and the two config-identity tables are cleared only while online.
     * restStartFirstSync then refills the tables from the server.
     */
    private void restReloadAllData(Bundle bulkBundle) throws IOException, IllegalAccessException {
        SAFactory mSAFactory = SAFactory.getInstance();
        mSAFactory.getHostDbAdapter().remove(null);
        mSAFactory.getSshConfigDbAdapter().remove(null);
        mSAFactory.getIdentityDbAdapter().remove(null);
        mSAFactory.getSshKeyDbAdapter().remove(null);
        mSAFactory.getGroupDbAdapter().remove(String.format("%s IS NULL", "local_config_id"));
        mSAFactory.getTelnetConfigDbAdapter().remove(null);
        mSAFactory.getSnippetDbAdapter().remove(null);
        mSAFactory.getTagDbAdapter().remove(null);

        mSAFactory.getPortForwardingDbAdapter().remove(null);
        mSAFactory.getTagHostDbAdapter().remove(null);
        mSAFactory.getProxyDbAdapter().remove(null);
        mSAFactory.getHostDbAdapter().remove(null);
        mSAFactory.getChainHostDbAdapter().remove(null);
        mSAFactory.getKnownHostsDbAdapter().remove(null);

        if (new ConnectionChecker().isOnline()) {
            mSAFactory.getSshConfigIdentityDBAdapter().remove(null);
            mSAFactory.getTelnetConfigIdentityDBAdapter().remove(null);
        }

        restStartFirstSync(bulkBundle);
    }

    /**
     * Runs only for a logged-in user who has a non-empty "Last Synced Time for bulk", which means
     * a first sync has completed; otherwise it returns with no reply. The profile is fetched again
     * right before the upload, so the plan and team state are fresh.
     */
    private void restSendBulkPut(Bundle bulkBundle) throws IOException, IllegalAccessException {
        String lastSync = mSharedPreferences.getString("Last Synced Time for bulk", "");
        if (TermiusStorage.getInstance().isLoggedIn() && !TextUtils.isEmpty(lastSync)) {
            mSharedPreferences.edit().putBoolean("sync_in_progress", true).apply();
            TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.TRUE);

            SAFactory mSAFactory = SAFactory.getInstance();
            int responseCode = restGetUserProfile();

            // With no receiver the 401 is posted on the event bus instead, so it is never silently
            // lost.
            if (responseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                mSharedPreferences.edit().putBoolean("sync_in_progress", false).apply();
                TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
                if (mResultReceiver != null) {
                    bulkBundle.putString("bundle_action", mAction);
                    mResultReceiver.send(responseCode, bulkBundle);
                } else {
                    EventBus.getInstance().post(new UnauthorizedApiResponseEvent());
                }
                return;
            }
            // HTTP_OK is 200 and HTTP_MULT_CHOICE is 300, so codes 200 through 299 pass; 300 and
            // above do not.
            boolean responseCodeInSuccessfulRange = (responseCode >= HttpURLConnection.HTTP_OK) && (responseCode < HttpURLConnection.HTTP_MULT_CHOICE);
            if (responseCodeInSuccessfulRange) {
                boolean canSync = continueKeySharing(bulkBundle);
                // continueKeySharing has already cleared the sync flag, and replied when needed,
                // before returning false.
                if (!canSync) return;

                BulkModel bulkModel = new BulkModelCreator().getBulkModel(true, mSAFactory, lastSync);
                Response responseBulk = RetrofitHelper.getAuthSyncRestInterface(mApiKey).postFullBulk(bulkModel).execute();
                BulkResponseHandler bulkResponseHandler = new BulkResponseHandler(mSharedPreferences);
                bulkResponseHandler.handleBulkResponse(mAction, responseBulk, bulkBundle);

                // "last_sync_datetime" records local wall-clock time, formatted only after a
                // successful upload.
                if (responseBulk.isSuccessful()) {
                    mSharedPreferences.edit().putString("last_sync_datetime", SyncConstants.LastSyncTime.sLastSyncFormat.format(new Date())).apply();
                }

                mSharedPreferences.edit().putBoolean("sync_in_progress", false).apply();
                TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
                if (mResultReceiver != null) {
                    // A 490 reply also carries the minimal-version message when its body can be
                    // parsed; a parse failure is logged and the bare code is still sent.
                    if (responseBulk.code() == 490 && responseBulk.errorBody() != null) {
                        try {
                            MinimalVersionErrorModel errorModel = new Gson().fromJson(responseBulk.errorBody().string(), MinimalVersionErrorModel.class);
                            if (errorModel != null) {
                                bulkBundle.putString("bundle_outdated_message", errorModel.toString());
                            }
                        } catch (Exception e) {
                            ErrorLogger.logException(e);
                        }
                    }
                    bulkBundle.putString("bundle_action", mAction);
                    mResultReceiver.send(responseBulk.code(), bulkBundle);
                }
            } else {
                mSharedPreferences.edit().putBoolean("sync_in_progress", false).apply();
                TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
                AnalyticsTracker.getInstance().reportSyncError(responseCode, "Backend API isn't available - can't fetch user info for sync");
            }
        }

    }

    /**
     * Downloads the changes made since the stored last-sync time and relays the HTTP code. It
     * needs a non-empty stored time and a key, and key sharing must allow the sync.
     */
    private void restSendBulkGetWithLastSynced(Bundle bulkBundle) throws IOException {
        mSharedPreferences.edit().putBoolean("sync_in_progress", true).apply();
        TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.TRUE);
        BulkResponseHandler bulkResponseHandler;
        String lastSync = mSharedPreferences.getString("Last Synced Time for bulk", "");
        if (lastSync.isEmpty()) return;
        // A stored value with a space between the date and the time is sent with a T there
        // instead, the date-time separator of ISO 8601.
        lastSync = lastSync.replace(" ", "T");
        Response<BulkModelFullData> responseBulk;

        if (mApiKey == null) return;
        boolean canSync = continueKeySharing(bulkBundle);

        if (!canSync) {
            mSharedPreferences.edit().putBoolean("sync_in_progress", false).apply();
            TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
            return;
        }

        responseBulk = RetrofitHelper.getAuthSyncRestInterface(mApiKey).fullDataLastSynced(lastSync).execute();
        bulkResponseHandler = new BulkResponseHandler(mSharedPreferences);
        bulkResponseHandler.handleBulkResponse(mAction, responseBulk, bulkBundle);

        if (responseBulk.isSuccessful()) {
            mSharedPreferences.edit().putString("last_sync_datetime", SyncConstants.LastSyncTime.sLastSyncFormat.format(new Date())).apply();
        }
        mSharedPreferences.edit().putBoolean("sync_in_progress", false).apply();
        TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
        if (mResultReceiver != null) {
            bulkBundle.putString("bundle_action", mAction);
            mResultReceiver.send(responseBulk.code(), bulkBundle);
        }
    }

    /**
     * Team owners, meaning users with both keyring entries non-empty, sync their encryption keys
     * first. The sync is then refused when the account is flagged unauthorized, or when key
     * sharing is enabled but the encryption key is null or empty. Because && binds tighter than
     * ||, an unflagged account with a missing key but key sharing disabled still syncs. Users who
     * are not team owners always get true.
     */
    private boolean continueKeySharing(Bundle bulkBundle) {
        boolean canSync = true;
        EncryptionHelper encryptionHelper = new EncryptionHelper();
        boolean isTeamOwner = (!TextUtils.isEmpty(new String(TermiusStorage.getInstance().getKeyringStorage().readBytes("7465616D5F696E666F5F6E616D65", new byte[0]), Charsets.UTF_8))
                && !TextUtils.isEmpty(new String(TermiusStorage.getInstance().getKeyringStorage().readBytes("7465616D5F696E666F5F6F776E6572", new byte[0]), Charsets.UTF_8)));
        if (isTeamOwner) {
            encryptionHelper.syncEncryptionKeys();

            boolean isUnauthorized = mSharedPreferences.getBoolean("unauthorized_request", false);
            // Sync stops when the request was rejected or a required encryption key is missing
            if (isUnauthorized || (TermiusStorage.getInstance().getEncryptionKey() == null
                    || TermiusStorage.getInstance().getEncryptionKey().getEncoded().length == 0)
                    && TermiusStorage.getInstance().isKeySharingEnabled()) {
                mSharedPreferences.edit().putBoolean("sync_in_progress", false).apply();
                TermiusStorage.getInstance().getSyncInProgressState().postValue(Boolean.FALSE);
                if (mResultReceiver != null && (TermiusStorage.getInstance().isKeySharingEnabled() || isUnauthorized)) {
                    bulkBundle.putString("bundle_action", mAction);
                    mResultReceiver.send(HttpURLConnection.HTTP_UNAUTHORIZED, bulkBundle);
                }
                canSync = false;
            }
        }
        return canSync;
    }

    /**
     * Loads connection history one page at a time by calling itself with the next offset. Only the
     * first call, whose offset is null, clears the local history table. Only the last page, or the
     * first page that fails, replies, because each successful call that recurses returns before
     * reaching the reply.
     */
    private void startLoadingHistory(Integer limit, Integer offset, Bundle bulkBundle) throws IOException {
        RemoteCipher remoteCipher = new RemoteCipher(new EncryptionHelper());
        if (mApiKey == null) return;

        Response<HistoryPageResponse> responseBulk = RetrofitHelper.getAuthSyncRestInterface(mApiKey)
                .getHistoryPaginated(limit, offset).execute();

        if (responseBulk.isSuccessful()) {
            if (offset == null) {
                SAFactory.getInstance().getLastConnectionDbAdapter().remove(null);
            }
            HistoryPageResponse response = responseBulk.body();
            List<HistoryRemote> historyRemotes = response.getObjects();
            Gson gson = new Gson();

            for (HistoryRemote historyRemote : historyRemotes) {
                // Each command is decrypted into a JSON string, and empty results are skipped.
                // Invalid JSON throws out of this method and is answered as UNKNOWN_ERROR_CODE.
                String hostJson = remoteCipher.decrypt(historyRemote.getCommand());
                if (!TextUtils.isEmpty(hostJson)) {
                    JsonObject jsonObject = JsonParser.parseString(hostJson).getAsJsonObject();
                    if (jsonObject.has("version_code")) {
                        LastConnectionDbModel lc = null;
                        // Only "version_code" 1 is mapped; entries with any other version leave lc
                        // null and are not stored.
                        switch (jsonObject.get("version_code").getAsInt()) {
                            case 1:
                                HistoryApiModel lastConnectionDtoV1 = gson.fromJson(jsonObject, HistoryApiModel.class);
                                if (lastConnectionDtoV1 != null) {
                                    lc = new LastConnectionDbModel(lastConnectionDtoV1);
                                }
                                break;
                        }
                        if (lc != null) {
                            // Rows are stored with server id -1, status 1 and the id of the device
                            // that made the connection.
                            lc.setIdOnServer(-1L);
                            lc.setDeviceId(historyRemote.getDevice().getId());
                            lc.setStatus(1);
                            SAFactory.getInstance().getLastConnectionDbAdapter().add(lc);
                        }
                    }
                }
            }
            // Page size and position come from the server when the caller left them null. For
            // example, limit 50, offset 0 and total 120 lead to calls at offsets 50 and 100. At
            // offset 100, 150 is not below 120, so the loop stops there unless the server still
            // returns a next link.
            if (limit == null) limit = response.getPageModel().getLimit();
            if (offset == null) offset = response.getPageModel().getOffset();
            int totalCount = response.getPageModel().getTotalCount();
            if (response.getPageModel().getNext() != null || (limit + offset < totalCount)) {
                offset = offset + limit;
                startLoadingHistory(limit, offset, bulkBundle);
                Timber.d("histsync offset %d", offset);
                return;
            } else {
                Timber.d("histsync done");
            }
        }

        if (mResultReceiver != null) {
            bulkBundle.putString("bundle_action", mAction);
            mResultReceiver.send(responseBulk.code(), bulkBundle);
        }
    }

    /**
     * Parses the change request from the JSON in "bundle_change_password_object" and sends it
     * through the interface variant that omits null fields. The request is sent even when there is
     * no receiver, but the reply data is only gathered when one exists.
     */
    private void restChangePassword(Bundle bulkBundle) throws IOException {
        String requestBodyString = bulkBundle.getString("bundle_change_password_object");
        Gson gson = new Gson();
        ChangePasswordModel requestBody = gson.fromJson(requestBodyString, ChangePasswordModel.class);

        Response<ApiKey> response =
                RetrofitHelper.getAuthSyncRestInterfaceWithoutSerializeNulls(mApiKey)
                        .postUserChangePassword(requestBody).execute();

        if (mResultReceiver != null) {
            if (response.isSuccessful()) {
                bulkBundle.putParcelable("bundle_api_key", response.body());
            } else if (response.code() == 429) {
                String secondsString = response.headers().get("Retry-After");
                if (secondsString != null && TextUtils.isDigitsOnly(secondsString)) {
                    bulkBundle.putInt("throttling_seconds", Integer.parseInt(secondsString));
                }
            } else {
                bulkBundle.putString("bundle_error_body", response.errorBody().string());
            }
            bulkBundle.putString("bundle_action", mAction);
            mResultReceiver.send(response.code(), bulkBundle);
        }
    }

    /**
     * Requires a receiver up front, since every outcome is reported only through it. A security
     * token is first obtained with the old password, and a null token means requestSecurityToken
     * has already replied. The SRP-based interactor then performs the change synchronously.
     */
    private void restChangePasswordV4_1(Bundle bulkBundle) {
        if(mResultReceiver == null) return;

        String encryptedPrivateKey = bulkBundle.getString("encrypted_private_key");
        String oldSalt = bulkBundle.getString("old_salt");
        String oldHmacSalt = bulkBundle.getString("old_hmac_salt");
        String otpToken = bulkBundle.getString("otp_token");
        String oldPassword = bulkBundle.getString("old_password", "");
        String newPassword = bulkBundle.getString("new_password", "");

        String securityToken = requestSecurityToken(mResultReceiver, bulkBundle, oldPassword);
        if(securityToken == null) return; //failed to get token somehow

        SrpSessionWrapper srpClient = new SrpSessionWrapper();
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        SrpSaltRepo srpSaltRepo = new SrpSaltRepo(serviceLocator.getApiKeyProvider(),
                serviceLocator.getIoDispatcher(), serviceLocator.getGson());
        AuthDevicePasswordApiRepository authDevicePasswordRepository =
                new AuthDevicePasswordApiRepository(serviceLocator.getApiKeyProvider(), serviceLocator.getIoDispatcher());
        ChangePasswordInteractor changePasswordInteractor = new ChangePasswordInteractor(srpClient, srpSaltRepo, authDevicePasswordRepository);

        // The interactor needs the encrypted private key and both old salts; if any is missing, no
        // change is attempted.
        if(encryptedPrivateKey == null || oldSalt == null || oldHmacSalt == null) return;

        ChangePasswordInteractor.ChangePasswordResult changePasswordResult = changePasswordInteractor
                .changePasswordBlocking(newPassword, encryptedPrivateKey, oldSalt, oldHmacSalt, securityToken, otpToken);

        // The receiver is copied and checked again after the blocking call, before the result
        // handler uses it.
        ResultReceiver resultReceiver = mResultReceiver;
        if(resultReceiver == null) return;
        handleChangePasswordResponseV4_1(resultReceiver, bulkBundle, changePasswordResult);
    }

    /**
     * Returns the token on success. Every other outcome replies with a code and returns null:
     * Rejected gives 490, WrongCredentials gives -2, Completed gives 400, Locked gives -1,
     * LoginDenied gives 429, and any other result gives 0. The account name comes from mApiKey, so
     * a key must be present.
     */
    private String requestSecurityToken(ResultReceiver resultReceiver, Bundle bulkBundle, String password) {
        ObtainSecurityTokenInteractor securityTokenInteractor = new ObtainSecurityTokenInteractor(new SecurityTokenClient(), new SrpSessionWrapper());
        ObtainSecurityTokenInteractor.ObtainResult securityTokenResult = securityTokenInteractor
                .obtainSecurityTokenBlocking(password, mApiKey.getKey());
        if(securityTokenResult instanceof ObtainSecurityTokenInteractor.ObtainResult.Success) {
            return ((ObtainSecurityTokenInteractor.ObtainResult.Success) securityTokenResult).getToken();
        } else if(securityTokenResult instanceof ObtainSecurityTokenInteractor.ObtainResult.Rejected) {
            bulkBundle.putString("bundle_action", mAction);
            resultReceiver.send(490, bulkBundle);
        } else if(securityTokenResult instanceof ObtainSecurityTokenInteractor.ObtainResult.WrongCredentials) {
            bulkBundle.putString("bundle_action", mAction);
            resultReceiver.send(-2, bulkBundle);
        } else if(securityTokenResult instanceof ObtainSecurityTokenInteractor.ObtainResult.Completed) {
            bulkBundle.putString("bundle_action", mAction);
            resultReceiver.send(HttpURLConnection.HTTP_BAD_REQUEST, bulkBundle);
        } else if(securityTokenResult instanceof ObtainSecurityTokenInteractor.ObtainResult.Locked) {
            bulkBundle.putString("bundle_action", mAction);
            resultReceiver.send(UNKNOWN_ERROR_CODE, bulkBundle);
        } else if(securityTokenResult instanceof ObtainSecurityTokenInteractor.ObtainResult.LoginDenied) {
            bulkBundle.putString("bundle_action", mAction);
            resultReceiver.send(429, bulkBundle);
        } else {
            bulkBundle.putString("bundle_action", mAction);
            resultReceiver.send(0, bulkBundle);
        }
        return null;
    }

    /**
     * Maps each interactor result type to one handler. A result type not listed here sends no
     * reply.
     */
    private void handleChangePasswordResponseV4_1(
            ResultReceiver resultReceiver, Bundle bulkBundle, ChangePasswordInteractor.ChangePasswordResult response) {
        if(response instanceof ChangePasswordInteractor.ChangePasswordResult.Success) {
            ChangePasswordInteractor.ChangePasswordResult.Success success = (ChangePasswordInteractor.ChangePasswordResult.Success) response;
            handleChangePasswordSuccessV4_1(resultReceiver, bulkBundle, success);
        } else if(response instanceof ChangePasswordInteractor.ChangePasswordResult.OtpTokenRequired) {
            handleChangePasswordOtpTokenRequiredV4_1(resultReceiver, bulkBundle);
        } else if(response instanceof ChangePasswordInteractor.ChangePasswordResult.OtpTokenInvalid) {
            handleChangePasswordOtpTokenInvalidV4_1(resultReceiver, bulkBundle);
        } else if(response instanceof ChangePasswordInteractor.ChangePasswordResult.NetworkError) {
            handleChangePasswordNetworkErrorV4_1(resultReceiver, bulkBundle);
        } else if(response instanceof ChangePasswordInteractor.ChangePasswordResult.Throttling) {
            ChangePasswordInteractor.ChangePasswordResult.Throttling error =
                    (ChangePasswordInteractor.ChangePasswordResult.Throttling) response;
            handleChangePasswordThrottlingErrorV4_1(resultReceiver, bulkBundle, error);
        } else if(response instanceof ChangePasswordInteractor.ChangePasswordResult.UnexpectedError) {
            handleChangePasswordUnexpectedErrorV4_1(resultReceiver, bulkBundle);
        } else if(response instanceof ChangePasswordInteractor.ChangePasswordResult.ClientSessionInitError) {
            ChangePasswordInteractor.ChangePasswordResult.ClientSessionInitError clientSessionInitError =
                    (ChangePasswordInteractor.ChangePasswordResult.ClientSessionInitError) response;
            handleChangePasswordClientSessionInitErrorV4_1(resultReceiver, bulkBundle, clientSessionInitError);
        }
    }

    /**
     * Keeps the username and replaces the key and both salts with the server's values. The new key
     * is stored in mApiKey, so later intents handled by this instance use it, and it is returned
     * with 201.
     */
    private void handleChangePasswordSuccessV4_1(
            ResultReceiver resultReceiver, Bundle bulkBundle, ChangePasswordInteractor.ChangePasswordResult.Success success) {
        String key = success.getKey();
        String salt = success.getSalt();
        String hmac = success.getHmacSalt();
        mApiKey = new ApiKey(mApiKey.getUsername(), key, salt, hmac);
        bulkBundle.putParcelable("bundle_api_key", mApiKey);
        bulkBundle.putString("bundle_action", mAction);
        resultReceiver.send(HttpURLConnection.HTTP_CREATED, bulkBundle);
    }

    /**
     * Code 0 marks an unexpected failure, the same code used for an unknown token result.
     */
    private void handleChangePasswordUnexpectedErrorV4_1(ResultReceiver resultReceiver, Bundle bulkBundle) {
        bulkBundle.putString("bundle_action", mAction);
        resultReceiver.send(0, bulkBundle);
    }

    /**
     * The wait time comes from the interactor result rather than from a response header.
     */
    private void handleChangePasswordThrottlingErrorV4_1(
            ResultReceiver resultReceiver,
            Bundle bulkBundle,
            ChangePasswordInteractor.ChangePasswordResult.Throttling error) {
        bulkBundle.putInt("throttling_seconds", error.getThrottlingSeconds());
        bulkBundle.putString("bundle_action", mAction);
        resultReceiver.send(429, bulkBundle);
    }

    /**
     * Sends UNKNOWN_ERROR_CODE, not NETWORK_ERROR_CODE, so receivers treat this like the other
     * v4.1 failures.
     */
    private void handleChangePasswordNetworkErrorV4_1(ResultReceiver resultReceiver, Bundle bulkBundle) {
        bulkBundle.putString("bundle_action", mAction);
        resultReceiver.send(UNKNOWN_ERROR_CODE, bulkBundle);
    }

    /**
     * Both OTP cases reply 487. The receiver tells an invalid token from a missing one by the
     * presence of "otp_token_error_message".
     */
    private void handleChangePasswordOtpTokenInvalidV4_1(ResultReceiver resultReceiver, Bundle bulkBundle) {
        bulkBundle.putString("otp_token_error_message",
                TermiusApplication.g().getString(R.string.change_password_otp_invalid));
        bulkBundle.putString("bundle_action", mAction);
        resultReceiver.send(487, bulkBundle);
    }

    private void handleChangePasswordOtpTokenRequiredV4_1(ResultReceiver resultReceiver, Bundle bulkBundle) {
        bulkBundle.putString("bundle_action", mAction);
        resultReceiver.send(487, bulkBundle);
    }

    /**
     * Wraps the interactor's error in a dedicated exception for logging, then replies with the
     * generic failure code 0.
     */
    private void handleChangePasswordClientSessionInitErrorV4_1(
            ResultReceiver resultReceiver,
            Bundle bulkBundle,
            ChangePasswordInteractor.ChangePasswordResult.ClientSessionInitError clientSessionInitError) {
        ErrorLogger.logException(new ChangePasswordClientSessionFailed(clientSessionInitError.getError()));
        bulkBundle.putString("bundle_action", mAction);
        resultReceiver.send(0, bulkBundle);
    }

    /**
     * Describes this device for the activation PUT and always marks it active. The push token is
     * read from a keyring entry, and an absent entry yields an empty string.
     */
    private MobileDevice prepareMobileDeviceRequest() {
        MobileDeviceHelper mobileDeviceHelper = new MobileDeviceHelper();
        MobileDevice mobileDevice = new MobileDevice();
        mobileDevice.setToken(mobileDeviceHelper.getToken());
        mobileDevice.setOsVersion(mobileDeviceHelper.getOsVersion());
        mobileDevice.setMobileType(mobileDeviceHelper.getType());
        mobileDevice.setName(mobileDeviceHelper.getName());
        mobileDevice.setSubName(mobileDeviceHelper.getSubName());
        mobileDevice.setAppVersion(mobileDeviceHelper.getAppVersion());
        mobileDevice.setActive(Boolean.TRUE);
        mobileDevice.setPushToken(new String(TermiusStorage.getInstance().getKeyringStorage().readBytes(
                "66636D5F707573685F746F6B656E", new byte[0])));
        return mobileDevice;
    }

    /**
     * Re-registers the device only when the stored "last_activated_app_version" differs from the
     * version string written here. That string is recorded whether or not the PUT succeeded, so a
     * failed call is not retried on later syncs; only an IOException skips the recording.
     */
    private void reActivateDeviceOnNewAppVersion() throws IOException {
        if (mApiKey == null) return;
        if (!"5.2.2".equals(mSharedPreferences.getString("last_activated_app_version", ""))) {
            Response<Void> response = RetrofitHelper.getAuthSyncRestInterface(mApiKey).putDeviceActivationStatus(prepareMobileDeviceRequest()).execute();
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            if (response.isSuccessful() && mSharedPreferences.getBoolean("is_need_resend_fcm_push_token", false)) {
                editor.putBoolean("is_need_resend_fcm_push_token", false).apply();
            }
            editor.putString("last_activated_app_version", "5.2.2");
            editor.apply();
        }

    }

    /**
     * Clears the notification cache, then enqueues the server logout asynchronously with empty
     * callbacks. The reply 204 is sent immediately, without waiting for the server's answer, and
     * always carries "action_logout".
     */
    private void experimentalLogout() {
        TermiusStorage.getInstance().getPreferences().edit().remove("key_notifications_cache").apply();

        RetrofitHelper.getAuthSyncRestInterface(mApiKey).logout().enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
            }
        });

        if (mResultReceiver != null) {
            Bundle bulkBundle = new Bundle();
            bulkBundle.putString("bundle_action", "action_logout");
            mResultReceiver.send(HttpURLConnection.HTTP_NO_CONTENT, bulkBundle);
        }
    }

    public enum MergeType {
        FirstMerge,
        DefaultMerge
    }
}
