/*
 * Callback contract through which the sync service hands its result code and data back to a
 * listener.
 */
package com.server.auditor.ssh.client.synchronization.handleresponse;

import android.os.Bundle;

/**
 * Hears the sync service's results: the result code and the data tagged with "bundle_action".
 */
public interface SyncCallbackResultReceiver {
    void onServiceCallback(int resultCode, Bundle resultData);
}
