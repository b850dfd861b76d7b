/*
 * Unchecked exception that holds only a message.
 */
package com.server.auditor.ssh.client.encryption.storage;

public final class IncorrectTernoviyVenokInitException extends RuntimeException {

    public IncorrectTernoviyVenokInitException(String message) {
        super(message);
    }
}
