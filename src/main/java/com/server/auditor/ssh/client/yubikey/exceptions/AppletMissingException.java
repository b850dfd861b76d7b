/*
 * A checked exception that carries only a message; callers must declare or catch it.
 */
package com.server.auditor.ssh.client.yubikey.exceptions;

/** Raised while selecting the OATH applet of a YubiKey. */
public class AppletMissingException extends Exception {

    public AppletMissingException(String message) {
        super(message);
    }
}
