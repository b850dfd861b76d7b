/*
 * A checked exception that holds nothing but its message; callers must declare or catch it.
 */
package com.server.auditor.ssh.client.yubikey.exceptions;

/** Raised while selecting the OATH applet of a YubiKey. */
public class UnsupportedAppletException extends Exception {

    public UnsupportedAppletException(String message) {
        super(message);
    }
}
