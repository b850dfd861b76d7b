/*
 * Builds the SyncRepository behind getSyncRepository() from the shared API key provider and
 * ioDispatcher; it shares that one dispatcher thread with the nine other repositories given the
 * same dispatcher.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.auth.SyncRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SyncRepositoryFactory extends Lambda<SyncRepository> implements Function0<SyncRepository> {

    public static final SyncRepositoryFactory INSTANCE = new SyncRepositoryFactory();

    SyncRepositoryFactory() {
        super(0);
    }

    @Override
    public final SyncRepository invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new SyncRepository(serviceLocator.getApiKeyProvider(), serviceLocator.getIoDispatcher());
    }
}
