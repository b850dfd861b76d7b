/*
 * Keeps the tokens in a list and writes them back as the field's text after every change. It
 * remembers that text, so whatever follows it counts as typed. Adding and removing, including
 * through completion, go through showTokens, which rewrites the whole text and puts the cursor at
 * its end.
 */
package com.server.auditor.ssh.client.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A text field holding a list of objects of any type (tokens), shown comma-separated. Text typed after the
 * last token becomes a token on completion; a tap on the field with the Delete style removes the
 * last token.
 */
public abstract class TokenCompleteTextView extends AppCompatMultiAutoCompleteTextView {

    public enum TokenClickStyle {
        None,
        Delete
    }

    /**
     * getObjects returns this list itself; changes made through it show only on the next
     * showTokens.
     */
    private final List<Object> objects = new ArrayList<>();
    /**
     * The text last written by showTokens; pendingText cuts it off to find what was typed after
     * it.
     */
    private String shownTokens = "";
    /**
     * When false, addObject compares tokens by their shown text, not by equals.
     */
    private boolean allowDuplicates = true;
    private TokenClickStyle tokenClickStyle = TokenClickStyle.None;

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The comma tokenizer matches the ", " separators that showTokens writes.
        setTokenizer(new CommaTokenizer());
    }

    /** The object for text typed by the user. */
    protected abstract Object defaultObject(String completionText);

    /** How a token is shown. */
    protected String textForObject(Object object) {
        return String.valueOf(object);
    }

    public List<Object> getObjects() {
        return objects;
    }

    public void allowDuplicates(boolean allow) {
        allowDuplicates = allow;
    }

    public void setTokenClickStyle(TokenClickStyle style) {
        tokenClickStyle = style;
        setOnClickListener(style == TokenClickStyle.Delete ? v -> {
            // Only the last token is removed, and only when nothing is typed after the tokens.
            if (!objects.isEmpty() && pendingText().isEmpty()) removeObject(objects.get(objects.size() - 1));
        } : null);
    }

    public void addObject(Object object) {
        if (!allowDuplicates) {
            for (Object other : objects) {
                // A duplicate returns before showTokens, so the typed text stays in the field.
                if (textForObject(other).equals(textForObject(object))) return;
            }
        }
        objects.add(object);
        showTokens();
    }

    public void removeObject(Object object) {
        // List.remove drops the first element equal to the object.
        objects.remove(object);
        showTokens();
    }

    /** Turns the text typed after the last token into a token. */
    @Override
    public void performCompletion() {
        String pending = pendingText();
        if (!pending.isEmpty()) {
            addObject(defaultObject(pending));
        }
    }

    private String pendingText() {
        String text = getText().toString();
        // Example: with shown tokens "web, db, " and text "web, db, prod", the pending text is
        // "prod". If earlier tokens were edited so the prefix no longer matches, the whole text is
        // pending, with its commas removed.
        String pending = text.startsWith(shownTokens) ? text.substring(shownTokens.length()) : text;
        return pending.replace(",", "").trim();
    }

    private void showTokens() {
        List<String> texts = new ArrayList<>();
        for (Object object : objects) texts.add(textForObject(object));
        // A trailing ", " follows the last token so typed text starts after it; no tokens give
        // empty text.
        shownTokens = texts.isEmpty() ? "" : TextUtils.join(", ", texts) + ", ";
        setText(shownTokens);
        // The cursor moves to the end so typing continues after the tokens.
        setSelection(shownTokens.length());
    }
}
