/*
 * Builds the NetworkConfig returned by getSyncConnector() from the cached API key provider and the
 * single-thread ioDispatcher, creating either entry first if this is its first use.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.auth.NetworkConfig;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SyncConnectorFactory extends Lambda<NetworkConfig> implements Function0<NetworkConfig> {

    public static final SyncConnectorFactory INSTANCE = new SyncConnectorFactory();

    SyncConnectorFactory() {
        super(0);
    }

    @Override
    public final NetworkConfig invoke() {
        ServiceLocator serviceLocator = ServiceLocator.INSTANCE;
        return new NetworkConfig(serviceLocator.getApiKeyProvider(), serviceLocator.getIoDispatcher());
    }
}
