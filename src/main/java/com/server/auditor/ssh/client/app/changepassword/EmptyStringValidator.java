/*
 * Validator that passes only non-empty strings, where TextUtils.isEmpty also treats null as empty;
 * one shared instance checks both password fields.
 */
package com.server.auditor.ssh.client.app.changepassword;

import android.text.TextUtils;

import com.server.auditor.ssh.client.widget.validation.StringFieldValidator;

final class EmptyStringValidator<T>
        implements StringFieldValidator<String> {
    public static final EmptyStringValidator instance = new EmptyStringValidator<>();

    @Override
    public final boolean isValid(String s) {
        return !TextUtils.isEmpty(s);
    }
}
