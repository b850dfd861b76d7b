/*
 * Shows the prompt asking whether to share one group. It fills in a title with the group's name, a
 * message with one word in a bold font, an underlined learn-more link, a one-row list holding the
 * group and two buttons that forward to the view model. onCreate takes GroupSharingViewModel from
 * the activity-scoped ViewModelProvider, and onViewCreated hands the fragment to it through
 * bindSharingGroup. onGroupAction does all the view work through findCachedView, whose cache
 * onDestroyView empties.
 */
package com.server.auditor.ssh.client.navigation;

import android.graphics.Paint;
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
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;
import com.server.auditor.ssh.client.fragments.hostngroups.HostGroupItem;
import com.server.auditor.ssh.client.fragments.hostngroups.VerticalSpaceDecoration;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class GroupSharingSimpleFragment extends Fragment implements GroupActionListener {

    /**
     * Set once in onCreate and read through getViewModel, which throws while it is still unset.
     */
    private GroupSharingViewModel viewModel;

    /**
     * Builds the message text and makes the first occurrence of the highlight word bold with a
     * typeface span.
     */
    private SpannableStringBuilder buildSharingMessage() {
        SpannableStringBuilder spannableMessage = new SpannableStringBuilder(
                getString(R.string.group_sharing_message_simple)
        );
        String highlightedWord = getString(R.string.group_sharing_message_simple_highlight_word);
        // position of the highlighted word inside the message
        int startIndex = StringsKt.indexOf(spannableMessage, highlightedWord, 0, false);
        // The highlight word has to occur in the message, because a missing match gives -1. For
        // example, a match at 12 of a 5-letter word gives the range 12 to 17, with the end
        // excluded.
        int endIndex = startIndex + highlightedWord.length();
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan("circularstd_bold",
                androidx.core.content.res.ResourcesCompat.getFont(requireContext(), R.font.circular_std_bold));
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted right before or after the word from
        // taking the bold font.
        spannableMessage.setSpan(typefaceSpan, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableMessage;
    }

    /**
     * Shows the given group as the only row of the list, with the team_entities_vertical_spacing
     * size passed to a VerticalSpaceDecoration.
     */
    private void setupGroupList(GroupDBModel sharingGroup) {
        ArrayList<HostGroupItem> hostGroupItems = new ArrayList<>();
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
     * Needs the fragment's view to exist, because findCachedView returns null before onCreateView
     * or after onDestroyView and every view it returns here is used directly.
     */
    @Override
    public void onGroupAction(GroupDBModel sharingGroup) {
        Intrinsics.checkNotNullParameter(sharingGroup, "sharingGroup");
        AppCompatTextView title = (AppCompatTextView) findCachedView(ViewIds.title_text);
        Intrinsics.checkNotNullExpressionValue(title, "title_text");
        title.setText(getString(R.string.group_sharing_share_question, sharingGroup.getTitle()));

        AppCompatTextView message = (AppCompatTextView) findCachedView(ViewIds.message_text);
        SpannableStringBuilder spannableMessage = buildSharingMessage();
        message.setText(spannableMessage, TextView.BufferType.SPANNABLE);
        AppCompatTextView learnMoreLink = (AppCompatTextView) findCachedView(ViewIds.chain_hosts_learn_more_link);
        Intrinsics.checkNotNullExpressionValue(learnMoreLink, "chain_hosts_learn_more_link");
        int flags = learnMoreLink.getPaintFlags();
        learnMoreLink.setPaintFlags(flags + Paint.UNDERLINE_TEXT_FLAG);
        // This second lookup is served from the cache, so it is the same view that was just
        // underlined.
        AppCompatTextView learnMoreLinkCached = (AppCompatTextView) findCachedView(ViewIds.chain_hosts_learn_more_link);
        learnMoreLinkCached.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The view model is read through getViewModel when the click happens, not captured
                // when the listener is made.
                getViewModel(GroupSharingSimpleFragment.this).showLearnMoreLink();
            }
        });
        setupGroupList(sharingGroup);
        MaterialButton retryButton = (MaterialButton) findCachedView(ViewIds.share_group);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getViewModel(GroupSharingSimpleFragment.this).retryPending();
            }
        });
        MaterialButton cancelButton = (MaterialButton) findCachedView(ViewIds.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                getViewModel(GroupSharingSimpleFragment.this).showProgress();
            }
        });
    }

    /**
     * Because the provider is scoped to the activity, every fragment of that activity asking for
     * GroupSharingViewModel gets this one instance, and its state outlives this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.lifecycle.ViewModel baseModel = new androidx.lifecycle.ViewModelProvider(requireActivity()).get(GroupSharingViewModel.class);
        Intrinsics.checkNotNullExpressionValue(baseModel, "ViewModelProvider(requir…ingViewModel::class.java)");
        viewModel = (GroupSharingViewModel) baseModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        return inflater.inflate(R.layout.group_sharing_simple_fragment_layout,
            container, false);
    }

    /**
     * Registering here rather than in onCreate means the view is already present if
     * bindSharingGroup calls back at once, which onGroupAction needs.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        getViewModel(this).bindSharingGroup(this);
    }

    /**
     * Emptying the cache stops a later view from being served children of the destroyed one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    private HashMap viewCache;

    /**
     * Throws UninitializedPropertyAccessException if called before onCreate has set viewModel; the
     * throw null after it is never reached, because that call always throws.
     */
    public static final GroupSharingViewModel getViewModel(GroupSharingSimpleFragment fragment) {
        GroupSharingViewModel viewModel = fragment.viewModel;
        if (viewModel != null)  {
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
        // A miss, including a null cached for an id the layout lacks, goes back to findViewById.
        // With no root view, null is returned and nothing is stored.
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
