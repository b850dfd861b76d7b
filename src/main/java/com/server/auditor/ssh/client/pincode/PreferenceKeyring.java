/*
 * Keyring that keeps byte values as Base64 text in the preferences, with no encryption of its own.
 * Keys are first mapped through EncryptedPrefs.toStorageKey, and KeyringFactory uses it as the
 * fallback backend.
 */
package com.server.auditor.ssh.client.pincode;

import android.util.Base64;

import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.encryption.EncryptedPrefs;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;

public final class PreferenceKeyring extends KeyringStorage {
    private final TermiusPreferences keyValueRepository;

    public PreferenceKeyring(TermiusPreferences termiusPreferences) {
        this.keyValueRepository = termiusPreferences;
    }

    private final byte[] decodeFromBase64(String input) {
        // Flag 2 is Base64.NO_WRAP, which gives single-line output with no line breaks, and
        // encoding uses the same flag.
        return Base64.decode(input, 2);
    }

    private final String encodeToBase64(byte[] input) {
        return Base64.encodeToString(input, 2);
    }

    @Override // com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
    public TermiusPreferences getRepository() {
        return this.keyValueRepository;
    }

    /**
     * Nothing needs preparing, so the body is empty.
     */
    @Override // com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
    public void initialize() {
    }

    @Override // com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
    public byte[] readBytes(String key, byte[] defaultValue) {
        String storageKey = EncryptedPrefs.toStorageKey(key);
        String string = getRepository().getString(storageKey, "");
        // A missing entry reads as the empty string and, like null, returns defaultValue
        // unchanged.
        if (string != null && string.length() != 0) {
            try {
                defaultValue = decodeFromBase64(string);
            } catch (Throwable ignored) {
                // Undecodable values fall back to the default.
            }
        }
        return defaultValue;
    }

    @Override // com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
    public void remove(String key) {
        String storageKey = EncryptedPrefs.toStorageKey(key);
        // Removes the entry under the same mapped key that readBytes and writeBytes use.
        getRepository().edit().remove(storageKey).apply();
    }

    @Override // com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
    public void writeBytes(String key, byte[] value) {
        String storageKey = EncryptedPrefs.toStorageKey(key);
        // The bytes {1,2,3} are stored as "AQID", which readBytes decodes back to the same three
        // bytes.
        String encodeToBase64 = encodeToBase64(value);
        getRepository().edit().putString(storageKey, encodeToBase64).apply();
    }
}
