package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.os.Build;
import android.os.Looper;

import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.encryption.storage.ApiKeyStorage;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorageFactory;
import com.server.auditor.ssh.client.encryption.storage.AppLockStorageFactory;
import com.server.auditor.ssh.client.encryption.storage.DefaultPreferencesFactory;
import com.server.auditor.ssh.client.encryption.storage.EncryptionPreferencesMigrator;
import com.server.auditor.ssh.client.encryption.storage.PreferencesMigrator;
import com.server.auditor.ssh.client.encryption.storage.KeyStorageFactory;
import com.server.auditor.ssh.client.synchronization.BulkModelCreator;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.api.models.bulk.BulkModel;

import androidx.lifecycle.MutableLiveData;

import java.security.KeyStore;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app-wide store: the default preferences, the keyring over the key storage preferences, and
 * the keys of the encryption layer (CryptoSession). Creating it runs the preference migrations.
 */
public class TermiusStorage implements CryptoSession {
    /** The keyring entry of the personal private key, as the sync reads it. */
    public static final String CHECKSUM_KEY = "706572736F6E616C5F707269766174655F6B6579";

    private static TermiusStorage instance;

    private final TermiusPreferences preferences;
    private final KeyringStorage keyringStorage;
    private final MutableLiveData<Boolean> syncInProgress = new MutableLiveData<>(Boolean.FALSE);
    private final MutableLiveData<String> syncStatus = new MutableLiveData<>("");
    private final MutableLiveData<Boolean> loggedIn = new MutableLiveData<>();
    private final MutableLiveData<Boolean> syncEnabled = new MutableLiveData<>();
    private final MutableLiveData<Boolean> restartApp = new MutableLiveData<>(Boolean.FALSE);
    private final MutableLiveData<String> bulkAccountResult = new MutableLiveData<>();
    private final UserSettings userSettings = new UserSettings();
    private static boolean themeChanged;

    public static synchronized TermiusStorage getInstance() {
        if (instance == null) {
            instance = new TermiusStorage(TermiusApplication.getAppContext());
        }
        return instance;
    }

    /** Called once by the Application, before any screen runs. */
    public static synchronized void initialize(Context context) {
        instance = new TermiusStorage(context);
    }

    /**
     * Without an AndroidKeyStore (as under Robolectric) the key store is null, and the factories
     * keep the keyring as Base64 text.
     */
    public TermiusStorage(Context context) {
        preferences = new DefaultPreferencesFactory().create(context);
        TermiusPreferences keyRepository = new KeyStorageFactory().create(context);
        KeyStore keyStore = loadKeyStore();
        new PreferencesMigrator(keyStore, keyRepository, preferences).migrate();
        new EncryptionPreferencesMigrator(keyStore, new AppLockStorageFactory().create(context)).migrate();
        keyringStorage = new KeyringStorageFactory().create(keyStore, keyRepository, Build.VERSION.SDK_INT);
        loggedIn.setValue(isLoggedIn());
        syncEnabled.setValue(isSyncEnabled());
    }

