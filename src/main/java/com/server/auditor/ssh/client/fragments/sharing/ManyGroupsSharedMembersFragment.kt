/*
 * Shows the result screen after several groups have been shared with a team, built on a Moxy
 * presenter created from the navigation arguments holding the shared group ids and team members.
 * The SharedGroupsView methods each wrap their view work in launchWhenStarted, so it runs only
 * once the fragment is started and its view exists. showSharedGroups fills the groups list and
 * subtitle, and the member list is either filled by initMembersListView or hidden by
 * hideMembersListAndSubtitle. The back press and the done button both report to the presenter, and
 * navigateDone finishes the hosting activity.
 */
package com.server.auditor.ssh.client.fragments.sharing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.fragments.sharing.view.SharedGroupsView
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration
import com.server.auditor.ssh.client.icons.IconHolder
import com.server.auditor.ssh.client.models.teams.TeamMemberItem
import com.server.auditor.ssh.client.presenters.sharing.ManyGroupsSharedMembersPresenter
import java.text.MessageFormat
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class ManyGroupsSharedMembersFragment : MvpAppCompatFragment(R.layout.many_groups_shared_members_layout),
    SharedGroupsView{

    /**
     * Assigned in onCreate and removed in onDestroy, so onDestroy depends on onCreate having run
     * first.
     */
    private lateinit var callback: OnBackPressedCallback

    private val args: ManyGroupsSharedMembersFragmentArgs by navArgs()

    /**
     * moxyPresenter builds the presenter lazily, so the navigation arguments are first read when
     * the presenter is first accessed.
     */
    private val presenter by moxyPresenter { ManyGroupsSharedMembersPresenter(args.sharedGroupIds, args.teamMembers) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering with this fragment as owner limits the callback to the fragment's lifecycle,
        // and back presses go to the presenter instead of the default back handling.
        callback = requireActivity().onBackPressedDispatcher.addCallback(this) {
            presenter.onBackClicked()
        }
        callback.isEnabled = true
    }

    override fun showSharedGroups(list: List<GroupItem>) {
        // Suspending until STARTED keeps requireView from throwing when the presenter calls this
        // before the view is created.
        lifecycleScope.launchWhenStarted {
            val groupsList = requireView().findViewById<RecyclerView>(ViewIds.shared_groups_list)
            groupsList.layoutManager = LinearLayoutManager(groupsList.context)
            groupsList.adapter = GroupsAdapter(list)

            val subtitleTextView = requireView().findViewById<AppCompatTextView>(ViewIds.subtitle_text)
            // The plural form is picked by the list size, so one group and three groups get
            // different subtitle wording.
            subtitleTextView.text =  resources.getQuantityText(R.plurals.you_have_success_shared_these_groups_with_your_team, list.size)
        }
    }

    override fun initMembersListView(list: List<TeamMemberItem>,) {
        lifecycleScope.launchWhenStarted {
            val verticalSpacing = resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)

            val membersTitle = requireView().findViewById<AppCompatTextView>(
                ViewIds.invite_members_title)
            membersTitle.isVisible = true

            val membersList = requireView().findViewById<RecyclerView>(
                ViewIds.emails_list)
            membersList.isVisible = true

            val membersAdapter = MembersAdapter(list)
            // The layout manager takes its context from the groups list, which lives in the same
            // view hierarchy and activity.
            membersList.layoutManager = LinearLayoutManager(requireView().findViewById<RecyclerView>(ViewIds.shared_groups_list).context)
            membersList.adapter = membersAdapter
            // RecyclerView keeps every added decoration, so each call to this method adds one more
            // vertical gap of team_entities_vertical_spacing below items.
            membersList.addItemDecoration(VerticalSpaceDecoration(0, verticalSpacing))
        }
    }

    override fun hideMembersListAndSubtitle() {
        lifecycleScope.launchWhenStarted {
            val membersTitle = requireView().findViewById<AppCompatTextView>(
                ViewIds.invite_members_title)
            membersTitle.isVisible = false

            val membersList = requireView().findViewById<RecyclerView>(
                ViewIds.emails_list)
            membersList.isVisible = false
        }
    }

    /**
     * Runs immediately rather than deferred, and closes the whole activity rather than popping the
     * navigation stack.
     */
    override fun navigateDone() {
        requireActivity().finish()
    }

    override fun onDestroy() {
        // The back callback is detached before the fragment finishes being destroyed.
        callback.remove()
        super.onDestroy()
    }

    override fun initDoneButton() {
        lifecycleScope.launchWhenStarted {
            val doneButton = requireView().findViewById<AppCompatTextView>(ViewIds.done_button)
            doneButton.setOnClickListener {
                // The done button reports to the presenter through onCancelClicked, and the
                // presenter decides what happens next.
                presenter.onCancelClicked()
            }
        }
    }

    /**
     * Binds each GroupItem's group to a row showing the group icon, its title and its nested host
     * count.
     */
    private class GroupsAdapter(private val items: List<GroupItem>): RecyclerView.Adapter<GroupViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val itemView = LayoutInflater.from(parent.context).
            inflate(R.layout.multiple_group_picker_recycler_item, parent, false)
            return GroupViewHolder(itemView)
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            val model = items[position].group
            holder.itemView.findViewById<AppCompatImageView>(ViewIds.imageView)
                .setImageDrawable(IconHolder.GROUP.getIcon(holder.itemView.context))
            // The hosts_plurals string is used as a MessageFormat pattern, with
            // countAllNestedHosts passed as argument 0.
            holder.itemView.findViewById<TextView>(ViewIds.footer_text).text =
                MessageFormat.format(holder.itemView.context.resources.getString(R.string.hosts_plurals), model.countAllNestedHosts)
            holder.itemView.findViewById<TextView>(ViewIds.header_text).text = model.title
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }

    private class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Binds each team member to a row showing the email address and the role text.
     */
    private class MembersAdapter(private val items: List<TeamMemberItem>): RecyclerView.Adapter<MemberViewHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            return MemberViewHolder(
                LayoutInflater
                .from(parent.context).inflate(R.layout.invited_member_with_role_item_layout, parent, false))
        }

        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            val model = items[position]
            holder.itemView.findViewById<TextView>(ViewIds.member_email).text = model.email
            holder.itemView.findViewById<TextView>(ViewIds.result_message).text = model.role
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Item ids equal row positions, so the third row gets id 2.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    private class MemberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
