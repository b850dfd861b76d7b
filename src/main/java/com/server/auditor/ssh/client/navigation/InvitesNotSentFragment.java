/*
 * Shows the invite emails that failed to send and forwards edit and back taps to a shared
 * presenter. onViewCreated fetches the activity-scoped CreateTeamViewModel, attaches this fragment
 * as its InvitesNotSentView and stores the same object as the presenter. bindView creates the
 * adapter and wires the list and buttons, so it has to run before showFailedEmails; otherwise that
 * call throws because the adapter is still null. Views are found through a per-id cache that
 * onDestroyView empties.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class InvitesNotSentFragment extends Fragment implements NavigationPresenter.InvitesNotSentView {
    /**
     * Null until bindView runs, and every read throws an uninitialized-property exception while it
     * is null.
     */
    private InviteMemberAdapter adapter;
    /**
     * Maps view ids to views found under the current root. It is created on first lookup and
     * emptied in onDestroyView, so views from a destroyed layout are not handed out.
     */
    private HashMap _$_findViewCache;
    /**
     * Assigned in onViewCreated; getPresenter throws if it is read earlier.
     */
    private NavigationPresenter presenter;

    /**
     * Static accessor used by the click listeners. It throws instead of returning null, so a tap
     * arriving before onViewCreated fails at once.
     */
    public static final NavigationPresenter getPresenter(InvitesNotSentFragment fragment) {
        NavigationPresenter presenter = fragment.presenter;
        if (presenter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("presenter");
            throw null;
        }
        return presenter;
    }

    @Override
    // com.server.auditor.ssh.client.navigation.NavigationPresenter.InvitesNotSentView
    public void bindView() {
        // Spacing in pixels from the dimension resource, passed to the item decoration below.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        this.adapter = new InviteMemberAdapter();
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.entered_members_emails);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "entered_members_emails");
        InviteMemberAdapter inviteMemberAdapter = this.adapter;
        if (inviteMemberAdapter != null) {
            recyclerView.setAdapter(inviteMemberAdapter);
            RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ViewIds.entered_members_emails);
            Intrinsics.checkNotNullExpressionValue(recyclerView2, "entered_members_emails");
            recyclerView2.setItemAnimator(new DefaultItemAnimator());
            ((RecyclerView) _$_findCachedViewById(ViewIds.entered_members_emails)).addItemDecoration(new VerticalSpaceDecoration(0, dimensionPixelSize));
            RecyclerView recyclerView3 = (RecyclerView) _$_findCachedViewById(ViewIds.entered_members_emails);
            Intrinsics.checkNotNullExpressionValue(recyclerView3, "entered_members_emails");
            recyclerView3.setLayoutManager(new LinearLayoutManager(requireContext()));
            ((MaterialButton) _$_findCachedViewById(ViewIds.edit_emails_button)).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    // The presenter is looked up when the tap happens, not when the listener is
                    // created.
                    InvitesNotSentFragment.getPresenter(InvitesNotSentFragment.this).onEditEmailsClicked();
                }
            });
            ((AppCompatImageView) _$_findCachedViewById(ViewIds.back_button)).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    InvitesNotSentFragment.getPresenter(InvitesNotSentFragment.this).onBackPressed();
                }
            });
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("adapter");
        throw null;
    }

    @Override // com.server.auditor.ssh.client.navigation.NavigationPresenter.InvitesNotSentView
    public void showFailedEmails(List<FailedInvite> list) {
        Intrinsics.checkNotNullParameter(list, "failedEmails");
        InviteMemberAdapter inviteMemberAdapter = this.adapter;
        if (inviteMemberAdapter != null) {
            // Clears the list before adding the new one, so it replaces the old rows rather than
            // appending; an empty list leaves no rows.
            inviteMemberAdapter.getItems().clear();
            InviteMemberAdapter inviteMemberAdapter2 = this.adapter;
            if (inviteMemberAdapter2 != null) {
                inviteMemberAdapter2.getItems().addAll(list);
                RecyclerView.Adapter recyclerAdapter = this.adapter;
                if (recyclerAdapter != null) {
                    // Redraws every row, since the whole list may have changed.
                    recyclerAdapter.notifyDataSetChanged();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("adapter");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("adapter");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("adapter");
            throw null;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.invites_not_sent_fragment_layout, viewGroup, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        // Scoped to the activity, so each fragment that asks receives the same CreateTeamViewModel
        // instance and shares its state.
        ViewModel orCreateKotlinClass = new ViewModelProvider(requireActivity()).get(CreateTeamViewModel.class);
        ((CreateTeamViewModel) orCreateKotlinClass).attachInvitesNotSentView(this);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Intrinsics.checkNotNullExpressionValue(orCreateKotlinClass, "ViewModelProvider(requir\u2026agment)\n                }");
        // The view model doubles as the presenter, so this cast requires CreateTeamViewModel to
        // implement NavigationPresenter; otherwise it throws ClassCastException.
        this.presenter = (NavigationPresenter) orCreateKotlinClass;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns a cached view when present; otherwise it searches the root view and caches the
     * result. With no root yet, it returns null without caching anything. A cached null reads back
     * as a miss, so that id is searched again next time.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), view);
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        // The cache is cleared after the view is destroyed, so the next inflated layout is
        // searched fresh.
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
