/*
 * Reports whether the injected TermiusStorage is ready by forwarding to its isReady, with no logic
 * or caching of its own.
 */
package com.server.auditor.ssh.client.app.repo;

import com.server.auditor.ssh.client.app.TermiusStorage;

public final class StorageStateChecker {

    private final TermiusStorage termiusStorage;

    public StorageStateChecker(TermiusStorage termiusStorage) {
        this.termiusStorage = termiusStorage;
    }

    public final boolean isReady() {
        return termiusStorage.isReady();
    }

}
