/*
 * Adds bold spans to a builder wherever a query word occurs. It compares lowercased copies, so
 * case doesn't matter, and it changes and returns the same builder.
 */
package com.server.auditor.ssh.client.utils;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;

import java.util.Locale;

/** Marks in bold every place where one of the search words stands, ignoring case. */
public final class HighlightUtils {
    private HighlightUtils() {
    }

    public static SpannableStringBuilder highlight(String[] queries, SpannableStringBuilder text) {
        String lower = text.toString().toLowerCase(Locale.ROOT);
        for (String query : queries) {
            // An empty word would make indexOf return the same index forever, and this check also
            // skips nulls.
            if (query == null || query.isEmpty()) continue;
            String word = query.toLowerCase(Locale.ROOT);
            // The search restarts after each match, so matches never overlap: "aa" in "aaa" is
            // bold only from 0 to 2.
            for (int i = lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + word.length())) {
                text.setSpan(new StyleSpan(Typeface.BOLD), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
