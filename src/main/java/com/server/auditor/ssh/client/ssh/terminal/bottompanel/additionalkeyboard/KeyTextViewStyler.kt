/*
 * applyTheme gives a key a background that follows the view's selected state, and applyKey sets
 * the label and that state. Together they highlight a picked key.
 */
package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.StateListDrawable
import android.widget.TextView

/** Colours and labels the keys of the extra keyboard for a keyboard theme. */
object KeyTextViewStyler {

    /** Key and text colours of the theme; a key in use shows in the accent colour. */
    @JvmStatic
    fun applyTheme(theme: String, view: TextView) {
        val dark = theme.contains("Dark")
        view.background = StateListDrawable().apply {
            // The selected state is added before the empty state set because a StateListDrawable
            // uses the first set that matches, and the empty set matches every state.
            addState(intArrayOf(android.R.attr.state_selected), ColorDrawable(Color.rgb(0x42, 0xA5, 0xF5)))
            addState(intArrayOf(), ColorDrawable(if (dark) Color.rgb(0x42, 0x42, 0x42) else Color.rgb(0xEE, 0xEE, 0xEE)))
        }
        view.setTextColor(if (dark) Color.WHITE else Color.rgb(0x21, 0x21, 0x21))
    }

    /** Shows the key's label; inUse marks the key as picked. */
    @JvmStatic
    fun applyKey(theme: String, view: TextView, key: String, position: Int, inUse: Boolean) {
        view.text = key
        view.isSelected = inUse
    }

    @JvmStatic
    fun setIcon(view: TextView, drawableRes: Int) {
        // Puts the icon above the text; each zero clears the drawable on one of the other three
        // sides.
        view.setCompoundDrawablesWithIntrinsicBounds(0, drawableRes, 0, 0)
    }
}
