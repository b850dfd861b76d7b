/*
 * Shows a debug screen whose checkbox and two buttons forward user actions to a Moxy presenter,
 * which pushes the stored flag back through updateWasSharedFlagCheckbox.
 */
package com.server.auditor.ssh.client.debug

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.server.auditor.ssh.client.R
import moxy.MvpAppCompatFragment
import moxy.ktx.moxyPresenter

class DebugPanelFragment : MvpAppCompatFragment(R.layout.debug_panel_fragment_layout),
    DebugPanelView {
    private val presenter by moxyPresenter { DebugPanelPresenter() }

    override fun initViews() {
        // Waiting for the started state means requireView runs only once the fragment's view
        // exists, even if the presenter calls initViews earlier.
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<AppCompatCheckBox>(R.id.was_groups_shared)
                .setOnCheckedChangeListener { _, isChecked ->
                    presenter.updateWasSharedFlag(isChecked)
                }

            requireView().findViewById<MaterialButton>(R.id.remove_was_shared_flag_button)
                .setOnClickListener {
                    presenter.removeWasSharedFlag()
                }

            requireView().findViewById<MaterialButton>(R.id.unshare_everything)
                .setOnClickListener {
                    presenter.unshareEverything()
                }
        }
    }

    override fun updateWasSharedFlagCheckbox(isShared: Boolean) {
        // If the listener from initViews is attached, a change made here calls updateWasSharedFlag
        // with the same value.
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<AppCompatCheckBox>(R.id.was_groups_shared)
                .isChecked = isShared
        }
    }
}
