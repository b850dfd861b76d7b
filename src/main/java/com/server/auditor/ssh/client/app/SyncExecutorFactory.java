/*
 * Builds the IsFirstSyncDoneRepository behind getSyncExecutor() from TermiusStorage's key-value
 * repository and Dispatchers.IO; like syncCoordinator, its Lazy is synchronized, so simultaneous
 * first calls still yield one instance.
 */
package com.server.auditor.ssh.client.app;

import com.server.auditor.ssh.client.repositories.IsFirstSyncDoneRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

final class SyncExecutorFactory extends Lambda<IsFirstSyncDoneRepository> implements Function0<IsFirstSyncDoneRepository> {

    public static final SyncExecutorFactory INSTANCE = new SyncExecutorFactory();

    SyncExecutorFactory() {
        super(0);
    }

    @Override
    public final IsFirstSyncDoneRepository invoke() {
        TermiusStorage appStorage = TermiusStorage.getInstance();
        // If TermiusStorage or its key-value repository is null this throws NullPointerException
        // with the string as message; nothing is cached, so the next getSyncExecutor() call runs
        // the factory again.
        Intrinsics.checkNotNullExpressionValue(appStorage, "TermiusStorage.getInstance()");
        TermiusPreferences preferences = appStorage.getKeyValueRepository();
        Intrinsics.checkNotNullExpressionValue(preferences, "TermiusStorage.getInstan\u2026nsitiveKeyValueRepository");
        // Taken from Dispatchers.IO, not from ServiceLocator's ioDispatcher.
        CoroutineDispatcher dispatcher = Dispatchers.getIO();
        return new IsFirstSyncDoneRepository(preferences, dispatcher);
    }
}
