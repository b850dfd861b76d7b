/*
 * Does the help section's work with the app context. The formatter turns it into the bug report
 * text, and the clipboard helper puts the support address clip on the clipboard. The repository's
 * token goes to the callback.
 */
package com.server.auditor.ssh.client.help

import com.server.auditor.ssh.client.app.TermiusApplication

/**
 * The help section's work: the bug report text, the support address on the clipboard and the
 * feature-request token, handed to the callback (empty when signed out or the request fails).
 */
class HelpDeskPresenter(
    private val repository: HelpDeskRepository,
    private val applicationInfoFormatter: ApplicationInfoFormatter,
    private val clipboardHelper: ClipboardHelper,
    private val callback: PresenterCallback
) {
    fun buildBugReport(): String =
        applicationInfoFormatter.buildApplicationInfo(TermiusApplication.getTermiusAppContext())

    fun copySupportEmail() {
        val context = TermiusApplication.getTermiusAppContext()
        clipboardHelper.getClipboardManager(context)
            .setPrimaryClip(clipboardHelper.createSupportEmailClip(context))
    }

    suspend fun requestFeatureToken() {
        // A null token becomes empty, so the callback runs even when signed out or after a failed
        // request.
        callback.submitFeatureRequest(repository.requestFeatureRequestToken().orEmpty())
    }

    interface PresenterCallback {
        fun submitFeatureRequest(jwtToken: String)
    }
}
