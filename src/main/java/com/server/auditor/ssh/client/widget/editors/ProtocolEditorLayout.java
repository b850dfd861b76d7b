/*
 * Base layout for one protocol: a check box above a port field in a vertical layout, with addField
 * letting subclasses append further single-line fields below. Ports move between the field and
 * numbers through showPort and readPort. Zero, negative and null all show as an empty field, and
 * an empty field reads back as null. Subclasses keep the shared edit model in hostEditModel and
 * decide when to load from it.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.group.editor.GroupEditorState;
import com.server.auditor.ssh.client.widget.validation.EditTextValidator;

/**
 * What the SSH and Telnet editors share: the check box that turns the protocol on and the port
 * field (empty: no port of its own, so the group's port or the protocol's default applies).
 */
public abstract class ProtocolEditorLayout extends LinearLayout {

    protected final CheckBox checkBox;
    protected final EditText portEditText;
    protected GroupEditorState hostEditModel;

    protected ProtocolEditorLayout(Context context, AttributeSet attributeSet, String title) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setText(title);
        addView(checkBox);
        // Created in this constructor, so a subclass can set its id or read it right after calling
        // super.
        portEditText = addField(R.string.hint_port, InputType.TYPE_CLASS_NUMBER);
    }

    protected EditText addField(int hintRes, int inputType) {
        EditText editText = new EditText(getContext());
        editText.setHint(hintRes);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return editText;
    }

    public void setHostEditModel(GroupEditorState hostEditModel) {
        this.hostEditModel = hostEditModel;
    }

    protected void showPort(Integer port) {
        // 0 and -5 show as empty just like null, so they read back as null.
        portEditText.setText(port == null || port <= 0 ? "" : String.valueOf(port));
    }

    /** The port typed, or null when the field is empty. */
    protected Integer readPort() {
        String text = portEditText.getText().toString().trim();
        // Trimmed, so " 22 " gives 22.
        return TextUtils.isEmpty(text) ? null : Integer.valueOf(text);
    }

    /** Checks the port: empty, or a number from 1 to 65535. */
    public boolean isValid() {
        return new EditTextValidator(portEditText).validate(R.string.port_range_error, value -> {
            // An empty field passes, matching readPort's null.
            if (TextUtils.isEmpty(value.trim())) return true;
            try {
                int port = Integer.parseInt(value.trim());
                // 65535 passes while 0 and 65536 fail; letters, or a number too big for an int,
                // throw and fail.
                return port > 0 && port <= 65535;
            } catch (NumberFormatException e) {
                return false;
            }
        });
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Subclasses widen this; here only the check box counts.
     */
    public boolean hasProperties() {
        return isChecked();
    }

    /** Clears the field errors. */
    public void reset() {
        portEditText.setError(null);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        checkBox.setEnabled(enabled);
        portEditText.setEnabled(enabled);
    }
}
