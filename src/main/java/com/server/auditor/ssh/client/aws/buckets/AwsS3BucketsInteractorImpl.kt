/*
 * Lists the S3 buckets visible to a pair of AWS keys and reports the result through the
 * BucketListener. Each call waits on a connectivity check, then launches a coroutine in a
 * main-thread scope. That coroutine runs the blocking S3 calls on a one-thread dispatcher and
 * returns either wrapped buckets or a failure. All work shares one Job, which cancel stops.
 */
package com.server.auditor.ssh.client.aws.buckets

import android.text.TextUtils
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.BasicAWSCredentials
import com.amazonaws.regions.Region
import com.amazonaws.regions.Regions
import com.amazonaws.services.s3.AmazonS3Client
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.sftp.fragments.SftpFragment
import com.server.auditor.ssh.client.utils.BackgroundExecutor
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AwsS3BucketsInteractorImpl(private val callback: ImportListener.BucketListener) : AwsS3BucketsInteractor {
    private val scope: CoroutineScope
    private val job: Job = Job()

    /**
     * One thread, so listings from repeated calls run one after another.
     */
    private val executor = Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    override fun loadBuckets(accessKey: String, secretKey: String, regionName: String) {
        BackgroundExecutor.checkInternetConnection { isNetworkAvailable: Boolean ->
            if (isNetworkAvailable) {
                // Sent before each new load; skipped when offline, where only onFailed follows.
                callback.onCancelled()
                scope.launch {
                    val buckets = withContext(executor) {
                        val awsAccessKeyCredentials: AWSCredentials = BasicAWSCredentials(accessKey, secretKey)
                        val awsS3Buckets = ArrayList<HostBucketWrapper>()
                        try {
                            // An empty or unrecognised region name falls back to the default, e.g.
                            // "" gives a client on Regions.DEFAULT_REGION.
                            val s3: AmazonS3Client = if (TextUtils.isEmpty(regionName) ||
                                    Region.getRegion(regionName) == null
                            ) {
                                AmazonS3Client(awsAccessKeyCredentials, Region.getRegion(Regions.DEFAULT_REGION))
                            } else {
                                AmazonS3Client(awsAccessKeyCredentials, Region.getRegion(regionName))
                            }
                            for (i in s3.listBuckets()) {
                                // The wrapper keeps regionName as passed, even when the client
                                // used the default region.
                                awsS3Buckets.add(HostBucketWrapper(SftpFragment.S3Connection(accessKey, secretKey, i, regionName)))
                            }
                        } catch (sysError: RuntimeException) {
                            // A refused or failed listing is reported as a failure, not as a list.
                            return@withContext null
                        }
                        return@withContext awsS3Buckets
                    }
                    // Back on the main thread; an account with no buckets gives an empty list, not
                    // a failure.
                    if (buckets != null) callback.onBucketsChosen(buckets) else callback.onFailed()
                }
            } else {
                callback.onFailed()
            }
        }
    }

    override fun cancel() {
        // Also stops later launches in scope from running.
        job.cancel()
    }

    init {
        scope = CoroutineScope(Dispatchers.Main + job)
    }
}
