/*
 * An exception with two more read-only values fixed at construction: the byte array and the flag
 * returned by getPassword and wasValidated.
 */
package com.server.auditor.ssh.client.yubikey.exceptions;

/**
 * The YubiKey's OATH applet is protected by a password: none is stored for this key, or the stored
 * one was refused (wasValidated). getPassword gives the key's id, under which a password is kept.
 */
public class PasswordRequiredException extends Exception {

    /**
     * Kept by reference: the array is copied neither on the way in nor on the way out, so changes
     * made by either side show through.
     */
    private final byte[] password;
    private final boolean validated;

    public PasswordRequiredException(String message, byte[] password, boolean validated) {
        super(message);
        this.password = password;
        this.validated = validated;
    }

    public byte[] getPassword() {
        return password;
    }

    public boolean wasValidated() {
        return validated;
    }
}
