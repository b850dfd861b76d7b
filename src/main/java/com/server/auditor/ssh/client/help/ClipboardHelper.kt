/*
 * Supplies the system clipboard service and a plain-text clip holding the support email address,
 * both resolved from the given context.
 */
package com.server.auditor.ssh.client.help

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.server.auditor.ssh.client.R

class ClipboardHelper {
    fun getClipboardManager(context: Context): ClipboardManager {
        val systemService = context.getSystemService(Context.CLIPBOARD_SERVICE)
        return systemService as ClipboardManager
    }

    fun createSupportEmailClip(context: Context): ClipData {
        // Both the clip label and the copied text come from string resources.
        return ClipData.newPlainText(
            context.getString(R.string.helpdesk_clipboard_label),
            context.getString(R.string.helpdesk_support_email)
        )
    }
}
