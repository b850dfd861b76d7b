/*
 * Picks the keyring backend from the SDK level recorded at first use rather than the current one,
 * so the backend stays the same when the SDK level changes. Any failure while building or
 * initializing falls back to a preference keyring and records 0, which keeps later calls on it.
 */
package com.server.auditor.ssh.client.pincode;

import com.valmenex.terminal.utils.logging.LogUtils;
import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.encryption.keyring.EncryptedStorageMigrationException;
import com.server.auditor.ssh.client.encryption.keyring.AesGcmKeyStorage;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.encryption.keyring.RsaKeyStorage;

import java.security.KeyStore;

public final class KeyringFactory {
    private final String sdkVersionKey = "applock_storage_api_int";

    public final KeyringStorage createKeyring(KeyStore keyStore, TermiusPreferences keyValueRepository, int sdkVersion) {
        KeyringStorage keyring;
        try {
            int storedSdkVersion;
            // On the first call the current level is stored, so 26 on a fresh install selects
            // AesGcmKeyStorage.
            if (!keyValueRepository.contains(this.sdkVersionKey)) {
                keyValueRepository.edit().putInt(this.sdkVersionKey, sdkVersion).apply();
                storedSdkVersion = sdkVersion;
            } else {
                // A stored 22 keeps RsaKeyStorage even after the device moves to level 28.
                storedSdkVersion = keyValueRepository.getInt(this.sdkVersionKey, sdkVersion);
            }
            // A stored level above the current one is only logged, and the stored level still
            // chooses the backend.
            if (storedSdkVersion > sdkVersion) {
                String message = "Actual sdk version is lower than currently uses " + storedSdkVersion + '/' + sdkVersion + '.';
                LogUtils.ErrorLogger.logException(new EncryptedStorageMigrationException(message));
                LogUtils.ErrorLogger.logMessage(message);
            }
            // Without a stored version or a key store the keys are kept in plain preferences.
            KeyringStorage storage = (storedSdkVersion == 0 || keyStore == null)
                    ? new PreferenceKeyring(keyValueRepository) : (storedSdkVersion < 23) ? new RsaKeyStorage(keyStore, keyValueRepository)
                    : new AesGcmKeyStorage(keyStore, keyValueRepository);

            // Recording 0 makes every later call take the preference branch, even once a key store
            // is passed.
            if (storedSdkVersion == 0 || keyStore == null) {
                keyValueRepository.edit().putInt(this.sdkVersionKey, 0).apply();
            }

            // Exceptions from initialize also land in the catch below.
            storage.initialize();
            keyring = storage;
        } catch (Throwable error) {
            LogUtils.ErrorLogger.logException(error);
            keyValueRepository.edit().putInt(this.sdkVersionKey, 0).apply();

            PreferenceKeyring prefKeyring = new PreferenceKeyring(keyValueRepository);
            // PreferenceKeyring.initialize has an empty body, so this call does nothing.
            prefKeyring.initialize();

            keyring = prefKeyring;
        }
        return keyring;
    }
}
