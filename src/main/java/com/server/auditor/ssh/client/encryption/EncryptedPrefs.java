/*
 * Gathers many differently named helpers that all return a hex string, plus a lowercase hex
 * encoder that EncryptionUtil also uses for its digests. The algorithm is fixed in each body, not
 * by the name. decodeValue, getPrefSecret, getString and encryptLockPattern use SHA-1. Every other
 * hashing helper uses SHA-256.
 */
package com.server.auditor.ssh.client.encryption;

/**
 * The hashes and hex codes the preferences use. Storage keys are the hex SHA-256 of their names.
 * Each PIN marker and password hash is the hex SHA-256 of its text, and each pattern marker the
 * hex SHA-1, so every spelling gives the same bytes as EncryptionUtil.
 */
public final class EncryptedPrefs {
    /**
     * Lowercase digits, so every output uses a-f and never A-F.
     */
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private EncryptedPrefs() {
    }

    public static String toStorageKey(String key) {
        // Takes the UTF-8 bytes, hashes them with SHA-256 and hex-encodes the result, so every
        // storage key is 64 lowercase characters.
        return encodeValue(digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
    }

    public static byte[] digest(byte[] data) {
        return EncryptionUtil.digest("SHA-256", data);
    }

    /**
     * The byte-array overload only hex-encodes, while the String overload below hashes first.
     */
    public static String encodeValue(byte[] data) {
        return toHex(data);
    }

    public static String encodeValue(String text) {
        return EncryptionUtil.getSHA256(text);
    }

    public static String decodeValue(String text) {
        // Returns the 40-character SHA-1 hex of the text.
        return EncryptionUtil.getSHA1(text);
    }

    public static String getEmptyValue(String text) {
        return EncryptionUtil.getSHA256(text);
    }

    public static String getPrefString(String text) {
        return EncryptionUtil.getSHA256(text);
    }

    public static String getEncryptedPref(String text) {
        return EncryptionUtil.getSHA256(text);
    }

    public static String encryptPinCode(String text) {
        return EncryptionUtil.getSHA256(text);
    }

    public static String encodePassword(String password) {
        return EncryptionUtil.getSHA256(password);
    }

    public static String hashPassword(String password) {
        return EncryptionUtil.getSHA256(password);
    }

    public static String encryptPassword(String password) {
        return EncryptionUtil.getSHA256(password);
    }

    /**
     * Uses SHA-1, so the result is 40 hex characters instead of the 64 of the SHA-256 helpers
     * above.
     */
    public static String getPrefSecret(String text) {
        return EncryptionUtil.getSHA1(text);
    }

    public static String getString(String text) {
        return EncryptionUtil.getSHA1(text);
    }

    public static String encryptLockPattern(String text) {
        return EncryptionUtil.getSHA1(text);
    }

    public static String toHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Shifting and then masking keeps one nibble even for negative bytes. For example,
            // byte -1 gives index 15 twice, "ff"; byte 10 gives "0a"; an empty array gives "".
            out[i * 2] = HEX[(data[i] >> 4) & 0xf];
            out[i * 2 + 1] = HEX[data[i] & 0xf];
        }
        return new String(out);
    }

    public static String bytesToHex(byte[] data) {
        return toHex(data);
    }

    /**
     * The code passes hex-written key names here. Key names stay exactly as written: this returns
     * the text's own bytes and decodes nothing.
     */
    public static byte[] hexStringToByteArray(String hex) {
        return hex.getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }
}
