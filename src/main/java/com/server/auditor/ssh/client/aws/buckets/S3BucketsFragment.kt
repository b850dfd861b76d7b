/*
 * Hosts the bucket list screen, which the fragment-scoped presenter drives through the
 * S3BucketsView callbacks while the credentials come from a view model shared with the activity.
 * Creation attaches the presenter, view setup wires the recycler and swipe-refresh, and each
 * resume starts a load when key, secret and region are all present. The view callbacks swap the
 * adapter contents and refresh state. The forget menu action clears the credentials and swaps in
 * the keys screen, and the progress listener handed to newInstance receives the chosen bucket.
 */
package com.server.auditor.ssh.client.aws.buckets

import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.components.GridLayoutManagerComponent
import com.server.auditor.ssh.client.components.TouchHelper
import com.server.auditor.ssh.client.fragments.containers.MultiSwipeRefreshLayout
import com.server.auditor.ssh.client.fragments.hostngroups.CheckedChangeListener
import com.server.auditor.ssh.client.fragments.hostngroups.OnItemInteractListener
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration
import com.server.auditor.ssh.client.fragments.hostngroups.selection.ProgressHelper
import com.server.auditor.ssh.client.models.HostBucketWrapper
import com.server.auditor.ssh.client.widget.SwipeRefreshStyler

/**
 * Lists the S3 buckets for the credentials held in the activity-scoped AwsImportViewModel. An
 * item's menu action passes that bucket to the listener.
 */
class S3BucketsFragment : Fragment(), S3BucketsPresenter.S3BucketsView, OnItemInteractListener {
    /**
     * Created in setupRecyclerView; its items list is what the view callbacks rewrite.
     */
    private lateinit var adapter: S3BucketsAdapter

    private lateinit var awsCredentialsViewModel: AwsImportViewModel

    private lateinit var s3BucketsPresenter: S3BucketsPresenter

    /**
     * Set only through newInstance and kept in a field, so a fragment built any other way has null
     * here and item selection does nothing.
     */
    private var listener: ProgressHelper.ProgressListener? = null

    private val gridComponent = GridLayoutManagerComponent()

    private val swipeHelper = TouchHelper()

