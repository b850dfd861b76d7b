/*
 * Stand-in for the maker's native key library (its Keygen class, not served): reads PEM and
 * OpenSSH private keys, re-encrypts them and gives their public keys, handing on to jsch (com.github.mwiede:jsch). The key
 * type codes are 0 RSA, 1 DSA, 2 ECDSA, 3 Ed25519, -1 unknown.
 */
package com.valmenex.termius.libtermius;

import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.KeyPair;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public final class Keygen {

    /** A private key after a password reset: its type code and its new text. */
    public static final class SshKey {
        public final int type;
        public final String privateKey;

        SshKey(int type, String privateKey) {
            this.type = type;
            this.privateKey = privateKey;
        }
    }

    private Keygen() {
    }

    private static KeyPair load(String pem) throws JSchException {
        return KeyPair.load(new JSch(), pem.getBytes(StandardCharsets.UTF_8), null);
    }

    public static boolean checkPrivateKeyEncrypted(String pem) {
        try {
            return load(pem).isEncrypted();
        } catch (JSchException e) {
            return false;
        }
    }

    public static boolean checkPrivateKeyEncryptedWithPassword(String pem, String password) {
        try {
            return password != null && load(pem).decrypt(password);
        } catch (JSchException e) {
            return false;
        }
    }

    /** Decrypts with oldPassword (null for a plain key) and writes it again under newPassword. */
    public static SshKey resetPrivateKeyPassword(String pem, String oldPassword, String newPassword) {
        try {
            KeyPair pair = load(pem);
            if (pair.isEncrypted() && (oldPassword == null || !pair.decrypt(oldPassword))) {
                return new SshKey(-1, null);
            }
            byte[] pass = newPassword == null || newPassword.isEmpty() ? null : newPassword.getBytes(StandardCharsets.UTF_8);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (pair.getKeyType() == KeyPair.ED25519) {
                pair.writeOpenSSHv1PrivateKey(out, pass);
            } else {
                pair.writePrivateKey(out, pass);
            }
            return new SshKey(typeCode(pair.getKeyType()), out.toString(StandardCharsets.UTF_8));
        } catch (JSchException e) {
            return new SshKey(-1, null);
        }
    }

    /**
     * The OpenSSH public key line of a private key, with the comment; an encrypted key is decrypted
     * with the password unless it holds its public key in the clear. Null when it can't be read.
     */
    public static String getPublicKey(String pem, String password, String comment) {
        try {
            KeyPair pair = load(pem);
            if (pair.getPublicKeyBlob() == null && (password == null || !pair.decrypt(password))) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            pair.writePublicKey(out, comment);
            return out.toString(StandardCharsets.UTF_8).trim();
        } catch (JSchException e) {
            return null;
        }
    }

    private static int typeCode(int jschType) {
        switch (jschType) {
            case KeyPair.RSA: return 0;
            case KeyPair.DSA: return 1;
            case KeyPair.ECDSA: return 2;
            case KeyPair.ED25519: return 3;
            default: return -1;
        }
    }
}
