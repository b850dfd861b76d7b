/*
 * A callback contract for key reads. One onYubiKeyNeo overload takes the NFC session, the other
 * the OATH session type, and onPasswordMissing passes the key manager and password bytes.
 */
package com.server.auditor.ssh.client.nfc;

import com.server.auditor.ssh.client.yubikey.kotlin.YubiKeyOathSession;

import java.io.IOException;

/** Told when a YubiKey is read, over NFC or USB, or when its password is missing. */
public interface YubiKeyListener {
    void onYubiKeyNeo(YubiKeyNeoSession session) throws IOException;

    void onPasswordMissing(KeyManager keyManager, byte[] password, boolean wasValidated);

    void onYubiKeyNeo(YubiKeyOathSession session) throws IOException;
}
