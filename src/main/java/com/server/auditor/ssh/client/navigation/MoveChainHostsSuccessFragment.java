/*
 * Shows the result after hosts that use a chain are moved: a subtitle naming the target group in a
 * bold font, a list with one row per host, and a done button that calls showConfirmation. onCreate
 * takes the activity-scoped GroupSharingViewModel, onViewCreated registers the fragment with it
 * through bindHostsFallback, and onGroupHostsSelected builds every view from the group and host
 * list it is given. Views are read through findCachedView, whose cache onDestroyView empties.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valmenex.terminal.utils.CustomTypefaceSpan;
import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.HostGroupItem;
import com.server.auditor.ssh.client.fragments.hostngroups.HostItem;
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration;
import com.server.auditor.ssh.client.models.Host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MoveChainHostsSuccessFragment extends Fragment implements GroupHostsCallback {

    private GroupSharingViewModel viewModel;

    /**
     * Uses the plural subtitle only for more than one host. An empty list gets the singular text
     * and an empty host list.
     */
    @Override
    public void onGroupHostsSelected(GroupDBModel sharingGroup, List<? extends Host> hostsWithChain) {
        Intrinsics.checkNotNullParameter(sharingGroup, "sharingGroup");
        Intrinsics.checkNotNullParameter(hostsWithChain, "hostsWithChain");
        SpannableStringBuilder spannableMessage = new SpannableStringBuilder();
        if (hostsWithChain.size() > 1) {
            spannableMessage.append(
                    getString(R.string.group_sharing_host_moving_done_subtitle_many)
            );
        } else {
            spannableMessage.append(
                    getString(R.string.group_sharing_host_moving_done_subtitle_one)
            );
        }

        spannableMessage.append(' ');
        // startIndex is taken after the space so the space stays in the regular font. For a
        // 20-character subtitle it is 21, and a title "Prod" gives endIndex 25, so characters 21
        // to 24 are bold.
        int startIndex = spannableMessage.length();
        String groupTitle = sharingGroup.getTitle();
        spannableMessage.append(groupTitle);
        int endIndex = spannableMessage.length();
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("circularstd_bold",
                androidx.core.content.res.ResourcesCompat.getFont(requireContext(), R.font.circular_std_bold));
        // With SPAN_EXCLUSIVE_EXCLUSIVE, the space appended right at endIndex does not take the
        // bold font.
        spannableMessage.setSpan(typefaceSpan, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableMessage.append(' ');
        spannableMessage.append(getString(R.string.group_sharing_message_part2));
        AppCompatTextView subtitle = (AppCompatTextView) findCachedView(ViewIds.subtitle_text);
        subtitle.setText(spannableMessage, TextView.BufferType.SPANNABLE);

        ArrayList<HostGroupItem> hostGroupItems = new ArrayList<>();
        // Keeps the order of the given list, with one HostItem per host.
        Iterator<? extends Host> hostIterator = hostsWithChain.iterator();

        while(hostIterator.hasNext()) {
            Host host = (Host)hostIterator.next();
            hostGroupItems.add(new HostItem(host));
        }

        HostsAndGroupsAdapter adapter = new HostsAndGroupsAdapter(hostGroupItems);
        int itemsSpacing = getResources()
                .getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        // These lookups need the view to exist; otherwise findCachedView returns null and the
        // results are used directly.
        RecyclerView recyclerView = (RecyclerView) findCachedView(ViewIds.group_list_view);
        recyclerView.addItemDecoration(new VerticalSpaceDecoration(0, itemsSpacing));
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        recyclerView.setAdapter(adapter);
        MaterialButton doneButton = (MaterialButton) findCachedView(ViewIds.done_button);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getViewModel(MoveChainHostsSuccessFragment.this).showConfirmation();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because of the activity scope, this is the same instance that the other fragments of the
        // activity get.
        androidx.lifecycle.ViewModel baseModel = new androidx.lifecycle.ViewModelProvider(requireActivity()).get(GroupSharingViewModel.class);
        Intrinsics.checkNotNullExpressionValue(baseModel, "ViewModelProvider(requir…ingViewModel::class.java)");
        viewModel = (GroupSharingViewModel)baseModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.move_chain_hosts_success_fragment_layout,
            container, false);
    }

    /**
     * Registration waits for onViewCreated so the view is present if the view model calls back at
     * once.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        getViewModel(this).bindHostsFallback(this);
    }

    /**
     * Emptying the cache stops a recreated view from being handed children of the old one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private HashMap viewCache;

    /**
     * Throws UninitializedPropertyAccessException before onCreate has run; the throw null is never
     * reached.
     */
    public static final GroupSharingViewModel getViewModel(MoveChainHostsSuccessFragment fragment) {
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
        // Misses and cached nulls both go back to findViewById. Without a root view, null is
        // returned and nothing is cached.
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
