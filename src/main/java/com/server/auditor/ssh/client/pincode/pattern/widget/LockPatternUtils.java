/*
 * Hashes a drawn lock pattern. Each dot becomes one byte from its grid spot, the bytes are SHA-1
 * digested in drawing order, and the digest is returned as hex text through the encrypted-prefs
 * helper.
 */
package com.server.auditor.ssh.client.pincode.pattern.widget;

import com.server.auditor.ssh.client.encryption.EncryptedPrefs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/** Turns a drawn pattern into the hex SHA-1 the keyring keeps. */
public final class LockPatternUtils {
    private LockPatternUtils() {
    }

    /** Each dot is one byte, row * 3 + column, in the order drawn. */
    public static String patternToSha1(List<LockPatternView.Cell> pattern) {
        byte[] bytes = new byte[pattern.size()];
        for (int i = 0; i < bytes.length; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Row-major index from 0 to 8. The dot at row 1, column 2 gives byte 5, so the same
            // dots drawn in another order give a different hash.
            bytes[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            return EncryptedPrefs.toHex(MessageDigest.getInstance("SHA-1").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is a digest the standard Java platform provides, so this is reached only if it
            // is missing; it surfaces as an unchecked error.
            throw new IllegalStateException(e);
        }
    }
}
