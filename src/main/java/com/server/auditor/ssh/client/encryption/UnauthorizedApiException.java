/*
 * Unchecked error for a 401 response from the user profile endpoint, carrying its message.
 */
package com.server.auditor.ssh.client.encryption;

public final class UnauthorizedApiException extends RuntimeException {
    public UnauthorizedApiException(String msg) {
        super(msg);
    }
}
