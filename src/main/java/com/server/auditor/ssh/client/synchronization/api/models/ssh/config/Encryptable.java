/*
 * Lets a model encrypt or decrypt its own values with a supplied StringCipher.
 */
package com.server.auditor.ssh.client.synchronization.api.models.ssh.config;

import com.server.auditor.ssh.client.encryption.interfaces.StringCipher;

public interface Encryptable {
    void decrypt(StringCipher stringCipher);

    void encrypt(StringCipher stringCipher);
}
