/*
 * Chooses a storage class for key material from a remembered platform version and from whether a
 * key store is present, and records the version it settled on. The first call stores the given
 * sdkVersion under encrypted_storage_api_int, and later calls reuse the stored value, so a device
 * keeps the same scheme after the platform version rises. Any failure while choosing or
 * initializing records 0 and returns Base64KeyringStorage, so every later call also takes the
 * Base64 path.
 */
package com.server.auditor.ssh.client.encryption.keyring;

import com.valmenex.terminal.utils.logging.ErrorLogger;
import com.server.auditor.ssh.client.app.TermiusPreferences;

import java.security.KeyStore;

public final class KeyringStorageFactory {
    private final String sdkVersionKey = "encrypted_storage_api_int";

    public final KeyringStorage create(KeyStore keyStore, TermiusPreferences keyValueRepository, int sdkVersion) {
        KeyringStorage storage;
        try {
            // For example, a stored 21 with sdkVersion 30 gives 21, which keeps RsaKeyStorage.
            // With nothing stored and sdkVersion 30, the value 30 is stored and returned.
            int safeSdkVersion = keyValueRepository.contains(sdkVersionKey)
                                 ? keyValueRepository.getInt(sdkVersionKey, sdkVersion)
                                 : trapVersion(sdkVersion, keyValueRepository);
            // A stored version above the current one is only logged. The stored value is still
            // used below.
            if (safeSdkVersion > sdkVersion) {
                Exception e = new EncryptedStorageMigrationException("Actual sdk version is lower than currently uses "
                                                                             + safeSdkVersion
                                                                             + "/"
                                                                             + sdkVersion
                                                                             + ".");
                ErrorLogger.INSTANCE.logException(e);
            }
            // Versions below 23 get RsaKeyStorage and all others get AesGcmKeyStorage. A null key
            // store or a stored 0 leads to Base64 and writes 0, so that choice persists.
            if (safeSdkVersion != 0 && keyStore != null) {
                storage = safeSdkVersion < 23 ? new RsaKeyStorage(keyStore, keyValueRepository) : new AesGcmKeyStorage(keyStore, keyValueRepository);
            } else {
                trapVersion(0, keyValueRepository);
                storage = new Base64KeyringStorage(keyValueRepository);
            }
            // Any of the declared key store exceptions thrown here sends control to the catch,
            // which replaces the chosen storage.
            storage.initialize();
        } catch (Throwable e) {
            ErrorLogger.INSTANCE.logException(e);
            trapVersion(0, keyValueRepository);
            Base64KeyringStorage fallback = new Base64KeyringStorage(keyValueRepository);
            storage = fallback;
            // Base64KeyringStorage.initialize has an empty body, so this call cannot throw again.
            fallback.initialize();
        }
        return storage;
    }

    /**
     * Stores the version and returns it unchanged, which lets the conditional in create both save
     * and use the value.
     */
    private int trapVersion(int sdkVersion, TermiusPreferences encryptionKeyValueRepository) {
        encryptionKeyValueRepository.edit().putInt(sdkVersionKey, sdkVersion).apply();
        return sdkVersion;
    }
}
