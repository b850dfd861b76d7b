/*
 * Holds only the nested ProgressListener interface. The class is final and its constructor is
 * private, so it is never instantiated and serves purely as a namespace for the two bucket
 * callbacks.
 */
package com.server.auditor.ssh.client.fragments.hostngroups.selection;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

/** Callbacks of the bucket screens to the screen that opened them. */
public final class ProgressHelper {

    private ProgressHelper() {
    }

    public interface ProgressListener {
        /** A bucket was picked from the list. */
        void onItemSelected(HostBucketWrapper bucket);

        /** The bucket named on the keys screen was reached. */
        void onHostBucketReady(HostBucketWrapper bucket);
    }
}
