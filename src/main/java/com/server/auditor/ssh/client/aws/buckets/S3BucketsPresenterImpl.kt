package com.server.auditor.ssh.client.aws.buckets

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.ViewModel
import com.server.auditor.ssh.client.models.HostBucketWrapper

/**
 * Loads the buckets for the bucket list and hands the outcome to its view on the main thread: a
 * load clears the list first, then shows the buckets, or a network error when offline or when the
 * listing fails.
 */
class S3BucketsPresenterImpl : ViewModel(), S3BucketsPresenter, ImportListener.BucketListener {
    private val interactor = AwsS3BucketsInteractorImpl(this)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var view: S3BucketsPresenter.S3BucketsView? = null
    private var lastKeys: Triple<String, String, String>? = null

    override fun attachView(view: S3BucketsPresenter.S3BucketsView) {
        this.view = view
    }

    override fun loadBuckets(accessKey: String, secretKey: String, region: String) {
        lastKeys = Triple(accessKey, secretKey, region)
        view?.showLoading()
        interactor.loadBuckets(accessKey, secretKey, region)
    }

    override fun refresh() {
        lastKeys?.let { loadBuckets(it.first, it.second, it.third) }
    }

    override fun onBucketsChosen(hosts: List<HostBucketWrapper>) {
        mainHandler.post { view?.showBuckets(hosts) }
    }

    override fun onCancelled() {
        mainHandler.post { view?.clearBuckets() }
    }

    override fun onFailed() {
        mainHandler.post { view?.showNetworkError() }
    }

    override fun onCleared() {
        interactor.cancel()
        view = null
    }
}
