/*
 * Cancellation handler for requestSync. When the waiting coroutine is cancelled, it ignores the
 * cause and unregisters the pending SyncResultCallback through the requester, whose listening flag
 * stops a second removal.
 */
package com.server.auditor.ssh.client.repositories;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class RemoveListenerOnCancel extends Lambda<Unit> implements Function1<Throwable, Unit> {
    final SyncResultCallback callback;
    final NewCryptoSyncRequester requester;

    RemoveListenerOnCancel(SyncResultCallback syncRequested, NewCryptoSyncRequester newCryptoSyncRequester) {
        super(1);
        callback = syncRequested;
        requester = newCryptoSyncRequester;
    }

    @Override
    public Unit invoke(Throwable it) {
        requester.removeListenerIfActive(callback);
        return Unit.INSTANCE;
    }
}
