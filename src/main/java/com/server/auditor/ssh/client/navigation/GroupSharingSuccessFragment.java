/*
 * Shows the result screen after a group is shared: a one-row list holding the group marked as
 * shared, and a done button that calls showConfirmation on the view model. onCreate takes
 * GroupSharingViewModel from the activity-scoped ViewModelProvider, onViewCreated hands this
 * fragment to it through bindSyncStatus, and onGroupAction builds the views. Views come from
 * findCachedView, whose cache onDestroyView empties.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;
import com.server.auditor.ssh.client.fragments.hostngroups.HostGroupItem;
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class GroupSharingSuccessFragment extends Fragment implements GroupActionCallback {

    private GroupSharingViewModel viewModel;

    /**
     * setShared(true) changes the passed model itself, so anything else holding the same
     * GroupDBModel sees it as shared too. It is set before GroupItem wraps the model so the row is
     * built from the shared state.
     */
    private void setupGroupList(GroupDBModel sharingGroup) {
        ArrayList<HostGroupItem> hostGroupItems = new ArrayList<>();
        sharingGroup.setShared(true);
        hostGroupItems.add(new GroupItem(sharingGroup));
        int itemsSpacing = getResources()
                .getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        HostsAndGroupsAdapter adapter = new HostsAndGroupsAdapter(hostGroupItems);
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.group_list_view);
        recyclerView.addItemDecoration(new VerticalSpaceDecoration(0, itemsSpacing));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Needs the view to exist, because findCachedView returns null without one and the list and
     * button are used directly.
     */
    @Override
    public void onGroupAction(GroupDBModel sharingGroup) {
        Intrinsics.checkNotNullParameter(sharingGroup, "sharingGroup");
        setupGroupList(sharingGroup);
        MaterialButton doneButton = (MaterialButton) findCachedView(ViewIds.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getViewModel(GroupSharingSuccessFragment.this).showConfirmation();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because of the activity scope, this is the same instance that the other fragments of
        // this activity get for GroupSharingViewModel.
        androidx.lifecycle.ViewModel baseModel = new androidx.lifecycle.ViewModelProvider(requireActivity()).get(GroupSharingViewModel.class);
        Intrinsics.checkNotNullExpressionValue(baseModel, "ViewModelProvider(requir…ingViewModel::class.java)");
        viewModel = (GroupSharingViewModel) baseModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.group_sharing_success_fragment_layout,
            container, false);
    }

    /**
     * Bound only once the view exists, so a callback into onGroupAction can find its views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        getViewModel(this).bindSyncStatus(this);
    }

    /**
     * Clears the cached children so a recreated view is never handed views of the destroyed one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private HashMap viewCache;

    /**
     * Throws UninitializedPropertyAccessException while viewModel is unset, that is, before
     * onCreate; the throw null is never reached.
     */
    public static final GroupSharingViewModel getViewModel(GroupSharingSuccessFragment fragment) {
        GroupSharingViewModel viewModel = fragment.viewModel;
        if (viewModel != null) {
            return viewModel;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
            throw null;
        }
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    // looks a view up by id once and keeps it until the view is destroyed
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A miss or a cached null is looked up again with findViewById. With no root view, null is
        // returned and nothing is stored.
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
