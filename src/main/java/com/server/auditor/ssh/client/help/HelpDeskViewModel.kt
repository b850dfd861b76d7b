/*
 * Bridges help-screen clicks to a view and a presenter: each handler may record an analytics
 * event, then either tells the attached view what to show or hands work to the presenter. The
 * presenter is built here with a repository, the info formatter and a clipboard helper, and
 * receives this view model as its callback. attachView must run before any handler, because every
 * handler reads the view. Coroutine work runs in viewModelScope, so it is cancelled when the view
 * model is cleared.
 */
package com.server.auditor.ssh.client.help

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import com.server.auditor.ssh.client.utils.analytics.AvoTracker
import kotlinx.coroutines.launch

class HelpDeskViewModel : ViewModel(), HelpDeskContract, HelpDeskPresenter.PresenterCallback {

    /**
     * Set only in attachView; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var helpDeskView: HelpDeskContract.View
    private val presenter = HelpDeskPresenter(
        repository = HelpDeskRepository(
            ServiceLocator.getApiKeyProvider(),
            ServiceLocator.getIoDispatcher()
        ),
        applicationInfoFormatter = ApplicationInfoFormatter(
            HelpDeskAppInfo(),
            TermiusStorage.getInstance()
        ),
        clipboardHelper = ClipboardHelper(),
        callback = this
    )

    override fun onAboutClicked() {
        helpDeskView.showAbout()
    }

    override fun onLibrariesClicked() {
        AnalyticsTracker.getInstance()
            .trackHelpButtonPressed(AvoTracker.HelpTopic.LIBRARIES)
        helpDeskView.showLibraries()
    }

    override fun onChangelogClicked() {
        AnalyticsTracker.getInstance()
            .trackHelpButtonPressed(AvoTracker.HelpTopic.CHANGELOG)
        helpDeskView.showChangelog()
    }

    override fun onDocumentationClicked() {
        AnalyticsTracker.getInstance()
            .trackHelpButtonPressed(AvoTracker.HelpTopic.DOCUMENTATION)
        helpDeskView.showDocumentation()
    }

    override fun onTermsClicked() {
        helpDeskView.showTerms()
    }

    override fun onContactClicked() {
        helpDeskView.showContact()
    }

    override fun onSupportClicked() {
        helpDeskView.showSupport()
    }

    override fun onHelpClicked() {
        helpDeskView.showHelp()
    }

    override fun onTitleClicked() {
        helpDeskView.showTitle()
    }

    override fun onBugReportClicked() {
        AnalyticsTracker.getInstance()
            .trackHelpButtonPressed(AvoTracker.HelpTopic.BUG_REPORT)
        // The report text is built synchronously by the presenter and passed straight to the view.
        val message = presenter.buildBugReport()
        helpDeskView.showBugReport(message)
    }

    override fun copySupportEmailToClipBoard() {
        viewModelScope.launch {
            presenter.copySupportEmail()
        }
    }

    /**
     * First step of the feature-request flow: loading is turned on while the dialog is shown.
     */
    override fun onFeatureRequestClicked() {
        AnalyticsTracker.getInstance()
            .trackHelpButtonPressed(AvoTracker.HelpTopic.FEATURE_REQUEST)
        helpDeskView.setLoading(true)
        helpDeskView.showFeatureRequestDialog()
    }

    /**
     * Loading is cleared before the token request is started in the presenter.
     */
    override fun requestFeatureButtonClicked() {
        viewModelScope.launch {
            helpDeskView.setLoading(false)
            presenter.requestFeatureToken()
        }
    }

    /**
     * Final step of the flow: tracks the feature-request topic again, turns loading back on and
     * opens the page with the supplied token.
     */
    override fun submitFeatureRequest(jwtToken: String) {
        AnalyticsTracker.getInstance()
            .trackHelpButtonPressed(AvoTracker.HelpTopic.FEATURE_REQUEST)
        helpDeskView.setLoading(true)
        helpDeskView.openFeatureRequestPage(jwtToken)
    }

    override fun attachView(view: HelpDeskContract.View) {
        this.helpDeskView = view
        view.onAttached()
    }
}
