/*
 * Reports whether the screen lock pattern or the PIN counts as disabled by comparing a byte value
 * stored in the keyring with the UTF-8 bytes of a string from encrypted prefs. Each check reads
 * the keyring under a fixed key name and uses a fixed byte array as the default when the entry is
 * missing. The flag holds only when both arrays are equal and the keyring value differs from that
 * default, and each method returns the negation of the flag.
 */
package com.server.auditor.ssh.client.app.changepassword;

import android.content.Context;

import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.encryption.EncryptedPrefs;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ScreenLockHelper {
    public static boolean isScreenLockCodeDisabled(Context context) {
        KeyringStorage storage = TermiusStorage.getInstance().getKeyringStorage();

        byte[] defaultLockValue = {(byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFE, (byte) 0xFD};
        byte[] dataInPrefs = EncryptedPrefs.getString("disabled_lock_pattern").getBytes(StandardCharsets.UTF_8);
        byte[] cryptoKey = storage.readBytes("70696E5F73637265656E5F6C6F636B5F636F6465", defaultLockValue);
        // Example: with no keyring entry, cryptoKey equals defaultLockValue, so the flag is false
        // and the method returns true.
        boolean isDisableFlagCorrect = Arrays.equals(cryptoKey, dataInPrefs) && !Arrays.equals(cryptoKey, defaultLockValue);
        return !isDisableFlagCorrect;
    }

    private static boolean isPinCodeDisabled() {
        KeyringStorage storage = TermiusStorage.getInstance().getKeyringStorage();

        byte[] dataInPrefs = EncryptedPrefs.getEncryptedPref("disabled_pin_code").getBytes(StandardCharsets.UTF_8);
        byte[] defaultCode = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        byte[] cryptoKey = storage.readBytes("70696E5F73637265656E5F696E74656E745F636F6465", defaultCode);
        boolean isDisableFlagCorrect = Arrays.equals(cryptoKey, dataInPrefs) && !Arrays.equals(cryptoKey, defaultCode);
        return !isDisableFlagCorrect;
    }

    private static boolean isPinCode6LengthDisabled() {
        KeyringStorage storage = TermiusStorage.getInstance().getKeyringStorage();

        byte[] dataInPrefs = EncryptedPrefs.getEncryptedPref("disabled_pin_code_6_length").getBytes(StandardCharsets.UTF_8);
        byte[] defaultCode = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        byte[] cryptoKey = storage.readBytes("365F6C656E6774685F70696E5F636F6465", defaultCode);
        boolean isDisableFlagCorrect = Arrays.equals(cryptoKey, dataInPrefs) && !Arrays.equals(cryptoKey, defaultCode);
        return !isDisableFlagCorrect;
    }

    /**
     * True when either PIN check returns true, so both flags must hold for this to return false.
     */
    public static boolean isPinDisabled(Context context) {
        return isPinCodeDisabled() || isPinCode6LengthDisabled();
    }
}
