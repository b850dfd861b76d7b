package com.server.auditor.ssh.client.repositories;

import kotlin.s_2;
import kotlin.y.c.l;
import kotlin.y.d.m;

/**
 * Cancellation handler attached in requestSync. It detaches the sync listener so a cancelled
 * request leaves no registration behind.
 */
final class RemoveListenerOnCancel extends m implements l {
    final SyncResultCallback callback;
    final NewCryptoSyncRequester requester;

    RemoveListenerOnCancel(SyncResultCallback syncRequested, NewCryptoSyncRequester newCryptoSyncRequester) {
        super(1);
        callback = syncRequested;
        requester = newCryptoSyncRequester;
    }

    @Override
    public Object invoke(Object o) {
        invoke((Throwable) o);
        return s_2.a;
    }

    /**
     * The cause is ignored. Removal is guarded by the listening flag, so this does nothing if a
     * result already arrived.
     */
    public final void invoke(Throwable it) {
        requester.removeListenerIfActive(callback);
    }
}
