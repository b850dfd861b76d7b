package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.repositories.WasDataSharedRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.y.d.l;

import kotlinx.coroutines.b0;
import kotlinx.coroutines.y0;

final class SyncCoordinatorFactory extends Lambda<WasDataSharedRepository> implements Function0<WasDataSharedRepository> {

    public static final SyncCoordinatorFactory INSTANCE = new SyncCoordinatorFactory();

    SyncCoordinatorFactory() {
        super(0);
    }

    /**
     * Builds the WasDataSharedRepository returned by getSyncCoordinator(). Its Lazy is
     * synchronized, so concurrent first calls share one instance.
     */
    @Override
    public final WasDataSharedRepository invoke() {
        TermiusStorage appStorage = TermiusStorage.getInstance();
        l.d(appStorage, "TermiusStorage.getInstance()");
        TermiusPreferences preferences = appStorage.getKeyValueRepository();
        l.d(preferences, "TermiusStorage.getInstan\u2026nsitiveKeyValueRepository");
        // Taken from y0.b(), not from ServiceLocator's ioDispatcher.
        b0 dispatcher = y0.b();
        return new WasDataSharedRepository(preferences, dispatcher);
    }
}
