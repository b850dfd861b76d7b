/*
 * Keeps byte values as Base64 text in a TermiusPreferences store, with no key store behind it.
 * Each method first maps the caller's key through EncryptedPrefs.toStorageKey, so reads, writes
 * and removals with the same key reach the same entry.
 */
package com.server.auditor.ssh.client.encryption.keyring;

import android.util.Base64;

import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.encryption.EncryptedPrefs;

public final class Base64KeyringStorage extends KeyringStorage {

    private final TermiusPreferences keyValueRepository;

    public Base64KeyringStorage(TermiusPreferences keyValueRepository) {
        this.keyValueRepository = keyValueRepository;
    }

    /**
     * Nothing needs preparing, so initialize cannot fail here, which lets the factory use this
     * class as its last fallback.
     */
    @Override
    public void initialize() {
    }

    private byte[] decodeBase64(String input) {
        // Encoding and decoding use the same flag 2, so text written by writeBytes decodes back to
        // the same bytes.
        byte[] decode = Base64.decode(input, 2);
        return decode;
    }

    private String encodeBase64(byte[] input) {
        String encodeToString = Base64.encodeToString(input, 2);
        return encodeToString;
    }

    @Override
    public byte[] readBytes(String key, byte[] defaultValue) {
        String storageKey = EncryptedPrefs.toStorageKey(key);
        String str = getRepository().getString(storageKey, "");
        // An absent entry reads as the empty default, so both a missing key and an empty stored
        // string return defaultValue unchanged.
        boolean hasValue = str != null ? !(str.length() == 0) : false;
        if (hasValue) {
            try {
                defaultValue = decodeBase64(str);
            } catch (Throwable ignored) {
                // An unreadable stored value falls back to the default value
            }
        }
        return defaultValue;
    }

    @Override
    public void writeBytes(String key, byte[] value) {
        String storageKey = EncryptedPrefs.toStorageKey(key);
        // The encoded text replaces any earlier entry under the same storage key.
        getRepository().edit().putString(storageKey, encodeBase64(value)).apply();
    }

    @Override
    public void remove(String key) {
        String storageKey = EncryptedPrefs.toStorageKey(key);
        getRepository().edit().remove(storageKey).apply();
    }

    @Override
    public TermiusPreferences getRepository() {
        return keyValueRepository;
    }
}
