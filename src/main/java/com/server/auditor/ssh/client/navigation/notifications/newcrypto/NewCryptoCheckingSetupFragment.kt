/*
 * Shows a progress wheel while a check runs, with a success check mark and a "do it later" button.
 * The shared presenter drives the screen through ConfirmView callbacks. The fragment registers
 * itself in onViewCreated, and the presenter then calls initViews, animateFullProgress,
 * showSuccessCheckMark or hideDoItLaterButton. Each callback defers its view work with
 * launchWhenStarted, so it runs only once the fragment is at least STARTED.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.button.MaterialButton
import com.pnikosis.materialishprogress.ProgressWheel
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds

class NewCryptoCheckingSetupFragment : Fragment(R.layout.new_crypto_checking_setup),
    NewCryptoPresenter.ConfirmView {
    /**
     * Set in onViewCreated, before the presenter can call back, so the cancel listener never sees
     * it uninitialised.
     */
    private lateinit var presenter: NewCryptoPresenter
    override fun animateFullProgress() {
        // If the lifecycle is destroyed before STARTED, the block is cancelled, so requireView
        // never runs without a view.
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<ProgressWheel>(ViewIds.checking_progress).spinSpeed = 1f
            requireView().findViewById<ProgressWheel>(ViewIds.checking_progress).setProgress(1f)
        }
    }

    override fun showSuccessCheckMark() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<SimpleDraweeView>(ViewIds.success_image).visibility =
                View.VISIBLE
        }
    }

    override fun initViews() {
        lifecycleScope.launchWhenStarted {
            // Cancelling only forwards to the presenter, which decides what happens next.
            requireView().findViewById<MaterialButton>(ViewIds.do_it_later_button)
                .setOnClickListener { presenter.onCancelChecking() }
            // Starts hidden until showSuccessCheckMark reveals it.
            requireView().findViewById<SimpleDraweeView>(ViewIds.success_image).visibility =
                View.GONE
            // spin() starts indeterminate spinning, which runs until animateFullProgress sets the
            // wheel to full.
            requireView().findViewById<ProgressWheel>(ViewIds.checking_progress).spin()
        }
    }

    override fun hideDoItLaterButton() {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<Button>(ViewIds.do_it_later_button).visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is shared with the hosting activity's other new-crypto screens
        presenter = ViewModelProvider(requireActivity())[NewCryptoViewModel::class.java]
        // Must follow the assignment above, since the presenter may call back at once.
        presenter.onConfirmViewCreated(this)
    }
}
