/*
 * Builds the WasDataSharedRepository behind getSyncCoordinator() from TermiusStorage's key-value
 * repository and Dispatchers.IO. It reads no ServiceLocator entry, and reset() gives its Lazy the
 * synchronized default mode, so concurrent first calls run this once.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.repositories.WasDataSharedRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

final class SyncCoordinatorFactory extends Lambda<WasDataSharedRepository> implements Function0<WasDataSharedRepository> {

    public static final SyncCoordinatorFactory INSTANCE = new SyncCoordinatorFactory();

    SyncCoordinatorFactory() {
        super(0);
    }

    @Override
    public final WasDataSharedRepository invoke() {
        TermiusStorage appStorage = TermiusStorage.getInstance();
        // A null storage or key-value repository throws NullPointerException, with the string as
        // message, and the entry stays unbuilt so the next getSyncCoordinator() call tries again.
        Intrinsics.checkNotNullExpressionValue(appStorage, "TermiusStorage.getInstance()");
        TermiusPreferences preferences = appStorage.getKeyValueRepository();
        Intrinsics.checkNotNullExpressionValue(preferences, "TermiusStorage.getInstan\u2026nsitiveKeyValueRepository");
        // Taken from Dispatchers.IO, not from ServiceLocator's ioDispatcher.
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        return new WasDataSharedRepository(preferences, dispatcher);
    }
}
