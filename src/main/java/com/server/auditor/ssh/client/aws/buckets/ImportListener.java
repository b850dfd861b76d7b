/*
 * Callback contracts for import flows: one side requests an import with an access key, secret
 * token and region, or cancels it; the nested listener reports chosen buckets, cancellation or
 * failure.
 */
package com.server.auditor.ssh.client.aws.buckets;

import com.server.auditor.ssh.client.models.HostBucketWrapper;

import java.util.List;

public interface ImportListener {
    void requestImport(String accessKey, String secretToken,
                       String region);

    void cancel();

    interface BucketListener {
        void onBucketsChosen(List<? extends HostBucketWrapper> hosts);

        void onCancelled();

        void onFailed();
    }
}
