/*
 * Contract for a password entry screen that displays zxcvbn Strength results, hints, suggestions
 * and errors for the password and its confirmation. It also takes event calls such as done,
 * cancel, close and a refused paste, and has separate progress and suggestion hooks for a step
 * named Hibp.
 */
package com.server.auditor.ssh.client.mvp.contracts;

import com.nulabinc.zxcvbn.Strength;

import java.util.List;

public interface PasswordStrengthView {

    void setTitle(String title);

    void clearPassword();

    void showWeakWarning();

    void showHint(String hint);

    void showSuggestions(List<String> suggestions);

    void hideProgress();

    void setNote(String note);

    void onPasteDenied();

    void onDone();

    void showPasswordError(String error);

    void onCancel();

    void showKeyboard();

    void setLabel(String label);

    void hideSuggestionsAfterHibp();

    void showInfo();

    void showConfirmError(String error);

    void setSubmitEnabled(boolean value);

    void onPasswordEntered(String password);

    void showWarningMessage(String message);

    void hideHibpProgress();

    void showHibpEvents();

    void onClose();

    void hideStrengthWarning();

    void showStrength(Strength strength);

}
