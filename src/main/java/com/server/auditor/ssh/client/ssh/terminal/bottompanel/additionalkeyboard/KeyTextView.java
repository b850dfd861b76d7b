/*
 * A text view that serves as one key of the extra keyboard and carries a KeyState beside its text.
 * The state starts as Initial and is only stored and returned here; it does not change how the
 * view draws.
 */
package com.server.auditor.ssh.client.ssh.terminal.bottompanel.additionalkeyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/** A key of the extra keyboard: a text cell that remembers its state. */
public class KeyTextView extends AppCompatTextView {

    public enum KeyState {
        Initial
    }

    private KeyState state = KeyState.Initial;

    public KeyTextView(Context context) {
        super(context);
    }

    public KeyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyState getState() {
        return state;
    }

    public void setState(KeyState state) {
        this.state = state;
    }
}
