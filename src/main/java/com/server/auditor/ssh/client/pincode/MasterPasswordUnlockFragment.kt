/*
 * Shows a password unlock screen with a password field, an unlock button, a progress bar and
 * status and error texts, and serves as the callback target of a PinPresenter shared across the
 * activity. Once the view exists, it gets the presenter from the activity's ViewModelProvider and
 * registers itself, and after that the presenter drives the screen through these callbacks. Each
 * callback defers its view changes with launchWhenStarted, so they run only while the fragment is
 * at least started. The input listeners, which send clicks to onErrorMessage and each edit to
 * onPinTyped, are attached only when onCancel runs.
 */
package com.server.auditor.ssh.client.pincode

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.rengwuxian.materialedittext.MaterialEditText
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds

class MasterPasswordUnlockFragment : Fragment(), PinPresenter.FingerprintCallbacks
{
    private lateinit var pinPresenter: PinPresenter

    override fun showFingerprintDialog()
    {
        // requireView throws if the fragment has no view when the block runs.
        lifecycleScope.launchWhenStarted {
            val unlockButton: MaterialButton = requireView().findViewById(ViewIds.unlock_button)
            unlockButton.isEnabled = true
        }
    }

    override fun dismissFingerprintDialog()
    {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<ProgressBar>(ViewIds.progress_request).visibility = View.GONE
            requireView().findViewById<AppCompatTextView>(ViewIds.request_status).visibility = View.GONE
        }
    }

    // A failed fingerprint turns the password field back on so the user can type the password
    // instead.
    override fun onFingerprintFailed()
    {
        lifecycleScope.launchWhenStarted {
            val passwordEditField: MaterialEditText = requireView().findViewById(ViewIds.password_edit_field)
            passwordEditField.isEnabled = true
        }
    }

    // The unlock button is turned off after a fingerprint match, which is the reverse of
    // showFingerprintDialog.
    override fun onFingerprintSucceeded()
    {
        lifecycleScope.launchWhenStarted {
            val unlockButton: MaterialButton = requireView().findViewById(ViewIds.unlock_button)
            unlockButton.isEnabled = false
        }
    }

    override fun showPinHint(status: String)
    {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<ProgressBar>(ViewIds.progress_request).visibility = View.VISIBLE
            requireView().findViewById<AppCompatTextView>(ViewIds.request_status).visibility = View.VISIBLE
            // The status text is set in the same block that makes it visible, so it never shows
            // with stale text once the block runs.
            requireView().findViewById<AppCompatTextView>(ViewIds.request_status).text = status
        }
    }

    override fun showPinError(message: String)
    {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<AppCompatTextView>(ViewIds.error_text).text = message
            requireView().findViewById<AppCompatTextView>(ViewIds.error_text).visibility = View.VISIBLE
        }
    }

    // These listeners use pinPresenter, so they must not fire before onViewCreated has set it.
    override fun onCancel()
    {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialButton>(ViewIds.unlock_button).setOnClickListener {
                // The click passes the field's current text to the presenter's onErrorMessage, not
                // to onPinTyped.
                pinPresenter.onErrorMessage(requireView().findViewById<MaterialEditText>(ViewIds.password_edit_field).text.toString())
            }

            requireView().findViewById<MaterialEditText>(ViewIds.password_edit_field).addTextChangedListener(object : TextWatcher
            {
                override fun afterTextChanged(s: Editable?)
                {
                    // Fires on every edit, so the presenter sees each partial input; a null
                    // Editable arrives as the text "null".
                    pinPresenter.onPinTyped(s.toString())
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            })
        }
    }

    override fun onRetry()
    {
        lifecycleScope.launchWhenStarted {
            // Clears the text and hides the error view, undoing what showPinError set.
            requireView().findViewById<AppCompatTextView>(ViewIds.error_text).text = ""
            requireView().findViewById<AppCompatTextView>(ViewIds.error_text).visibility = View.GONE
        }
    }

    override fun onFinished()
    {
        lifecycleScope.launchWhenStarted {
            val passwordEditField: MaterialEditText = requireView().findViewById(ViewIds.password_edit_field)
            passwordEditField.isEnabled = false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.master_password_unlock_fragment_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to requireActivity(), so every fragment of the same activity gets the same
        // PinViewModel instance, which is cast to PinPresenter.
        pinPresenter = ViewModelProvider(requireActivity()).get(PinViewModel::class.java) as PinPresenter
        // From here on, the presenter can call back into this fragment; callbacks that come in
        // before the view is started wait in launchWhenStarted.
        pinPresenter.setPinCallbacks(this)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
