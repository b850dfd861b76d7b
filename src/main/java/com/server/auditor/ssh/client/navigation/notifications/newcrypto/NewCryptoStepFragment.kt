/*
 * One fragment class shows five of the migration's screens, chosen by the ScreenCode name that
 * newInstance stores in its arguments. In onViewCreated it takes the activity-scoped
 * NewCryptoViewModel and registers through the on*ViewCreated call that matches its screen. When
 * initViews is called, it picks the title, description and button text for that screen and wires
 * the button to the event the screen sends. The screen is read back from the arguments on every
 * use, so it survives the fragment being made again.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds

/**
 * The migration's screens that only tell where it stands, with one button: the first screen (which
 * starts the check), the success, "already upgraded" and the two failures of the check.
 */
class NewCryptoStepFragment : Fragment(R.layout.new_crypto_step_layout), NewCryptoPresenter.ChildView,
    NewCryptoPresenter.DetailView, NewCryptoPresenter.ActionView, NewCryptoPresenter.OopsErrorView,
    NewCryptoPresenter.OfflineErrorView {

    private lateinit var presenter: NewCryptoPresenter

    /**
     * Parsed from the arguments each time it is read. A fragment not made through newInstance has
     * no such argument and fails here, and a name that is not a ScreenCode makes valueOf throw.
     */
    private val screen: ScreenCode
        get() = ScreenCode.valueOf(requireArguments().getString(SCREEN)!!)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = ViewModelProvider(requireActivity())[NewCryptoViewModel::class.java]
        // The else branch takes every code except the four named, so OfflineErrorScreen and any
        // other code, such as ConfirmScreen, register as the offline error view.
        when (screen) {
            ScreenCode.MainScreen -> presenter.onChildViewCreated(this)
            ScreenCode.DetailScreen -> presenter.onDetailViewCreated(this)
            ScreenCode.ActionScreen -> presenter.onActionViewCreated(this)
            ScreenCode.OopsErrorScreen -> presenter.onOopsErrorViewCreated(this)
            else -> presenter.onOfflineErrorViewCreated(this)
        }
    }

    override fun onDestroyView() {
        // Only the first screen reports its destruction, through onChildViewDestroyed; the other
        // four screens go away without a call.
        if (screen == ScreenCode.MainScreen) presenter.onChildViewDestroyed()
        super.onDestroyView()
    }

    override fun initViews() {
        lifecycleScope.launchWhenStarted {
            // The destructured Triple holds three string resource ids; by the same else rule, any
            // code not named gets the offline texts and the back button.
            val (title, description, button) = when (screen) {
                ScreenCode.MainScreen -> Triple(R.string.new_crypto_main_title, R.string.new_crypto_main_description, R.string.new_crypto_get_started)
                ScreenCode.DetailScreen -> Triple(R.string.new_crypto_success_title, R.string.new_crypto_success_description, R.string.new_crypto_close)
                ScreenCode.ActionScreen -> Triple(R.string.new_crypto_already_migrated_title, R.string.new_crypto_already_migrated_description, R.string.new_crypto_close)
                ScreenCode.OopsErrorScreen -> Triple(R.string.new_crypto_oops_title, R.string.new_crypto_oops_description, R.string.new_crypto_back)
                else -> Triple(R.string.new_crypto_offline_title, R.string.new_crypto_offline_description, R.string.new_crypto_back)
            }
            with(requireView()) {
                findViewById<TextView>(ViewIds.title).setText(title)
                findViewById<TextView>(ViewIds.description).setText(description)
                findViewById<MaterialButton>(ViewIds.continue_button).apply {
                    setText(button)
                    setOnClickListener {
                        // The screen is looked up again from the arguments at click time.
                        // MainScreen starts the check, the success and already-migrated screens
                        // close the flow, and every other screen goes back.
                        when (screen) {
                            ScreenCode.MainScreen -> presenter.onStartCheckingClick()
                            ScreenCode.DetailScreen, ScreenCode.ActionScreen -> presenter.onCloseClick()
                            else -> presenter.onBackPressed()
                        }
                    }
                }
                findViewById<MaterialButton>(ViewIds.action_button).apply {
                    // The learn-more button is shown only on the first screen; its listener is set
                    // on every screen, but it cannot be tapped while the button is GONE.
                    visibility = if (screen == ScreenCode.MainScreen) View.VISIBLE else View.GONE
                    setOnClickListener { presenter.onLearnMoreClick() }
                }
            }
        }
    }

    companion object {
        private const val SCREEN = "screen"

        /**
         * The screen travels as its enum name in a Bundle, so it outlives the system remaking the
         * fragment, because the system restores the arguments.
         */
        fun newInstance(screen: ScreenCode) = NewCryptoStepFragment().apply {
            arguments = bundleOf(SCREEN to screen.name)
        }
    }
}
