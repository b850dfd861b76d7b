/*
 * Shows a screen that asks the user to confirm moving hosts into a group that is about to be
 * shared, and sends its button and link taps to a GroupSharingViewModel. onCreate gets the view
 * model scoped to the host activity, and onViewCreated passes this fragment to bindHosts as its
 * GroupSharingView. showGroupSharing then fills the title, two styled messages and two lists (the
 * group alone, then the hosts) and attaches the button listeners. Views are found through an
 * id-keyed cache that holds only while the fragment's view exists and is emptied in onDestroyView.
 * The view model must be set in onCreate before any click handler or requireViewModel runs,
 * otherwise an uninitialized-property exception is thrown.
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
import androidx.core.content.res.ResourcesCompat;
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
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;
import com.server.auditor.ssh.client.fragments.hostngroups.HostGroupItem;
import com.server.auditor.ssh.client.fragments.hostngroups.HostItem;
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.pincode.pattern.utils.ThemeAttributeResolver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class GroupSharingMoveHostsFragment extends Fragment implements GroupSharingView {
    /**
     * Maps view ids to views already found in the current view hierarchy; it is created on the
     * first lookup and cleared when that hierarchy is destroyed.
     */
    private HashMap _$_findViewCache;
    /**
     * Set only in onCreate and null before that, which is why every read goes through a null check
     * that throws.
     */
    private GroupSharingViewModel viewModel;

    // Returns the view model, failing if it has not been created yet.
    public static final GroupSharingViewModel requireViewModel(GroupSharingMoveHostsFragment groupSharingMoveHostsFragment) {
        GroupSharingViewModel groupSharingViewModel = groupSharingMoveHostsFragment.viewModel;
        if (groupSharingViewModel != null) {
            return groupSharingViewModel;
        }
        // This helper always throws for an unset view model; the throw below only gives Java a
        // path that does not reach the end of a non-void method.
        Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
        throw null;
    }

    /**
     * Builds the call-to-action text: part1, a space, the group title in bold, a space, part2, a
     * space, then part3 styled as an accent-coloured, underlined, bold link whose tap calls
     * showLearnMoreLink. For example, with a five-character part1 and the title "Prod", the bold
     * span covers offsets 6 to 10, and the link starts right after the space that follows part2.
     */
    private final SpannableStringBuilder buildCtaText(String str) {
        SpannableStringBuilder append = new SpannableStringBuilder(getString(R.string.group_sharing_cta_part1)).append(" ");
        Intrinsics.checkNotNullExpressionValue(append, "SpannableStringBuilder(g…      .append(whitespace)");
        int length = append.length();
        append.append(str);
        int length2 = append.length();
        append.append(" ").append(getString(R.string.group_sharing_cta_part2)).append(" ");
        CustomTypefaceSpan customTypefaceSpan = new CustomTypefaceSpan("circularstd_bold", ResourcesCompat.getFont(requireContext(), R.font.circular_std_bold));
        // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text appended later at either edge does
        // not take on the bold font.
        append.setSpan(customTypefaceSpan, length, length2, 33);
        // length3 is taken after the trailing space, so the link styling covers part3 alone.
        int length3 = append.length();
        append.append(getString(R.string.group_sharing_cta_part3));
        int length4 = append.length();
        // The accent colour is resolved from the current theme attribute, so the link colour
        // follows the active theme.
        append.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), ThemeAttributeResolver.resolveAttribute(requireContext(), R.attr.colorAccent))), length3, length4, 33);
        append.setSpan(new UnderlineSpan(), length3, length4, 33);
        // Style 1 is Typeface.BOLD.
        append.setSpan(new StyleSpan(1), length3, length4, 33);
        // Taps reach this span only because showGroupSharing puts a LinkMovementMethod on the text
        // view that shows this text.
        append.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intrinsics.checkNotNullParameter(widget, "widget");
                GroupSharingMoveHostsFragment.requireViewModel(GroupSharingMoveHostsFragment.this).showLearnMoreLink();
            }
        }, length3, length4, 33);
        return append;
    }

    /**
     * Builds part1, a space, the title in a bold custom font, a space and part2; unlike the
     * call-to-action text it has no link. The bold span runs from just after part1's space to the
     * end of the title.
     */
    private final SpannableStringBuilder buildMessageText(String str) {
        SpannableStringBuilder append = new SpannableStringBuilder(getString(R.string.group_sharing_message_part1)).append(" ");
        Intrinsics.checkNotNullExpressionValue(append, "SpannableStringBuilder(g…      .append(whitespace)");
        int length = append.length();
        append.append(str);
        int length2 = append.length();
        append.append(" ").append(getString(R.string.group_sharing_message_part2));
        append.setSpan(new CustomTypefaceSpan("circularstd_bold", ResourcesCompat.getFont(requireContext(), R.font.circular_std_bold)), length, length2, 33);
        return append;
    }

    /**
     * Shows the sharing group as the only item of group_list_view, using the same adapter type as
     * the host list.
     */
    private final void setupGroupList(GroupDBModel groupDBModel) {
        ArrayList<HostGroupItem> arrayList = new ArrayList<>();
        arrayList.add(new GroupItem(groupDBModel));
        // The spacing is read from resources in pixels and handed to the spacing decoration added
        // below.
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        HostsAndGroupsAdapter hostsAndGroupsAdapter = new HostsAndGroupsAdapter(arrayList);
        ((RecyclerView) _$_findCachedViewById(ViewIds.group_list_view)).addItemDecoration(new VerticalSpaceDecoration(0, dimensionPixelSize));
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.group_list_view);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "group_list_view");
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ViewIds.group_list_view);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "group_list_view");
        recyclerView2.setAdapter(hostsAndGroupsAdapter);
    }

    /**
     * Wraps each host in a HostItem, keeping the list's order, and shows them in hosts_list_view;
     * an empty list gives an empty list view.
     */
    private final void setupHostsList(List<? extends Host> list) {
        ArrayList<HostGroupItem> arrayList = new ArrayList<>();
        for (Host host : list) {
            arrayList.add(new HostItem(host));
        }
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.team_entities_vertical_spacing);
        HostsAndGroupsAdapter hostsAndGroupsAdapter = new HostsAndGroupsAdapter(arrayList);
        ((RecyclerView) _$_findCachedViewById(ViewIds.hosts_list_view)).addItemDecoration(new VerticalSpaceDecoration(0, dimensionPixelSize));
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ViewIds.hosts_list_view);
        Intrinsics.checkNotNullExpressionValue(recyclerView, "hosts_list_view");
        recyclerView.setLayoutManager(new LinearLayoutManager(requireActivity()));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ViewIds.hosts_list_view);
        Intrinsics.checkNotNullExpressionValue(recyclerView2, "hosts_list_view");
        recyclerView2.setAdapter(hostsAndGroupsAdapter);
    }

    /**
     * Emptying the cache makes lookups after the view is recreated search the new hierarchy
     * instead of returning views from the old one.
     */
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks up a view of the fragment by id, caching the result.
    public View _$_findCachedViewById(int id) {
        // The map is created lazily on the first lookup.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        // A stored null is treated the same as a miss, so an id that was not found is searched for
        // again on every call.
        if (view == null) {
            View view2 = getView();
            // Before onCreateView, or after the view is gone, there is nothing to search, so null
            // is returned and nothing is cached.
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override // com.server.auditor.ssh.client.navigation.GroupSharingView
    public void showGroupSharing(GroupDBModel groupDBModel, List<? extends Host> list) {
        // Fills the whole screen for one group and its hosts; both arguments must be non-null or
        // these checks throw.
        Intrinsics.checkNotNullParameter(groupDBModel, "sharingGroup");
        Intrinsics.checkNotNullParameter(list, "hostsToMove");
        AppCompatTextView appCompatTextView = (AppCompatTextView) _$_findCachedViewById(ViewIds.title_text);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView, "title_text");
        // The title string resource receives the group title as its format argument.
        appCompatTextView.setText(getString(R.string.group_sharing_subtitle_text, groupDBModel.getTitle()));
        AppCompatTextView appCompatTextView2 = (AppCompatTextView) _$_findCachedViewById(ViewIds.move_chain_hosts_message_view);
        String title = groupDBModel.getTitle();
        Intrinsics.checkNotNullExpressionValue(title, "sharingGroup.title");
        appCompatTextView2.setText(buildMessageText(title), TextView.BufferType.SPANNABLE);
        AppCompatTextView appCompatTextView3 = (AppCompatTextView) _$_findCachedViewById(ViewIds.share_message_view);
        String title2 = groupDBModel.getTitle();
        Intrinsics.checkNotNullExpressionValue(title2, "sharingGroup.title");
        appCompatTextView3.setText(buildCtaText(title2), TextView.BufferType.SPANNABLE);
        AppCompatTextView appCompatTextView4 = (AppCompatTextView) _$_findCachedViewById(ViewIds.share_message_view);
        Intrinsics.checkNotNullExpressionValue(appCompatTextView4, "share_message_view");
        // Without a movement method, the ClickableSpan in the call-to-action text would be drawn
        // but would never receive taps.
        appCompatTextView4.setMovementMethod(new LinkMovementMethod());
        setupGroupList(groupDBModel);
        setupHostsList(list);
        ((MaterialButton) _$_findCachedViewById(ViewIds.move_and_share_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The move-and-share button hands the decision to the view model's confirmSharing.
                GroupSharingMoveHostsFragment.requireViewModel(GroupSharingMoveHostsFragment.this).confirmSharing();
            }
        });
        ((MaterialButton) _$_findCachedViewById(ViewIds.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                GroupSharingMoveHostsFragment.requireViewModel(GroupSharingMoveHostsFragment.this).showProgress();
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The provider is keyed to the activity, so this fragment shares one GroupSharingViewModel
        // instance with anything else in that activity that asks for it.
        ViewModel model = new ViewModelProvider(requireActivity()).get(GroupSharingViewModel.class);
        Intrinsics.checkNotNullExpressionValue(model, "ViewModelProvider(requir…ingViewModel::class.java)");
        this.viewModel = (GroupSharingViewModel) model;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.group_sharing_move_hosts_fragment_layout, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared once the view is destroyed, so cached references to the old hierarchy are not
        // reused if the fragment later creates a new view.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        GroupSharingViewModel groupSharingViewModel = this.viewModel;
        if (groupSharingViewModel != null) {
            // Registers this fragment as the view only after its views exist, so a later
            // showGroupSharing call can find them.
            groupSharingViewModel.bindHosts(this);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("groupSharingViewModel");
            throw null;
        }
    }
}
