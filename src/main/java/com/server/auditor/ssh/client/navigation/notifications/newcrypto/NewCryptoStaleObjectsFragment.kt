/*
 * Lists the account's devices and team members that are still on the old encryption, and lets the
 * user continue past them. The fragment takes the activity-scoped NewCryptoViewModel as its
 * presenter and registers with it once its view exists. From then on the presenter fills the two
 * lists and shows or hides their blocks, and the continue button reports onCheckingCompleted.
 * Every view method runs inside lifecycleScope.launchWhenStarted, so a call that arrives before
 * the fragment has started waits until it has.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleDeviceObject
import com.server.auditor.ssh.client.synchronization.api.models.newcrypto.StaleMemberObject
import com.server.auditor.ssh.client.utils.DateFormatter

/** The devices and team members still on the old encryption, shown before the migration goes on. */
class NewCryptoStaleObjectsFragment : Fragment(R.layout.new_crypto_stale_objects_layout),
    NewCryptoPresenter.StaleObjectsView {

    private lateinit var presenter: NewCryptoPresenter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProvider on requireActivity() returns the same NewCryptoViewModel to every
        // screen of the activity, and that is how this screen and the host share one presenter.
        presenter = ViewModelProvider(requireActivity())[NewCryptoViewModel::class.java]
        presenter.onStaleObjectsViewCreated(this)
    }

    override fun initViews() {
        // The listener is set inside launchWhenStarted, so the button does nothing until initViews
        // has been called and the fragment has started.
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<View>(ViewIds.continue_button).setOnClickListener {
                presenter.onCheckingCompleted()
            }
        }
    }

    override fun setDevices(devices: List<StaleDeviceObject>) {
        lifecycleScope.launchWhenStarted {
            // Each device becomes one line holding its name and its last activity as formatted by
            // DateFormatter. The lines are joined with newlines and get no trailing one, so two
            // devices give exactly two lines. A null latestActivity is passed to the formatter as
            // an empty string.
            requireView().findViewById<TextView>(R.id.stale_devices).text = devices.joinToString("\n") {
                getString(R.string.new_crypto_stale_device, it.name, DateFormatter.formatDate(it.latestActivity.orEmpty()))
            }
        }
    }

    override fun setMembers(members: List<StaleMemberObject>) {
        lifecycleScope.launchWhenStarted {
            // Members are listed one e-mail per line; an empty list leaves the text empty, but the
            // block stays visible until hideMembersBlock runs.
            requireView().findViewById<TextView>(R.id.stale_members).text = members.joinToString("\n") { it.email }
        }
    }

    override fun showDevicesBlock() = showBlock(R.id.stale_devices_block, true)

    override fun hideDevicesBlock() = showBlock(R.id.stale_devices_block, false)

    override fun showMembersBlock() = showBlock(R.id.stale_members_block, true)

    override fun hideMembersBlock() = showBlock(R.id.stale_members_block, false)

    /**
     * GONE rather than INVISIBLE, so a hidden block takes no space in the layout.
     */
    private fun showBlock(id: Int, shown: Boolean) {
        lifecycleScope.launchWhenStarted {
            requireView().findViewById<View>(id).visibility = if (shown) View.VISIBLE else View.GONE
        }
    }
}
