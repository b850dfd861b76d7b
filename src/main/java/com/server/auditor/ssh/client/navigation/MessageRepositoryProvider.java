/*
 * Zero-argument function returning ServiceLocator's Router. InAppMessageViewModel passes INSTANCE
 * to LazyKt.lazy, so the lookup waits until first use.
 */
package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.app.ServiceLocator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class MessageRepositoryProvider extends Lambda<Router> implements Function0<Router> {

    public static final MessageRepositoryProvider INSTANCE = new MessageRepositoryProvider();

    @Override
    public final Router invoke() {
        return ServiceLocator.INSTANCE.getRouter();
    }

    MessageRepositoryProvider() {
        super(0);
    }
}
