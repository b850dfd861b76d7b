/*
 * Formats a help-desk text block describing the device, app and plan, choosing the signed-in or
 * signed-out string resource depending on whether a user id is stored.
 */
package com.server.auditor.ssh.client.help

import android.content.Context
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.TermiusStorage
import java.util.Locale

class ApplicationInfoFormatter(
    private val applicationInfo: HelpDeskAppInfo,
    private val termiusStorage: TermiusStorage
) {
    /**
     * Joins app name and platform with a space and upper-cases only the first character using
     * English rules; the space means the string is never empty, so substring(0, 1) cannot fail.
     * For example "abc" and "xyz" give "Abc xyz".
     */
    private fun capitalizedAppTitle(): String {
        val appTitle = "${applicationInfo.appName()} ${applicationInfo.platform()}"
        val first = appTitle.substring(0, 1).uppercase(Locale.ENGLISH)
        val rest = appTitle.substring(1)
        return "$first$rest"
    }

    private fun currentUsername(): String {
        // Reads the singleton storage rather than the constructor's instance; a missing key yields
        // an empty username.
        val key = TermiusStorage.getInstance().apiKey
        return key?.username.orEmpty()
    }

    fun buildApplicationInfo(context: Context): String {
        val deviceName = applicationInfo.deviceName()
        val appTitle = capitalizedAppTitle()
        val appVersion = applicationInfo.appVersion()
        val planName = termiusStorage.planName

        return when (val userId = TermiusStorage.getInstance().userId) {
            null -> context.getString(
                R.string.helpdesk_application_info_not_auth_user,
                deviceName,
                appTitle,
                appVersion,
                planName
            )

            else -> context.getString(
                R.string.helpdesk_application_info_auth_user,
                deviceName,
                appTitle,
                appVersion,
                userId,
                currentUsername(),
                planName
            )
        }
    }
}
