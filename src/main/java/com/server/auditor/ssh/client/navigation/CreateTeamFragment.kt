/*
 * Fragment that acts as the NavigationPresenter.InviteEmailView for creating a team, using an
 * activity-scoped CreateTeamViewModel as its presenter. The InviteEmailView callbacks fall into
 * two groups: bindView wires up the widgets, and the rest set or clear errors on the team-name and
 * new-member input layouts, refill the entered-email list or write the team name. Input flows the
 * other way, as text watchers and click listeners forward typed text, tapped list positions and
 * button taps to presenter methods. Every callback looks views up through requireView(), so it
 * only works while the view exists, and adapter exists only after bindView has run.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration

class CreateTeamFragment : Fragment(), NavigationPresenter.InviteEmailView {

    private lateinit var presenter: NavigationPresenter

    /**
     * Shows FailedInvite entries as email rows with an icon for each. It does not remove rows
     * itself: a tap on a row's remove button only reports that row's position through
     * onRemoveItem.
     */
    private class EnteredEmailsAdapter(
        private val onRemoveItem: (Int) -> Unit) : RecyclerView.Adapter<PlainViewHolder>() {

        /**
         * Public and mutable, so callers must call notifyDataSetChanged after changing it, as
         * onEmailsFilteredOut does.
         */
        val list = ArrayList<FailedInvite>()

        override fun onBindViewHolder(holder: PlainViewHolder, position: Int) {
            val item = list[position]
            val emailView = holder.itemView.findViewById<AppCompatTextView>(ViewIds.member_email)
            emailView.text = item.email

            val userImage = holder.itemView.findViewById<AppCompatImageView>(ViewIds.user_image)

            // Entries flagged isFailed get a different icon so failed addresses stand out from
            // pending ones.
            val drawableId = if (item.isFailed) {
                R.drawable.ic_not_invited_team_user_light
            } else {
                R.drawable.ic_invite_team_user_light
            }

            userImage.setImageResource(drawableId)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlainViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.invite_member_item_layout, parent, false)

            val viewHolder = PlainViewHolder(view)

            val removeButton = viewHolder.itemView.findViewById<AppCompatImageView>(ViewIds.remove_button)
            // The position is read when the button is clicked, not when the row is bound, so it
            // reflects any moves made since. It can be RecyclerView.NO_POSITION (-1) while the row
            // is being removed.
            removeButton.setOnClickListener { onRemoveItem(viewHolder.adapterPosition) }

            return viewHolder
        }

        override fun getItemCount(): Int {
            return list.size
        }

    }

    /**
     * Assigned only in bindView, so calling onEmailsFilteredOut before bindView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var adapter: EnteredEmailsAdapter

    override fun onInviteSendBegin() {
        val inputLayout = requireView().findViewById<TextInputLayout>(ViewIds.new_team_member_input_layout)
        // Clears the member-field error only when a message is currently shown.
        if (!inputLayout.error.isNullOrEmpty()) {
            inputLayout.error = ""
        }
    }

    override fun onAllInvitesFailed() {
        val inputLayout = requireView().findViewById<TextInputLayout>(ViewIds.new_team_member_input_layout)
        inputLayout.error = getString(R.string.create_team_at_least_one_email_required)
    }

    override fun onEmailsFilteredOut(enteredEmails: List<FailedInvite>) {
        // Replaces the whole list and redraws every row instead of applying a diff.
        adapter.list.clear()
        adapter.list.addAll(enteredEmails)
        adapter.notifyDataSetChanged()
    }

    override fun onSomeInvitesFailed() {
        val inputLayout = requireView().findViewById<TextInputLayout>(ViewIds.new_team_member_input_layout)
        inputLayout.error = getString(R.string.create_team_new_member_email_not_empty_required)
    }

    override fun clearNewMemberField() {
        // This setText("") also fires the watcher added in bindView, so presenter.onEmailEntered
        // receives "".
        requireView().findViewById<MaterialEditText>(ViewIds.new_team_member_field).setText("")
        val inputLayout = requireView().findViewById<TextInputLayout>(ViewIds.new_team_member_input_layout)
        inputLayout.error = ""
    }

    override fun bindView() {
        // Pixel gap placed between email rows by the VerticalSpaceDecoration below.
        val scrollEmailsSpace = resources.getDimensionPixelSize(R.dimen.team_entities_vertical_spacing)

        // A tap on a row's remove button passes that row's position to presenter.onPageSelected.
        adapter = EnteredEmailsAdapter {
            presenter.onPageSelected(it)
        }

        val enteredEmailsRecycler = requireView().findViewById<RecyclerView>(
                ViewIds.entered_members_emails)
        enteredEmailsRecycler.adapter = adapter
        enteredEmailsRecycler.itemAnimator = DefaultItemAnimator()

        requireView().findViewById<RecyclerView>(ViewIds.entered_members_emails)
                .addItemDecoration(VerticalSpaceDecoration(0, scrollEmailsSpace))

        enteredEmailsRecycler.layoutManager = LinearLayoutManager(requireContext())

        requireView().findViewById<MaterialButton>(ViewIds.create_button).setOnClickListener {
            presenter.onRefresh()
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.back_button).setOnClickListener {
            presenter.onBackPressed()
        }

        val teamNameEditText = requireView().findViewById<MaterialEditText>(ViewIds.team_name_edit_field)

        // Every edit sends the full current team name to presenter.onSearchQueryChanged, and a
        // null Editable is sent as "".
        teamNameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.onSearchQueryChanged(s?.toString() ?: "")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })

        requireView().findViewById<AppCompatTextView>(ViewIds.add_another_member_button).setOnClickListener {
            presenter.onHelpRequested()
        }

        val newMemberField = requireView().findViewById<MaterialEditText>(ViewIds.new_team_member_field)
        // Every edit of the new-member field sends its full text to presenter.onEmailEntered.
        newMemberField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                presenter.onEmailEntered(s?.toString() ?: "")
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
        })
    }

    override fun onInputCleared() {
        // Unlike the member-field errors, this one is shown on the team-name layout.
        val inputLayout = requireView().findViewById<TextInputLayout>(ViewIds.team_name_input_layout)
        inputLayout.error = getString(R.string.create_team_team_name_is_required)
    }

    override fun onEmailError(name: String) {
        val teamNameEditText = requireView().findViewById<MaterialEditText>(ViewIds.team_name_edit_field)
        // setText fires the team-name watcher, so presenter.onSearchQueryChanged also receives
        // name.
        teamNameEditText.setText(name)

        // When the name is empty, the team-name field takes focus and the soft keyboard is
        // requested so the user can type one.
        if (name.isEmpty()) {
            teamNameEditText.requestFocus()
            val imm = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(teamNameEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.create_a_team_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Scoped to the activity, so this presenter instance outlives the fragment's view.
        // onActionSelected(this) hands this fragment over as the presenter's view.
        presenter = ViewModelProvider(requireActivity()).get(CreateTeamViewModel::class.java)
        presenter.onActionSelected(this)
    }

    override fun onEmailsCleared() {
        val inputLayout = requireView().findViewById<TextInputLayout>(ViewIds.team_name_input_layout)
        // Clears the team-name error only when one is currently shown.
        if (!inputLayout.error.isNullOrEmpty()) {
            inputLayout.error = ""
        }
    }
}
