/*
 * Builds and owns a code-entry AlertDialog for its caller. showCodeDialog replaces any open dialog
 * with a fresh field and progress bar and sends each non-empty code to the listener. showError,
 * showProgress and dismiss act on the current dialog only. The cancel listener is kept so every
 * newly built dialog gets it too.
 */
package com.server.auditor.ssh.client.fragments.userprofile.twofactor

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.server.auditor.ssh.client.R

/**
 * The dialog that asks for a two-factor code. The code entered goes to the listener; the caller
 * shows progress while it checks the code and an error when the code is refused.
 */
class UserInfoController(private val context: Context) {

    interface Listener {
        fun onAuthyCode(code: String)
    }

    private var listener: Listener? = null
    /**
     * Kept so a dialog built later also gets it; setOnCancelListener applies it to the current
     * dialog as well.
     */
    private var cancelListener: DialogInterface.OnCancelListener? = null
    private var dialog: AlertDialog? = null
    /**
     * Set by showCodeDialog. showError and showProgress touch these only while a dialog exists,
     * because before the first showCodeDialog they are uninitialized.
     */
    private lateinit var codeField: EditText
    private lateinit var progress: ProgressBar

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setOnCancelListener(listener: DialogInterface.OnCancelListener) {
        cancelListener = listener
        dialog?.setOnCancelListener(listener)
    }

    fun showCodeDialog(listener: Listener) {
        this.listener = listener
        // Closes any earlier dialog; its views are replaced below, so later errors go to the new
        // field.
        dialog?.dismiss()
        codeField = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_NUMBER
            setHint(R.string.two_factor_code_hint)
        }
        progress = ProgressBar(context).apply { visibility = View.GONE }
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(codeField)
            addView(progress)
        }
        val created = AlertDialog.Builder(context)
            .setTitle(R.string.two_factor_code_title)
            .setView(layout)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel) { d, _ -> d.cancel() }
            .setOnCancelListener(cancelListener)
            .create()
        dialog = created
        created.show()
        // Set after show so a tap doesn't close the dialog before the code is checked.
        created.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener {
            val code = codeField.text.toString().trim()
            if (code.isNotEmpty()) {
                codeField.error = null
                // Reads the listener field at tap time, so a setListener call after showing still
                // takes effect.
                this.listener?.onAuthyCode(code)
            }
        }
    }

    fun showError(message: String) {
        if (dialog != null) {
            showProgress(false)
            codeField.error = message
        }
    }

    fun showProgress(visible: Boolean) {
        if (dialog != null) {
            progress.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /** A message in a plain dialog of its own. */
    fun showMessage(message: String) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    fun dismiss() {
        dialog?.dismiss()
        // Cleared so showError and showProgress do nothing until the next showCodeDialog.
        dialog = null
    }
}
