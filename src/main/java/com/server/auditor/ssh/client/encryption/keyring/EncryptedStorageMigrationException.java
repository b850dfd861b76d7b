/*
 * Unchecked exception with only a message, which KeyringStorageFactory builds in order to log a
 * version mismatch.
 */
package com.server.auditor.ssh.client.encryption.keyring;

public final class EncryptedStorageMigrationException extends RuntimeException {
    public EncryptedStorageMigrationException(String message) {
        super(message);
    }
}
