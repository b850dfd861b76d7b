package com.server.auditor.ssh.client.encryption.personalkey;

import com.valmenex.termius.libtermius.crypto.Crypto;
import com.valmenex.termius.libtermius.crypto.CryptoSystem;
import com.valmenex.termius.libtermius.crypto.KeyPair;
import com.server.auditor.ssh.client.app.CryptoSession;
import com.server.auditor.ssh.client.encryption.EncryptionHelper;

import kotlin.coroutines.Continuation;

/**
 * Verifies a personal key entered by the user by trying to decrypt it with the CryptoSystem
 * built from the stored key pair.
 */
public final class PersonalKeyVerifier {

    private final CryptoSession termiusKeyStorage;

    public PersonalKeyVerifier(CryptoSession termiusKeyStorage) {
        this.termiusKeyStorage = termiusKeyStorage;
    }

    /**
     * Checks the entered personal key against the stored key pair and stores it when accepted.
     *
     * @param enteredPersonalKey key entered by the user
     * @return true if enteredPersonalKey accepted
     */
    public final Object verifyPersonalKey(String enteredPersonalKey, Continuation<? super Boolean> continuation) {
        // Both halves of the key pair must be present. If either is missing, the result is false
        // rather than an exception.
        byte[] privateKey = termiusKeyStorage.getSecret();
        byte[] publicKey = termiusKeyStorage.getSalt();
        if (privateKey != null && publicKey != null) {
            // KeyPair takes the public half first, then the private half.
            CryptoSystem cs = Crypto.Systems.FromKeyPair(new KeyPair(publicKey, privateKey));
            // A nonzero error means the key pair was rejected, so the result is false.
            if (cs.getLastError() == 0) {
                byte[] encryptedAesKey = EncryptionHelper.Base64Codec.decode(enteredPersonalKey);
                byte[] decryptResult = cs.decrypt(encryptedAesKey);
                // The key is accepted only when the error code is zero and the result is non-null.
                if (cs.getLastErrorAndDispose() == 0 && decryptResult != null) {
                    // The decoded bytes are stored, not the text the user entered.
                    termiusKeyStorage.withSalt(encryptedAesKey);
                    return true;
                }
            }
        }
        return false;
    }
}
