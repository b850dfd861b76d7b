/*
 * Wraps one edit text. A check runs the given StringFieldValidator on the field's current text
 * and, when it fails, puts the message on the field through setError. addRule keeps each rule with
 * its error resource. Adding the first rule attaches one watcher, which reruns the rules in order
 * after every change and stops at the first failure, so only that rule's error shows.
 */
package com.server.auditor.ssh.client.widget.validation;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import androidx.annotation.StringRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks an edit text's value and shows the given error on the field when a check fails. Rules
 * added with addRule are checked now and again on every change of the text.
 */
public class EditTextValidator {
    private final EditText editText;
    private final List<Object[]> rules = new ArrayList<>();

    public EditTextValidator(EditText editText) {
        this.editText = editText;
    }

    public boolean validate(@StringRes int errorRes, StringFieldValidator<String> validator) {
        // Resolves the resource through the field's context and then takes the same path as a
        // plain message.
        return validateWithErrorMessage(editText.getContext().getString(errorRes), validator);
    }

    public boolean validateWithErrorRes(@StringRes int errorRes, StringFieldValidator<String> validator) {
        return validate(errorRes, validator);
    }

    public boolean validateWithErrorMessage(String errorMessage, StringFieldValidator<String> validator) {
        Editable text = editText.getText();
        // A field with no text hands null to the check.
        if (validator.isValid(text == null ? null : text.toString())) {
            return true;
        }
        // Only a failure touches the field; a pass returns without changing the error already
        // shown.
        editText.setError(errorMessage);
        return false;
    }

    public boolean addRule(@StringRes int errorRes, StringFieldValidator<String> validator) {
        // Only the first rule adds the watcher; later rules are picked up by it through the shared
        // list.
        if (rules.isEmpty()) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                @SuppressWarnings("unchecked")
                public void afterTextChanged(Editable s) {
                    for (Object[] rule : rules) {
                        // Rules run in the order they were added, so the earliest failing rule's
                        // error is the one shown.
                        if (!validate((Integer) rule[0], (StringFieldValidator<String>) rule[1])) {
                            return;
                        }
                    }
                }
            });
        }
        // Stored before the check, so the rule is rechecked on later edits even when it fails now;
        // the value returned is this first check alone.
        rules.add(new Object[]{errorRes, validator});
        return validate(errorRes, validator);
    }
}
