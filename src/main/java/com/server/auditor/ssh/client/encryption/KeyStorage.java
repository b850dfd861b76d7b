/*
 * One write operation that receives a secret key tagged with one of three kinds.
 */
package com.server.auditor.ssh.client.encryption;

import javax.crypto.SecretKey;

/** A second place that SecretKeyStorage hands each stored key to, by the key's type. */
public interface KeyStorage {

    enum KeyType {
        LOCAL, ENCRIPTION, HMAC
    }

    void storeKey(KeyType keyType, SecretKey secretKey);
}
