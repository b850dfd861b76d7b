/*
 * Two helpers put character styles on a SpannableStringBuilder: one appends text already styled,
 * and the other styles the first match of a given text. Both use SPAN_EXCLUSIVE_EXCLUSIVE, so text
 * later inserted at either edge of a span stays unstyled.
 */
package com.server.auditor.ssh.client.navigation.notifications.newcrypto

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle

/** Styles pieces of a text being built. */
object SpanHelper {

    fun appendStyledText(
        spannableTextBuilder: SpannableStringBuilder,
        appendedText: String,
        characterStyle: CharacterStyle
    ) {
        spannableTextBuilder.append(appendedText, characterStyle, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    /** Sets the spans over the first place the highlighted text stands in the text, if it does. */
    fun applySpans(spannableTextBuilder: SpannableStringBuilder, highlightedText: String, vararg spans: Any) {
        val start = spannableTextBuilder.indexOf(highlightedText)
        // An empty text would match at index 0 and give zero-length spans, so it is skipped. In
        // "Learn more", the text "more" gives start 6 and end 10, and every span passed covers
        // that same range.
        if (start < 0 || highlightedText.isEmpty()) return
        for (span in spans) {
            spannableTextBuilder.setSpan(span, start, start + highlightedText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
}
