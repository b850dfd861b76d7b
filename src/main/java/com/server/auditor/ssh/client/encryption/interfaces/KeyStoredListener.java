/*
 * Callback with no arguments, fired once a key has been stored.
 */
package com.server.auditor.ssh.client.encryption.interfaces;

public interface KeyStoredListener {
    void onKeyStored();
}
