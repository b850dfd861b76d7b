/*
 * Screen where the user enters a team name, wiring a text field, a back button and a continue
 * button to two presenters. onViewCreated must run first. It takes the activity-scoped
 * TeamTrialViaSharingPresenter as the navigation presenter, the same instance any fragment of that
 * activity gets, and a fragment-scoped KeyNamePresenter as the screen presenter. It then hands
 * both itself and the initial team name to showMemberRole. After that, hideProgress installs
 * listeners that send input and clicks to the screen presenter, while clearInput, setEmail and
 * showSuccess forward to the navigation presenter.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.mvp.contracts.EmailInputView;
import com.server.auditor.ssh.client.mvp.contracts.TeamMembersView;
import com.server.auditor.ssh.client.presenters.teamtrial.KeyNamePresenter;

import java.util.HashMap;

public final class CreateTeamWithExistingAccountFragment extends Fragment implements EmailInputView {
    /**
     * Set in onViewCreated, so the methods that forward to it need that call to have happened
     * first.
     */
    private NavigationPresenter navigationPresenter;
    private TeamMembersView presenter;
    /**
     * Maps boxed view ids to found views; findCachedView creates it lazily and onDestroyView
     * empties it, so no views of a destroyed hierarchy are kept.
     */
    private HashMap viewCache;

    public CreateTeamWithExistingAccountFragment()
    {
        super(R.layout.team_trial_via_sharing_create_team_with_existing_account);
    }

    @Override
    public void clearInput() {
        navigationPresenter.startHibpCheck();
    }

    @Override
    public void hideProgress() {
        // Fallback text for showMessage when the field hands back no Editable; it is read once,
        // when the listeners are installed.
        final String emptyName = TermiusApplication.getTermiusAppContext().getString(R.string.empty);
        MaterialEditText materialEditText = (MaterialEditText) findCachedView(R.id.team_name_edit_field);
        // Each change sends the whole current text, not just the changed part, to the screen
        // presenter.
        materialEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                TeamMembersView teamPresenter = presenter;
                String text;
                if (editable == null || (text = editable.toString()) == null) {
                    text = emptyName;
                }
                teamPresenter.showMessage(text);
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            }
        });
        ((AppCompatImageView) findCachedView(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                presenter.showProgress();
            }
        });
        ((MaterialButton) findCachedView(R.id.continue_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                presenter.close();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        String teamName;
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        // A missing bundle or a missing key gives an empty team name.
        if (arguments == null || (teamName = arguments.getString("teamNameKey", "")) == null) {
            teamName = "";
        }
        // Scoped to the activity, so this fragment and the onboarding fragment share one instance;
        // the cast requires that class to implement NavigationPresenter.
        ViewModel navigationViewModel = new ViewModelProvider(requireActivity()).get(TeamTrialViaSharingPresenter.class);
        this.navigationPresenter = (NavigationPresenter) navigationViewModel;
        // Scoped to this fragment, so this instance belongs to this screen alone.
        ViewModel screenViewModel = new ViewModelProvider(this).get(KeyNamePresenter.class);
        TeamMembersView teamMembersView = (TeamMembersView) screenViewModel;
        this.presenter = teamMembersView;
        // Both fields are assigned before this call, so any callback it makes back into this view
        // finds them set.
        teamMembersView.showMemberRole(this, teamName);
    }

    @Override
    public void setButtonEnabled(boolean enabled) {
        // Only valid while the view exists, since findCachedView returns null without a root view.
        MaterialButton materialButton = (MaterialButton) findCachedView(R.id.continue_button);
        materialButton.setEnabled(enabled);
    }

    @Override
    public void setEmail(String name) {
        navigationPresenter.saveTeamName(name);
    }

    @Override
    public void showNameError(String name) {
        // Once the watcher is added, setting the text here also reports the name back through
        // showMessage.
        MaterialEditText materialEditText = (MaterialEditText) findCachedView(R.id.team_name_edit_field);
        materialEditText.setText(name);
    }

    @Override
    public void showSuccess() {
        navigationPresenter.goBack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so that views of the old hierarchy aren't served from the cache once a
        // new view is created.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks a view up by id once and keeps it until the view is destroyed
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A stored null reads back as a miss, so an id that wasn't found is looked up again on the
        // next call.
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View root = getView();
            // Before onViewCreated or after onDestroyView there is no root, and nothing is cached.
            if (root == null) {
                return null;
            }
            view = root.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }
}
