/*
 * Shows the groups that were just shared with the team and lets the user invite members by email
 * with a chosen role. A Moxy presenter, built from the shared group ids in the navigation
 * arguments, drives the screen by calling the view methods here. The fragment sends clicks, text
 * edits, role picks and back presses back to that presenter. Each view method does its UI work
 * inside lifecycleScope.launchWhenStarted, so it waits until the fragment is started and
 * requireView() has a view. initInvitationsList must run before updateInvitationsList, because the
 * list update uses the lateinit adapter. The back-press callback is registered in onCreate and
 * removed in onDestroy.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration
import com.server.auditor.ssh.client.fragments.sharing.view.InviteView
import com.server.auditor.ssh.client.icons.IconHolder
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteMemberItem
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteMembersAdapter
import com.server.auditor.ssh.client.presenters.sharing.ManyGroupsSharedInvitationsPresenter
import java.text.MessageFormat
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class ManyGroupsSharedInvitationsFragment : MvpAppCompatFragment(R.layout.many_groups_shared_invitations_layout), InviteView {
    private val args: ManyGroupsSharedInvitationsFragmentArgs by navArgs()

    /**
     * moxyPresenter runs this factory only when Moxy has no stored presenter for this fragment, so
     * the args are read then and not on every recreation.
     */
    private val presenter: ManyGroupsSharedInvitationsPresenter by moxyPresenter {
        ManyGroupsSharedInvitationsPresenter(args.sharedGroupIds)
    }

    /**
     * Assigned only in initInvitationsList. If updateInvitationsList runs its block before that,
     * it throws UninitializedPropertyAccessException.
     */
    private lateinit var inviteMembersAdapter: InviteMembersAdapter
    private lateinit var callback: OnBackPressedCallback

    override fun initInviteButton() {
        // launchWhenStarted suspends until the lifecycle reaches STARTED, so a presenter call made
        // earlier still finds the view inflated.
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialButton>(ViewIds.add_another_member_button)
                .setOnClickListener {
                    presenter.onInvitePressed()
                }
        }
    }

    override fun enableInviteButton() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialButton>(ViewIds.add_another_member_button)
                .isEnabled = true
        }
    }

    override fun disableInviteButton() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialButton>(ViewIds.add_another_member_button)
                .isEnabled = false
        }
    }

    override fun initSharedGroupsListView(groupItems: List<GroupItem>) {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<RecyclerView>(ViewIds.shared_groups_list).apply {
                layoutManager = LinearLayoutManager(context)
                adapter = GroupsAdapter(groupItems)
            }
            // getQuantityText picks the plural form from the count. For example, 1 group selects
            // the "one" form and 3 groups select the "other" form in English.
            requireView().findViewById<AppCompatTextView>(ViewIds.subtitle_text).text =
                resources.getQuantityText(
                    R.plurals.you_have_success_shared_these_groups_with_your_team,
                    groupItems.size)
        }
    }

    override fun clearInviteEmailText() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<TextInputEditText>(ViewIds.new_team_member_field)
                .text?.clear()
        }
    }

    override fun navigateDone() {
        lifecycleScope.launchWhenStarted {
            // Finishes the whole hosting activity rather than popping only this fragment.
            requireActivity().finish()
        }
    }

    override fun showTeamSeats(seatsTaken: Int, seatsTotal: Int) {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<AppCompatTextView>(ViewIds.seats_count_text).apply {
                // The format arguments are passed in order, so seatsTaken 3 and seatsTotal 5 fill
                // the first and second placeholders of the string.
                text =
                    getString(R.string.seats_seized_from_total, seatsTaken, seatsTotal)
                visibility = View.VISIBLE
            }
        }
    }

    override fun focusInputAndTriggerKeyboard() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<TextInputEditText>(ViewIds.new_team_member_field).also {
                // Focus is requested first because showSoftInput targets the view that should
                // receive input.
                it.requestFocus()
                val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    override fun initRolePicker() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<AppCompatSpinner>(ViewIds.member_role_spinner).apply {
                // Sends the spinner's current entry to the presenter at once, so a role is set
                // even if the user never touches the spinner. Indexing rolesList assumes the
                // spinner entries follow the order of the team_member_roles array.
                presenter.setRole(rolesList[selectedItemPosition])
                onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onNothingSelected(parent: AdapterView<*>?) {}

                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        presenter.setRole(rolesList[position])
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Lazy, so resources are first read inside a started coroutine, while the fragment is
     * attached.
     */
    private val rolesList by lazy {
        resources.getStringArray(R.array.team_member_roles)
    }

    override fun updateInvitationsList(inviteMemberItems: List<InviteMemberItem>) {
        lifecycleScope.launchWhenStarted {
            // Replaces the adapter contents with the presenter's list, and notifyDataSetChanged
            // redraws every row because no diff is computed.
            inviteMembersAdapter.items.clear()
            inviteMembersAdapter.items.addAll(inviteMemberItems)
            inviteMembersAdapter.notifyDataSetChanged()
        }
    }

    override fun initInviteEmailText() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<TextInputEditText>(ViewIds.new_team_member_field)
                .addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                    override fun afterTextChanged(s: Editable?) {
                        // A null Editable becomes an empty string, so the presenter always
                        // receives non-null text after each edit.
                        presenter.setInputText(s?.toString() ?: "")
                    }
                })
        }
    }

    override fun initInvitationsList() {
        lifecycleScope.launchWhenStarted {
            // The spacing value is in pixels, converted from the dimension resource.
            val spacing: Int = resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)
            inviteMembersAdapter = InviteMembersAdapter()
            requireView().findViewById<RecyclerView>(ViewIds.emails_list).apply {
                addItemDecoration(VerticalSpaceDecoration(0, spacing))
                layoutManager = LinearLayoutManager(context)
                adapter = inviteMembersAdapter
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this as owner ties the callback to the fragment lifecycle. While enabled, back
        // presses go to presenter.onBackClicked instead of the default back handling.
        callback =
            requireActivity().onBackPressedDispatcher.addCallback(this) {
                presenter.onBackClicked()
            }
        callback.isEnabled = true
    }

    override fun onDestroy() {
        // Removed before super.onDestroy so the activity dispatcher keeps no callback that points
        // at a destroyed fragment's presenter.
        callback.remove()
        super.onDestroy()
    }

    override fun initDoneButton() {
        lifecycleScope.launchWhenStarted {
            // The done button is wired to presenter.onCancelClicked.
            requireView().findViewById<AppCompatTextView>(ViewIds.done_button)
                .setOnClickListener { presenter.onCancelClicked() }
        }
    }

    override fun initDefaultRole(memberRole: Int) {
        lifecycleScope.launchWhenStarted {
            // memberRole is used directly as the spinner position, so it must lie between 0 and
            // the entry count minus one.
            requireView().findViewById<AppCompatSpinner>(ViewIds.member_role_spinner)
                .setSelection(memberRole)
        }
    }
    private class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Holds a fixed list handed over by initSharedGroupsListView. Rows are only bound from it,
     * never added or removed.
     */
    private class GroupsAdapter(private val groupItems: List<GroupItem>) :
        RecyclerView.Adapter<GroupViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            return GroupViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.multiple_group_picker_recycler_item, parent, false)
            )
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            // position is always below getItemCount, which is the list size.
            val groupItemModel = groupItems[position].group
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.imageView).apply {
                // Every row gets the same generic group icon, whatever the group's content.
                IconHolder.GROUP.getIcon(holder.itemView.context).also {
                    setImageDrawable(it)
                }
            }
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.footer_text).text =
                MessageFormat.format(holder.itemView.context.resources.getString(R.string.hosts_plurals), groupItemModel.countAllNestedHosts)
            holder.itemView.findViewById<AppCompatTextView>(ViewIds.header_text).text = groupItemModel.title
        }

        override fun getItemCount(): Int {
            return groupItems.size
        }

    }

}
