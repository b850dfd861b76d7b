/*
 * One step run by PreferencesMigrator, given the key store, the encryption store and the main
 * preferences store.
 */
package com.server.auditor.ssh.client.encryption.storage;

import java.security.KeyStore;

import com.server.auditor.ssh.client.app.TermiusPreferences;

public interface MultiRepoMigration {
    void migrate(KeyStore keyStore, TermiusPreferences encryptionRepository, TermiusPreferences mainRepository);
}
