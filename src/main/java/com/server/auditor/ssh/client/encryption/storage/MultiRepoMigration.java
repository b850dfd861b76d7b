package com.server.auditor.ssh.client.encryption.storage;

import java.security.KeyStore;

import com.server.auditor.ssh.client.app.KeyValueRepository;

/**
 * One versioned migration step, given both the encryption and the main repositories.
 */
public interface MultiRepoMigration {
    void migrate(KeyStore keyStore, KeyValueRepository encryptionRepository, KeyValueRepository mainRepository);
}
