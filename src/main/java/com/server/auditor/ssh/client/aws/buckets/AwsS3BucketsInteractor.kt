/*
 * Each call starts a bucket load, and cancel stops a running one.
 */
package com.server.auditor.ssh.client.aws.buckets

/** Loads the S3 buckets that a pair of keys reaches. */
interface AwsS3BucketsInteractor {
    fun loadBuckets(accessKey: String, secretKey: String, regionName: String)

    fun cancel()
}
