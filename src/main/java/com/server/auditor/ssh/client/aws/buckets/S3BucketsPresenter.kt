/*
 * Contract between the bucket list screen and its presenter. The screen attaches itself and asks
 * for loads, and the presenter calls back the view methods.
 */
package com.server.auditor.ssh.client.aws.buckets

import com.server.auditor.ssh.client.models.HostBucketWrapper

interface S3BucketsPresenter {
    fun attachView(view: S3BucketsView)

    fun loadBuckets(accessKey: String, secretKey: String, region: String)

    /** Loads again with the last keys. */
    fun refresh()

    interface S3BucketsView {
        fun clearBuckets()

        fun showBuckets(buckets: List<HostBucketWrapper>)

        fun showLoading()

        fun showNetworkError()
    }
}
