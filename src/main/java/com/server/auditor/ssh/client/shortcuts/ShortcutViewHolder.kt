/*
 * Holds a shortcut row's view for the recycler list and adds nothing to the base holder.
 */
package com.server.auditor.ssh.client.shortcuts

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ShortcutViewHolder(view: View) : RecyclerView.ViewHolder(view)
