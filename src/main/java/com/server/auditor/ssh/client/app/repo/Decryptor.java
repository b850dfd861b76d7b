/*
 * Decrypts ciphertext with a crypto system built from the given key on each call, and keeps that
 * system's last error so getLastErrorCode reports the outcome of the most recent decrypt.
 */
package com.server.auditor.ssh.client.app.repo;

import com.valmenex.termius.libtermius.crypto.Crypto;
import com.valmenex.termius.libtermius.crypto.CryptoSystem;

public final class Decryptor {

    private int lastErrorCode;

    public final byte[] decrypt(byte[] encryptionKey, byte[] cipherText) {
        CryptoSystem cryptoSystem = Crypto.Systems.FromEncryptionKey(encryptionKey);
        byte[] decrypted = cryptoSystem.decrypt(cipherText);
        lastErrorCode = cryptoSystem.getLastError();
        return decrypted;
    }

    public final int getLastErrorCode() {
        return lastErrorCode;
    }

}
