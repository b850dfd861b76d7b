/*
 * Gives device and app facts for the application info by reading type, name and getAppVersion
 * inherited from MobileDeviceHelper. appName loads the app's label from the package manager.
 */
package com.server.auditor.ssh.client.help

import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.synchronization.api.models.MobileDeviceHelper

/**
 * The application and device facts of the help section's application info, read through the
 * device description the app already sends.
 */
class HelpDeskAppInfo : MobileDeviceHelper() {
    fun appName(): String {
        val context = TermiusApplication.getTermiusAppContext()
        return context.applicationInfo.loadLabel(context.packageManager).toString()
    }

    fun platform(): String = type

    fun deviceName(): String = name

    fun appVersion(): String = getAppVersion()
}
