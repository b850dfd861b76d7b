/*
 * Feeds a RecyclerView with terminal shortcut keys split into groups by divider rows.
 * reloadShortcuts fills a list of key strings with the "divider_shortcut" sentinel between groups,
 * and getItemViewType maps each entry to 1 for a key or -1 for a divider, which decides whether
 * onCreateViewHolder builds a KeyTextView or inflates a divider. onBindViewHolder styles keys and
 * routes taps to one of three callbacks, sending locked keys for non-pro users to the pro
 * callback.
 */
package com.server.auditor.ssh.client.shortcuts

import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextView
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.KeyTextViewStyler
import com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard.ShortcutKeys

class ShortcutAdapter(
    private val onItemClick: (itemKey: String) -> Unit,
    private val onItemLongClick: (view: View, itemKey: String) -> Unit,
    private val onProItemClick: (itemKey: String) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Keys and divider sentinels in display order; rebuilt wholesale by reloadShortcuts.
     */
    private val items: MutableList<String> = ArrayList()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val context = parent.context
        val layoutInflater: LayoutInflater
        var view: View
        if (viewType == 1) {
            val textView = KeyTextView(parent.context)
            val keyHeight = context.resources.getDimension(R.dimen.key_text_view_height).toInt()
            textView.layoutParams = AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                keyHeight
            )
            textView.gravity = Gravity.CENTER
            textView.setPadding(0, 0, 0, 0)
            textView.maxLines = 1
            textView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                13.0f
            )
            textView.state = KeyTextView.KeyState.Initial
            view = textView
        } else {
            layoutInflater = LayoutInflater.from(parent.context)
            view = layoutInflater.inflate(R.layout.divider, parent, false)
            val dividerHeight =
                context.resources.getDimensionPixelOffset(R.dimen.divider_view_height)
            // The inflated divider's layout params are replaced so it spans the full width with
            // the height from the divider dimension.
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dividerHeight
            )
        }
        return ShortcutViewHolder(view)
    }

    /**
     * Changes items without notifying observers, so refreshing the view is left to the caller. Pro
     * keys are appended after one more divider only when storage reports pro shortcuts.
     */
    fun reloadShortcuts() {
        items.clear()
        items.addAll(ShortcutKeys.group1)
        items.add("divider_shortcut")
        items.addAll(ShortcutKeys.group2)
        items.add("divider_shortcut")
        items.addAll(ShortcutKeys.group3)
        items.add("divider_shortcut")
        items.addAll(ShortcutKeys.group4)
        items.add("divider_shortcut")
        items.addAll(ShortcutKeys.group5)
        items.add("divider_shortcut")
        items.addAll(ShortcutKeys.group6)
        items.add("divider_shortcut")
        items.addAll(ShortcutKeys.group7)
        items.add("divider_shortcut")
        items.addAll(ShortcutKeys.group8)
        if (TermiusStorage.getInstance().hasProShortcuts()) {
            items.add("divider_shortcut")
            items.addAll(ShortcutKeys.proKeys)
        }
        // Drop adjacent duplicates such as back-to-back dividers
        var i = 1
        // The index advances only when nothing was removed, so runs of any length collapse: [a,
        // div, div, div, b] becomes [a, div, b]. Equal adjacent keys are merged the same way.
        while (i < items.size) {
            if (items[i] == items[i - 1]) {
                items.removeAt(i)
            } else {
                i++
            }
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        val isDivider = (items[position] == "divider_shortcut")
        return if (isDivider) -1 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Divider rows get nothing bound.
        if (getItemViewType(position) == 1) {
            val textView = holder.itemView as KeyTextView
            val itemKey = items[position]
            KeyTextViewStyler.applyTheme("Non Terminal Light", textView)
            KeyTextViewStyler.applyKey(
                "Non Terminal Light", textView, itemKey, position, false
            )
            val storage = TermiusStorage.getInstance()
            // Views are recycled, so alpha and both listeners are set on every bind; a locked key
            // is dimmed to 0.25 and its tap goes to onProItemClick, while a long press still goes
            // to onItemLongClick.
            if (!storage.isProUser && ShortcutKeys.freeLockedKeys.contains(itemKey)) {
                textView.alpha = 0.25f
                textView.setOnClickListener { onProItemClick(itemKey) }
                textView.setOnLongClickListener { view ->
                    onItemLongClick(view, itemKey)
                    true
                }
                return
            }
            // Restores full opacity in case this view was previously bound to a locked key.
            textView.alpha = 1.0f
            textView.setOnClickListener { onItemClick(itemKey) }
            // Returning true consumes the long press so no click follows it.
            textView.setOnLongClickListener { view ->
                onItemLongClick(view, itemKey)
                true
            }
        }
    }
}
