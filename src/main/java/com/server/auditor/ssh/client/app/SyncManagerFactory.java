/*
 * Builds the SyncManager cached by ServiceLocator from the API key provider, ioDispatcher and Gson
 * entries, evaluated left to right, so any not yet built are created in that order.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.auth.SyncManager;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SyncManagerFactory extends Lambda<SyncManager> implements Function0<SyncManager> {

    public static final SyncManagerFactory INSTANCE = new SyncManagerFactory();

    SyncManagerFactory() {
        super(0);
    }

    @Override
    public final SyncManager invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new SyncManager(serviceLocator.getApiKeyProvider(), serviceLocator.getIoDispatcher(), serviceLocator.getGson());
    }
}
