package com.server.auditor.ssh.client.app;

import android.content.Context;
import android.os.Build;

import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.encryption.storage.ApiKeyStorage;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorageFactory;
import com.server.auditor.ssh.client.encryption.storage.AppLockStorageFactory;
import com.server.auditor.ssh.client.encryption.storage.DefaultPreferencesFactory;
import com.server.auditor.ssh.client.encryption.storage.EncryptionPreferencesMigrator;
import com.server.auditor.ssh.client.encryption.storage.PreferencesMigrator;
import com.server.auditor.ssh.client.encryption.storage.KeyStorageFactory;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;

import androidx.lifecycle.MutableLiveData;

import java.security.KeyStore;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app-wide store: the default preferences, the keyring over the key storage preferences, and
 * the keys of the encryption layer (CryptoSession). Creating it runs the preference migrations.
 */
public class TermiusStorage implements CryptoSession {
    private static TermiusStorage instance;

    private final TermiusPreferences preferences;
    private final KeyringStorage keyringStorage;
    private final MutableLiveData<Boolean> syncInProgress = new MutableLiveData<>(Boolean.FALSE);
    private final MutableLiveData<String> syncStatus = new MutableLiveData<>("");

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

    public boolean isSyncInProgress() {
        return preferences.getBoolean("sync_in_progress", false);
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

    public void setUserId(int userId) {
        preferences.edit().putInt("user_profile_user_id", userId).apply();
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
    }

    public boolean isLoggedIn() {
        return getApiKey() != null;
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
        return read("personal_private_key");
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
        keyringStorage.writeBytes("personal_private_key", privateKey);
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
}
