/*
 * A checked exception that carries only a message, which callers must declare or catch.
 */
package com.server.auditor.ssh.client.yubikey.exceptions;

/** Raised while selecting the OATH applet of a YubiKey. */
public class AppletSelectException extends Exception {

    public AppletSelectException(String message) {
        super(message);
    }
}
