/*
 * Runs one sync through SyncServiceHelper and suspends the calling coroutine until the service
 * replies. requestSync registers a SyncResultCallback, tags the request with a random code and
 * starts the sync. The callback matches replies by that code, unregisters itself and resumes the
 * coroutine with a SyncResult. If the coroutine is cancelled first, RemoveListenerOnCancel
 * unregisters the callback instead; listening and requestCode are the state the three classes
 * share.
 */
package com.server.auditor.ssh.client.repositories;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.random.Random;

import kotlinx.coroutines.CancellableContinuationImpl;

import kotlin.jvm.internal.Intrinsics;

public final class NewCryptoSyncRequester {

    /**
     * Outcomes of requestSync. The private constructor limits subclasses to the five nested here.
     */
    public static abstract class SyncResult {

        private SyncResult() {
        }

        public static final class Success extends SyncResult {

            public static final Success INSTANCE = new Success();

            private Success() {
                super();
            }
        }

        public static final class Failure extends SyncResult {

            public static final Failure INSTANCE = new Failure();

            private Failure() {
                super();
            }
        }

        public static final class Timeout extends SyncResult {

            public static final Timeout INSTANCE = new Timeout();

            private Timeout() {
                super();
            }
        }

        /**
         * Used for every result code that none of the other outcomes covers. A new instance is
         * made each time, unlike the four singletons.
         */
        public static final class Error extends SyncResult {

            public Error(int resultCode) {
                super();
            }
        }

        public static final class Cancelled extends SyncResult {

            public static final Cancelled INSTANCE = new Cancelled();

            private Cancelled() {
                super();
            }
        }
    }

    private final SyncServiceHelper syncService;
    /**
     * Guards removal so that the callback path and the cancellation path together unregister the
     * listener at most once.
     */
    private boolean listening;
    /**
     * Read by SyncResultCallback to match replies. Each requestSync overwrites it, so while calls
     * overlap only replies to the latest request match.
     */
    int requestCode;

    public NewCryptoSyncRequester(SyncServiceHelper syncServiceHelper) {
        Intrinsics.checkNotNullParameter(syncServiceHelper, "syncServiceHelper");
        syncService = syncServiceHelper;
    }

    void removeListenerIfActive(SyncCallbackResultReceiver listener) {
        if (listening) {
            syncService.removeListener(listener);
            listening = false;
        }
    }

    public Object requestSync(Continuation<? super SyncResult> continuation) {
        // Use continuation to suspend coroutine and wait for the result.
        CancellableContinuationImpl cancellableContinuation = new CancellableContinuationImpl<>(IntrinsicsKt.intercepted(continuation), 1);
        // Links the continuation to the caller's Job so that cancellation handlers can run.
        cancellableContinuation.initCancellability();

        SyncResultCallback callback = new SyncResultCallback(cancellableContinuation, this);

        syncService.addListener(callback);
        listening = true;
        // Set before the sync starts, so a reply that arrives at once can already be matched.
        requestCode = Random.Default.nextInt();

        // The code is sent under the same key the callback later reads from the reply bundle.
        if (syncService.startSyncBeforeNewCrypto("before_new_crypto_sync_request_code", requestCode)) {
            cancellableContinuation.invokeOnCancellation(new RemoveListenerOnCancel(callback, this));
        } else {
            SyncResult cancelled = NewCryptoSyncRequester.SyncResult.Cancelled.INSTANCE;
            // A sync that could not be started resumes at once with Cancelled, without ever
            // suspending.
            cancellableContinuation.resumeWith(cancelled);
        }

        // Returns COROUTINE_SUSPENDED while no result has arrived, which tells the caller to wait.
        // If the continuation was already resumed, as in the Cancelled case, the SyncResult is
        // returned directly.
        Object result = cancellableContinuation.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED())
            DebugProbesKt.probeCoroutineSuspended(continuation);
        return result;
    }
}