    private static KeyStore loadKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            return keyStore;
        } catch (Exception e) {
            return null;
        }
    }

    public TermiusPreferences getPreferences() {
        return preferences;
    }

    public TermiusPreferences getSharedPreferences() {
        return preferences;
    }

    public TermiusPreferences getInsensitiveKeyValueRepository() {
        return preferences;
    }

    public TermiusPreferences getKeyValueRepository() {
        return preferences;
    }

    public KeyringStorage getKeyringStorage() {
        return keyringStorage;
    }

    public KeyringStorage getKeyValueStorage() {
        return keyringStorage;
    }

    /** The "v5" encryption schema the server sets in the profile. */
    public boolean isNewCryptoEnabled() {
        return "v5".equals(preferences.getString("feature_toggle_encryption_schema", "v3"));
    }

    public boolean isCryptoV5Enabled() {
        return isNewCryptoEnabled();
    }

    public boolean getEncryptionFlag() {
        return isNewCryptoEnabled();
    }

    public boolean hasTeam() {
        return preferences.getBoolean("key_account_has_team", false);
    }

    public boolean isProMode() {
        return preferences.getBoolean("pro_mode", false);
    }

    public void setProMode(boolean proMode) {
        preferences.edit().putBoolean("pro_mode", proMode).apply();
    }

    /**
     * Whether a sync runs in this process: set when one is started and by the sync service, unlike
     * the persisted "sync_in_progress" flag, which outlives a process that died mid-sync.
     */
    public boolean isSyncInProgress() {
        return Boolean.TRUE.equals(syncInProgress.getValue());
    }

    /**
     * Sets the persisted flag with the in-memory state, as the sync service does, so a screen made
     * during the sync (the main screen's restoreSyncState) seeds the sync as running.
     */
    public void setSyncInProgress(boolean inProgress) {
        preferences.edit().putBoolean("sync_in_progress", inProgress).apply();
        publish(syncInProgress, inProgress);
    }

    public MutableLiveData<Boolean> getSyncInProgressState() {
        return syncInProgress;
    }

    public MutableLiveData<Boolean> getSyncInProgressLiveData() {
        return syncInProgress;
    }

    /** "processing", "success", "failed", "offline" or "". */
    public MutableLiveData<String> getSyncStatusState() {
        return syncStatus;
    }

    public void setPlanType(String planType) {
        preferences.edit().putString("key_current_plan_type", planType).apply();
    }

    public void setUserId(Long userId) {
        preferences.edit().putInt("user_profile_user_id", userId.intValue()).apply();
    }

    public void saveEncryptionKey(SecretKey key) {
        keyringStorage.writeBytes("remote_secret_key", key.getEncoded());
    }

    public void saveHmacKey(SecretKey key) {
        keyringStorage.writeBytes("remote_hmac_secret_key", key.getEncoded());
    }

    public void saveLocalKey(SecretKey key) {
        keyringStorage.writeBytes("local_secret_key", key.getEncoded());
    }

    private byte[] read(String key) {
        byte[] value = keyringStorage.readBytes(key, new byte[0]);
        return value.length == 0 ? null : value;
    }

    private SecretKey readKey(String key) {
        byte[] value = read(key);
        return value == null ? null : new SecretKeySpec(value, "AES");
    }

    public SecretKey getLocalEncryptionKey(Context context) {
        return readKey("local_secret_key");
    }

    public void setApiKey(ApiKey apiKey) {
        ApiKeyStorage.INSTANCE.saveApiKey(keyringStorage, apiKey);
        publish(loggedIn, isLoggedIn());
        publish(syncEnabled, isSyncEnabled());
    }

    public boolean isLoggedIn() {
        return getApiKey() != null;
    }

    // Members read by the screens, the sync layer and logout. Keys that the code names elsewhere
    // are used as written; the others are plain keys named after the member.

    private static <T> void publish(MutableLiveData<T> data, T value) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            data.setValue(value);
        } else {
            data.postValue(value);
        }
    }

    private void putOrRemove(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public KeyringStorage getSecureStorage() {
        return keyringStorage;
    }

    // Account and team

    private boolean isTeamOwner() {
        return preferences.getBoolean("key_is_team_owner", false);
    }

    public boolean isAuthorized() {
        return isLoggedIn();
    }

    /** Logging out drops the stored API key; logging in stores one through setApiKey. */
    public void setUserAuthorized(boolean authorized) {
        if (!authorized) {
            setApiKey(null);
        }
    }

    public MutableLiveData<Boolean> getLoggedInLiveData() {
        return loggedIn;
    }

    public MutableLiveData<Boolean> getAccountStateLiveData() {
        return loggedIn;
    }

    public MutableLiveData<Boolean> getRestartAppLiveData() {
        return restartApp;
    }

    public MutableLiveData<String> getBulkAccountResult() {
        return bulkAccountResult;
    }

    public void setProModeEnabled(boolean enabled) {
        setProMode(enabled);
    }

    public boolean isProUser() {
        return isProMode();
    }

    public boolean isPremiumActive() {
        return isProMode();
    }

    public boolean hasSubscription() {
        return isProMode();
    }

    public boolean hasProShortcuts() {
        return isProMode();
    }

    public void setTrialModeEnabled(boolean enabled) {
        preferences.edit().putBoolean("trial_mode", enabled).apply();
    }

    public boolean isTrialAccount() {
        return preferences.getBoolean("trial_mode", false)
                || "Trial".equals(preferences.getString("key_account_user_type", ""));
    }

    public boolean isAdmin() {
        return isTeamOwner();
    }

    /** The account belongs to a team, as its owner or a member. */
    public boolean isTeamMember() {
        return hasTeam();
    }

    public boolean isTeamEnabled() {
        return hasTeam();
    }

    /**
     * The owner of a team shares into it, and a signed-in account without a team may start a team
     * trial by sharing; a member of someone else's team, or a device signed out, does neither.
     */
    public boolean canShareGroups() {
        return isLoggedIn() && isTeamTrialAvailable() || isTeamOwner();
    }

    public boolean canEditSharedItems() {
        return preferences.getBoolean("has_edit_shared_entities_permission", false);
    }

    public boolean canEditSharedData() {
        return canEditSharedItems();
    }

    public String getAccountPlanType() {
        return preferences.getString("key_current_plan_type", null);
    }

    public String getPlanName() {
        return getAccountPlanType();
    }

    public String getSubscriptionStatus() {
        return preferences.getString("key_account_user_type", null);
    }

    public String getTeamRole() {
        if (!hasTeam()) {
            return null;
        }
        return isTeamOwner() ? "owner" : "member";
    }

    /** Null until the profile has given a user id. */
    public Integer getUserId() {
        return preferences.contains("user_profile_user_id")
                ? preferences.getInt("user_profile_user_id", 0) : null;
    }

    public String getAccessToken() {
        ApiKey apiKey = getApiKey();
        return apiKey == null ? null : apiKey.getKey();
    }

    public String getSyncKey() {
        return preferences.getString("sync_key", null);
    }

    public boolean isEmailVerified() {
        return preferences.getBoolean("email_confirmed", false);
    }

    public void setEmailConfirmed(boolean confirmed) {
        preferences.edit().putBoolean("email_confirmed", confirmed).apply();
    }

    public void setUsername(String username) {
        putOrRemove("username", username);
    }

    public void setEmail(String email) {
        putOrRemove("email", email);
    }

    public void setAuthToken(String authToken) {
        putOrRemove("auth_token", authToken);
    }

    public void setAccountInfo(String accountInfo) {
        putOrRemove("account_info", accountInfo);
    }

    public String getCurrentAccount() {
        return preferences.getString("account_info", null);
    }

    public void setTeamInfo(String teamInfo) {
        putOrRemove("team_info", teamInfo);
    }

    public void setSubscriptionInfo(String subscriptionInfo) {
        putOrRemove("subscription_info", subscriptionInfo);
    }

    public void setTrialInfo(String trialInfo) {
        putOrRemove("trial_info", trialInfo);
    }

    public void setUserProfile(String userProfile) {
        putOrRemove("user_profile", userProfile);
    }

    public void setPendingLoginData(String pendingLoginData) {
        putOrRemove("pending_login_data", pendingLoginData);
    }

    public void clearAccountCache() {
        preferences.edit()
                .remove("username")
                .remove("email")
                .remove("auth_token")
                .remove("account_info")
                .remove("team_info")
                .remove("subscription_info")
                .remove("trial_info")
                .remove("user_profile")
                .remove("pending_login_data")
                .remove("email_confirmed")
                .remove("trial_mode")
                .apply();
        publish(bulkAccountResult, null);
    }

    // Sync

    public boolean isSyncEnabled() {
        return isLoggedIn() && preferences.getBoolean("sync_enabled", true);
    }

    public void setSyncEnabled(boolean enabled) {
        preferences.edit().putBoolean("sync_enabled", enabled).apply();
        publish(syncEnabled, isSyncEnabled());
    }

    public boolean isSyncEnabledLocally() {
        return isSyncEnabled();
    }

    public boolean isSyncEnabledForUser() {
        return isSyncEnabled();
    }

    public boolean isSyncFlagSet() {
        return isSyncEnabled();
    }

    public boolean isCloudSyncOn() {
        return isSyncEnabled();
    }

    public MutableLiveData<Boolean> getSyncStateLiveData() {
        return syncEnabled;
    }

    /** "offline" is one of the sync states. */
    public MutableLiveData<String> getNetworkStatus() {
        return syncStatus;
    }

    /** The "use_sync_keys_and_passwords" setting of SASettings. */
    public boolean isKeySharingEnabled() {
        return preferences.getBoolean("use_sync_keys_and_passwords", false);
    }

    /** The value handed to markTableAsUpdateFailed once keys and passwords are to be synced. */
    public boolean getSyncTable() {
        return isKeySharingEnabled();
    }

    public boolean getSettingsTable() {
        return isKeySharingEnabled();
    }

    public void setProfileSyncPending(boolean pending) {
        preferences.edit().putBoolean("profile_sync_pending", pending).apply();
    }

    /** Whether the next sync has records to send: those changed here since the last one. */
    public boolean hasUnsyncedData() {
        try {
            BulkModel bulk = new BulkModelCreator().getBulkModel(false, SAFactory.getInstance(), null);
            return !bulk.groups.isEmpty() || !bulk.hosts.isEmpty();
        } catch (IllegalAccessException e) {
            return false;
        }
    }

    public void setFirstSyncDone(boolean done) {
        preferences.edit().putBoolean("first_sync_done", done).apply();
    }

    public void setTeamSyncDone(boolean done) {
        preferences.edit().putBoolean("team_sync_done", done).apply();
    }

    public void resetSyncState() {
        preferences.edit().putBoolean("sync_in_progress", false).apply();
        publish(syncInProgress, Boolean.FALSE);
        publish(syncStatus, "");
    }

    public void resetSyncSettings() {
        preferences.edit()
                .remove("sync_enabled")
                .remove("profile_sync_pending")
                .remove("unsynced_data")
                .remove("sync_key")
                .apply();
        resetSyncState();
        publish(syncEnabled, isSyncEnabled());
    }

    // Encryption

    public boolean isRemoteEncryptionEnabled() {
        return isNewCryptoEnabled();
    }

    /** Team data: the schema the profile gives for the team. */
    public boolean isLocalEncryptionEnabled() {
        return "v5".equals(preferences.getString("team_data_encryption_schema", "v3"));
    }

    public boolean getKeyMaterial() {
        return isLocalEncryptionEnabled();
    }

    public boolean isNewCryptoMigrationRequired() {
        return isLoggedIn() && !isNewCryptoEnabled();
    }

    public boolean isNewSecurityTokenApi() {
        return isNewCryptoEnabled();
    }

    public boolean isGrpcEnabled() {
        return isNewCryptoEnabled();
    }

    public boolean isReady() {
        return isLoggedIn();
    }

    public SecretKey getCryptoKey() {
        return getEncryptionKey();
    }

    public SecretKey getHmacKey() {
        return getMacKey();
    }

    public void setCryptoKey(SecretKey key) {
        if (key == null) {
            keyringStorage.remove("remote_secret_key");
        } else {
            saveEncryptionKey(key);
        }
    }

    public void setHmacKey(SecretKey key) {
        if (key == null) {
            keyringStorage.remove("remote_hmac_secret_key");
        } else {
            saveHmacKey(key);
        }
    }

    private String readBase64(String key) {
        byte[] value = read(key);
        return value == null ? null : java.util.Base64.getEncoder().encodeToString(value);
    }

    public String getEncryptedCryptoKey() {
        return readBase64("remote_secret_key");
    }

    public String getEncryptedHmacKey() {
        return readBase64("remote_hmac_secret_key");
    }

    public byte[] getLegacyEncryptionKey() {
        return read("remote_secret_key");
    }

    public byte[] getPublicKey() {
        return getPayload();
    }

    public boolean hasMasterPassword() {
        return getEncryptionKey() != null;
    }

    public void resetMasterPasswordPrompt() {
        preferences.edit().remove("master_password_prompt").apply();
    }

    public boolean useFullScreenMasterPassword() {
        return preferences.getBoolean("use_full_screen_master_password", false);
    }

    // Lock and screen

    /** The stored PIN entry, or null when none is stored (an empty entry counts as stored). */
    public String getPinCode() {
        byte[] none = new byte[0];
        byte[] value = keyringStorage.readBytes("70696E5F73637265656E5F696E74656E745F636F6465", none);
        return value == none ? null : new String(value, java.nio.charset.StandardCharsets.UTF_8);
    }

    public void resetLockSettings() {
        preferences.edit().remove("pin_code_time").putBoolean("use_lock_pattern", false).apply();
    }

    public UserSettings getUserSettings() {
        return userSettings;
    }

    public final class UserSettings {
        public void setLastInteractionTime(Long time) {
            if (time == null) {
                preferences.edit().remove("last_interaction_time").apply();
            } else {
                preferences.edit().putLong("last_interaction_time", time).apply();
            }
        }
    }

    /** Windows are kept out of screenshots unless the lock settings' screenshot allowance runs. */
    public boolean isSecureScreenEnabled() {
        return new com.server.auditor.ssh.client.app.interactor.screenshot.PinLockInteractor(keyringStorage,
                com.valmenex.terminal.utils.logging.LogUtils.ErrorLogger.INSTANCE,
                com.server.auditor.ssh.client.app.repo.ElapsedRealtimeClock.INSTANCE).getScreenshotsAllowedMillis() == 0;
    }

    public boolean isSecureScreen() {
        return isSecureScreenEnabled();
    }

    public boolean isSecureWindowEnabled() {
        return isSecureScreenEnabled();
    }

    public boolean isScreenSecurityEnabled() {
        return isSecureScreenEnabled();
    }

    public boolean isTabSwitchingEnabled() {
        return preferences.getBoolean("tab_switching_enabled", true);
    }

    // Theme

    public int getThemeIndex() {
        return preferences.getInt("theme_index", 0);
    }

    public void setThemeIndex(int index) {
        preferences.edit().putInt("theme_index", index).apply();
    }

    public int getThemeId() {
        return getThemeIndex();
    }

    public int getAppTheme() {
        return getThemeIndex();
    }

    public int getThemeMode() {
        return getThemeIndex();
    }

    public int getTheme() {
        return getThemeIndex();
    }

    public int getStatusBarTheme() {
        return getThemeIndex();
    }

    /** Set before a theme change recreates the main screen, consumed when it is created again. */
    public static boolean isThemeChanged() {
        return themeChanged;
    }

    public static void setThemeChanged(boolean changed) {
        themeChanged = changed;
    }

    // CryptoSession

    @Override
    public ApiKey getApiKey() {
        return ApiKeyStorage.INSTANCE.readApiKey(keyringStorage);
    }

    @Override
    public String getEncryptionSalt() {
        ApiKey apiKey = getApiKey();
        return apiKey == null ? null : apiKey.getBase64Salt();
    }

    @Override
    public String getHmacSalt() {
        ApiKey apiKey = getApiKey();
        return apiKey == null ? null : apiKey.getBase64HMacSalt();
    }

    @Override
    public boolean isEnabled() {
        return hasTeam();
    }

    @Override
    public boolean isSynced() {
        return preferences.getBoolean("key_is_team_owner", false);
    }

    @Override
    public boolean isValid() {
        return getPayload() != null && getChecksum() != null && getNonce() != null;
    }

    @Override
    public byte[] getPayload() {
        return read("personal_public_key");
    }

    @Override
    public byte[] getChecksum() {
        return read(CHECKSUM_KEY);
    }

    @Override
    public byte[] getSalt() {
        return getPayload();
    }

    @Override
    public byte[] getSecret() {
        return getChecksum();
    }

    @Override
    public byte[] getNonce() {
        return read("personal_encrypted_key");
    }

    @Override
    public byte[] getIv() {
        return read("team_encrypted_key");
    }

    @Override
    public byte[] getHash() {
        return read("team_key_public_key");
    }

    @Override
    public byte[] getCipherText() {
        return getIv();
    }

    @Override
    public String getLabel() {
        byte[] value = read("personal_encrypted_private_key");
        return value == null ? null : new String(value, java.nio.charset.StandardCharsets.UTF_8);
    }

    @Override
    public void setLabel(String label) {
        keyringStorage.writeBytes("personal_encrypted_private_key", label.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** Set when the keys can't be used: the app then asks for the master password. */
    @Override
    public boolean getRememberMe() {
        return preferences.getBoolean("unauthorized_request", false);
    }

    @Override
    public void setRememberMe(boolean rememberMe) {
        preferences.edit().putBoolean("unauthorized_request", rememberMe).apply();
    }

    @Override
    public SecretKey getEncryptionKey() {
        return readKey("remote_secret_key");
    }

    @Override
    public SecretKey getMacKey() {
        return readKey("remote_hmac_secret_key");
    }

    @Override
    public void withSalt(byte[] encryptedPersonalKey) {
        keyringStorage.writeBytes("personal_encrypted_key", encryptedPersonalKey);
    }

    @Override
    public void withChecksum(byte[] privateKey) {
        keyringStorage.writeBytes(CHECKSUM_KEY, privateKey);
    }

    @Override
    public void withPayload(byte[] publicKey) {
        keyringStorage.writeBytes("personal_public_key", publicKey);
    }

    @Override
    public void withIv(byte[] encryptedTeamKey) {
        keyringStorage.writeBytes("team_encrypted_key", encryptedTeamKey);
    }

    @Override
    public void withNonce(byte[] teamKeyPublicKey) {
        keyringStorage.writeBytes("team_key_public_key", teamKeyPublicKey);
    }

    @Override
    public void withMasterKey(SecretKey key) {
        saveEncryptionKey(key);
    }

    @Override
    public void withEncryptionKey(SecretKey key) {
        saveHmacKey(key);
    }

    /** Anyone not in a team may start a team trial by sharing; the flow signs a signed-out user up. */
    public boolean isTeamTrialAvailable() {
        return !hasTeam();
    }

    /** Logout: the account's keys go, as stored here (the device's local key stays). */
    public void removeAccountKeys() {
        for (String key : new String[]{"remote_secret_key", "remote_hmac_secret_key", "personal_public_key",
                CHECKSUM_KEY, "personal_encrypted_key", "personal_encrypted_private_key",
                "team_encrypted_key", "team_key_public_key"}) {
            keyringStorage.remove(key);
        }
    }
}
