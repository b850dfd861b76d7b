/*
 * RecyclerView adapter that shows one card per bucket and forwards taps to the listener by
 * position.
 */
package com.server.auditor.ssh.client.aws.buckets

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.fragments.hostngroups.CheckedChangeListener
import com.server.auditor.ssh.client.fragments.hostngroups.OnItemInteractListener
import com.server.auditor.ssh.client.models.HostBucketWrapper

/** The bucket cards: the name, and a button that picks the bucket. */
class S3BucketsAdapter(private val listener: OnItemInteractListener) :
    RecyclerView.Adapter<S3BucketsAdapter.BucketViewHolder>() {

    /**
     * Callers fill this list and must notify the adapter themselves. Every entry must be a
     * BucketItem, since binding casts to it.
     */
    val items: MutableList<Any> = ArrayList()

    class BucketItem(val wrapper: HostBucketWrapper)

    class BucketViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * No-op listener handed to the listener calls, which require one.
     */
    private val noCheck = CheckedChangeListener { _, _ -> }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BucketViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.s3_bucket_item, parent, false))

    override fun onBindViewHolder(holder: BucketViewHolder, position: Int) {
        val item = items[position] as BucketItem
        holder.itemView.findViewById<TextView>(R.id.bucket_name).text = item.wrapper.connection.bucket.name
        // adapterPosition is read at tap time, so a card moved since binding reports its current
        // position.
        holder.itemView.setOnClickListener { listener.onItemClick(holder.adapterPosition, noCheck) }
        // The pick button reports through onItemMenuSelected, and the card itself through
        // onItemClick.
        holder.itemView.findViewById<View>(R.id.bucket_pick).setOnClickListener {
            listener.onItemMenuSelected(holder.adapterPosition, noCheck)
        }
    }

    override fun getItemCount() = items.size
}
