/*
 * Hosts the unlock screen and carries out display commands from a presenter obtained as
 * PinViewModel, each show method swapping one unlock fragment into pin_container with a fade.
 * onCreate sets the layout and gets the presenter before attachView hands it this activity and the
 * launching intent's action, since every later callback and key event goes through presenter.
 * Screen commands run in launchWhenStarted blocks, so they are held until the activity is started.
 * Biometric success and back presses are passed back to the presenter.
 */
package com.server.auditor.ssh.client.pincode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.WindowManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.navigation.TransparentStatusBarActivity
import com.server.auditor.ssh.client.pincode.pattern.BiometricHelper
import com.server.auditor.ssh.client.pincode.pattern.LockPatternFragment

class PinScreenActivity : TransparentStatusBarActivity(), CommonScreenPresenter.CommonScreenActivityCallbacks {
    private lateinit var presenter: CommonScreenPresenter

    override fun showLock() {
        // launchWhenStarted suspends the block until the lifecycle is STARTED, so the fragment
        // commit never runs while the activity is stopped; every show method follows this pattern.
        lifecycleScope.launchWhenStarted {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            // replace drops whatever fragment pin_container holds, so only one unlock method shows
            // at a time; showLock and showPattern place the same LockPatternFragment.
            transaction.replace(R.id.pin_container, LockPatternFragment())
            transaction.commit()
        }
    }

    override fun showEnterMasterPassword() {
        lifecycleScope.launchWhenStarted {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            transaction.replace(R.id.pin_container, MasterPasswordUnlockFragment())
            transaction.commit()
        }
    }

    override fun showAttackShield() {
        lifecycleScope.launchWhenStarted {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            transaction.replace(R.id.pin_container, AttackShieldFragment())
            transaction.commit()
        }
    }

    override fun close() {
        lifecycleScope.launchWhenStarted {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Every key press goes to the presenter, and its Boolean return decides whether the event
        // counts as consumed.
        return presenter.onKeyDown(keyCode, event)
    }

    override fun showProgress() {
        // showProgress sets RESULT_OK and hideProgress sets RESULT_CANCELED; whichever ran last
        // before finishing is what the caller receives.
        setResult(Activity.RESULT_OK)
    }

    override fun hideProgress() {
        setResult(Activity.RESULT_CANCELED)
    }

    override fun startBiometricAuthentication() {
        lifecycleScope.launchWhenStarted {
            Handler(Looper.getMainLooper()).post {
                BiometricHelper.authenticate(this@PinScreenActivity, getString(R.string.app_name), ContextCompat.getMainExecutor(this@PinScreenActivity), object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        // The callback can arrive after the screen is closing, so the presenter is
                        // told only while the activity is alive; failures and errors fall through
                        // to the base callback.
                        if (!isFinishing && !isDestroyed) {
                            presenter.showFingerprint()
                        }
                    }
                })
            }
        }
    }

    override fun showPin4() {
        lifecycleScope.launchWhenStarted {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            transaction.replace(R.id.pin_container, PinCodeFragment())
            transaction.commit()
        }
    }

    override fun showPattern() {
        lifecycleScope.launchWhenStarted {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            transaction.replace(R.id.pin_container, LockPatternFragment())
            transaction.commit()
        }
    }

    // Closes this screen and sends the user to the home screen.
    override fun performRestart() {
        lifecycleScope.launchWhenStarted {
            finish()
            val intent = Intent(Intent.ACTION_MAIN)
            intent.addCategory(Intent.CATEGORY_HOME)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
    }


    override fun showPin6() {
        lifecycleScope.launchWhenStarted {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout)
            transaction.replace(R.id.pin_container, PinCodeFragment())
            transaction.commit()
        }
    }

    override fun onBackPressed() {
        // Back does not close the screen directly; the presenter's onPinConfirmed decides what
        // happens.
        presenter.onPinConfirmed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider keeps the same PinViewModel across configuration changes, so presenter
        // state outlives a recreated activity.
        presenter = ViewModelProvider(this).get(PinViewModel::class.java)
        // A null intent or action becomes an empty string, so attachView always receives non-null
        // text.
        val action: String = intent?.action ?: ""
        setContentView(R.layout.ssh_pin_code)
        val storage = TermiusStorage.getInstance()
        if (storage.isScreenSecurityEnabled()) {
            // FLAG_SECURE blocks screenshots and hides the window contents from the recent-apps
            // preview.
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }
        presenter.attachView(this, action)
    }

    override fun onDestroy() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroy()
    }
}
