/*
 * Creates the dispatcher behind getIoDispatcher(): a fixed pool of one thread, adapted by
 * ExecutorsKt.from. ServiceLocator keeps it across reset(), so ten repository factories share that
 * thread and at most one coroutine runs on it at any moment.
 */
package com.server.auditor.ssh.client.app;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;
import kotlinx.coroutines.ExecutorsKt;

final class IoDispatcherFactory extends Lambda<ExecutorCoroutineDispatcher> implements Function0<ExecutorCoroutineDispatcher> {

    public static final IoDispatcherFactory INSTANCE = new IoDispatcherFactory();

    IoDispatcherFactory() {
        super(0);
    }

    @Override
    public final ExecutorCoroutineDispatcher invoke() {
        ExecutorService service = Executors.newFixedThreadPool(1);
        Intrinsics.checkNotNullExpressionValue(service, "Executors.newFixedThreadPool(1)");
        return ExecutorsKt.from(service);
    }
}
