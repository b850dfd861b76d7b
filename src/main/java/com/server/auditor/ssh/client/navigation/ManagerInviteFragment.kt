/*
 * Fragment that collects a manager's email and passes it to the hosting activity's
 * TeamCreationInterface.createTeam. The email is kept in an activity-scoped
 * ManagerInviteViewModel, which is written back into the field when the view is created and
 * updated by a text watcher, so it survives view recreation. Three paths submit: the keyboard
 * action and the send button, both of which need a non-empty field, and the responsible button,
 * which submits the stored account username instead. onCreateView sets viewModel and
 * creationListener, and everything in onViewCreated relies on both.
 */
package com.server.auditor.ssh.client.navigation

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.utils.SimpleTextWatcher

class ManagerInviteFragment : Fragment() {
    private lateinit var viewModel: ManagerInviteViewModel
    private var creationListener: TeamCreationInterface? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.let {
            viewModel = ViewModelProvider(it).get(ManagerInviteViewModel::class.java)
        }

        // If the host activity does not implement TeamCreationInterface, this throws
        // IllegalStateException, so the fragment only works inside such an activity. A null
        // activity also fails here.
        if (activity is TeamCreationInterface) {
            creationListener = activity as TeamCreationInterface
        } else {
            throw IllegalStateException("Incorrect using of fragment," +
                    " activity has no implemented the TeamCreationInterface")
        }

        return inflater.inflate(R.layout.create_new_team_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextInputEditText>(ViewIds.managers_email_field).setText(viewModel.email)
        requireView().findViewById<TextInputEditText>(ViewIds.managers_email_field)
                .addTextChangedListener(object :SimpleTextWatcher(){
                    override fun afterTextChanged(s: Editable?) {
                        super.afterTextChanged(s)
                        // Writes to viewModel.email only when the text differs from the stored
                        // value.
                        if (s == null || s.toString() != viewModel.email) {
                            viewModel.email = s?.toString()?: ""
                        }
                    }
                })

        // Returning true marks the action as handled, and returning false leaves it to the default
        // handling.
        requireView().findViewById<TextInputEditText>(ViewIds.managers_email_field).setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                return@setOnEditorActionListener false
            }

            // Only the "done" action or an unspecified action submits the email
            if (actionId and EditorInfo.IME_ACTION_DONE == 0 && actionId != EditorInfo.IME_NULL) {
                return@setOnEditorActionListener false
            }

            v.clearFocus()

            // The check reads the field text but submits viewModel.email, which the watcher above
            // keeps equal to that text.
            if (requireView().findViewById<TextInputEditText>(ViewIds.managers_email_field).text?.isNotEmpty() == true) {
                creationListener?.createTeam(viewModel.email)
            }

            return@setOnEditorActionListener true
        }

        requireView().findViewById<MaterialButton>(ViewIds.send_invite_button).setOnClickListener {
            if (requireView().findViewById<TextInputEditText>(ViewIds.managers_email_field).text?.isNotEmpty() == true) {
                creationListener?.createTeam(viewModel.email)
            }
        }

        requireView().findViewById<AppCompatTextView>(ViewIds.i_am_responsible_button).setOnClickListener {
            // Uses the stored API key's username, or "" when there is none. Unlike the other two
            // paths, there is no emptiness check, so createTeam can receive "".
            val userEmail = TermiusStorage.getInstance().apiKey?.username ?: ""
            viewModel.email = userEmail
            creationListener?.createTeam(viewModel.email)
        }

        requireView().findViewById<ImageView>(ViewIds.back_button).setOnClickListener {
            // Finishes the whole hosting activity rather than only leaving this fragment.
            activity?.finish()
        }
    }
}
