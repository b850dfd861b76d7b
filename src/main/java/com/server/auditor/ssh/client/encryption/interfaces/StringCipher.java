/*
 * Contract for turning a string into encrypted text and back.
 */
package com.server.auditor.ssh.client.encryption.interfaces;

public interface StringCipher {
    String encrypt(String source);
    String decrypt(String encrypted);
}
