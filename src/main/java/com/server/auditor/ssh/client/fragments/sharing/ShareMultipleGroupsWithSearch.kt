/*
 * Shows a searchable list of groups, lets the user tick several of them, and hands the chosen
 * group ids to a sharing flow. The presenter drives the screen through the ShareView callbacks:
 * initViews builds the adapter and listeners, updateList refills the rows, the button callbacks
 * toggle the share button, and the navigate callbacks leave the screen. Each callback defers its
 * work with launchWhenStarted, so view access happens only while the fragment is at least started.
 * Tapping a row flips its check view on screen and passes the group's database id to the
 * presenter. Typed query text goes to the presenter for searching.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.text.Editable
import android.text.TextWatcher
import android.util.LongSparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem
import com.server.auditor.ssh.client.fragments.hostngroups.SwivelCheckView
import com.server.auditor.ssh.client.icons.IconHolder
import com.server.auditor.ssh.client.fragments.sharing.view.ShareView
import com.server.auditor.ssh.client.presenters.sharing.MultipleGroupPickerPresenter
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter
import java.text.MessageFormat

class ShareMultipleGroupsWithSearch :
    MvpAppCompatFragment(R.layout.multiple_group_sharing_picker_layout),
    ShareView {

    /**
     * Assigned only inside the initViews coroutine, so initViews must run before updateList
     * touches it.
     */
    private lateinit var adapter: GroupsAdapter

    private val presenter by moxyPresenter { MultipleGroupPickerPresenter() }

    /**
     * The adapter keeps a reference to this map, not a copy, and reads it on every bind, so later
     * changes to the map appear whenever rows are rebound.
     */
    override fun initViews(selectedGroupIdArray: LongSparseArray<Boolean>) {
        lifecycleScope.launchWhenStarted {
            adapter = GroupsAdapter(selectedGroupIdArray) { presenter.toggleGroup(it) }
            requireView().findViewById<RecyclerView>(ViewIds.pick_groups_list).adapter = adapter

            requireView().findViewById<RecyclerView>(ViewIds.pick_groups_list).layoutManager =
                LinearLayoutManager(requireView().findViewById<RecyclerView>(ViewIds.pick_groups_list).context)

            requireView().findViewById<TextInputEditText>(ViewIds.query_input).addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(editableText: Editable?) {
                    // A null Editable is sent as an empty query.
                    presenter.searchGroups(editableText?.toString() ?: "")
                }

                override fun beforeTextChanged(original: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(original: CharSequence?, start: Int, count: Int, after: Int) {}
            })

            requireView().findViewById<AppCompatImageView>(ViewIds.back_button).setOnClickListener {
                // The back button does not navigate by itself; it only calls showLoadingState on
                // the presenter.
                presenter.showLoadingState()
            }

            requireView().findViewById<MaterialButton>(ViewIds.share_groups_button).setOnClickListener {
                presenter.sendSelectedIds()
            }
        }
    }

    override fun navigateBack() {
        lifecycleScope.launchWhenStarted {
            // navigateUp returns false when the navigation stack has nothing to pop, so the
            // activity is finished instead and back still leaves the screen.
            if (!findNavController().navigateUp()) {
                requireActivity().finish()
            }
        }
    }

    override fun updateList(items: List<GroupItem>) {
        lifecycleScope.launchWhenStarted {
            // The list contents are replaced in place. notifyDataSetChanged then rebinds every
            // row, and the stable ids let RecyclerView match rows by group id.
            adapter.items.clear()
            adapter.items.addAll(items)
            adapter.notifyDataSetChanged()
        }
    }

    override fun enableShareButton() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialButton>(ViewIds.share_groups_button).isEnabled = true
        }
    }

    override fun disableShareButton() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialButton>(ViewIds.share_groups_button).isEnabled = false
        }
    }

    override fun navigateShare(groupIdArray: LongArray) {
        lifecycleScope.launchWhenStarted {
            findNavController().navigate(
                ShareMultipleGroupsWithSearchDirections.actionToMultipleGroupSharingProcess(groupIdArray)
            )
        }
    }

    private class GroupsAdapter(
        private val selectedGroupIdArray: LongSparseArray<Boolean>,
        private val onToggleItemId: (Long) -> Unit
    ) : RecyclerView.Adapter<GroupViewHolder>() {

        /**
         * The order of this list defines adapter positions, and getItemId and isGroupSelected both
         * index into it.
         */
        val items = ArrayList<GroupItem>()

        fun isGroupSelected(position: Int): Boolean {
            // A group id that is not in the map counts as unselected. For example, if id 7 is
            // absent, the lookup returns false.
            return selectedGroupIdArray.get(items[position].group.idInDatabase, false)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val itemView = inflater.inflate(R.layout.multiple_group_picker_recycler_item, parent, false)
            val itemViewHolder = GroupViewHolder(itemView)
            // The row and its check view share one listener, so tapping either one has the same
            // effect.
            val listener = View.OnClickListener {
                onItemClick(itemViewHolder)
            }
            itemView.setOnClickListener(listener)
            itemView.findViewById<SwivelCheckView>(ViewIds.swivel_check).setOnClickListener(listener)

            return itemViewHolder
        }

        fun onItemClick(holder: GroupViewHolder) {
            val position = holder.bindingAdapterPosition
            // The position is NO_POSITION while the holder is being removed or is waiting for
            // layout, so such taps are ignored.
            if (position == RecyclerView.NO_POSITION) return

            // The check view flips at once. Then the group's database id, not its position, is
            // reported, because positions change when search results change.
            holder.itemView.findViewById<SwivelCheckView>(ViewIds.swivel_check).toggle()
            onToggleItemId(getItemId(position))
        }

        init {
            // Stable ids come from idInDatabase, so each group should appear in the list only
            // once.
            setHasStableIds(true)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemId(position: Int): Long {
            return items[position].group.idInDatabase
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val model = items[position].group

            holder.itemView.findViewById<AppCompatImageView>(ViewIds.imageView)
                .setImageDrawable(IconHolder.GROUP.getIcon(holder.itemView.context))

            val resources = holder.itemView.context.resources
            // This string is used as a MessageFormat pattern, with the group's nested host count
            // as argument 0.
            val hostsPlurals = resources.getString(R.string.hosts_plurals)

            val description =
                MessageFormat.format(hostsPlurals, model.countAllNestedHosts)

            holder.itemView.findViewById<AppCompatTextView>(ViewIds.footer_text).text = description

            holder.itemView.findViewById<AppCompatTextView>(ViewIds.header_text).text =
                model.title

            // The checked state is read from the selection map on every bind, so a recycled view
            // does not keep the previous row's check.
            holder.itemView.findViewById<SwivelCheckView>(ViewIds.swivel_check).setChecked(
                isGroupSelected(position), false
            )
        }
    }

    private class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
