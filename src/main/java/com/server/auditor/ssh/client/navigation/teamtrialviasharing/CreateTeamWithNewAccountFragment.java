/*
 * Implements the password-strength screen view that creates a team together with a new account,
 * relaying user input to a screen model and showing what that model sends back. Its layout is
 * passed to the Fragment constructor. onViewCreated reads the team name argument and gets two view
 * models: an activity-scoped one cast to NavigationPresenter and a fragment-scoped one cast to
 * TeamSettingsView. It then hands both the fragment and the team name to showRoleChange. Callbacks
 * toggle visibility and text of cached views or forward values to the navigation presenter. The
 * text watchers that stream field edits to the presenter are installed in hideProgress.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.nulabinc.zxcvbn.Strength;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.mvp.contracts.PasswordStrengthView;
import com.server.auditor.ssh.client.mvp.contracts.TeamSettingsView;
import com.server.auditor.ssh.client.presenters.teamtrial.CreateTeamWithoutAccountScreenViewModel;
import com.server.auditor.ssh.client.widget.PasswordStrengthBar;

import java.util.HashMap;
import java.util.List;

public final class CreateTeamWithNewAccountFragment extends Fragment implements PasswordStrengthView {
    /**
     * Raw map from view id to the View found for it, created lazily by findCachedView and emptied
     * in onDestroyView.
     */
    private HashMap viewCache;
    /**
     * Fragment-scoped screen model seen through TeamSettingsView; it stays null until
     * onViewCreated, and every listener and callback that uses it depends on that having run.
     */
    private TeamSettingsView presenter;
    /**
     * Activity-scoped, so the team name, email and password saved here land in the same instance
     * any other fragment of this activity gets for TeamTrialViaSharingPresenter.
     */
    private NavigationPresenter navigationPresenter;

    public CreateTeamWithNewAccountFragment() {
        // Passing the layout id lets Fragment inflate it itself, so no onCreateView override is
        // needed.
        super(R.layout.team_trial_via_sharing_create_team_with_new_account);
    }

    /**
     * Reads the field at call time, so the anonymous listeners below always reach whichever
     * presenter is assigned when they fire.
     */
    public static final TeamSettingsView access$getPresenter$p(CreateTeamWithNewAccountFragment fragment) {
        TeamSettingsView settingsView = fragment.presenter;
        return settingsView;
    }

    @Override
    public void setTitle(String name) {
        // Only stores the name in the shared navigation state through saveTeamName; no view is
        // changed.
        NavigationPresenter navigation = this.navigationPresenter;
        navigation.saveTeamName(name);
    }

    @Override
    public void clearPassword() {
        // Only delegates to startHibpCheck on the navigation presenter; no view is touched here.
        NavigationPresenter navigation = this.navigationPresenter;
        navigation.startHibpCheck();
    }

    @Override
    public void showWeakWarning() {
        // Only forwards to openHibpInfo on the navigation presenter.
        NavigationPresenter navigation = this.navigationPresenter;
        navigation.openHibpInfo();
    }

    @Override
    public void showHint(String email) {
        // Stores the email in the shared navigation state and does nothing else.
        NavigationPresenter navigation = this.navigationPresenter;
        navigation.saveEmail(email);
    }

    @Override
    public void showSuggestions(List<String> suggestions) {
        // At most the first two suggestions are shown, each in its own fixed view, and any further
        // entries are dropped. For example, a list of three shows items 0 and 1, a list of one
        // hides the second view, and an empty list hides both.
        if (!suggestions.isEmpty()) {
            AppCompatTextView suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion1);
            suggestionView.setText(suggestions.get(0));
            suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion1);
            // 0 is View.VISIBLE.
            suggestionView.setVisibility(0);
            if (suggestions.size() > 1) {
                suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion2);
                suggestionView.setText(suggestions.get(1));
                suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion2);
                suggestionView.setVisibility(0);
            } else {
                suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion2);
                // 8 is View.GONE, which removes a second suggestion left over from an earlier
                // call.
                suggestionView.setVisibility(8);
            }
        } else {
            AppCompatTextView hiddenView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion1);
            hiddenView.setVisibility(8);
            hiddenView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion2);
            hiddenView.setVisibility(8);
        }

    }

    @Override
    public void hideProgress() {
        // Resolved once and captured by all three watchers as the value sent when the Editable is
        // null.
        String empty = TermiusApplication.getAppContext().getString(R.string.empty);
        MaterialEditText editText = (MaterialEditText) this.findCachedView(ViewIds.team_name_edit_field);
        // Each call adds another watcher to every field, so edits would be delivered once per
        // call. The two click listeners below replace any set earlier.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                TeamSettingsView settingsView = CreateTeamWithNewAccountFragment.access$getPresenter$p(CreateTeamWithNewAccountFragment.this);
                String text;
                if (s != null) {
                    String value = s.toString();
                    if (value != null) {
                        text = value;
                        // Team-name field edits go to showWarning2 with the full current text
                        // after each change.
                        settingsView.showWarning2(text);
                        return;
                    }
                }

                text = empty;
                settingsView.showWarning2(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText = (MaterialEditText) this.findCachedView(ViewIds.editTextLogin);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                TeamSettingsView settingsView = CreateTeamWithNewAccountFragment.access$getPresenter$p(CreateTeamWithNewAccountFragment.this);
                String text;
                if (s != null) {
                    String value = s.toString();
                    if (value != null) {
                        text = value;
                        // Login field edits are forwarded as full text to showSubtitle.
                        settingsView.showSubtitle(text);
                        return;
                    }
                }

                text = empty;
                settingsView.showSubtitle(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText = (MaterialEditText) this.findCachedView(ViewIds.editTextPassword);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                TeamSettingsView settingsView = CreateTeamWithNewAccountFragment.access$getPresenter$p(CreateTeamWithNewAccountFragment.this);
                String text;
                if (s != null) {
                    String value = s.toString();
                    if (value != null) {
                        text = value;
                        // Password field edits are forwarded as full text to showTitle.
                        settingsView.showTitle(text);
                        return;
                    }
                }

                text = empty;
                settingsView.showTitle(text);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        ((MaterialButton) this.findCachedView(ViewIds.continue_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The continue button triggers refresh on the screen model; whether it is
                // clickable is controlled through setSubmitEnabled.
                CreateTeamWithNewAccountFragment.access$getPresenter$p(CreateTeamWithNewAccountFragment.this).refresh();
            }
        });
        ((AppCompatImageView) this.findCachedView(ViewIds.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The back arrow calls hideLoading on the screen model.
                CreateTeamWithNewAccountFragment.access$getPresenter$p(CreateTeamWithNewAccountFragment.this).hideLoading();
            }
        });
    }

    @Override
    public void setNote(String warning) {
        // A non-empty warning is shown with its text and an empty one hides the view. A null
        // argument throws NullPointerException at length().
        if (warning.length() > 0) {
            AppCompatTextView warningView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_warning);
            warningView.setText(warning);
            warningView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_warning);
            warningView.setVisibility(0);
        } else {
            AppCompatTextView hiddenView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_warning);
            hiddenView.setVisibility(8);
        }

    }

    @Override
    public void onPasteDenied() {
        NavigationPresenter navigation = this.navigationPresenter;
        // Delegates straight to goBack on the navigation presenter.
        navigation.goBack();
    }

    @Override
    public void onDone() {
        AppCompatTextView suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion2);
        // Hides only the second suggestion and leaves the first as it is.
        suggestionView.setVisibility(8);
    }

    @Override
    public void showPasswordError(String warning) {
        AppCompatTextView warningView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_warning);
        // Visibility is changed only when the view is not already visible, and the text only when
        // it differs. Repeating the same warning therefore leaves the view untouched.
        if (warningView.getVisibility() != 0) {
            warningView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_warning);
            warningView.setVisibility(0);
        }

        warningView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_warning);
        if (!warningView.getText().toString().equals(warning)) {
            warningView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_warning);
            warningView.setText(warning);
        }

    }

    @Override
    public void onCancel() {
        LinearLayout progressLayout = (LinearLayout) this.findCachedView(ViewIds.tt_hibp_checking_progress);
        // Makes the checking-progress layout visible; hideHibpProgress hides it again.
        progressLayout.setVisibility(0);
    }

    @Override
    public void showKeyboard() {
        AppCompatTextView suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion1);
        // Hides only the first suggestion view.
        suggestionView.setVisibility(8);
    }

    @Override
    public void setLabel(String name) {
        ((MaterialEditText) this.findCachedView(ViewIds.team_name_edit_field)).setText(name);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no arguments or no "teamNameKey" entry, the screen starts with an empty team name.
        Bundle arguments = this.getArguments();
        String teamName = "";
        if (arguments != null) {
            String savedTeamName = arguments.getString("teamNameKey", "");
            if (savedTeamName != null) {
                teamName = savedTeamName;
            }
        }

        // ViewModelProvider on the activity returns the same instance for every fragment of that
        // activity. The cast throws ClassCastException if that class does not implement
        // NavigationPresenter.
        ViewModel navigationViewModel = (new ViewModelProvider(this.requireActivity())).get(TeamTrialViaSharingPresenter.class);
        this.navigationPresenter = (NavigationPresenter) navigationViewModel;
        // Scoped to this fragment, so the screen model outlives view recreation but is separate
        // from the navigation presenter.
        ViewModel screenViewModel = (new ViewModelProvider(this)).get(CreateTeamWithoutAccountScreenViewModel.class);
        this.presenter = (TeamSettingsView) screenViewModel;
        TeamSettingsView settingsView = this.presenter;
        // Runs last so that both fields are assigned before the screen model receives this
        // fragment as its view.
        settingsView.showRoleChange(this, teamName);
    }

    @Override
    public void hideSuggestionsAfterHibp() {
        // Hides the events view that showHibpEvents reveals.
        AppCompatTextView eventsView = (AppCompatTextView) this.findCachedView(ViewIds.tt_check_password_hibp_events);
        eventsView.setVisibility(8);
    }

    @Override
    public void showInfo() {
        // Shows the info view and wires a click on it to showNotifications; each call replaces the
        // previous listener.
        AppCompatTextView infoView = (AppCompatTextView) this.findCachedView(ViewIds.tt_hibp_info);
        infoView.setVisibility(0);
        ((AppCompatTextView) this.findCachedView(ViewIds.tt_hibp_info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CreateTeamWithNewAccountFragment.access$getPresenter$p(CreateTeamWithNewAccountFragment.this).showNotifications();
            }
        });
    }

    @Override
    public void showConfirmError(String suggestion) {
        // Unlike showPasswordError, the text is always rewritten, even when it is unchanged.
        AppCompatTextView suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion2);
        if (suggestionView.getVisibility() != 0) {
            suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion2);
            suggestionView.setVisibility(0);
        }

        suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion2);
        suggestionView.setText(suggestion);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        MaterialButton continueButton = (MaterialButton) this.findCachedView(ViewIds.continue_button);
        // Only this toggles whether the continue button, and so the refresh call, can be used.
        continueButton.setEnabled(enabled);
    }

    @Override
    public void showWarningMessage(String suggestion) {
        // Same pattern as showConfirmError, but for the first suggestion view.
        AppCompatTextView suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion1);
        if (suggestionView.getVisibility() != 0) {
            suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion1);
            suggestionView.setVisibility(0);
        }

        suggestionView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_suggestion1);
        suggestionView.setText(suggestion);
    }

    @Override
    public void onPasswordEntered(String password) {
        NavigationPresenter navigation = this.navigationPresenter;
        // Stores the password in the shared navigation state.
        navigation.savePassword(password);
    }

    @Override
    public void hideHibpProgress() {
        LinearLayout progressLayout = (LinearLayout) this.findCachedView(ViewIds.tt_hibp_checking_progress);
        // Counterpart to onCancel: removes the checking-progress layout from the layout.
        progressLayout.setVisibility(8);
    }

    @Override
    public void showHibpEvents() {
        AppCompatTextView eventsView = (AppCompatTextView) this.findCachedView(ViewIds.tt_check_password_hibp_events);
        // Shows the events view and sends clicks on it to onBack on the screen model.
        eventsView.setVisibility(0);
        ((AppCompatTextView) this.findCachedView(ViewIds.tt_check_password_hibp_events)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                CreateTeamWithNewAccountFragment.access$getPresenter$p(CreateTeamWithNewAccountFragment.this).onBack();
            }
        });
    }

    @Override
    public void onClose() {
        AppCompatTextView infoView = (AppCompatTextView) this.findCachedView(ViewIds.tt_hibp_info);
        // Hides the info view shown by showInfo; its click listener stays attached.
        infoView.setVisibility(8);
    }

    @Override
    public void hideStrengthWarning() {
        AppCompatTextView warningView = (AppCompatTextView) this.findCachedView(ViewIds.tt_password_strength_warning);
        // Hides the warning regardless of its current text, which is kept for the next
        // showPasswordError comparison.
        warningView.setVisibility(8);
    }

    /**
     * Passes the zxcvbn Strength result unchanged to the custom strength bar.
     */
    @Override
    public void showStrength(Strength score) {
        ((PasswordStrengthBar) this.findCachedView(ViewIds.tt_password_strength_bar)).setStrength(score);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache after the hierarchy is gone keeps a later hierarchy from being served
        // views that no longer exist.
        this.clearViewCache();
    }

    public void clearViewCache() {
        // The map exists only after the first lookup, so a view destroyed before any lookup has
        // nothing to clear.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    // Looks up a view by id and caches it until the view hierarchy is destroyed.
    public View findCachedView(int id) {
        // Created on first use rather than at construction.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View viewById;
        // A stored null counts as a miss, so an id absent from the layout is looked up again on
        // every call.
        if (this.viewCache.get(id) == null) {
            View view = this.getView();
            // Before the view exists or after it is destroyed, this returns null without caching,
            // and callers that use the result throw NullPointerException.
            if (view == null) {
                return null;
            }

            viewById = view.findViewById(id);
            this.viewCache.put(id, viewById);
        } else {
            viewById = (View) this.viewCache.get(id);
        }

        return viewById;
    }
}
