/*
 * Brings the encryption preferences store up to date by running, in order, each migration whose
 * index is at or above the value stored under preferences_version, then storing the number of
 * migrations. With the single migration, a stored 0 runs LockTimeMigration and saves 1, while a
 * stored 1 runs and writes nothing.
 */
package com.server.auditor.ssh.client.encryption.storage;

import java.security.KeyStore;

import com.server.auditor.ssh.client.app.TermiusPreferences;

public final class EncryptionPreferencesMigrator {

    private final Migration[] migrations;
    private final KeyStore keyStore;
    private final TermiusPreferences encryptionRepository;

    public EncryptionPreferencesMigrator(KeyStore keyStore, TermiusPreferences encryptionKeyValueRepository) {
        this.migrations = new Migration[]{ new LockTimeMigration() };
        this.keyStore = keyStore;
        this.encryptionRepository = encryptionKeyValueRepository;
    }

    public final void migrate() {
        int oldVersion = encryptionRepository.getInt("preferences_version", 0);
        // A stored value above the count also passes this test. The loop then starts past the end
        // and runs nothing, and the version is reset to the count.
        if (oldVersion != migrations.length) {
            for (int currentVersion = oldVersion; currentVersion < migrations.length; currentVersion++) {
                migrations[currentVersion]
                        .migrate(keyStore, encryptionRepository);
            }
            // The version is written only after every migration returns. If one throws, nothing is
            // recorded and the same range runs again on the next call.
            encryptionRepository.edit().putInt("preferences_version", migrations.length).apply();
        }
    }

    /**
     * A migration's index in migrations is its version number, so new ones have to be appended.
     */
    public interface Migration {
        void migrate(KeyStore keyStore, TermiusPreferences encryptionRepository);
    }

}
