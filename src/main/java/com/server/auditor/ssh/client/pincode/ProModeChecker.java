/*
 * Exposes only the pro mode flag of TermiusStorage and passes the storage's answer through
 * unchanged.
 */
package com.server.auditor.ssh.client.pincode;

import com.server.auditor.ssh.client.app.TermiusStorage;

public final class ProModeChecker {
    private final TermiusStorage storage;

    public ProModeChecker(TermiusStorage termiusStorage) {
        this.storage = termiusStorage;
    }

    public final boolean isProModeEnabled() {
        return this.storage.isProMode();
    }
}
