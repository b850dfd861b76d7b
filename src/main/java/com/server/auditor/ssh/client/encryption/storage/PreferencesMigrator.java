/*
 * Runs pending migrations that may read and write both the encryption store and the main store.
 * Progress is kept as a count under preferences_version in the encryption store. migrate runs
 * every migration from the stored count to the end of the array in order, then writes the array
 * length.
 */
package com.server.auditor.ssh.client.encryption.storage;

import java.security.KeyStore;

import com.server.auditor.ssh.client.app.TermiusPreferences;

public final class PreferencesMigrator {
    private final MultiRepoMigration[] migrations;
    private final KeyStore keyStore;
    private final TermiusPreferences encryptionRepository;
    private final TermiusPreferences mainRepository;

    public PreferencesMigrator(
            KeyStore keyStore,
            TermiusPreferences encryptionKeyValueRepository,
            TermiusPreferences mainKeyValueRepository
    ) {
        super();

        // Array order is version order: index i runs when the stored version is at most i, so new
        // migrations have to go at the end. For example, a stored 4 runs PinLockMigration and
        // PinCode6LengthMigration, then stores 6.
        migrations = new MultiRepoMigration[]{
                new KeyringMigrator(),
                new TeamInfoMigration(),
                new EncryptedKeyNameMigration(),
                new PinLockSettingsMigration(),
                new PinLockMigration(),
                new PinCode6LengthMigration()
        };
        this.keyStore = keyStore;
        encryptionRepository = encryptionKeyValueRepository;
        mainRepository = mainKeyValueRepository;
    }

    public final void migrate() {
        int oldVersion = encryptionRepository.getInt("preferences_version", 0);
        if (oldVersion != migrations.length) {
            for (int currentVersion = oldVersion; currentVersion < migrations.length; currentVersion++) {
                migrations[currentVersion].migrate(keyStore, encryptionRepository, mainRepository);
            }
            // Written only after every step returns, so a failing step leaves the old version in
            // place and all steps from it run again on the next call.
            encryptionRepository.edit().putInt("preferences_version", migrations.length).apply();
        }
    }

}
