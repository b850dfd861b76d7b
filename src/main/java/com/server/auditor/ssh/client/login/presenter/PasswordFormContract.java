package com.server.auditor.ssh.client.login.presenter;

import android.content.Intent;

import com.nulabinc.zxcvbn.Strength;

/**
 * Contract between the password login and registration form and its presenter. The outer methods
 * are presenter inputs. The nested interfaces are the views and navigation that the presenter
 * drives.
 */
public interface PasswordFormContract {
  /**
   * Navigation actions of the flow
   */
  interface NavigationContract {
    void openMain();

    void openMasterPassword();

    void openEmailConfirmation(String email);

    void openTwoFactor();

    void openTeamTrial();

    void openLogin();

    void openRegistration();

    void openResetPassword();

    void openSettings();

    void openSyncSettings();

    /**
     * Takes a string resource id, not message text.
     */
    void showErrorDialog(int resId);

    void openUrl(String url);

    void finishFlow();

    void openMainScreen();

    /**
     * The requestCode given here is the one that onActivityResult later receives, so each caller
     * needs a distinct code.
     */
    void startActivityForResult(Intent intent, int requestCode);
  }

  /**
   * Main presenter interface
   */
  void onViewAttached(NavigationContract navigation, Intent intent);

  void onStop();

  void onTokenEntered(String code);

  /**
   * Views are registered separately from the navigation passed to onViewAttached, so each view can
   * be attached on its own.
   */
  void setPasswordStrengthView(PasswordStrengthContract view);

  void setValidationView(ValidationContract view);

  void setExitView(ExitContract exitView);

  void setTrialView(TrialContract trialContract);

  void onInternetCheckForRegistration();

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onSuccess();

  void onLoginClick();

  void onRegistrationClick();

  /**
   * isChecked is the switch's new state, not its previous one.
   */
  void onSwitchSyncKeysAndPasswords(boolean isChecked);

  void onTrialClick();

  void onBackPressed();

  void onPasswordRegistrationFieldEdit(String password);

  void onGoogleSignInClick();

  void onPasswordEntered(String password);

  void onEmailEdit(String email);

  void onForgotPasswordClick();

  void onResetPasswordSubmit(String email);

  void onSignInClick();

  void onLogoutKeepingLocalData();

  void onHibpCheckClick();

  /**
   * View for password entry and strength feedback
   */
  interface PasswordStrengthContract {

    void setEmail(String email);

    void showPasswordField();

    void showPasswordError(String message);

    void hidePasswordField();

    void showCaptcha();

    void hideCaptcha();

    void showPassword();

    void hidePassword();

    void setPasswordText(String password);

    void focusPassword();

    void focusEmail();

    void clearFocus();

    void showTooltip();

    void showPasswordTooShort();

    void onPasswordChanged(String password);

    void clearPassword();

    void hideTooltip();

    void showPasswordMismatch();

    void showPasswordHint(String passwordHint);

    void showTooltipHint();

    void showRequirements();

    void hideRequirements();

    void showWeakPassword(String hint);

    void showEmailHint(String emailHint);

    void enableSubmit();

    void hideEmailHint();

    void showInfo();

    /**
     * Strength is the zxcvbn evaluation of the current password.
     */
    void showStrength(Strength strength);

    void showTitle(String title);

    void showStrongPassword();

    void hideInfo();

    void disableSubmit();

    void showStrengthMeter();

    void showSubmitLoading();

    void showHelp();

    void hideSubmitLoading();

    void showHint(String hint);

    void hideStrengthMeter();

    void clearHint();
  }

  /**
   * View for form validation state
   */
  interface ValidationContract {

    /**
     * Reports whether the current form input passes validation. Callers check it before
     * submitting.
     */
    boolean isValid();

    void showNameError(String error);

    void clearErrors();

    void showTokenError(String error);

    void showEmailError(String error);

    void showPasswordError(String error);

    void showRetry();

    void showSuccess();

    void hideKeyboard();

    void hideLoading();

    void hideEmailError();

    void showMessage(String message);

    void showLoading();

    /**
     * code is boxed, so it may be null.
     */
    void showCode(Integer code);

    void showPasswordHint(String hint);

    void hidePasswordError();

    void showTitle(String title);

    void disableButton();

    void showStatus();

    void enableButton();

    void showKeyboard();

    void hideRetry();

    void showConfirm();
  }

  /**
   * A contract for trial screen
   */
  interface TrialContract {
    void onTrialAccepted();
  }

  /**
   * A contract for exit flow
   */
  interface ExitContract {
    void onExitConfirmed();

    void onExitCancelled();
  }
}
