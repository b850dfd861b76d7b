/*
 * Shows feedback as a details page whose title and details come from string resources. After the
 * base view is made, a click listener on the details text starts an e-mail to the support address.
 */
package com.server.auditor.ssh.client.help;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.interfaces.NavigationFragment;
import com.server.auditor.ssh.client.ui.base.SectionDetailsFragment;

/**
 * The feedback section: the support address; tapping it starts an e-mail to it.
 */
public class FeedbackFragment extends SectionDetailsFragment implements NavigationFragment {

    @Override
    protected String getItemTitle() {
        return getString(R.string.section_feedback_message);
    }

    @Override
    protected String getItemDetails() {
        return getString(R.string.helpdesk_support_email);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The details text is the view with id text2 in the base layout.
        view.findViewById(android.R.id.text2).setOnClickListener(v -> {
            // ACTION_SENDTO with a mailto URI is answered only by apps that compose e-mail.
            Intent intent = new Intent(Intent.ACTION_SENDTO,
                    Uri.parse("mailto:" + getString(R.string.helpdesk_support_email)));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(requireContext(), R.string.section_feedback_no_mail_app, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public int getTitleResId() {
        return R.string.section_feedback_title;
    }
}
