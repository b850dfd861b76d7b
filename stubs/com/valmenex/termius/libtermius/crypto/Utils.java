/*
 * Stand-in for the maker's native crypto library (com.valmenex...libtermius.crypto, not served):
 * key generation and the ciphertext version byte, handing on to BouncyCastle.
 */
package com.valmenex.termius.libtermius.crypto;

import java.security.SecureRandom;

import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;

public final class Utils {
    static final SecureRandom RANDOM = new SecureRandom();

    private Utils() {
    }

    /** 32 random bytes: a secret-box key. */
    public static byte[] generateEncryptionKey() {
        byte[] key = new byte[32];
        RANDOM.nextBytes(key);
        return key;
    }

    /** A new X25519 key pair. */
    public static KeyPair generateKeyPair() {
        X25519PrivateKeyParameters privateKey = new X25519PrivateKeyParameters(RANDOM);
        return new KeyPair(privateKey.generatePublicKey().getEncoded(), privateKey.getEncoded());
    }

    /** The first byte of a ciphertext (4 for the current format), or 0 when there is none. */
    public static int getVersionFromCiphertext(byte[] ciphertext) {
        return (ciphertext == null || ciphertext.length == 0) ? 0 : ciphertext[0];
    }
}
