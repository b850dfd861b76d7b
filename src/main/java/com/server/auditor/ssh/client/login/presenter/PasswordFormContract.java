package com.server.auditor.ssh.client.login.presenter;

import android.content.Intent;

import com.nulabinc.zxcvbn.Strength;

/**
 * Contract between the login and registration screens and their presenter. The outer methods
 * are presenter inputs. The nested interfaces are the activity (navigation) and the screens that
 * the presenter drives.
 */
public interface PasswordFormContract {
  /**
   * Navigation actions of the flow, implemented by the login activity.
   */
  interface NavigationContract {
    /** The key set-up screen. */
    void showSetupScreen();

    void showMessage(String message);

    /** The registration form. */
    void showLoginScreen();

    void showProgress();

    void hideProgress();

    void show2FaAuthyCodeRequest();

    void set2FaErrorMessage(String error);

    void hide2FaProgress();

    void show2FaProgress();

    void dismiss2FaProgress();

    void finishWithResult(int resultCode);

    void openEncryptionInfoLink();

    /**
     * The requestCode given here is the one that onActivityResult later receives, so each caller
     * needs a distinct code.
     */
    void launchIntentForResult(Intent intent, int requestCode);

    /** The choices after a login to a team account on a device with local data. */
    void showAccountScreen();

    /** The login form. */
    void showWelcomeScreen();

    /** The sign-in screen: its sync switch leads to the registration form, its button to the login form. */
    void showLuckyLoginScreen();
  }

  void onViewAttached(NavigationContract navigation, Intent intent);

  void attachView(ValidationContract view);

  void attachView(PasswordStrengthContract view);

  /** The registration form's view is gone; a form attached since stays attached. */
  void detachView(PasswordStrengthContract view);

  void attachTeamLoginView(TrialContract view);

  void attachLuckyLoginView(ExitContract view);

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onBackPressed();

  /** The entered two-factor code. */
  void onPasswordEntered(String code);

  // Login form
  void onEmailChanged(String email);

  void onPasswordChanged(String password);

  void onInternetCheckForRegistration();

  void onGoogleSignInClick();

  void onResetPasswordSubmit(String email);

  void onBackClick();

  // Registration form
  void onLoginTextChanged(String email);

  void onPasswordTextChanged(String password);

  void onDoneClicked();

  void onGoogleSignInClicked();

  void onAlreadyHaveAnAccountClicked();

  void onExistingAccountConfirmed();

  void onBackClicked();

  void onPasswordRequirementClicked();

  void onCheckHibpEventsClicked();

  // Team login choices
  void onAddDataToTeamAccountClicked();

  void onDeleteDataFromDeviceConfirmed();

  void onDismissTeamLoginClicked();

  // Login with the sync switch
  void onLoginButtonClicked();

  /**
   * isChecked is the switch's new state, not its previous one.
   */
  void onSyncSwitchChanged(boolean isChecked);

  /**
   * The registration form: email, password and its zxcvbn strength feedback.
   */
  interface PasswordStrengthContract {
    void configureScrollLayout();

    void setRegistrationTitle(String title);

    void observeLoginInput();

    void observePasswordInput();

    void setupInputFields();

    void setLoginEmail(String email);

    void setLoginEmailLocked(String email);

    void showLoginKeyboard();

    void showPasswordKeyboard();

    void setPasswordHint(String hint);

    void disableInputFields();

    void enableInputFields();

    void setLoginButtonTitle(String title);

    void enableLoginButton();

    void disableLoginButton();

    void setPasswordEditorAction();

    void showGoogleSignIn();

    void hideGoogleSignIn();

    void showDoneButton();

    void showAlreadyHaveAnAccount();

    void hideAlreadyHaveAnAccountLayout();

    void showExistingAccountDialog();

    void showLoginError(String message);

    void setBackButtonListener();

    void showHibpProgress();

    void hideHibpProgress();

    void showPasswordRequirementNote();

    /**
     * Strength is the zxcvbn evaluation of the current password.
     */
    void setPasswordStrength(Strength strength);

    void showPasswordStrengthBar();

    void showPasswordWarning(String warning);

    void hidePasswordWarning();

    void showPasswordSuggestionOne(String suggestion);

    void hidePasswordSuggestionOne();

    void showPasswordSuggestionTwo(String suggestion);

    void hidePasswordSuggestionTwo();

    void showHibpInfo();

    void hideHibpInfo();

    void showHibpEvents();

    void hideHibpEvents();
  }

  /**
   * The login form: email and password with their validation.
   */
  interface ValidationContract {
    void showLoginError(String message);

    void initEmailChangedListener();

    void initValidators();

    void initGoogleSignInButton();

    void updateLoginEditable(String email);

    void focusOnThePasswordField();

    void requestFocusAndTriggerKeyboard();

    /**
     * Reports whether the current form input passes validation, showing the errors. Callers
     * check it before submitting.
     */
    boolean isLoginDataValid();

    void showKeyGenerationError(String message);

    void updateLoginButtonTitle(String title);

    void updateToolbarTitle(String title);

    void initLayoutChangeListener();

    void initPasswordChangedListener();

    void disableInputFields();

    void initEditorActionListener();

    /**
     * messageId is a string resource id, boxed, so it may be null.
     */
    void showLoginIsBlockedDialog(Integer messageId);

    void enableInputFields();

    void updateLoginNotEditable(String email);

    void showPasswordError(String message);

    void initBackButton();

    void disableGoogleSignInButton();

    void initForgotPasswordButton();

    void initLoginButton();
  }

  /**
   * The team login choices screen
   */
  interface TrialContract {
    void setupButtons();
  }

  /**
   * The login screen with a sync switch
   */
  interface ExitContract {
    void setupLoginButton();

    void setupSyncSwitch();
  }
}
