/*
 * Binds each InviteMemberItem in items to a row inflated from the invited-member layout, fills in
 * the e-mail and message, and picks the icon from the item's state.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds

/** The invites sent from the screen, newest first: e-mail, how sending went, and a state icon. */
class InviteMembersAdapter : RecyclerView.Adapter<InviteMembersAdapter.InviteViewHolder>() {
    /**
     * The list is public and mutable, and the adapter never notifies itself. Whoever changes
     * items, or an item's message or state, must call the matching notify method for the rows to
     * redraw.
     */
    val items = ArrayList<InviteMemberItem>()

    class InviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = InviteViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.invited_member_with_role_item_layout, parent, false)
    )

    override fun onBindViewHolder(holder: InviteViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(ViewIds.member_email).text = item.email
        holder.itemView.findViewById<TextView>(ViewIds.result_message).text = item.message
        // SENDING and SENT share the invite icon; only FAILED switches to the not-invited one.
        holder.itemView.findViewById<ImageView>(ViewIds.user_image).setImageResource(
            if (item.progressType == InviteMemberItem.FAILED) R.drawable.ic_not_invited_team_user_light
            else R.drawable.ic_invite_team_user_light
        )
    }

    override fun getItemCount() = items.size
}
