/*
 * Shows a confirmation screen naming the email held by the activity-scoped ManagerInviteViewModel
 * and offers two ways out. The view model is fetched in onCreateView and the message is built in
 * onViewCreated. The close icon finishes the host activity with a cancelled result, and the other
 * button finishes it with an OK result. Views come from an id cache that is emptied when the view
 * is destroyed.
 */
package com.server.auditor.ssh.client.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.button.MaterialButton;
import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ViewIds;

import java.util.HashMap;

public final class TeamInvitationSentFragment extends Fragment {
    private ManagerInviteViewModel viewModel;
    private HashMap viewCache;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model is fetched only when an activity is attached. onViewCreated reads it with
        // no null check, so it relies on this having run.
        if (getActivity() != null) {
            viewModel = new ViewModelProvider(getActivity()).get(ManagerInviteViewModel.class);
        }

        return inflater.inflate(R.layout.team_invitation_sent_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The text is the instructions string, a newline, then the email. With a 20-char string,
        // the newline makes the email start at index 21, and the white span runs from there to the
        // end.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.we_ve_sent_instructions_to));
        spannableStringBuilder.append("\n");
        int startIndex = spannableStringBuilder.length();
        spannableStringBuilder.append(viewModel.getEmail());
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text later inserted at
        // either edge.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.white)),
                startIndex, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        AppCompatTextView instructionsTextView = (AppCompatTextView) findCachedView(ViewIds.we_ve_sent_instructions);
        instructionsTextView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);

        ImageView closeButton = (ImageView) findCachedView(ViewIds.close_button);
        // Sets RESULT_CANCELED (0), then finishes. Each step reads getActivity again and is
        // skipped when the fragment is detached.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                Activity activity = TeamInvitationSentFragment.this.getActivity();
                if (activity != null) {
                    activity.setResult(0);
                }
                Activity activity2 = TeamInvitationSentFragment.this.getActivity();
                if (activity2 != null) {
                    activity2.finish();
                }
            }
        });

        MaterialButton returnToTermius = (MaterialButton) findCachedView(ViewIds.return_to_termius_button);
        // Sets RESULT_OK (-1) before finishing, so the caller can tell this exit from the close
        // icon.
        returnToTermius.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view2) {
                Activity activity = TeamInvitationSentFragment.this.getActivity();
                if (activity != null) {
                    activity.setResult(-1);
                }
                Activity activity2 = TeamInvitationSentFragment.this.getActivity();
                if (activity2 != null) {
                    activity2.finish();
                }
            }
        });
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    // Looks up views by id once and keeps them until the view is destroyed.
    public View findCachedView(int id) {
        // The map is created on first lookup and only emptied, never replaced, afterwards.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        Object obj = this.viewCache.get(Integer.valueOf(id));
        // A miss, or a null stored by an earlier failed lookup, triggers findViewById again.
        if (obj == null) {
            View rootView = getView();
            // With no root view, before creation or after destruction, the caller gets null and
            // nothing is cached.
            if (rootView == null) {
                return null;
            }
            obj = rootView.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), obj);
        }
        return (View) obj;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views of the destroyed hierarchy so a recreated view refills the cache.
        clearViewCache();
    }
}
