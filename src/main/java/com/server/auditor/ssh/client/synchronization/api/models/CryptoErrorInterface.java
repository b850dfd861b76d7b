/*
 * Lets error reporting read any model's id the same way, as an int.
 */
package com.server.auditor.ssh.client.synchronization.api.models;

/** A synced model whose decryption failures are reported with its id. */
public interface CryptoErrorInterface {
    int getId();
}
