/*
 * Maps a key id to a byte secret held in the given preferences. The id, rendered as lowercase hex,
 * is the preference name, and the stored hex value is decoded back into bytes.
 */
package com.server.auditor.ssh.client.nfc;

import android.content.SharedPreferences;

/** The OATH applet secrets kept for YubiKeys, by the key's id, as hex in the preferences. */
public class KeyManager {

    private final SharedPreferences preferences;

    public KeyManager(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /** Null when no secret is kept for this key. */
    public byte[] getSecret(byte[] keyId) {
        String hex = preferences.getString(toHex(keyId), null);
        if (hex == null) {
            return null;
        }
        // Each pair of hex characters becomes one byte, so "0aff" yields {0x0a, (byte) 0xff}. The
        // integer division drops an odd trailing character.
        byte[] secret = new byte[hex.length() / 2];
        for (int i = 0; i < secret.length; i++) {
            secret[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return secret;
    }

    private static String toHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads to two digits and prints a negative byte as its unsigned value, so {0x0a,
            // (byte) 0xff} becomes "0aff".
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }
}
