/*
 * Stand-in for the maker's terminal view (com.valmenex.terminal.view, a renderer, not served): a
 * plain text view that shows its session's output as text, in the terminal colours the app sets,
 * and sends what is typed on it (keys or a soft keyboard's text) to the session.
 */
package com.valmenex.terminal.view;

import android.content.Context;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.TextView;

import core.terminal.client.session.TerminalSession;
import terminal.core.view.settings.TerminalSettings;
import terminal.emulator.core.Key;
import terminal.emulator.core.KeyCodes;

public class TerminalView extends TextView implements TerminalSession.Listener {

    private TerminalSession terminalSession;

    public TerminalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusableInTouchMode(true);
        setMovementMethod(new ScrollingMovementMethod());
        TerminalSettings settings = TerminalSettings.getInstance();
        if (settings.getBackgroundColor() != 0) setBackgroundColor(settings.getBackgroundColor());
        if (settings.getForegroundColor() != 0) setTextColor(settings.getForegroundColor());
    }

    public TerminalSession getTerminalSession() {
        return terminalSession;
    }

    /** Shows this session from now on; null shows none. */
    public void setTerminalSession(TerminalSession session) {
        if (terminalSession != null) terminalSession.removeListener(this);
        terminalSession = session;
        if (session != null) session.addListener(this);
        onScreenChanged();
    }

    @Override
    public void onScreenChanged() {
        setText(terminalSession == null ? "" : terminalSession.getScreen().getText());
    }

    @Override
    protected void onDetachedFromWindow() {
        if (terminalSession != null) terminalSession.removeListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return true;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        outAttrs.inputType = InputType.TYPE_NULL;
        return new BaseInputConnection(this, false) {
            @Override
            public boolean commitText(CharSequence text, int newCursorPosition) {
                send(text.toString().toCharArray());
                return true;
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        char[] chars;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            chars = KeyCodes.toChars(Key.Key_BackSpace);
        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
            chars = KeyCodes.toChars(Key.Key_Enter);
        } else if (event.getUnicodeChar() != 0) {
            chars = Character.toChars(event.getUnicodeChar());
        } else {
            return super.onKeyDown(keyCode, event);
        }
        send(chars);
        return true;
    }

    private void send(char[] chars) {
        if (terminalSession != null) terminalSession.write(chars);
    }
}
