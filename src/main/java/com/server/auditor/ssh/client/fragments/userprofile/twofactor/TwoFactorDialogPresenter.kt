/*
 * A ViewModel that builds a TwoFactorAuthInteractor with itself as the callback, then forwards
 * each callback one-to-one to a DialogView. View actions that need a request run the interactor
 * inside viewModelScope, so they are cancelled when the ViewModel is cleared. view is a var, so
 * results go to whichever view is set when they arrive.
 */
package com.server.auditor.ssh.client.fragments.userprofile.twofactor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import kotlinx.coroutines.launch

class TwoFactorDialogPresenter(var view: DialogView) : ViewModel(),
    TwoFactorAuthInteractor.Callback2 {
    /**
     * The repositories come from ServiceLocator and the flag store from TermiusStorage when the
     * presenter is constructed. Both must be set up before it is created.
     */
    private val interactor = TwoFactorAuthInteractor(
        this,
        ServiceLocator.getTwoFactorRegisterApiRepository(),
        ServiceLocator.getTwoFactorEnableApiRepository(),
        ServiceLocator.getTwoFactorDisableApiRepository(),
        TermiusStorage.getInstance().insensitiveKeyValueRepository
    )

    override fun showError(message: String) {
        view.showError(message)
    }

    override fun showCodeRequired() {
        view.showCodeRequired()
    }

    override fun onTwoFactorEnabled() {
        view.onTwoFactorEnabled()
    }

    /**
     * Whether this enables or disables is decided inside toggle2FA from the stored flag, not by
     * the caller. launch returns at once; the outcome arrives later through the callbacks, on the
     * main dispatcher that viewModelScope uses.
     */
    fun confirmAuthyCode(code: String, token: String) {
        viewModelScope.launch {
            interactor.toggle2FA(code, token)
        }
    }

    /**
     * Makes no request. It just hands the phone and token back to the view.
     */
    fun sendPhoneCode(phone: String, token: String) {
        view.sendPhoneCode(phone, token)
    }

    /**
     * Also makes no request; the token goes straight back to the view.
     */
    fun verifyToken(token: String) {
        view.verifyToken(token)
    }

    /**
     * Runs registration asynchronously. Success ends in onTokenReceived, and every failure ends in
     * a register-specific callback.
     */
    fun registerTwoFactor(phone: String, token: String) {
        viewModelScope.launch {
            interactor.register2FA(phone, token)
        }
    }

    override fun onTwoFactorDisabled() {
        view.onTwoFactorDisabled()
    }

    override fun showDisableCodeRequired() {
        view.showDisableCodeRequired()
    }

    override fun showRegisterPrompt() {
        view.showRegisterPrompt()
    }

    override fun showRegisterError(message: String) {
        view.showRegisterError(message)
    }

    override fun showPhoneRequired() {
        view.showPhoneRequired()
    }

    /**
     * Passes the secure token from a successful registration on to the view.
     */
    override fun onTokenReceived(token: String) {
        view.onTokenReceived(token)
    }

    override fun showEnableCodeRequired() {
        view.showEnableCodeRequired()
    }

    override fun onRegisterPhoneRequired() {
        view.onRegisterPhoneRequired()
    }

    override fun showRegisterPending() {
        view.showRegisterPending()
    }

    override fun showDisableConfirm() {
        view.showDisableConfirm()
    }

    /**
     * The screen driven by this presenter. showProgress is declared here, but nothing in this
     * presenter calls it.
     */
    interface DialogView {

        fun showError(error: String)
        fun showRegisterError(message: String)

        fun showRegisterPending()
        fun showPhoneRequired()
        fun showDisableConfirm()
        fun onRegisterPhoneRequired()
        fun showEnableCodeRequired()
        fun showDisableCodeRequired()
        fun showCodeRequired()
        fun sendPhoneCode(phone: String, token: String)
        fun onTwoFactorEnabled()
        fun onTwoFactorDisabled()
        fun verifyToken(token: String)
        fun onTokenReceived(token: String)
        fun showProgress()
        fun showRegisterPrompt()
    }
}
