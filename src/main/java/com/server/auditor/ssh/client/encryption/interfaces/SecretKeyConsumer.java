/*
 * Receives a SecretKey; the storage2 classes implement it to persist keys.
 */
package com.server.auditor.ssh.client.encryption.interfaces;

import javax.crypto.SecretKey;

public interface SecretKeyConsumer {
    void accept(SecretKey secretKey);
}
