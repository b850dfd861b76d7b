/*
 * Suspends a coroutine until the sync service reports how a history load ended. fetchAllHistory
 * registers a HistoryResultReceiver with SyncServiceHelper, marks the loader as listening, draws a
 * random request code and asks the service to start the load tagged with that code. The receiver
 * reads the code back through getLoadRequestCode, unregisters itself through unregisterReceiver
 * and resumes the waiting coroutine with one of the LoadResult kinds. Cancelling the coroutine
 * also unregisters the receiver, and the listening flag makes any removal after the first one do
 * nothing.
 */
package com.server.auditor.ssh.client.repositories;

import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.random.Random;

import kotlinx.coroutines.CancellableContinuationImpl;

public final class HistoryLoader {

    // Starts loading the history and suspends until the sync service answers for this request code.
    public final Object fetchAllHistory(Continuation<? super LoadResult> completion) {
        // Wraps the caller's continuation, intercepted so that resuming it goes back through the
        // caller's dispatcher rather than the thread that delivers the callback.
        final CancellableContinuationImpl cancellableContinuation =
                new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
        // Must run before the continuation is used, so that cancelling the caller's job reaches
        // this continuation and fires the handler registered below.
        cancellableContinuation.initCancellability();
        final HistoryResultReceiver historyResultReceiver =
                new HistoryResultReceiver(cancellableContinuation, this);
        // The receiver is registered before the request starts, so an answer that arrives quickly
        // still finds a listener.
        syncServiceHelper.addListener(historyResultReceiver);
        listening = true;
        // The code is stored before the request goes out because the receiver compares each
        // incoming code against this field; a new random value per call means answers to an
        // earlier request are ignored.
        loadRequestCode = Random.Default.nextInt();
        // The key name tells the service which bundle entry should carry the code; the receiver
        // reads the answer's code back from that same key.
        syncServiceHelper.startLoadHistoryBeforeNewCrypto(
                "before_new_crypto_sync_request_code",
                loadRequestCode);
        // On cancellation the receiver is removed so that a wait that was given up leaves no
        // listener behind; removeListener skips the removal if the answer already did it.
        cancellableContinuation.invokeOnCancellation(new Function1<Throwable, Unit>() {

            @Override
            public Unit invoke(Throwable th) {
                removeListener(historyResultReceiver);
                return Unit.INSTANCE;
            }

        });
        // getResult returns the COROUTINE_SUSPENDED marker while no answer has arrived, or the
        // LoadResult itself if the receiver already resumed the continuation.
        Object result = cancellableContinuation.getResult();
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            DebugProbesKt.probeCoroutineSuspended(completion);
        }
        return result;
    }

    private final SyncServiceHelper syncServiceHelper;

    /**
     * True from registration until the first removal, and checked by removeListener so the helper
     * is asked to remove a receiver only once.
     */
    private boolean listening;

    /**
     * Holds the random code of the latest request; it is 0 until fetchAllHistory first runs.
     */
    private int loadRequestCode;

    /**
     * The outcomes a load can end with; the private constructor keeps every subclass nested here.
     */
    public abstract static class LoadResult {
        private LoadResult() {
        }

        public LoadResult(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public static final class Success extends LoadResult {

            private Success() {
                super(null);
            }

            public static final Success INSTANCE = new Success();
        }

        public static final class Timeout extends LoadResult {

            private Timeout() {
                super(null);
            }

            public static final Timeout INSTANCE = new Timeout();
        }

        /**
         * Built new for each answer, while the other outcomes are shared singletons.
         */
        public static final class ErrorCode extends LoadResult {

            public ErrorCode(int errorCode) {
                super(null);
            }
        }

        public static final class Failed extends LoadResult {

            private Failed() {
                super(null);
            }

            public static final Failed INSTANCE = new Failed();
        }

    }

    /**
     * Lets HistoryResultReceiver, in the same package, read the code of the pending request.
     */
    static int getLoadRequestCode(HistoryLoader loader) {
        return loader.loadRequestCode;
    }

    /**
     * Lets the receiver unregister itself through the same guarded path that cancellation uses.
     */
    static void unregisterReceiver(HistoryLoader loader, SyncCallbackResultReceiver receiver) {
        loader.removeListener(receiver);
    }

    /**
     * Does nothing unless a receiver is registered, so a second call after an answer or a
     * cancellation has no effect.
     */
    private final void removeListener(SyncCallbackResultReceiver receiver) {
        if (listening) {
            syncServiceHelper.removeListener(receiver);
            listening = false;
        }
    }

    public HistoryLoader(SyncServiceHelper syncServiceHelper) {
        this.syncServiceHelper = syncServiceHelper;
    }
}
