/*
 * Saves a secret key as the HMAC key through the TermiusStorage singleton; SecretKeyStorage uses
 * it for the HMAC key type.
 */
package com.server.auditor.ssh.client.encryption.storage2;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.encryption.interfaces.SecretKeyConsumer;

import javax.crypto.SecretKey;

public class HmacKeyStorage implements SecretKeyConsumer {
    @Override
    public void accept(SecretKey secretKey) {
        TermiusStorage.getInstance().saveHmacKey(secretKey);
    }
}
