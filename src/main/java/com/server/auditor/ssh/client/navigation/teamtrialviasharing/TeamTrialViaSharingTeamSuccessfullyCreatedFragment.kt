/*
 * Shows the screen that follows team creation, where members are invited by email. onViewCreated
 * reads the sharing group id and team name, takes the shared NavigationPresenter from the activity
 * and a fragment-scoped SuccessfullyCreatedScreenViewModel, then passes itself to showEntry. From
 * then on the presenter drives the screen. hideList builds the invite list and wires the buttons,
 * and showInvitations fills that list. showMemberDetails fills the group header, and onLoaded sets
 * the styled subtitle.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import com.google.android.material.button.MaterialButton
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.mvp.contracts.EmailSelectionView
import com.server.auditor.ssh.client.mvp.contracts.MemberListView
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration
import com.server.auditor.ssh.client.navigation.notifications.newcrypto.SpanHelper
import com.server.auditor.ssh.client.presenters.teamtrial.SuccessfullyCreatedScreenViewModel
import com.server.auditor.ssh.client.repositories.team.TeamTrialDBEntitiesRepository.GroupParametersResult.GroupParameters

class TeamTrialViaSharingTeamSuccessfullyCreatedFragment :
    Fragment(R.layout.team_trial_via_sharing_team_successfully_created_layout), MemberListView {


    /**
     * Declared as EmailSelectionView but created as SuccessfullyCreatedScreenViewModel, which
     * therefore has to implement that interface.
     */
    private lateinit var presenter: EmailSelectionView
    private lateinit var navigationPresenter: NavigationPresenter
    /**
     * showInvitations changes its items list in place rather than swapping the adapter.
     */
    private lateinit var adapter: InviteMembersAdapter

    /**
     * Builds the subtitle as the plain subtitle string, followed by the account-management string
     * and then the manage-team string. Each of the two is passed to SpanHelper.appendStyledText on
     * the same builder with its own bold StyleSpan.
     */
    override fun onLoaded() {
        val subtitleText = getString(R.string.create_team_promo_screen_team_created_subtitle)
        val subtitleTextAccountManagementTitle =
            getString(R.string.create_team_promo_screen_team_created_subtitle_account_management)
        val subtitleTextManageTitle =
            getString(R.string.create_team_promo_screen_team_created_subtitle_manage_team)

        val spannableTitle = SpannableStringBuilder(subtitleText)

        SpanHelper.appendStyledText(
            spannableTextBuilder = spannableTitle,
            appendedText = subtitleTextAccountManagementTitle,
            characterStyle = StyleSpan(Typeface.BOLD)
        )

        SpanHelper.appendStyledText(
            spannableTextBuilder = spannableTitle,
            appendedText = subtitleTextManageTitle,
            characterStyle = StyleSpan(Typeface.BOLD)
        )

        requireView().findViewById<AppCompatTextView>(ViewIds.subtitle_text)
            .setText(spannableTitle, TextView.BufferType.SPANNABLE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        navigationPresenter = ViewModelProvider(requireActivity()).get(TeamTrialViaSharingPresenter::class.java)
        // A missing argument or Bundle gives -1 for the group id and an empty team name.
        val sharingGroupId = arguments?.getLong("sharingGroupId", -1L) ?: -1L
        val teamName = arguments?.getString("teamNameKey", "") ?: ""

        presenter = ViewModelProvider(this).get(SuccessfullyCreatedScreenViewModel::class.java)
        // adapter is assigned only in hideList. Any call to showInvitations before that
        // throws UninitializedPropertyAccessException.
        presenter.showEntry(this, sharingGroupId, teamName)

    }

    /**
     * Copies only the group name and the host count title into the header.
     */
    override fun showMemberDetails(valuesForGroupItem: GroupParameters) {
        requireView().findViewById<AppCompatTextView>(ViewIds.group_header_text)
            .text = valuesForGroupItem.groupName

        requireView().findViewById<AppCompatTextView>(ViewIds.host_count_text)
            .text = valuesForGroupItem.hostsCountTitle
    }

    /**
     * Only empties the new-member input field; the list adapter is left as it is.
     */
    override fun showEmptyList() {
        lifecycleScope.launch {
            requireView().findViewById<MaterialEditText>(ViewIds.new_team_member_field).setText("")
        }
    }

    /**
     * Replaces all adapter items with list and redraws every row; an empty list leaves the adapter
     * empty.
     */
    override fun showInvitations(list: List<InviteMemberItem>) {
        lifecycleScope.launch {
            adapter.items.clear()
            adapter.items.addAll(list)
            adapter.notifyDataSetChanged()

            // Only when the list holds exactly one item, twice the scroll view's height is passed
            // to smoothScrollTo. A height of 800 px gives 1600.
            if (list.size == 1)
                requireView().findViewById<NestedScrollView>(ViewIds.scroll_view).run {
                    smoothScrollTo(0, requireView().findViewById<NestedScrollView>(ViewIds.scroll_view).height * 2)
                }
        }
    }

    /**
     * Forwards to the shared NavigationPresenter's showPasswordSuggestions and leaves the list
     * unchanged.
     */
    override fun refreshList() {
        navigationPresenter.showPasswordSuggestions()
    }

    /**
     * Sets up the emails RecyclerView with a new adapter, a vertical gap of
     * team_entities_vertical_spacing pixels and a LinearLayoutManager, then attaches both button
     * listeners.
     */
    override fun hideList() {
        val mediumGap: Int = resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)

        // A new adapter on each call, so rows held by an earlier adapter disappear once it is
        // replaced.
        adapter = InviteMembersAdapter()

        requireView().findViewById<RecyclerView>(ViewIds.emails_list).adapter = adapter

        requireView().findViewById<RecyclerView>(ViewIds.emails_list)
            .addItemDecoration(VerticalSpaceDecoration(0, mediumGap))

        requireView().findViewById<RecyclerView>(ViewIds.emails_list).layoutManager = LinearLayoutManager(requireContext())

        // Done only calls clearEntries on the presenter.
        requireView().findViewById<MaterialButton>(ViewIds.done_button).setOnClickListener {
            presenter.clearEntries()
        }

        requireView().findViewById<MaterialButton>(ViewIds.add_another_member_button).setOnClickListener {
            // Reads the field's text at click time and passes it to showNote. This fragment clears
            // the field only in showEmptyList.
            requireView().findViewById<MaterialEditText>(ViewIds.new_team_member_field).text.toString().run {
                presenter.showNote(this)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
