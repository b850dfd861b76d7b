/*
 * Turns text into UTF-8 bytes, runs a MessageDigest over them and hex-encodes the result through
 * EncryptedPrefs.toHex, so both classes produce the same lowercase format.
 */
package com.server.auditor.ssh.client.encryption;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Hex digests of text: SHA-256 for PIN markers and password hashes, SHA-1 for the pattern marker.
 */
public final class EncryptionUtil {
    private EncryptionUtil() {
    }

    public static String getSHA256(String text) {
        return EncryptedPrefs.toHex(digest("SHA-256", text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String getSHA1(String text) {
        return EncryptedPrefs.toHex(digest("SHA-1", text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String hash(String text) {
        return getSHA256(text);
    }

    /**
     * A new MessageDigest is made per call, so no digest state is shared between callers. SHA-1
     * and SHA-256 are required on every Java platform, so the unchecked wrap is not expected to
     * fire for them.
     */
    static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
