/*
 * Creates 256-bit AES keys from 32 SecureRandom bytes and hands each new key to an optional
 * SecretKeyConsumer. It also wraps existing raw bytes as an AES key.
 */
package com.server.auditor.ssh.client.encryption;

import com.server.auditor.ssh.client.encryption.interfaces.SecretKeyConsumer;

import java.security.SecureRandom;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesKeyGenerator {
    private SecretKeyConsumer listener;

    public SecretKey generateKey() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);

        SecretKeySpec key = new SecretKeySpec(bytes, "AES");
        if (listener != null) {
            listener.accept(key);
        }
        return key;
    }

    /**
     * Generates a key the same way as generateKey, but only the listener receives it, so without a
     * listener the key is discarded.
     */
    public void generateAndNotify() {
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[32];
        random.nextBytes(bytes);

        SecretKeySpec key = new SecretKeySpec(bytes, "AES");
        if (listener != null) {
            listener.accept(key);
        }
    }

    /**
     * An empty array gives null, and a null array throws at the length check before the try.
     * Construction failures are printed and also give null.
     */
    public SecretKey toSecretKey(byte[] rawKey) {
        if (rawKey.length == 0) {
            return null;
        }
        SecretKeySpec spec = null;

        try {
            spec = new SecretKeySpec(rawKey, "AES");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return spec;
    }

    public void setListener(SecretKeyConsumer listener){
        this.listener = listener;
    }
}
