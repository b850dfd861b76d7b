/*
 * Zero-argument function returning ServiceLocator's Navigator. InAppMessageViewModel resolves its
 * seen store lazily through INSTANCE on first use.
 */
package com.server.auditor.ssh.client.navigation;

import com.server.auditor.ssh.client.app.ServiceLocator;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SeenStoreProvider extends Lambda<Navigator> implements Function0<Navigator> {

    public static final SeenStoreProvider INSTANCE = new SeenStoreProvider();

    @Override
    public final Navigator invoke() {
        return ServiceLocator.INSTANCE.getNavigator();
    }

    SeenStoreProvider() {

        super(0);
    }
}
