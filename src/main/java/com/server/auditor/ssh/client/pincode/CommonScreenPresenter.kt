/*
 * A two-way contract between the lock screen activity and its presenter. The activity passes in
 * its action, key events, confirmation and biometric requests, and the presenter drives the screen
 * back through CommonScreenActivityCallbacks: which lock to show, progress, closing or restarting.
 */
package com.server.auditor.ssh.client.pincode

import android.view.KeyEvent

/**
 * The lock screen's presenter as PinScreenActivity uses it: the activity attaches with the action of
 * its intent and is told which part of the lock to show.
 */
interface CommonScreenPresenter {
    fun attachView(view: CommonScreenActivityCallbacks, action: String)
    fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean
    fun onPinConfirmed()
    fun showFingerprint()

    interface CommonScreenActivityCallbacks {
        fun showLock()
        fun showEnterMasterPassword()
        fun showAttackShield()
        fun close()
        fun showProgress()
        fun hideProgress()
        fun startBiometricAuthentication()
        fun showPin4()
        fun showPattern()
        fun performRestart()
        fun showPin6()
    }
}
