/*
 * Screen for changing the master password: the user types the old and new passwords, a strength
 * view model scores the new one, and the change button is enabled when the score is at least 3 and
 * disabled again if a breach check reports the password as found. Text watchers feed both fields
 * into ChangePasswordViewModel and PasswordStrengthStatusViewModel, and each observed Strength
 * drives the strength bar, the warning and suggestion texts, and the breach-check prompt. Clicks
 * on that prompt are handled by HibpCheckClickListener and HibpResultHandler through the public
 * static bridge methods here. Submitting, by button or keyboard action, first checks connectivity,
 * then needs the activity resumed and both fields non-empty, trims the values and hands them to
 * ChangePasswordPresenter, whose result code picks a toast, a field error or closing the screen.
 * Views are looked up through a per-activity id cache.
 */
package com.server.auditor.ssh.client.app.changepassword;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Placeholder;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.nulabinc.zxcvbn.Strength;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.SshBaseFragmentActivity;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.fragments.loginregistration.PasswordStrengthStatusViewModel;
import com.server.auditor.ssh.client.utils.BackgroundExecutor;
import com.server.auditor.ssh.client.utils.ThemeUtils;
import com.server.auditor.ssh.client.utils.ToolbarTinter;
import com.server.auditor.ssh.client.ui.layout.ScrollLayoutHelper;
import com.server.auditor.ssh.client.utils.merge.ProgressDialogBuilder;
import com.server.auditor.ssh.client.widget.PasswordStrengthBar;
import com.server.auditor.ssh.client.widget.validation.EditTextValidator;
import com.server.auditor.ssh.client.widget.validation.StringFieldValidator;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ChangePasswordActivity extends SshBaseFragmentActivity {

    /**
     * Obtained through ViewModelProvider and holds both typed passwords; observePasswordStrength
     * writes them back into the fields after the watchers are attached.
     */
    private ChangePasswordViewModel changePasswordViewModel;
    /**
     * This and newPasswordManager wrap the two password fields; they are set in
     * initPasswordManagers and used for the empty-field checks and for showing server errors on
     * the old-password field.
     */
    private EditTextValidator oldPasswordManager;
    private EditTextValidator newPasswordManager;
    /**
     * Created in setupListeners; onDestroy and changePassword use it without a null check, so it
     * has to be assigned during onCreate.
     */
    private ProgressDialogBuilder progressDialogBuilder;
    /**
     * Presenter created in onCreate after the views are wired, started by changePassword and
     * released in onDestroy.
     */
    private ChangePasswordPresenter changePasswordHelper;

    /**
     * Scores the new password, publishes the Strength results observed in observePasswordStrength,
     * and runs the breach check.
     */
    private PasswordStrengthStatusViewModel passwordStrengthStatusViewModel;
    /**
     * Id-to-View map, created and filled lazily by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    @Override
    protected void setContentLayout(int resId) {
        // Inflates the shared toolbar-and-scroll container first, then inflates the requested
        // layout into its content_frame, so later lookups find views from both layouts.
        setContentView(R.layout.login_flat_toolbar_scroll_activity_container);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        View.inflate(this, resId, contentFrame);
        View rootView = findViewById(R.id.rootContentView);
        // Hands the root scroll view and the content frame to ScrollLayoutHelper to observe their
        // layout.
        ScrollLayoutHelper.observeLayout((ScrollView) rootView, contentFrame);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TermiusStorage storage = TermiusStorage.getInstance();
        // FLAG_SECURE keeps the window's content out of screenshots and non-secure displays while
        // the setting is on.
        if (storage.isSecureScreenEnabled()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Both view models are scoped to this activity, so after a rotation the same instances,
        // and the passwords they hold, are returned.
        ViewModel provider = new ViewModelProvider(this).get(ChangePasswordViewModel.class);
        changePasswordViewModel = (ChangePasswordViewModel) provider;

        ViewModel provider2 = new ViewModelProvider(this).get(PasswordStrengthStatusViewModel.class);
        passwordStrengthStatusViewModel = (PasswordStrengthStatusViewModel) provider2;

        // The layout must be set before setupToolbar, setupListeners, initPasswordManagers and
        // observePasswordStrength, all of which look views up by id.
        setContentLayout(R.layout.change_password_activity);
        setupToolbar();
        setupListeners();
        initPasswordManagers();
        changePasswordHelper = new ChangePasswordPresenter(this);
        // Runs last: it attaches the text watchers and then restores the saved text, which fires
        // those watchers.
        observePasswordStrength();
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog that changePassword may have left open while the presenter was still
        // running, before the window goes away.
        if (progressDialogBuilder.isShowing()) {
            progressDialogBuilder.dismiss();
        }
        changePasswordHelper.release();
        super.onDestroy();
    }

    private void observePasswordStrength() {
        PasswordStrengthBar strengthBar = (PasswordStrengthBar) _$_findCachedViewById(ViewIds.password_strength_bar);
        // The bar is made visible once here and then updated on every Strength result.
        strengthBar.setVisibility(View.VISIBLE);

        passwordStrengthStatusViewModel.getPasswordStrength().observe(this, new Observer<Strength>() {
            @Override
            public final void onChanged(Strength result) {
                // Each result first disables the button and shows the placeholder; a score of 3 or
                // more re-enables it and switches to the breach-check prompt, while lower scores
                // show the warning and suggestions. For example, score 2 leaves the button
                // disabled with feedback shown, and score 3 enables it.
                if (result != null) {
                    Button passwordChangeButton =
                            (MaterialButton) ChangePasswordActivity.this._$_findCachedViewById(
                                    ViewIds.change_password_button);
                    passwordChangeButton.setEnabled(false);
                    ChangePasswordActivity.updateStrengthBar(
                            ChangePasswordActivity.this,
                            result);

                    Placeholder strengthPlaceholder =
                            (Placeholder) ChangePasswordActivity.this._$_findCachedViewById(
                                    ViewIds.placeholder1);
                    // The placeholder is hidden again by showHibpPrompt, or by showWarning and
                    // showSuggestions when they have text to show.
                    strengthPlaceholder.setVisibility(View.VISIBLE);
                    if (result.getScore() >= 3) {
                        Button passwordChangeButton2 =
                                (MaterialButton) ChangePasswordActivity.this._$_findCachedViewById(
                                        ViewIds.change_password_button);
                        passwordChangeButton2.setEnabled(true);
                        ChangePasswordActivity.resetStrengthMessages(
                                ChangePasswordActivity.this);
                        // showHibpPrompt binds a click listener that holds this Strength, so a
                        // later breach check updates this same object.
                        ChangePasswordActivity.promptHibpCheck(
                                ChangePasswordActivity.this,
                                result);
                        TextView whoPwnedPasswordsInfo =
                                (AppCompatTextView) ChangePasswordActivity.this._$_findCachedViewById(
                                        ViewIds.hibp_info);
                        // Hides the result link of any earlier breach check.
                        whoPwnedPasswordsInfo.setVisibility(View.GONE);
                    } else {
                        ChangePasswordActivity.displayStrengthFeedback(
                                ChangePasswordActivity.this,
                                result);
                    }
                }
            }
        });

        AppCompatEditText newPassword =
                (MaterialEditText) _$_findCachedViewById(ViewIds.new_password);
        newPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Runs before the equality guard, so cancelBreachCheck is called on every edit,
                // even one that leaves the stored text unchanged.
                passwordStrengthStatusViewModel.cancelBreachCheck();
                String p1 = String.valueOf(s);
                // Skips re-scoring when the text equals the stored value, as happens when the
                // saved password is restored with setText after a rotation.
                if (!p1.equals(changePasswordViewModel.getNewPassword())) {
                    passwordStrengthStatusViewModel.updatePasswordInput(p1);
                    changePasswordViewModel.setNewPassword(p1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        AppCompatEditText oldPassword =
                (MaterialEditText) _$_findCachedViewById(ViewIds.old_password);
        oldPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String p1 = String.valueOf(s);
                // The old password goes to the strength view model as a one-item list, and every
                // change is stored with no equality guard.
                passwordStrengthStatusViewModel.updateSanitizedInput(CollectionsKt.listOf(p1));
                changePasswordViewModel.setPassword(p1);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        ((EditText) _$_findCachedViewById(ViewIds.old_password)).setText(changePasswordViewModel.getPassword());
        ((EditText) _$_findCachedViewById(ViewIds.new_password)).setText(changePasswordViewModel.getNewPassword());
    }

    private void setupListeners() {
        // A single delegate instance serves both password fields; it keeps no state, so sharing it
        // is enough.
        AccessibilityEventDelegate delegate = new AccessibilityEventDelegate();
        _$_findCachedViewById(ViewIds.old_password).setAccessibilityDelegate(delegate);
        _$_findCachedViewById(ViewIds.new_password).setAccessibilityDelegate(delegate);

        ((MaterialButton) _$_findCachedViewById(ViewIds.change_password_button))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // The click does not validate anything here; validation happens after the
                        // connectivity check, in InternetCheckCallback.
                        ChangePasswordActivity.onChangeButtonClicked(ChangePasswordActivity.this);
                    }
                });

        ((MaterialEditText) _$_findCachedViewById(ViewIds.new_password))
                .setOnEditorActionListener(
                        new TextView.OnEditorActionListener() {

                            @Override
                            public final boolean onEditorAction(
                                    TextView v,
                                    int actionId,
                                    KeyEvent event) {
                                boolean result = false;
                                // A non-null event that is not ACTION_DOWN, such as the key-up of
                                // Enter, is ignored, so one key press submits at most once.
                                if (event != null
                                        && event.getAction() != KeyEvent.ACTION_DOWN) {
                                    return false;
                                }

                                // Accepts any action sharing bits with IME_ACTION_DONE, or IME_NULL (hardware Enter).
                                int imeId = actionId;
                                // For DONE, 6 & 6 = 6 and the check passes; a hardware Enter
                                // arrives as IME_NULL (0), where the mask is 0 but the second test
                                // lets it through.
                                int flag = imeId & EditorInfo.IME_ACTION_DONE;
                                if (flag == 0 && imeId != EditorInfo.IME_NULL) {
                                    return false;
                                }

                                Button passwordChangeButton =
                                        (MaterialButton) _$_findCachedViewById(
                                                ViewIds.change_password_button);
                                // Submits only while the button is enabled, so the keyboard
                                // follows the same strength and breach gates as a tap; otherwise
                                // returning false leaves the action to the editor.
                                if (passwordChangeButton.isEnabled()) {
                                    v.clearFocus();
                                    ChangePasswordActivity.onChangeButtonClicked(ChangePasswordActivity.this);
                                    result = true;
                                }
                                return result;
                            }
                        });

        // The builder is created once with its title and message and reused for every submission.
        ProgressDialogBuilder progressDialogBuilder = new ProgressDialogBuilder(getString(R.string.dialog_changing_password_title),
                getString(R.string.dialog_changing_password_message));
        this.progressDialogBuilder = progressDialogBuilder;
    }

    private void setupToolbar() {
        // Set as the support action bar first, so getSupportActionBar returns this toolbar for the
        // up button and the title.
        setSupportActionBar((Toolbar) _$_findCachedViewById(ViewIds.toolbar));
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setHomeButtonEnabled(true);
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(R.string.change_master_password_title);
        }

        // Tints the toolbar's icons and text with the theme's toolbarElementColor attribute.
        ToolbarTinter.tint((Toolbar) _$_findCachedViewById(ViewIds.toolbar),
                ThemeUtils.getThemeColor(this, R.attr.toolbarElementColor));
    }

    private void setStrengthBar(Strength score) {
        ((PasswordStrengthBar) _$_findCachedViewById(ViewIds.password_strength_bar)).setStrength(score);
    }

    private void initPasswordManagers() {
        // Each validator wraps one field; the casts require both ids to be MaterialEditText views
        // in the layout.
        EditTextValidator oldPass = new EditTextValidator((MaterialEditText) _$_findCachedViewById(ViewIds.old_password));
        oldPasswordManager = oldPass;

        EditTextValidator newPass = new EditTextValidator((MaterialEditText) _$_findCachedViewById(ViewIds.new_password));
        newPasswordManager = newPass;
    }

    private boolean validateFields() {
        // EmptyStringValidator rejects empty text. For example, an empty old field and a new field
        // of "x" give false and true, so the method returns false.
        EmptyStringValidator emptyStringValidator = EmptyStringValidator.instance;
        EditTextValidator editTextValidator = oldPasswordManager;
        boolean isOldPasswordValid = editTextValidator.validateWithErrorRes(R.string.required_field, emptyStringValidator);
        EditTextValidator editTextValidator2 = newPasswordManager;
        // Both fields are validated so that each one shows its own error.
        return editTextValidator2.validateWithErrorRes(R.string.required_field, emptyStringValidator) && isOldPasswordValid;
    }

    /**
     * These public static bridges let the listener and handler classes in this package reach
     * private members; each one forwards to the instance it is given.
     */
    public static final ChangePasswordViewModel getChangePasswordViewModel(ChangePasswordActivity $this) {
        return $this.changePasswordViewModel;
    }

    public static final EditTextValidator getOldPasswordManager(ChangePasswordActivity $this) {
        return $this.oldPasswordManager;
    }

    public static final PasswordStrengthStatusViewModel getPasswordStrengthStatusViewModel(ChangePasswordActivity $this) {
        return $this.passwordStrengthStatusViewModel;
    }

    public static final ProgressDialogBuilder getProgressDialogBuilder(ChangePasswordActivity $this) {
        return $this.progressDialogBuilder;
    }

    public static final void updateStrengthBar(ChangePasswordActivity $this, Strength score) {
        $this.setStrengthBar(score);
    }

    public static final void displayStrengthFeedback(ChangePasswordActivity $this, Strength score) {
        $this.showStrengthFeedback(score);
    }

    private void showStrengthFeedback(Strength score) {
        // When the scored password is empty, both message groups are hidden instead of showing
        // feedback.
        CharSequence password = score.getPassword();
        if (password.length() > 0) {
            hideHibpMessages();
            // Warning and suggestions are always requested in English, whatever the device locale.
            String warning = score.getFeedback().getWarning(Locale.ENGLISH);
            showWarning(warning);
            List<String> suggestions = score.getFeedback().getSuggestions(Locale.ENGLISH);
            showSuggestions(suggestions);
        } else {
            hideStrengthMessages();
            hideHibpMessages();
        }
    }

    private void checkPasswordStrength(Function1<? super Integer, Unit> action) {
        PasswordStrengthStatusViewModel passwordStrengthStatusViewModel = this.passwordStrengthStatusViewModel;
        // Reads the new-password field at call time rather than the scored Strength's password;
        // the callback later receives the breach check's integer result.
        passwordStrengthStatusViewModel.startPasswordBreachChecking(String.valueOf(((MaterialEditText) _$_findCachedViewById(ViewIds.new_password)).getText()), action);
    }

    public static final void requestPasswordStrengthCheck(ChangePasswordActivity $this, Function1 action) {
        $this.checkPasswordStrength(action);
    }

    private void checkInternetThenChange() {
        // The connection result comes back as a Boolean through the Function1 callback.
        BackgroundExecutor.checkConnection(new InternetCheckCallback());
    }

    /**
     * Kotlin Function1 of arity 1; its invoke unboxes the Boolean and forwards it to
     * handleInternetResult.
     */
    private final class InternetCheckCallback
            extends Lambda implements Function1 {

        InternetCheckCallback() {
            super(1);
        }

        public final void handleInternetResult(boolean isOnline) {
            if (isOnline) {
                Lifecycle lifecycle = getLifecycle();
                // Submits only if the activity is at least RESUMED when the result arrives.
                if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                    AppCompatEditText newPassword =
                            (MaterialEditText) _$_findCachedViewById(ViewIds.new_password);
                    String p = String.valueOf(newPassword.getText());

                    // Trims leading and trailing characters up to and including a space.
                    int index = 0;
                    // For "  ab c\t", index moves past the two spaces to 2 and end moves back past
                    // the tab from 6 to 5, so subSequence(2, 6) gives "ab c"; an empty or
                    // all-space value ends with index past end and gives "".
                    int end = p.length() - 1;
                    boolean startedMatching = false;
                    while (index <= end) {
                        boolean match = p.charAt(!startedMatching ? index : end) <= ' ';
                        if (!startedMatching) {
                            if (!match) {
                                startedMatching = true;
                            } else {
                                index++;
                            }
                        } else if (!match) {
                            break;
                        } else {
                            end--;
                        }
                    }
                    String newPasswordValue = p.subSequence(index, end + 1).toString();

                    AppCompatEditText previousPasswordView =
                            (MaterialEditText) _$_findCachedViewById(ViewIds.old_password);
                    String s = String.valueOf(previousPasswordView.getText());

                    // The old password is trimmed the same way before submission.
                    int index2 = 0;
                    int end2 = s.length() - 1;
                    boolean startedMatching2 = false;
                    while (index2 <= end2) {
                        boolean match = s.charAt(!startedMatching2 ? index2 : end2) <= ' ';
                        if (!startedMatching2) {
                            if (!match) {
                                startedMatching2 = true;
                            } else {
                                index2++;
                            }
                        } else if (!match) {
                            break;
                        } else {
                            end2--;
                        }
                    }
                    String oldPassword = s.subSequence(index2, end2 + 1).toString();

                    // validateFields checks both fields for emptiness and marks each empty one;
                    // submission happens only if both pass.
                    if (ChangePasswordActivity.checkFieldsValid(
                            ChangePasswordActivity.this)) {
                        // The new password is passed first and the old one second; changePassword
                        // hands them to the presenter as old, then new.
                        submitPasswordChange(ChangePasswordActivity.this, newPasswordValue, oldPassword);
                        return;
                    }
                    return;
                }
            }
            // Reached when the device is offline, and also when it is online but the activity is
            // not resumed.
            Toast.makeText(ChangePasswordActivity.this, R.string.toast_internet_available,
                    Toast.LENGTH_LONG).show();
        }

        @Override
        public Object invoke(Object obj) {
            handleInternetResult(((Boolean) obj).booleanValue());
            // Returns Unit.INSTANCE because a Function1 invoke must return a value.
            return Unit.INSTANCE;
        }
    }

    public static final void onChangeButtonClicked(ChangePasswordActivity $this) {
        $this.checkInternetThenChange();
    }

    public static final boolean checkFieldsValid(ChangePasswordActivity $this) {
        return $this.validateFields();
    }

    public static final void submitPasswordChange(
            ChangePasswordActivity $this,
            String p1,
            String p2) {
        $this.changePassword(p1, p2);
    }

    private void changePassword(String password, String oldPassword) {
        ProgressDialogBuilder progressDialogBuilder = this.progressDialogBuilder;
        // The dialog is shown before the request starts, and every result branch dismisses it
        // first.
        progressDialogBuilder.show(this);
        ChangePasswordPresenter changePasswordPresenter = this.changePasswordHelper;
        // The presenter takes the old password first.
        changePasswordPresenter.start(oldPassword, password, new ChangePasswordPresenter.ResultCallback() {
            @Override
            public final void onResult(int resultCode, String message) {
                ChangePasswordActivity.getProgressDialogBuilder(ChangePasswordActivity.this).dismiss();
                // Result codes: 200 and 201 report success and close the screen; 400 and 0 put a
                // fixed message on the old-password field, and 429 puts the server's message
                // there; -1 shows the connectivity toast; 487 only dismisses the dialog; any other
                // code shows a generic failure toast.
                switch (resultCode) {
                    case 200:
                    case 201:
                        Toast.makeText(ChangePasswordActivity.this, R.string.password_changed_successfully, Toast.LENGTH_LONG).show();
                        ChangePasswordActivity.this.finish();
                        break;
                    case 400:
                        ChangePasswordActivity changePasswordActivity = ChangePasswordActivity.this;
                        // This validator's isValid always returns false and focuses the
                        // old-password field, so the call attaches the error_old_password message
                        // to that field.
                        ChangePasswordActivity.getOldPasswordManager(changePasswordActivity).validateWithErrorRes(R.string.error_old_password, new StringFieldValidator<String>() {
                            @Override
                            public final boolean isValid(String value) {
                                ((MaterialEditText) ChangePasswordActivity.this._$_findCachedViewById(ViewIds.old_password)).requestFocus();
                                return false;
                            }
                        });
                        TermiusStorage t = TermiusStorage.getInstance();
                        t.getKeyValueStorage().remove(null);
                        break;
                    case 429:
                        ChangePasswordActivity changePasswordActivity2 = ChangePasswordActivity.this;
                        ChangePasswordActivity.getOldPasswordManager(changePasswordActivity2).validateWithErrorMessage(message, new StringFieldValidator<String>() {
                            @Override
                            public final boolean isValid(String value) {
                                ((MaterialEditText) ChangePasswordActivity.this._$_findCachedViewById(ViewIds.old_password)).requestFocus();
                                return false;
                            }
                        });
                        TermiusStorage t2 = TermiusStorage.getInstance();
                        t2.getKeyValueStorage().remove(null);
                        break;
                    case 487:
                        break;
                    case -1:
                        Toast.makeText(ChangePasswordActivity.this, R.string.toast_internet_available, Toast.LENGTH_LONG).show();
                        TermiusStorage t3 = TermiusStorage.getInstance();
                        t3.getKeyValueStorage().remove(null);
                        break;
                    case 0:
                        ChangePasswordActivity changePasswordActivity3 = ChangePasswordActivity.this;
                        ChangePasswordActivity.getOldPasswordManager(changePasswordActivity3).validateWithErrorMessage(ChangePasswordActivity.this.getString(R.string.login_registration_unexpected_error), new StringFieldValidator<String>() {
                            @Override
                            public final boolean isValid(String value) {
                                ((MaterialEditText) ChangePasswordActivity.this._$_findCachedViewById(ViewIds.old_password)).requestFocus();
                                return false;
                            }
                        });
                        TermiusStorage t4 = TermiusStorage.getInstance();
                        t4.getKeyValueStorage().remove(null);
                        break;
                    default:
                        Toast.makeText(ChangePasswordActivity.this, R.string.password_change_failed, Toast.LENGTH_LONG).show();
                        TermiusStorage t5 = TermiusStorage.getInstance();
                        t5.getKeyValueStorage().remove(null);
                        break;
                }
            }
        });
    }

    private void showHibpProgress() {
        TextView whoPwnedPasswordsCheck =
                (AppCompatTextView) _$_findCachedViewById(ViewIds.check_password_hibp_events);
        // Replaces the prompt with the progress row while a breach check runs; HibpResultHandler
        // hides the row again.
        whoPwnedPasswordsCheck.setVisibility(View.GONE);
        LinearLayout checkHibpPlaceHolder =
                (LinearLayout) _$_findCachedViewById(ViewIds.hibp_checking_progress);
        checkHibpPlaceHolder.setVisibility(View.VISIBLE);
    }

    public static final void triggerShowHibpProgress(ChangePasswordActivity $this) {
        $this.showHibpProgress();
    }

    private void hideHibpMessages() {
        // Hides the prompt, the progress row and the result link together, whenever strength
        // feedback or an empty password replaces breach-check output.
        TextView whoPwnedPasswordsCheck =
                (AppCompatTextView) _$_findCachedViewById(ViewIds.check_password_hibp_events);
        whoPwnedPasswordsCheck.setVisibility(View.GONE);
        LinearLayout checkHibpPlaceHolder =
                (LinearLayout) _$_findCachedViewById(ViewIds.hibp_checking_progress);
        checkHibpPlaceHolder.setVisibility(View.GONE);
        TextView whoPwnedPasswordsInfo =
                (AppCompatTextView) _$_findCachedViewById(ViewIds.hibp_info);
        whoPwnedPasswordsInfo.setVisibility(View.GONE);
    }

    private void hideStrengthMessages() {
        TextView passwordStrengthWarning =
                (AppCompatTextView) _$_findCachedViewById(ViewIds.password_strength_warning);
        passwordStrengthWarning.setVisibility(View.GONE);
        TextView passwordStrengthSuggestion1 =
                (AppCompatTextView) _$_findCachedViewById(ViewIds.password_strength_suggestion1);
        passwordStrengthSuggestion1.setVisibility(View.GONE);
        TextView passwordStrengthSuggestion2 =
                (AppCompatTextView) _$_findCachedViewById(ViewIds.password_strength_suggestion2);
        passwordStrengthSuggestion2.setVisibility(View.GONE);
    }

    public static final void promptHibpCheck(ChangePasswordActivity $this, Strength score) {
        $this.showHibpPrompt(score);
    }

    private void showHibpPrompt(Strength score) {
        Placeholder strengthPlaceholder =
                (Placeholder) _$_findCachedViewById(ViewIds.placeholder1);
        // Hides the placeholder and any progress row, shows the prompt and replaces its click
        // listener, so a tap checks against the newest Strength.
        strengthPlaceholder.setVisibility(View.GONE);
        LinearLayout checkHibpPlaceHolder =
                (LinearLayout) _$_findCachedViewById(ViewIds.hibp_checking_progress);
        checkHibpPlaceHolder.setVisibility(View.GONE);
        TextView whoPwnedPasswordsCheck =
                (AppCompatTextView) _$_findCachedViewById(ViewIds.check_password_hibp_events);
        whoPwnedPasswordsCheck.setVisibility(View.VISIBLE);
        ((AppCompatTextView) _$_findCachedViewById(ViewIds.check_password_hibp_events))
                .setOnClickListener(new HibpCheckClickListener(this, score));
    }

    public static final void resetStrengthMessages(ChangePasswordActivity $this) {
        $this.hideStrengthMessages();
    }

    private void showWarning(String value) {
        // An empty warning only hides the warning view and leaves the placeholder as it is.
        if (value.length() > 0) {
            Placeholder strengthPlaceholder =
                    (Placeholder) _$_findCachedViewById(ViewIds.placeholder1);
            strengthPlaceholder.setVisibility(View.GONE);
            TextView textView =
                    (AppCompatTextView) _$_findCachedViewById(ViewIds.password_strength_warning);
            textView.setText(value);
            TextView textView2 =
                    (AppCompatTextView) _$_findCachedViewById(ViewIds.password_strength_warning);
            textView2.setVisibility(View.VISIBLE);
            return;
        }
        TextView strength_warning =
                (AppCompatTextView) _$_findCachedViewById(
                        ViewIds.password_strength_warning);
        strength_warning.setVisibility(View.GONE);
    }

    private void showSuggestions(List<String> strings) {
        // Shows at most two suggestions: with three, the third is dropped; with one, the second
        // view is hidden; with none, both are hidden.
        if (!strings.isEmpty()) {
            Placeholder strength_placeholder =
                    (Placeholder) _$_findCachedViewById(ViewIds.placeholder1);
            strength_placeholder.setVisibility(View.GONE);
            TextView strength_suggestion1 =
                    (AppCompatTextView) _$_findCachedViewById(
                            ViewIds.password_strength_suggestion1);
            strength_suggestion1.setText(strings.get(0));
            TextView strength_suggestion12 =
                    (AppCompatTextView) _$_findCachedViewById(
                            ViewIds.password_strength_suggestion1);
            strength_suggestion12.setVisibility(View.VISIBLE);
            if (strings.size() > 1) {
                TextView strength_suggestion2 =
                        (AppCompatTextView) _$_findCachedViewById(
                                ViewIds.password_strength_suggestion2);
                strength_suggestion2.setText(strings.get(1));
                TextView strength_suggestion22 =
                        (AppCompatTextView) _$_findCachedViewById(
                                ViewIds.password_strength_suggestion2);
                strength_suggestion22.setVisibility(View.VISIBLE);
            } else {
                TextView strength_suggestion23 =
                        (AppCompatTextView) _$_findCachedViewById(
                                ViewIds.password_strength_suggestion2);
                strength_suggestion23.setVisibility(View.GONE);
            }
        } else {
            TextView passwordStrengthSuggestion1 =
                    (AppCompatTextView) _$_findCachedViewById(ViewIds.password_strength_suggestion1);
            passwordStrengthSuggestion1.setVisibility(View.GONE);
            TextView passwordStrengthSuggestion2 =
                    (AppCompatTextView) _$_findCachedViewById(ViewIds.password_strength_suggestion2);
            passwordStrengthSuggestion2.setVisibility(View.GONE);
        }
    }

    // Looks up a view once and caches it by id.
    public View _$_findCachedViewById(int i) {
        // The map is created on first use; a null lookup result is stored but reads back as null,
        // so findViewById runs again for that id on every call.
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }
}