    /**
     * Swipe-to-refresh only forwards to the presenter; this fragment does no loading itself.
     */
    private val onRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        s3BucketsPresenter.refresh()
    }

    @LayoutRes
    private val emptyLayoutId: Int = R.layout.buckets_empty_layout

    /**
     * Must run after the view exists, since every step looks up the recycler through requireView;
     * it also creates the adapter that the view callbacks use.
     */
    private fun setupRecyclerView() {
        val spaceHorizontalSize = resources.getDimensionPixelSize(R.dimen.horizontal_space_grid)
        val spaceVerticalSize = resources.getDimensionPixelSize(R.dimen.vertical_space_grid)
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view)
            .addItemDecoration(VerticalSpaceDecoration(spaceHorizontalSize, spaceVerticalSize))
        val recyclerPadding = resources.getDimension(R.dimen.recycler_padding_right_left).toInt()
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view).setPadding(
            recyclerPadding,
            recyclerPadding,
            recyclerPadding,
            recyclerPadding
        )
        adapter = S3BucketsAdapter(this)
        swipeHelper.attach(activity, requireView().findViewById<RecyclerView>(ViewIds.recycler_view))
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view).itemAnimator = DefaultItemAnimator()
        requireView().findViewById<RecyclerView>(ViewIds.recycler_view).adapter = adapter
    }

    /**
     * Replaces the whole container, dropping this screen, and passes the same progress listener on
     * to the new fragment.
     */
    private fun openFragment() {
        requireActivity().supportFragmentManager.beginTransaction()
            .replace(R.id.container, AwsBucketsFragment.newInstance(listener))
            .commit()
    }

    /**
     * Like the other view callbacks, valid only after onViewCreated, because adapter is lateinit
     * and the layout is read through requireView; it also ends any refresh spinner.
     */
    override fun clearBuckets() {
        adapter.items.clear()
        adapter.notifyDataSetChanged()
        gridComponent.setProgressVisible(true, null)
        requireView().findViewById<MultiSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * The list is rebuilt from scratch each time, so a repeated call with the same buckets leaves
     * no duplicates.
     */
    override fun showBuckets(buckets: List<HostBucketWrapper>) {
        adapter.items.clear()
        for (bucket in buckets) {
            adapter.items.add(S3BucketsAdapter.BucketItem(bucket))
        }
        adapter.notifyDataSetChanged()
        gridComponent.setProgressVisible(false, null)
        requireView().findViewById<MultiSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = false
    }

    /**
     * Uses the swipe spinner as the loading sign and turns the grid component's progress flag off.
     */
    override fun showLoading() {
        gridComponent.setProgressVisible(false, null)
        requireView().findViewById<MultiSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Scoped to this fragment, so the presenter survives configuration changes; it is attached
        // before any view exists.
        s3BucketsPresenter = ViewModelProvider(this).get(S3BucketsPresenterImpl::class.java)
        s3BucketsPresenter.attachView(this)
        val activity = activity
        // Taken from the activity, so it is shared with anything else that reads
        // AwsImportViewModel from it.
        if (activity != null) awsCredentialsViewModel = ViewModelProvider(activity).get(
            AwsImportViewModel::class.java
        )
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.aws_import_menu, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.grid_view_layout, container, false)
        val content_frame = view.findViewById<FrameLayout>(R.id.content_frame)
        val content = inflater.inflate(R.layout.known_hosts_recycler_fragment, content_frame) as ViewGroup
        val emptyContainer = content.findViewById<ViewGroup>(R.id.empty_view_container)
        // The recycler layout goes into content_frame, and the empty hint is set up only if that
        // layout has an empty_view_container.
        if (emptyLayoutId != 0 && emptyContainer != null) {
            val emptyView = inflater.inflate(emptyLayoutId, emptyContainer)
            gridComponent.setEmptyView(emptyView)
            gridComponent.setEmptyHint(R.string.empty_hint_s3_buckets)
        }
        return view
    }

    override fun onDestroyView() {
        // Detaches the touch helper before the view goes, since it was attached to this view's
        // recycler.
        swipeHelper.release()
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.forget_aws_credentials) {
            AwsCredentialsUtils.showForgetDialog(activity, DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                // The stored credentials are cleared before this screen is replaced, so the
                // keys screen starts without them. The same listener is passed on.
                awsCredentialsViewModel.forgetCredentials()
                openFragment()
            })
            // The forget item is consumed; any other item returns false so other handlers may take
            // it.
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        val accessKey = awsCredentialsViewModel.accessKey.value
        val secretKey = awsCredentialsViewModel.secretKey.value
        val region = awsCredentialsViewModel.region.value
        // Loads on every resume, but only when all three values are set; otherwise the list stays
        // as it was.
        if (accessKey != null && secretKey != null && region != null) {
            s3BucketsPresenter.loadBuckets(accessKey, secretKey, region)
            requireView().findViewById<MultiSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).isRefreshing = true
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SwipeRefreshStyler.style(requireView().findViewById<MultiSwipeRefreshLayout>(ViewIds.swipeRefreshLayout))
        requireView().findViewById<MultiSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setSwipeableChildren(R.id.recycler_view)
        requireView().findViewById<MultiSwipeRefreshLayout>(ViewIds.swipeRefreshLayout).setOnRefreshListener(onRefreshListener)
        setupRecyclerView()
    }

    override fun showNetworkError() {
        Toast.makeText(context, R.string.network_is_unreachable, Toast.LENGTH_SHORT).show()
    }

    override fun onItemMenuSelected(position: Int, checkedChangeListener: CheckedChangeListener) {
        // showBuckets, the one place in this fragment that adds items, adds only BucketItem, so
        // the cast holds for them.
        listener?.onItemSelected((adapter.items[position] as S3BucketsAdapter.BucketItem).wrapper)
    }

    override fun onItemClick(position: Int, checkedChangeListener: CheckedChangeListener): Boolean {
        // Returning false leaves plain taps unhandled here; only the item menu selects a bucket.
        return false
    }

    override fun onItemLongClickAt(
        position: Int,
        touchPoint: Point,
        checkedChangeListener: CheckedChangeListener
    ): Boolean {
        // Long presses are likewise not handled.
        return false
    }

    companion object {
        fun newInstance(listener: ProgressHelper.ProgressListener?): S3BucketsFragment {
            val fragment = S3BucketsFragment()
            fragment.listener = listener
            return fragment
        }
    }
}
