/*
 * Turns sync service callbacks into the result of a pending HistoryLoader.fetchAllHistory call.
 * Callbacks with no bundle, with an action other than history retrieval, or with a request code
 * other than the loader's current one are ignored. A matching callback unregisters this receiver
 * and then resumes the stored continuation with a LoadResult chosen from the result code.
 */
package com.server.auditor.ssh.client.repositories;

import android.os.Bundle;

import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;

import java.net.HttpURLConnection;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CancellableContinuation;

public final class HistoryResultReceiver implements SyncCallbackResultReceiver {
    HistoryResultReceiver(CancellableContinuation continuation, HistoryLoader loader) {
        this.continuation = continuation;
        this.loader = loader;
    }

    @Override
    public void onServiceCallback(int resultCode, Bundle resultData) {
        // A null bundle counts as not being a history answer, so the getString call is never made
        // on null.
        boolean isTargetAction = (resultData != null) && Intrinsics.areEqual(
                resultData.getString("bundle_action"),
                "action_retrieve_all_history");

        if (isTargetAction) {
            int requestCode = resultData.getInt("before_new_crypto_sync_request_code");

            // Only the answer to this loader's own request resumes the waiting coroutine.
            if (HistoryLoader.getLoadRequestCode(loader) == requestCode) {
                // The receiver is unregistered before the coroutine is resumed, so no later
                // callback can resume the same continuation a second time.
                HistoryLoader.unregisterReceiver(loader, this);
                // Codes 200 through 201 count as success; for example 201 gives Success, while 204
                // falls through to ErrorCode.
                if (HttpURLConnection.HTTP_OK <= resultCode &&
                        HttpURLConnection.HTTP_CREATED >= resultCode) {
                    Continuation cont = continuation;

                    Object result = HistoryLoader.LoadResult.Success.INSTANCE;

                    // Passing a plain value rather than a failure resumes the coroutine normally,
                    // and fetchAllHistory returns that value.
                    cont.resumeWith(result);
                } else if (resultCode == -1) {
                    Continuation cont = continuation;

                    Object result = HistoryLoader.LoadResult.Failed.INSTANCE;

                    cont.resumeWith(result);
                } else if (resultCode == -100) {
                    Continuation cont = continuation;

                    Object result = HistoryLoader.LoadResult.Timeout.INSTANCE;

                    cont.resumeWith(result);
                } else {
                    Continuation cont = continuation;

                    Object result = new HistoryLoader.LoadResult.ErrorCode(resultCode);

                    cont.resumeWith(result);
                }
            }

        }
    }

    /**
     * The continuation that fetchAllHistory suspended on; it is resumed at most once because the
     * receiver is removed first.
     */
    final CancellableContinuation continuation;

    final HistoryLoader loader;
}
