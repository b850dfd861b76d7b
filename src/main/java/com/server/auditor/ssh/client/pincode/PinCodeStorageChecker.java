/*
 * Reports that a PIN exists whenever storage returns a non-null PIN code, so even an empty string
 * counts.
 */
package com.server.auditor.ssh.client.pincode;

import com.server.auditor.ssh.client.app.TermiusStorage;

public final class PinCodeStorageChecker {
    private final TermiusStorage storage;

    public PinCodeStorageChecker(TermiusStorage termiusStorage) {
        this.storage = termiusStorage;
    }

    public final boolean hasPinCode() {
        return this.storage.getPinCode() != null;
    }
}
