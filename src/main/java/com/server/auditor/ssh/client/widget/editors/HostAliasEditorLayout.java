/*
 * A layout holding one single-line edit text for a title, with getters and setters for its text
 * and hint and with its enabled state and forward focus passed on. A validator is bound to the
 * same field. Every text change, including one made by setAlias, runs the callback set through
 * setOnAfterTextChanged.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.server.auditor.ssh.client.utils.SimpleTextWatcher;
import com.server.auditor.ssh.client.widget.validation.EditTextValidator;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** The alias (title) field of the host and group editors. */
public class HostAliasEditorLayout extends LinearLayout {

    private final EditText aliasEditText;
    private final EditTextValidator validator;
    private Function0<Unit> onAfterTextChanged;

    public HostAliasEditorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        aliasEditText = new EditText(context);
        aliasEditText.setSingleLine(true);
        addView(aliasEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Built once per layout, so rules added through getValidator all gather on this one field
        // and share its single watcher.
        validator = new EditTextValidator(aliasEditText);
        aliasEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The field is read at each change, so a callback set after construction still
                // takes effect, and null means nothing runs.
                if (onAfterTextChanged != null) onAfterTextChanged.invoke();
            }
        });
    }

    public String getAlias() {
        return aliasEditText.getText().toString();
    }

    public void setAlias(String alias) {
        aliasEditText.setText(alias);
    }

    public void setHint(int hintRes) {
        aliasEditText.setHint(hintRes);
    }

    public void setOnAfterTextChanged(Function0<Unit> onAfterTextChanged) {
        this.onAfterTextChanged = onAfterTextChanged;
    }

    public EditTextValidator getValidator() {
        return validator;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        aliasEditText.setEnabled(enabled);
    }

    @Override
    public void setNextFocusForwardId(int nextFocusForwardId) {
        super.setNextFocusForwardId(nextFocusForwardId);
        // The inner field is the view that actually holds focus, so forward focus must be set on
        // it for the given id to take effect.
        aliasEditText.setNextFocusForwardId(nextFocusForwardId);
    }
}
