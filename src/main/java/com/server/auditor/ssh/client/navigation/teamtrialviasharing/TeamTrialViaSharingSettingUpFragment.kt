/*
 * Shows the team set-up screen and switches its views between a progress state and two error
 * states as the presenter calls back. onViewCreated reads the arguments, takes an activity-scoped
 * NavigationPresenter and a fragment-scoped SettingUpScreenViewModel, then hands itself to
 * showTransfer. The retry and close buttons get their click listeners only in onClose, and these
 * forward to the presenter's onRetry and hideProgress.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.material.button.MaterialButton
import com.pnikosis.materialishprogress.ProgressWheel
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.mvp.contracts.ResultView
import com.server.auditor.ssh.client.mvp.contracts.TransferView
import com.server.auditor.ssh.client.presenters.teamtrial.SettingUpScreenViewModel

/**
 * Screen shown while a team is set up from a sharing group. The presenter calls showSuccess, showFailure
 * or hideRetry (offline), and each sets the visibility of every view itself, so the latest call alone
 * decides what is shown.
 */
class TeamTrialViaSharingSettingUpFragment :
    Fragment(R.layout.team_trial_via_sharing_setting_up_layout), ResultView {

    /**
     * Taken from the activity's ViewModelProvider, so every fragment of the same activity that
     * asks for TeamTrialViaSharingPresenter shares this instance. Any callback that arrives before
     * onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var navigationPresenter: NavigationPresenter
    /**
     * Declared as TransferView but created as SettingUpScreenViewModel, so that class has to
     * implement TransferView for the assignment in onViewCreated to compile.
     */
    private lateinit var presenter: TransferView

    /**
     * Generic failure: the wheel is hidden, and close, retry and the oops image are shown. The
     * subtitle needs both its text and its visibility set, because onClose and showSuccess hide it.
     */
    override fun showFailure() {
        requireView().findViewById<AppCompatTextView>(ViewIds.setting_up_title)
            .text = getString(R.string.create_team_promo_screen_oops_error_title)

        requireView().findViewById<AppCompatTextView>(ViewIds.error_subtitle_text)
            .text = getString(R.string.create_team_promo_screen_oops_error_hint)

        requireView().findViewById<ProgressWheel>(ViewIds.checking_progress).visibility = View.GONE

        requireView().findViewById<AppCompatImageView>(ViewIds.close_button).visibility = View.VISIBLE

        requireView().findViewById<SimpleDraweeView>(ViewIds.offline_error_image).visibility = View.GONE

        requireView().findViewById<SimpleDraweeView>(ViewIds.oops_error_image).visibility = View.VISIBLE

        requireView().findViewById<MaterialButton>(ViewIds.retry_button).visibility = View.VISIBLE

        requireView().findViewById<AppCompatTextView>(ViewIds.error_subtitle_text).visibility = View.VISIBLE
    }

    /**
     * Same layout as showFailure. Only the title, the hint and which of the two images is visible
     * differ.
     */
    override fun hideRetry() {
        requireView().findViewById<AppCompatTextView>(ViewIds.setting_up_title)
            .text = getString(R.string.create_team_promo_screen_offline_error_title)

        requireView().findViewById<AppCompatTextView>(ViewIds.error_subtitle_text)
            .text = getString(R.string.create_team_promo_screen_offline_error_hint)

        requireView().findViewById<ProgressWheel>(ViewIds.checking_progress).visibility = View.GONE

        requireView().findViewById<AppCompatImageView>(ViewIds.close_button).visibility = View.VISIBLE

        requireView().findViewById<SimpleDraweeView>(ViewIds.offline_error_image).visibility = View.VISIBLE

        requireView().findViewById<SimpleDraweeView>(ViewIds.oops_error_image).visibility = View.GONE

        requireView().findViewById<MaterialButton>(ViewIds.retry_button).visibility = View.VISIBLE

        requireView().findViewById<AppCompatTextView>(ViewIds.error_subtitle_text).visibility = View.VISIBLE
    }

    /**
     * Puts the screen into its in-progress state: the set-up title and the wheel are shown, and
     * every error view and both buttons are hidden. The subtitle's text is left unchanged; only
     * its visibility changes.
     */
    override fun showSuccess() {
        requireView().findViewById<AppCompatTextView>(ViewIds.setting_up_title)
            .text = getString(R.string.create_team_setting_up_title)

        requireView().findViewById<ProgressWheel>(ViewIds.checking_progress).visibility = View.VISIBLE

        requireView().findViewById<AppCompatImageView>(ViewIds.close_button).visibility = View.GONE

        requireView().findViewById<SimpleDraweeView>(ViewIds.offline_error_image).visibility = View.GONE

        requireView().findViewById<SimpleDraweeView>(ViewIds.oops_error_image).visibility = View.GONE

        requireView().findViewById<MaterialButton>(ViewIds.retry_button).visibility = View.GONE

        requireView().findViewById<AppCompatTextView>(ViewIds.error_subtitle_text).visibility = View.GONE
    }

    /**
     * Navigation is forwarded to the shared NavigationPresenter; this fragment does none itself.
     */
    override fun onBack() {
        navigationPresenter.goBack()
    }

    /**
     * Leaves this screen's views unchanged and only calls hideHibpInfo on the shared
     * NavigationPresenter.
     */
    override fun showRetry() {
        navigationPresenter.hideHibpInfo()
    }

    /**
     * Returns the screen to the spinner state without changing the title. This is the only place
     * the retry and close listeners are attached, so those buttons do nothing until onClose has
     * run once. Setting a listener again replaces the earlier one, so repeated calls do not stack
     * handlers.
     */
    override fun onClose() {
        // Launched in the fragment's lifecycleScope, so it is cancelled if the fragment is
        // destroyed before it runs.
        lifecycleScope.launch {
            requireView().findViewById<ProgressWheel>(ViewIds.checking_progress).spin()
        }

        requireView().findViewById<AppCompatImageView>(ViewIds.close_button).visibility = View.GONE

        requireView().findViewById<SimpleDraweeView>(ViewIds.offline_error_image).visibility = View.GONE

        requireView().findViewById<SimpleDraweeView>(ViewIds.oops_error_image).visibility = View.GONE

        requireView().findViewById<MaterialButton>(ViewIds.retry_button).visibility = View.GONE

        requireView().findViewById<AppCompatTextView>(ViewIds.error_subtitle_text).visibility = View.GONE

        requireView().findViewById<MaterialButton>(ViewIds.retry_button)
            .setOnClickListener {
                presenter.onRetry()
            }

        requireView().findViewById<AppCompatImageView>(ViewIds.close_button)
            .setOnClickListener {
                presenter.hideProgress()
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing key gives -1 for the group id and empty strings for the rest. A null arguments
        // Bundle falls back to the same values through the elvis operators, so showTransfer always
        // receives non-null values.
        val sharingGroupId = arguments?.getLong("sharingGroupId", -1L) ?: -1L
        val teamName = arguments?.getString("teamNameKey", "") ?: ""
        val email = arguments?.getString("accountEmailKey", "") ?: ""
        val password = arguments?.getString("accountPasswordKey", "") ?: ""

        navigationPresenter = ViewModelProvider(requireActivity()).get(TeamTrialViaSharingPresenter::class.java)

        // Scoped to this fragment, so after a configuration change the same view model is
        // returned, and showTransfer below is called on it again with the new fragment.
        presenter = ViewModelProvider(this).get(SettingUpScreenViewModel::class.java)

        // Comes after both presenters are assigned, because callbacks made from here use
        // navigationPresenter.
        presenter.showTransfer(this, sharingGroupId, teamName, email, password)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
