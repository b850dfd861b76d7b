package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.encryption.EncryptionHelper;
import com.server.auditor.ssh.client.synchronization.api.models.ApiKey;
import com.server.auditor.ssh.client.synchronization.retrofit.EncryptedPersonalKeySet;

import javax.crypto.SecretKey;

/**
 * The keys the encryption layer keeps between runs. Each setter stores one value and the getters
 * read them back as EncryptionHelper uses them: withPayload / getPayload / getSalt the personal
 * public key; withChecksum / getChecksum / getSecret the personal private key; withSalt / getNonce
 * the encrypted personal key; withIv / getIv / getCipherText the encrypted team key; withNonce /
 * getHash the public key the team key was encrypted with; withMasterKey / getEncryptionKey and
 * withEncryptionKey / getMacKey the legacy password keys.
 */
public interface CryptoSession {
    ApiKey getApiKey();

    /** The Base64 salts of the stored API key, or null without one. */
    String getEncryptionSalt();

    String getHmacSalt();

    boolean isEnabled();

    boolean isSynced();

    boolean isValid();

    byte[] getPayload();

    byte[] getChecksum();

    byte[] getSalt();

    byte[] getSecret();

    byte[] getNonce();

    byte[] getIv();

    byte[] getHash();

    byte[] getCipherText();

    String getLabel();

    void setLabel(String label);

    boolean getRememberMe();

    void setRememberMe(boolean rememberMe);

    SecretKey getEncryptionKey();

    SecretKey getMacKey();

    void withSalt(byte[] encryptedPersonalKey);

    void withChecksum(byte[] privateKey);

    void withPayload(byte[] publicKey);

    void withIv(byte[] encryptedTeamKey);

    void withNonce(byte[] teamKeyPublicKey);

    void withMasterKey(SecretKey key);

    void withEncryptionKey(SecretKey key);

    /** The stored key set as the backend keeps it: the private key as last encrypted with the password. */
    default EncryptedPersonalKeySet getEncryptedPersonalKeySet() {
        return new EncryptedPersonalKeySet(getLabel(), EncryptionHelper.Base64Codec.encode(getPayload()),
                EncryptionHelper.Base64Codec.encode(getNonce()));
    }
}
