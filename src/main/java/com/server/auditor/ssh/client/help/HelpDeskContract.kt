/*
 * Pairs the help section's actions, called from the screen, with View, whose show and loading
 * methods report their results. attachView hands over the View that receives them.
 */
package com.server.auditor.ssh.client.help

/**
 * The help section's events, and the view that shows what they lead to.
 */
interface HelpDeskContract {
    fun onAboutClicked()
    fun onLibrariesClicked()
    fun onChangelogClicked()
    fun onDocumentationClicked()
    fun onTermsClicked()
    fun onContactClicked()
    fun onSupportClicked()
    fun onHelpClicked()
    fun onTitleClicked()
    fun onBugReportClicked()
    fun copySupportEmailToClipBoard()
    fun onFeatureRequestClicked()
    fun requestFeatureButtonClicked()
    fun attachView(view: View)

    interface View {
        fun onAttached()
        fun showAbout()
        fun showLibraries()
        fun showChangelog()
        fun showDocumentation()
        fun showTerms()
        fun showContact()
        fun showSupport()
        fun showHelp()
        fun showTitle()
        // Gets the ready-made bug report text to display.
        fun showBugReport(message: String)
        fun setLoading(loading: Boolean)
        fun showFeatureRequestDialog()
        // HelpFragment treats an empty token as signed out and opens the unauthorized link.
        fun openFeatureRequestPage(jwtToken: String)
    }
}
