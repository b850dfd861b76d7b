/*
 * Container fragment that inflates s3_buckets_fragment and, once its view exists, places a child
 * fragment built by MasterPasswordFragment.Companion.newInstance. It passes along the progress
 * listener it was given at creation. The listener is attached by Companion.newInstance through the
 * static setBucketListener rather than through arguments. A job field lives with the fragment and
 * is cancelled in onDestroy.
 */
package com.server.auditor.ssh.client.aws.buckets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.fragments.hostngroups.buckets.ProgressHelper;

import java.util.HashMap;
import java.util.concurrent.CancellationException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.m2;

import timber.log.Timber;

public final class S3BucketsFragment extends Fragment {
    public static final Companion Companion = new Companion(null);

    /**
     * Handed unchanged to the child fragment; it is null if the fragment was built without
     * newInstance.
     */
    private ProgressHelper.ProgressListener bucketListener;
    /**
     * Never filled here; onDestroyView empties it when it is non-null.
     */
    private HashMap viewCache;
    /**
     * Cancelled with a null cause in onDestroy.
     */
    private final CompletableJob job = m2.b(null, 1, null);

    /**
     * Any exception while building or committing the child transaction is logged at debug level
     * and swallowed, leaving the container empty instead of crashing.
     */
    private final void showBucketList() {
        try {
            FragmentTransaction ft = this.getChildFragmentManager().j();
            ft.s(R.id.container,
                    MasterPasswordFragment.Companion
                            .newInstance(this.bucketListener));
            ft.j();
        } catch (Exception e) {
            Timber.d(e);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            AwsImportViewModel viewModel = new ViewModelProvider(activity).get(AwsImportViewModel.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.s3_buckets_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        Job.DefaultImpls.cancel$default(this.job, (CancellationException) null, 1, null);
        super.onDestroy();
    }

    /**
     * The child is added only after the view exists, because it goes into this fragment's own
     * container view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.showBucketList();
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    /**
     * Static setter that Companion.newInstance uses to attach the listener after construction.
     */
    public static final void setBucketListener(S3BucketsFragment fragment, ProgressHelper.ProgressListener listener) {
        fragment.bucketListener = listener;
    }

    /**
     * Holds the factory. The constructor taking DefaultConstructorMarker only delegates to the
     * private one.
     */
    public static final class Companion {
        public final S3BucketsFragment newInstance(ProgressHelper.ProgressListener onBucketChosenListener) {
            S3BucketsFragment fragment = new S3BucketsFragment();
            S3BucketsFragment.setBucketListener(fragment, onBucketChosenListener);
            return fragment;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
