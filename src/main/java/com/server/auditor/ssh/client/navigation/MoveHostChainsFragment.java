/*
 * Builds a screen for a shared group from data the GroupSharingViewModel passes in: a title and
 * two messages with the group name in bold, a clickable link, two host lists and two buttons. The
 * view model is fetched from the activity in onCreate. In onViewCreated, this fragment hands
 * itself to bindMoveResult as a GroupHostsListener, and the callback onGroupHostsChanged fills
 * every view. Button and link taps all go back to the view model, and views are found through an
 * id cache emptied when the view is destroyed.
 */
package com.server.auditor.ssh.client.navigation;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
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
import com.server.auditor.ssh.client.pincode.pattern.utils.ThemeAttributeResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class MoveHostChainsFragment extends Fragment implements GroupHostsListener {
    private GroupSharingViewModel groupSharingViewModel;
    private HashMap viewCache;

    /**
     * Static accessor the anonymous listeners use to reach the view model at tap time.
     */
    public static final GroupSharingViewModel getGroupSharingViewModel(MoveHostChainsFragment moveHostChainsFragment) {
        return moveHostChainsFragment.groupSharingViewModel;
    }

    /**
     * Wraps each host in a HostItem and shows them in hosts_list_view with vertical spacing and a
     * linear layout.
     */
    private final void setupHostsList(List<? extends Host> hostModels) {
        ArrayList<HostGroupItem> hostGroupItems = new ArrayList<>();
        for (Host host : hostModels) {
            hostGroupItems.add(new HostItem(host));
        }

        HostsAndGroupsAdapter adapter = new HostsAndGroupsAdapter(hostGroupItems);

        // getDimensionPixelSize turns the dimension into whole pixels for the decoration.
        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        ((RecyclerView) findCachedView(ViewIds.hosts_list_view))
                .addItemDecoration(new VerticalSpaceDecoration(0, dividerHeight));

        RecyclerView hostsRecyclerView = (RecyclerView) findCachedView(ViewIds.hosts_list_view);
        // A LinearLayoutManager built from just a context lays rows out vertically.
        hostsRecyclerView.setLayoutManager(
                new LinearLayoutManager(requireActivity()));

        RecyclerView hostsRecyclerView2 = (RecyclerView) findCachedView(ViewIds.hosts_list_view);
        hostsRecyclerView2.setAdapter(adapter);
    }

    /**
     * Same steps as setupHostsList, but fills group_list_view from the hosts with chains.
     */
    private final void setupGroupList(List<? extends Host> hostsWithChains) {
        ArrayList<HostGroupItem> hostGroupItems = new ArrayList<>();
        for (Host host : hostsWithChains) {
            hostGroupItems.add(new HostItem(host));
        }

        int dividerHeight = getResources().getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        HostsAndGroupsAdapter adapter = new HostsAndGroupsAdapter(hostGroupItems);

        ((RecyclerView) findCachedView(ViewIds.group_list_view))
                .addItemDecoration(new VerticalSpaceDecoration(0, dividerHeight));

        RecyclerView groupRecyclerView = (RecyclerView) findCachedView(ViewIds.group_list_view);
        groupRecyclerView.setLayoutManager(
                new LinearLayoutManager(requireActivity()));

        RecyclerView groupRecyclerView2 = (RecyclerView) findCachedView(ViewIds.group_list_view);
        groupRecyclerView2.setAdapter(adapter);
    }

    /**
     * Fills the whole screen in one pass and needs the view to exist, since findCachedView returns
     * null without one. For a group titled Prod, the title string gets Prod as its format
     * argument, and both messages read part1, a space, Prod, a space, then part2.
     */
    @Override // com.server.auditor.ssh.client.navigation.GroupHostsListener
    public void onGroupHostsChanged(GroupDBModel sharingGroup, List<? extends Host> hostsWithChains, List<? extends Host> allHosts) {
        int linkStartIndex;
        TextView titleTextView = (AppCompatTextView) findCachedView(ViewIds.title_text);
        titleTextView.setText(getString(R.string.group_sharing_move_chain_hosts_title, new Object[]{sharingGroup.getTitle()}));

        // The indexes taken before and after appending the title bound the bold span. With a
        // 10-char part1, the added space makes the start 11, and a 4-char title ends at 15.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(R.string.group_sharing_host_moving_message_part1)).append(" ");
        int boldTextStart = stringBuilder.length();
        stringBuilder.append(sharingGroup.getTitle());
        int boldTextEnd = stringBuilder.length();
        stringBuilder.append(" ").append(getString(R.string.group_sharing_host_moving_message_part2));
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text later inserted at either edge is not made
        // bold. The font is loaded from resources on each call.
        stringBuilder.setSpan(new CustomTypefaceSpan("circularstd_bold", androidx.core.content.res.ResourcesCompat.getFont(requireContext(), R.font.circular_std_bold)), boldTextStart, boldTextEnd, 33);
        AppCompatTextView messageTextView = (AppCompatTextView) findCachedView(ViewIds.move_chain_hosts_message_view);
        messageTextView.setText(stringBuilder, TextView.BufferType.SPANNABLE);

        // The call-to-action repeats that layout, then adds a trailing space and part3. Only
        // part3, from linkStartIndex to the end, becomes the link.
        SpannableStringBuilder shareMessageBuilder = new SpannableStringBuilder(getString(R.string.group_sharing_host_moving_cta_part1)).append(" ");
        int boldTextStart2 = shareMessageBuilder.length();
        shareMessageBuilder.append(sharingGroup.getTitle());
        int boldTextEnd2 = shareMessageBuilder.length();
        shareMessageBuilder.append(" ").append(getString(R.string.group_sharing_host_moving_cta_part2)).append(" ");
        shareMessageBuilder.setSpan(new CustomTypefaceSpan("circularstd_bold", androidx.core.content.res.ResourcesCompat.getFont(requireContext(), R.font.circular_std_bold)), boldTextStart2, boldTextEnd2, 33);
        linkStartIndex = shareMessageBuilder.length();
        shareMessageBuilder.append(getString(R.string.group_sharing_cta_part3));
        int linkEndIndex = shareMessageBuilder.length();
        // The link colour is the theme's colorAccent, resolved by ThemeAttributeResolver into a
        // colour resource id. The underline and StyleSpan(1), which is Typeface.BOLD, then style
        // the same range.
        shareMessageBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), ThemeAttributeResolver.resolveAttribute(requireContext(), R.attr.colorAccent))), linkStartIndex, linkEndIndex, 33);
        shareMessageBuilder.setSpan(new UnderlineSpan(), linkStartIndex, linkEndIndex, 33);
        shareMessageBuilder.setSpan(new StyleSpan(1), linkStartIndex, linkEndIndex, 33);
        // A ClickableSpan over the same range sends taps to showLearnMoreLink on the view model.
        shareMessageBuilder.setSpan(
                new ClickableSpan() {
                    @Override // android.text.style.ClickableSpan
                    public void onClick(View widget) {
                        MoveHostChainsFragment.getGroupSharingViewModel(MoveHostChainsFragment.this).showLearnMoreLink();
                    }
                }, linkStartIndex, linkEndIndex, 33);
        AppCompatTextView shareMessageTextView = (AppCompatTextView) findCachedView(ViewIds.share_message_view);
        shareMessageTextView.setText(shareMessageBuilder, TextView.BufferType.SPANNABLE);

        AppCompatTextView shareMessageTextView2 = (AppCompatTextView) findCachedView(ViewIds.share_message_view);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        shareMessageTextView2.setMovementMethod(new LinkMovementMethod());

        // The group list gets the hosts with chains, while the hosts list gets all hosts.
        setupGroupList(hostsWithChains);
        setupHostsList(allHosts);

        // More than one host with chains picks the plural subtitle; one or zero picks the singular
        // one.
        if (hostsWithChains.size() > 1) {
            TextView subtitleTextView = (AppCompatTextView) findCachedView(ViewIds.subtitle_text);
            subtitleTextView.setText(getString(R.string.group_sharing_host_moving_subtitle_many));
        } else {
            TextView subtitleTextView2 = (AppCompatTextView) findCachedView(ViewIds.subtitle_text);
            subtitleTextView2.setText(getString(R.string.group_sharing_host_moving_subtitle_one));
        }

        MaterialButton moveAndShareButton = (MaterialButton) findCachedView(ViewIds.move_and_share_button);
        // Confirms the sharing through the view model.
        moveAndShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MoveHostChainsFragment.getGroupSharingViewModel(MoveHostChainsFragment.this).confirmSharing();
            }
        });
        MaterialButton cancelButton = (MaterialButton) findCachedView(ViewIds.cancel_button);
        // Cancel calls showProgress on the view model; the fragment itself does not close.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                MoveHostChainsFragment.getGroupSharingViewModel(MoveHostChainsFragment.this).showProgress();
            }
        });
    }

    /**
     * Fetched in onCreate so the field is set before onViewCreated uses it. The activity scope
     * shares the instance with other fragments of that activity.
     */
    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        ViewModel viewModel = viewModelProvider.get(GroupSharingViewModel.class);
        this.groupSharingViewModel = (GroupSharingViewModel) viewModel;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.move_host_chains_for_sharing_layout, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Passes this fragment to the view model as the GroupHostsListener for its results.
        this.groupSharingViewModel.bindMoveResult(this);
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks up views by id once and keeps them until the view is destroyed.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        Object obj = this.viewCache.get(Integer.valueOf(id));
        if (obj == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            obj = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), obj);
        }
        return (View) obj;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views of the destroyed hierarchy so a new view starts with an empty cache.
        clearViewCache();
    }
}
