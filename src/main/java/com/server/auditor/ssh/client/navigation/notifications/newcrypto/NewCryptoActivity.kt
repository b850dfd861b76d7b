/*
 * Takes the shared NewCryptoViewModel as its presenter and reports its creation with the intent's
 * action_id, which is 0 when the extra is absent. From then on the presenter drives the activity
 * through MainView. showScreen swaps the fragment in R.id.container, closeScreen finishes, and
 * back presses go to the presenter instead of the default handling.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.server.auditor.ssh.client.R

/**
 * Host of the migration to the new encryption, started from the in-app message and from the
 * notifications list (with the message's id as "action_id"). NewCryptoViewModel decides which of
 * its screens shows.
 */
class NewCryptoActivity : AppCompatActivity(), NewCryptoPresenter.MainView {

    private lateinit var presenter: NewCryptoPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_crypto_activity)
        // Scoped to the activity, so fragments that ask requireActivity for NewCryptoViewModel get
        // this same instance.
        presenter = ViewModelProvider(this)[NewCryptoViewModel::class.java]
        presenter.onMainViewCreated(this, intent.getIntExtra("action_id", 0))
    }

    override fun showScreen(screen: ScreenCode) {
        val fragment: Fragment = when (screen) {
            ScreenCode.ConfirmScreen -> NewCryptoCheckingSetupFragment()
            ScreenCode.ChildScreen -> NewCryptoStaleObjectsFragment()
            ScreenCode.SettingsScreen -> NewCryptoEnterPasswordFragment()
            ScreenCode.PasswordScreen -> NewCryptoForgotPasswordFragment()
            else -> NewCryptoStepFragment.newInstance(screen)
        }
        // replace leaves a single fragment in the container with no back stack entry.
        // commitAllowingStateLoss also runs after the state is saved, but then the change is not
        // restored.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss()
    }

    override fun closeScreen() {
        finish()
    }

    override fun openLearnMore() {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.learn_more_about_encryption_link))))
    }

    override fun onBackPressed() {
        presenter.onBackPressed()
    }
}
