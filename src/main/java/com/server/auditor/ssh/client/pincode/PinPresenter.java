/*
 * Contract between the PIN, pattern and biometric lock screens and their presenter. Views hand
 * user input to the presenter through the on* methods, and the presenter drives each screen
 * through whichever callback interface was registered with the matching setter. attachView takes
 * the method-less PinEmptyMarker, so any view can attach without exposing methods; the attack
 * screen fragment attaches this way after fetching the presenter as an activity-scoped view model.
 */
package com.server.auditor.ssh.client.pincode;

import android.view.KeyEvent;

import com.server.auditor.ssh.client.pincode.pattern.widget.LockPatternView;

import java.util.List;

public interface PinPresenter {

    /**
     * Screen-level actions on the host activity, such as progress, keyboard, error and navigation,
     * are passed per call to onUnlockedWith rather than registered.
     */
    public interface ActivityCallbacks {
        void clearInput();

        void close();

        void finishActivity();

        void hideKeyboardView();

        void hideProgress();

        void navigateBack();

        void reloadScreen();

        void showError();

        void showHint();

        void showKeyboard();

        void showProgress();
    }

    /**
     * Registered through setPinCallbacks despite its name, it covers the biometric dialog life
     * cycle and PIN hint or error texts.
     */
    public interface FingerprintCallbacks {
        void dismissFingerprintDialog();

        void onCancel();

        void onFingerprintFailed();

        void onFingerprintSucceeded();

        void onFinished();

        void onRetry();

        void showFingerprintDialog();

        void showPinError(String str);

        void showPinHint(String str);
    }

    /**
     * Texts and counters for a password screen, where the int arguments carry the attempts left
     * and the retry delay.
     */
    public interface PasswordCallbacks {
        void setRemainingAttempts(int i);

        void setRetryDelay(int i);

        void showSubtitle(String str);

        void showTitle(String str);
    }

    /**
     * Drives a pattern screen: updateConfirmButtonTitle takes a resource id and updateDisplayMode
     * a LockPatternView display mode.
     */
    public interface PatternCallbacks {
        void clearPattern();

        void freezePatternView();

        void hideError();

        void initViews();

        void showError(String message);

        void updateConfirmButtonEnable(boolean enabled);

        void updateConfirmButtonTitle(int titleResId);

        void updateDisplayMode(LockPatternView.DisplayMode displayMode);

        void updateMasterPasswordButtonVisibility(boolean visible);

        void updateNegativeButtonVisibility(boolean visible);

        void updatePositiveButtonVisibility(boolean visible);

        void updateTextInfo(String text);
    }

    /**
     * State of a pattern screen that can be queried and changed: lock and visibility flags,
     * confirmation and emptiness, plus drawing or checking a list of cells.
     */
    public interface PatternViewState {
        boolean checkPattern(List<LockPatternView.Cell> list);

        void clearState();

        void drawPattern(List<LockPatternView.Cell> list);

        boolean isConfirmed();

        boolean isFingerprintAvailable();

        boolean isLocked();

        boolean isPatternEmpty();

        boolean isPatternEnabled();

        void onPatternReset();

        void setLocked(boolean z);

        void setPatternVisible(boolean z);
    }

    public interface PinEmptyMarker {
    }

    /**
     * Timer queries and start and stop hooks, with times returned as longs.
     */
    public interface TimerCallbacks {
        long getElapsedTime();

        long getRemainingTime();

        boolean isTimerRunning();

        void onTimerStart();

        void onTimerStop();
    }

    /**
     * PIN entry feedback: prompts for each setup or change step, error text, button enabling and
     * dot updates by index.
     */
    public interface UnlockCallbacks {
        void disablePinButtons();

        void enablePinButtons();

        void hideError();

        void showConfirmPinCodeDescription();

        void showEnterOldPinCodeDescription();

        void showError(String message);

        void showRepeatPinCodeDescription();

        void showSetNewPinCodeDescription();

        void updateDotState(int index, boolean isFirst);

        void updateDotVisibility(int index, boolean isFirst);

        void updateMasterPasswordButtonVisibility(boolean visible);
    }

    void attachView(PinEmptyMarker pinEmptyMarker);

    void hideKeyboard();

    void onBiometricRequested();

    void onErrorMessage(String str);

    boolean onKeyDown(int i, KeyEvent keyEvent);

    void onPatternChecked(List<LockPatternView.Cell> list);

    void onPatternEntered(List<LockPatternView.Cell> list);

    void onPinCleared();

    void onPinConfirmed();

    void onPinFailed();

    void onPinLengthChanged(int i);

    void onPinTyped(String str);

    void onResetRequested();

    void onUnlockedWith(ActivityCallbacks activityCallbacks, String str);

    void setPasswordCallbacks(PasswordCallbacks passwordCallbacks);

    void setPatternCallbacks(PatternCallbacks patternCallbacks);

    void setPinCallbacks(FingerprintCallbacks fingerprintCallbacks);

    void setUnlockCallbacks(UnlockCallbacks unlockCallbacks);

    void showFingerprint();
}
