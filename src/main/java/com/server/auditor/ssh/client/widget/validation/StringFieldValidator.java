/*
 * A one-method check, so lambdas can be passed; EditTextValidator may hand it null.
 */
package com.server.auditor.ssh.client.widget.validation;

/** A check on a text field's value. */
public interface StringFieldValidator<T> {
    boolean isValid(T value);
}
