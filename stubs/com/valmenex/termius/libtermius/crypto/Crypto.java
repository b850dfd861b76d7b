/*
 * Stand-in for the maker's native crypto library (com.valmenex...libtermius.crypto, not served).
 * Builds CryptoSystems (see CryptoSystem) from a password (scrypt), a key pair (X25519 agreement
 * of its private and public key, hashed with SHA-256), a key pair plus an encrypted key (the key
 * opened with the pair's system) or a raw key. BouncyCastle does the work.
 */
package com.valmenex.termius.libtermius.crypto;

import java.security.MessageDigest;

import org.bouncycastle.crypto.generators.SCrypt;
import org.bouncycastle.crypto.params.X25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.X25519PublicKeyParameters;

public final class Crypto {
    private Crypto() {
    }

    public static boolean Init() {
        return true;
    }

    public static final class Systems {
        private Systems() {
        }

        public static CryptoSystem FromPassword(byte[] password, byte[] salt) {
            if (password == null || salt == null || salt.length == 0) {
                return new CryptoSystem(null, 1);
            }
            return new CryptoSystem(SCrypt.generate(password, salt, 16384, 8, 1, 32), 0);
        }

        public static CryptoSystem FromKeyPair(KeyPair keyPair) {
            return new CryptoSystem(sharedKey(keyPair.getPublicKey(), keyPair.getPrivateKey()), 0);
        }

        public static CryptoSystem ForMember(KeyPair keyPair, byte[] encryptedKey) {
            return ForMember(keyPair.getPublicKey(), keyPair.getPrivateKey(), encryptedKey);
        }

        public static CryptoSystem ForMember(byte[] publicKey, byte[] privateKey, byte[] encryptedKey) {
            CryptoSystem pair = new CryptoSystem(sharedKey(publicKey, privateKey), 0);
            byte[] key = pair.decrypt(encryptedKey);
            int error = pair.getLastErrorAndDispose();
            return new CryptoSystem(key, error);
        }

        public static CryptoSystem FromEncryptionKey(byte[] key) {
            return new CryptoSystem(key, 0);
        }

        private static byte[] sharedKey(byte[] publicKey, byte[] privateKey) {
            if (publicKey == null || privateKey == null || publicKey.length != 32 || privateKey.length != 32) {
                return null;
            }
            try {
                byte[] shared = new byte[32];
                new X25519PrivateKeyParameters(privateKey, 0)
                        .generateSecret(new X25519PublicKeyParameters(publicKey, 0), shared, 0);
                return MessageDigest.getInstance("SHA-256").digest(shared);
            } catch (Exception e) {
                return null;
            }
        }
    }
}
