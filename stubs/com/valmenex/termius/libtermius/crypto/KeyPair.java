/*
 * Stand-in for the maker's native crypto library (com.valmenex...libtermius.crypto, not served):
 * an X25519 key pair as raw 32-byte keys.
 */
package com.valmenex.termius.libtermius.crypto;

public class KeyPair {
    private final byte[] publicKey;
    private final byte[] privateKey;

    public KeyPair(byte[] publicKey, byte[] privateKey) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    public byte[] getPublicKey() {
        return publicKey;
    }

    public byte[] getPrivateKey() {
        return privateKey;
    }
}
