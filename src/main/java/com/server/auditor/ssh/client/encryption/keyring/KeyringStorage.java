/*
 * Defines byte storage addressed by string key. Subclasses supply reading, writing and removal,
 * and the concrete methods here only forward to those three.
 */
package com.server.auditor.ssh.client.encryption.keyring;

import com.server.auditor.ssh.client.app.TermiusPreferences;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;

/**
 * Named byte storage over a TermiusPreferences. The factory always calls initialize before
 * returning an instance, so the other methods can rely on it.
 */
public abstract class KeyringStorage {

    /**
     * Lists the key store exceptions a subclass may throw while preparing. The factory catches any
     * of them and falls back to Base64KeyringStorage.
     */
    public abstract void initialize() throws InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableEntryException;

    /**
     * Returns defaultValue when nothing usable is stored, as Base64KeyringStorage does for missing
     * or undecodable entries.
     */
    public abstract byte[] readBytes(String key, byte[] defaultValue);

    public abstract void writeBytes(String key, byte[] value);

    public abstract void remove(String key);

    public abstract TermiusPreferences getRepository();

    /**
     * getBytes, get and getData all pass the same arguments to readBytes, so they behave
     * identically in every subclass. Likewise put forwards to writeBytes, and delete and remove2
     * forward to remove.
     */
    public byte[] getBytes(String key, byte[] defaultValue) {
        return readBytes(key, defaultValue);
    }

    public byte[] get(String key, byte[] defaultValue) {
        return readBytes(key, defaultValue);
    }

    public void put(String key, byte[] value) {
        writeBytes(key, value);
    }

    public byte[] getData(String key, byte[] defaultValue) {
        return readBytes(key, defaultValue);
    }

    public void delete(String key) {
        remove(key);
    }

    public void remove2(String key) {
        remove(key);
    }

}
