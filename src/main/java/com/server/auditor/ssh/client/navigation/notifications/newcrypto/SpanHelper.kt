package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle

/** Appends styled pieces to a text being built. */
object SpanHelper {

    fun appendStyledText(
        spannableTextBuilder: SpannableStringBuilder,
        appendedText: String,
        characterStyle: CharacterStyle
    ) {
        spannableTextBuilder.append(appendedText, characterStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
