/*
 * Unchecked exception whose message carries the int code; for example, error 7 gives "Error code:
 * 7".
 */
package com.server.auditor.ssh.client.exceptions;

public final class ChangePasswordClientSessionFailed extends RuntimeException {

    public ChangePasswordClientSessionFailed(int error) {
        super("Error code: " + error);
    }

}
