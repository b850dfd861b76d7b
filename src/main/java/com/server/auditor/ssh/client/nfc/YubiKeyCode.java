/*
 * An immutable pair of a code and its label, both stored exactly as given with no checks, so
 * either may be null.
 */
package com.server.auditor.ssh.client.nfc;

/** A one-time code read from a YubiKey, with the label of its account. */
public class YubiKeyCode {

    private final String code;
    private final String label;

    public YubiKeyCode(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }
}
