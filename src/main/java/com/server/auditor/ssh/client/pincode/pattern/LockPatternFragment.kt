/*
 * Shows a lock-pattern screen and acts as the view for a presenter taken from the activity's
 * shared view model. onViewCreated fetches that presenter and registers this fragment as its
 * pattern callbacks. From then on the presenter drives the screen through the overridden update
 * methods. Each update waits in a lifecycle coroutine until the fragment is at least started, and
 * looks its view up again through requireView. initViews connects the pattern view's listener and
 * the buttons back to the presenter, so input goes to the presenter and results come back as these
 * update calls.
 */
package com.server.auditor.ssh.client.pincode.pattern

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.pincode.PinPresenter
import com.server.auditor.ssh.client.pincode.PinViewModel
import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView

class LockPatternFragment : Fragment(), PinPresenter.PatternCallbacks {

    /**
     * Assigned in onViewCreated; any listener or callback that reads it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pinPresenter: PinPresenter

    override fun updateDisplayMode(displayMode: LockPatternView.DisplayMode) {
        // launchWhenStarted suspends the block until the lifecycle reaches STARTED and cancels it
        // on destroy, so updates sent while the fragment is stopped are applied later instead of
        // being dropped.
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<LockPatternView>(R.id.lock_pattern_view)
                .setDisplayMode(displayMode)
        }
    }

    override fun updatePositiveButtonVisibility(visible: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (visible) {
                // INVISIBLE rather than GONE keeps the button's space in the layout, so nearby
                // views do not shift when it toggles.
                requireView().findViewById<MaterialButton>(R.id.continue_button)
                    .visibility = View.VISIBLE
            } else {
                requireView().findViewById<MaterialButton>(R.id.continue_button)
                    .visibility = View.INVISIBLE
            }
        }
    }

    override fun clearPattern() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<LockPatternView>(R.id.lock_pattern_view)
                .clearPattern()
            // Re-enabling here undoes freezePatternView, so a cleared pattern can be drawn again.
            requireView().findViewById<LockPatternView>(R.id.lock_pattern_view)
                .apply {
                    isEnabled = true
                }
        }
    }

    override fun updateNegativeButtonVisibility(visible: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (visible) {
                requireView().findViewById<MaterialButton>(R.id.cancel_button)
                    .visibility = View.VISIBLE
            } else {
                requireView().findViewById<MaterialButton>(R.id.cancel_button)
                    .visibility = View.INVISIBLE
            }
        }
    }

    override fun updateTextInfo(text: String) {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<AppCompatTextView>(R.id.textview_info)
                .text = text
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.lock_pattern_fragment_layout, container, false)
    }

    /**
     * Any pattern and display mode already on the view are read before the listener is installed,
     * then applied again at the end.
     */
    override fun initViews() {
        lifecycleScope.launchWhenStarted {
            // Falls back to no tactile feedback when the system setting can't be read
            val tactileFeedbackEnabled: Boolean = try {
                // A detached fragment has no activity, which gives a null resolver and so no
                // tactile feedback.
                val contentResolver = activity?.contentResolver
                // If the haptic setting is absent, the default of 0 also counts as disabled.
                contentResolver != null
                        && Settings.System.getInt(
                    contentResolver,
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0
                ) != 0
            } catch (e: Throwable) {
                false
            }
            val pattern =
                requireView().findViewById<LockPatternView>(R.id.lock_pattern_view).pattern
            val mode =
                requireView().findViewById<LockPatternView>(R.id.lock_pattern_view).displayMode
            requireView().findViewById<LockPatternView>(R.id.lock_pattern_view)
                .setTactileFeedbackEnabled(tactileFeedbackEnabled)

            requireView().findViewById<LockPatternView>(R.id.lock_pattern_view)
                .setOnPatternListener(object : LockPatternView.OnPatternListener {
                    // Each listener method only forwards its event to the presenter, which decides
                    // the next UI state.
                    override fun onPatternEntered(pattern: List<LockPatternView.Cell>) {
                        pinPresenter.onPatternEntered(pattern)
                    }

                    override fun hideKeyboard() {
                        pinPresenter.hideKeyboard()
                    }

                    override fun onPatternChecked(pattern: List<LockPatternView.Cell>) {
                        pinPresenter.onPatternChecked(pattern)
                    }

                    override fun onResetRequested() {
                        pinPresenter.onResetRequested()
                    }
                })

            // setPattern runs only when both values were present, e.g. a stored pattern with a
            // null mode is not reapplied.
            if (pattern != null && mode != null)
                requireView().findViewById<LockPatternView>(R.id.lock_pattern_view)
                    .setPattern(mode, pattern)

            requireView().findViewById<MaterialButton>(R.id.continue_button)
                .setOnClickListener {
                    // The continue button reports through onPinFailed, and the cancel button below
                    // reports through onBiometricRequested.
                    pinPresenter.onPinFailed()
                }

            requireView().findViewById<MaterialButton>(R.id.cancel_button)
                .setOnClickListener {
                    pinPresenter.onBiometricRequested()
                }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping to the activity shares one view model instance with the activity's other
        // fragments; the cast throws ClassCastException if that instance is not a PinPresenter.
        pinPresenter = ViewModelProvider(requireActivity())
            .get(PinViewModel::class.java) as PinPresenter
        // Registration must follow the assignment above, because the presenter may call back at
        // once.
        pinPresenter.setPatternCallbacks(this)
    }

    override fun showError(message: String) {
        lifecycleScope.launchWhenStarted {
            // The text is set before the view is made visible, so the message never shows stale
            // content.
            requireView().findViewById<AppCompatTextView>(R.id.error_message)
                .text = message
            requireView().findViewById<AppCompatTextView>(R.id.error_message)
                .visibility = View.VISIBLE
        }
    }

    override fun hideError() {
        lifecycleScope.launchWhenStarted {
            // Only visibility changes; the previous message text stays in the view.
            requireView().findViewById<AppCompatTextView>(R.id.error_message).visibility =
                View.INVISIBLE
        }
    }

    override fun updateConfirmButtonTitle(titleResId: Int) {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialButton>(R.id.continue_button).setText(titleResId)
        }
    }

    override fun updateMasterPasswordButtonVisibility(visible: Boolean) {
        lifecycleScope.launchWhenStarted {
            if (visible) {
                requireView().findViewById<MaterialButton>(R.id.unlock_with_master_password)
                    .visibility = View.VISIBLE
                // The click listener is set again each time the button is shown, replacing any
                // earlier one.
                requireView().findViewById<MaterialButton>(R.id.unlock_with_master_password)
                    .setOnClickListener {
                        pinPresenter.onPinCleared()
                    }
            } else {
                requireView().findViewById<MaterialButton>(R.id.unlock_with_master_password)
                    .visibility = View.INVISIBLE
            }
        }
    }

    override fun updateConfirmButtonEnable(enabled: Boolean) {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<MaterialButton>(R.id.continue_button).isEnabled = enabled
        }
    }

    override fun freezePatternView() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<LockPatternView>(R.id.lock_pattern_view)
                .apply {
                    // A disabled pattern view takes no input until clearPattern enables it again.
                    isEnabled = false
                }
        }
    }
}
