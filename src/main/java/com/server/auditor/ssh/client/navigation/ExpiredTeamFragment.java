/*
 * Displays the team section of the trial-expired flow as two RecyclerViews, one for shared groups
 * and one for team members, each with its own progress wheel, subtitle and error text. In
 * onViewCreated it takes the activity-scoped TrialExpiredViewModel as its TeamContract presenter
 * and binds itself, after which the presenter drives it through the TeamListView methods.
 * setupRecyclers must run before setTeamMembers or setSharedGroups, because both adapters are
 * created there. Views are looked up through a per-fragment id cache that is emptied in
 * onDestroyView.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pnikosis.materialishprogress.ProgressWheel;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ExpiredTeamFragment extends Fragment implements TeamContract.TeamListView {

    /**
     * Presenter assigned in onViewCreated; the ViewModel behind it belongs to the activity and
     * outlives this fragment's view.
     */
    private TeamContract presenter;
    /**
     * Both adapters stay null until setupRecyclers runs; the setters throw through the Kotlin
     * uninitialized-property check if called earlier.
     */
    private SharedGroupAdapter groupsAdapter;
    private ExpiredMembersAdapter membersAdapter;
    /**
     * Maps a view id to the View found for it; created lazily by findViewCached and emptied when
     * the view is destroyed.
     */
    private HashMap viewCache;

    @Override
    public void hideTeamMembersList() {
        // GONE removes the list from layout so the remaining sections close the gap, unlike
        // INVISIBLE.
        RecyclerView team_members_list = (RecyclerView) findViewCached(ViewIds.team_members_list);
        // The check throws if findViewCached returned null, which happens before onCreateView
        // returns or after onDestroyView, when there is no root view.
        Intrinsics.checkNotNullExpressionValue(team_members_list, "team_members_list");
        team_members_list.setVisibility(View.GONE);
    }

    @Override
    public void showSharedGroupsProgress() {
        ProgressWheel shared_groups_fetching_progress = (ProgressWheel) findViewCached(ViewIds.shared_groups_fetching_progress);
        Intrinsics.checkNotNullExpressionValue(shared_groups_fetching_progress, "shared_groups_fetching_progress");
        shared_groups_fetching_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTeamMembers(List<FailedInvite> list) {
        // Replaces the whole member list: the adapter's backing list is cleared and refilled from
        // list, so an empty list leaves the section empty but still visible.
        Intrinsics.checkNotNullParameter(list, "list");
        ExpiredMembersAdapter expiredMembersAdapter = membersAdapter;
        if (expiredMembersAdapter != null) {
            expiredMembersAdapter.getItems().clear();
            ExpiredMembersAdapter expiredMembersAdapter2 = membersAdapter;
            if (expiredMembersAdapter2 != null) {
                expiredMembersAdapter2.getItems().addAll(list);
                RecyclerView.Adapter<?> adapter = membersAdapter;
                if (adapter != null) {
                    // A full data-set change rebinds every row, as no per-item difference is
                    // computed.
                    adapter.notifyDataSetChanged();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("membersAdapter");
                    throw null;
                }
            }
            Intrinsics.throwUninitializedPropertyAccessException("membersAdapter");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("membersAdapter");
        throw null;
    }

    @Override
    public void setSharedGroups(List<GroupItem> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        SharedGroupAdapter sharedGroupAdapter = groupsAdapter;
        if (sharedGroupAdapter != null) {
            // The groups adapter takes the new list through updateContainers rather than being
            // cleared and refilled here.
            sharedGroupAdapter.updateContainers(list);
            RecyclerView.Adapter<?> adapter = groupsAdapter;
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("groupsAdapter");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("groupsAdapter");
            throw null;
        }
    }

    @Override
    public void showTeamMembersProgress() {
        ProgressWheel team_members_fetching_progress = (ProgressWheel) findViewCached(ViewIds.team_members_fetching_progress);
        Intrinsics.checkNotNullExpressionValue(team_members_fetching_progress, "team_members_fetching_progress");
        team_members_fetching_progress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTeamTrialThankYou() {
        AppCompatTextView thank_you_for_trying_team = (AppCompatTextView) findViewCached(ViewIds.thank_you_for_trying_team);
        Intrinsics.checkNotNullExpressionValue(thank_you_for_trying_team, "thank_you_for_trying_team");
        thank_you_for_trying_team.setVisibility(View.GONE);
    }

    @Override
    public void setupRecyclers() {
        // One spacing value, read in pixels from resources, is used by the decorations of both
        // lists.
        int spacing = getResources().getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        // Adapters are created fresh on each call; call once per view hierarchy, since each call
        // also adds another spacing decoration to both lists.
        groupsAdapter = new SharedGroupAdapter(null, 1, null);
        membersAdapter = new ExpiredMembersAdapter();

        ((RecyclerView) findViewCached(ViewIds.shared_groups_list)).addItemDecoration(new VerticalSpaceDecoration(0, spacing));
        RecyclerView shared_groups_list = (RecyclerView) findViewCached(ViewIds.shared_groups_list);
        Intrinsics.checkNotNullExpressionValue(shared_groups_list, "shared_groups_list");
        shared_groups_list.setLayoutManager(new LinearLayoutManager(requireContext()));
        RecyclerView shared_groups_list2 = (RecyclerView) findViewCached(ViewIds.shared_groups_list);
        Intrinsics.checkNotNullExpressionValue(shared_groups_list2, "shared_groups_list");
        SharedGroupAdapter sharedGroupAdapter = groupsAdapter;
        if (sharedGroupAdapter != null) {
            shared_groups_list2.setAdapter(sharedGroupAdapter);
            RecyclerView team_members_list = (RecyclerView) findViewCached(ViewIds.team_members_list);
            Intrinsics.checkNotNullExpressionValue(team_members_list, "team_members_list");
            team_members_list.setLayoutManager(new LinearLayoutManager(requireContext()));
            ((RecyclerView) findViewCached(ViewIds.team_members_list)).addItemDecoration(new VerticalSpaceDecoration(0, spacing));
            RecyclerView team_members_list2 = (RecyclerView) findViewCached(ViewIds.team_members_list);
            Intrinsics.checkNotNullExpressionValue(team_members_list2, "team_members_list");
            ExpiredMembersAdapter expiredMembersAdapter = membersAdapter;
            if (expiredMembersAdapter != null) {
                team_members_list2.setAdapter(expiredMembersAdapter);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("membersAdapter");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("groupsAdapter");
            throw null;
        }
    }

    @Override
    public void hideSharedGroupsProgress() {
        ProgressWheel shared_groups_fetching_progress = (ProgressWheel) findViewCached(ViewIds.shared_groups_fetching_progress);
        Intrinsics.checkNotNullExpressionValue(shared_groups_fetching_progress, "shared_groups_fetching_progress");
        shared_groups_fetching_progress.setVisibility(View.GONE);
    }

    @Override
    public void hideSharedGroupsSubtitle() {
        AppCompatTextView shared_groups_subtitle = (AppCompatTextView) findViewCached(ViewIds.shared_groups_subtitle);
        Intrinsics.checkNotNullExpressionValue(shared_groups_subtitle, "shared_groups_subtitle");
        shared_groups_subtitle.setVisibility(View.GONE);
    }

    @Override
    public void showSharedGroupsError() {
        AppCompatTextView shared_groups_error = (AppCompatTextView) findViewCached(ViewIds.shared_groups_error);
        Intrinsics.checkNotNullExpressionValue(shared_groups_error, "shared_groups_error");
        shared_groups_error.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The super result is discarded; the layout is inflated without attaching to container
        // because the fragment manager attaches the returned view.
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.team_trial_expired_plan_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Scoped to the activity, so every fragment of that activity asking for
        // TrialExpiredViewModel gets the same instance.
        ViewModel viewModel = new ViewModelProvider(requireActivity()).get(TrialExpiredViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(requir\u2026redViewModel::class.java)");
        presenter = (TeamContract) viewModel;
        if (presenter != null) {
            // Binding hands this fragment to the presenter, which then calls the TeamListView
            // methods on it; it runs after the view exists so those calls can find their views.
            presenter.bindTeamPlanView(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
    }

    @Override
    public void hideTeamMembersSubtitle() {
        AppCompatTextView team_members_subtitle = (AppCompatTextView) findViewCached(ViewIds.team_members_subtitle);
        Intrinsics.checkNotNullExpressionValue(team_members_subtitle, "team_members_subtitle");
        team_members_subtitle.setVisibility(View.GONE);
    }

    @Override
    public void hideTeamMembersProgress() {
        ProgressWheel team_members_fetching_progress = (ProgressWheel) findViewCached(ViewIds.team_members_fetching_progress);
        Intrinsics.checkNotNullExpressionValue(team_members_fetching_progress, "team_members_fetching_progress");
        team_members_fetching_progress.setVisibility(View.GONE);
    }

    @Override
    public void openAddMembersFragment() {
        // Uses the child fragment manager, so the new fragment is placed inside this fragment's
        // own layout, in the R.id.background container.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit);
        // replace removes whatever child fragment the container held; no back-stack entry is
        // added, so Back does not undo this swap.
        transaction.replace(R.id.background, new TeamPricePlanFragment());
        // commit schedules the transaction to run later on the main thread rather than at once.
        transaction.commit();
    }

    @Override
    public void hideSharedGroupsList() {
        RecyclerView shared_groups_list = (RecyclerView) findViewCached(ViewIds.shared_groups_list);
        Intrinsics.checkNotNullExpressionValue(shared_groups_list, "shared_groups_list");
        shared_groups_list.setVisibility(View.GONE);
    }

    @Override
    public void showTeamMembersError() {
        AppCompatTextView team_members_error = (AppCompatTextView) findViewCached(ViewIds.team_members_error);
        Intrinsics.checkNotNullExpressionValue(team_members_error, "team_members_error");
        team_members_error.setVisibility(View.VISIBLE);
    }

    public void clearViewCache() {
        // Views of a destroyed hierarchy must not be returned for a new one, so the map is emptied
        // but kept for reuse.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Finds a view by id, caching it until the view hierarchy is destroyed.
    public View findViewCached(int id) {
        View findViewById;
        // Created on first lookup.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        HashMap hashMap = this.viewCache;
        View view = (View) hashMap.get(Integer.valueOf(id));
        // A miss, or a previously stored null, triggers a real findViewById on the fragment's root
        // view.
        if (view == null) {
            View view2 = getView();
            // With no root view, null is returned and nothing is stored.
            if (view2 == null) {
                return null;
            }
            findViewById = view2.findViewById(id);
            // An id not found is stored as null, which the check above treats as a miss, so it is
            // searched again on the next call.
            this.viewCache.put(Integer.valueOf(id), findViewById);
        } else {
            findViewById = view;
        }
        return findViewById;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super so the cache is emptied once the old views are released; a recreated
        // view then fills it again.
        clearViewCache();
    }
}
