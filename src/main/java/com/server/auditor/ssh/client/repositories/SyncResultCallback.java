/*
 * Receives sync service callbacks for one requestSync call and turns the matching reply into a
 * SyncResult that resumes the waiting coroutine. Replies with other actions or other request codes
 * are ignored and leave the listener registered.
 */
package com.server.auditor.ssh.client.repositories;

import android.os.Bundle;

import com.server.auditor.ssh.client.synchronization.handleresponse.SyncCallbackResultReceiver;

import kotlinx.coroutines.CancellableContinuation;

public final class SyncResultCallback implements SyncCallbackResultReceiver {

    final NewCryptoSyncRequester requester;
    private final CancellableContinuation continuation;

    SyncResultCallback(CancellableContinuation continuation, NewCryptoSyncRequester requester) {
        this.continuation = continuation;
        this.requester = requester;
    }

    @Override
    public void onServiceCallback(int resultCode, Bundle resultData) {
        // A reply counts only if it has a bundle, the full-sync action and the requester's current
        // code. getInt returns 0 when the code is missing, which matches only if the random code
        // happened to be 0.
        if (resultData != null) {
            String action = resultData.getString("bundle_action");
            if ("action_full_sync".equals(action)) {
                int requestCode = resultData.getInt("before_new_crypto_sync_request_code");
                if (requester.requestCode == requestCode) {
                    // Unregistered before resuming, so no later reply reaches this callback and
                    // resumes the continuation again.
                    requester.removeListenerIfActive(this);
                    // 200 and 201 map to Success, -1 to Failure and -100 to Timeout. Any other
                    // code, for example 500, becomes Error(500).
                    if (resultCode >= 200 && resultCode <= 201) {
                        NewCryptoSyncRequester.SyncResult success = NewCryptoSyncRequester.SyncResult.Success.INSTANCE;
                        continuation.resumeWith(success);
                    } else if (resultCode == -1) {
                        NewCryptoSyncRequester.SyncResult failure = NewCryptoSyncRequester.SyncResult.Failure.INSTANCE;
                        continuation.resumeWith(failure);
                    } else if (resultCode == -100) {
                        NewCryptoSyncRequester.SyncResult timeout = NewCryptoSyncRequester.SyncResult.Timeout.INSTANCE;
                        continuation.resumeWith(timeout);
                    } else {
                        NewCryptoSyncRequester.SyncResult error = new NewCryptoSyncRequester.SyncResult.Error(resultCode);
                        continuation.resumeWith(error);
                    }
                }
            }
        }
    }

}
