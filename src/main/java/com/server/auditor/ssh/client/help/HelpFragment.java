/*
 * Lists three help rows and passes their taps to the help-desk ViewModel, which also serves as
 * this fragment's HelpDeskContract. The first row copies the support address and shows a toast at
 * once. The other rows go through the ViewModel, which can answer through the View methods
 * showFeatureRequestDialog, setLoading, openFeatureRequestPage and showBugReport. The feature
 * request page opens through the activity's HelpViewModel, with the signed-in link or, for an
 * empty token, the unauthorized one.
 */
package com.server.auditor.ssh.client.help;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ui.base.SectionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The help screen: copy the support e-mail address, open the feature request board (with the
 * account's token when signed in), or show the application info.
 */
public class HelpFragment extends SectionListFragment implements HelpDeskContract.View {
    private HelpDeskContract helpDesk;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProvider(this) returns the same ViewModel after the fragment is recreated, and
        // attachView runs on every onCreate with the current fragment.
        HelpDeskViewModel viewModel = new ViewModelProvider(this).get(HelpDeskViewModel.class);
        helpDesk = viewModel;
        viewModel.attachView(this);
    }

    @Override
    protected List<String> loadRows() {
        // The row order here has to match the position checks in onRowClicked.
        List<String> rows = new ArrayList<>();
        rows.add(getString(R.string.helpdesk_support_email));
        rows.add(getString(R.string.helpdesk_web_view_title));
        rows.add(getString(R.string.helpdesk_bug_report));
        return rows;
    }

    @Override
    protected void onRowClicked(int position) {
        if (position == 0) {
            helpDesk.copySupportEmailToClipBoard();
            Toast.makeText(requireContext(), R.string.section_help_email_copied, Toast.LENGTH_SHORT).show();
        } else if (position == 1) {
            helpDesk.onFeatureRequestClicked();
        } else {
            helpDesk.onBugReportClicked();
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.section_help_title;
    }

    @Override
    public void onAttached() {
    }

    @Override
    public void showBugReport(String message) {
        new AlertDialog.Builder(requireContext()).setTitle(R.string.helpdesk_bug_report)
                .setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void setLoading(boolean loading) {
        // getView is null before the view exists or after it is destroyed, and then nothing
        // changes.
        if (getView() != null) {
            getView().findViewById(android.R.id.list).setEnabled(!loading);
        }
    }

    @Override
    public void showFeatureRequestDialog() {
        new AlertDialog.Builder(requireContext()).setTitle(R.string.helpdesk_web_view_title)
                .setMessage(R.string.helpdesk_feature_request_message)
                .setPositiveButton(R.string.helpdesk_feature_request_button,
                        (dialog, which) -> helpDesk.requestFeatureButtonClicked())
                .setOnCancelListener(dialog -> setLoading(false)).show();
    }

    @Override
    public void openFeatureRequestPage(String jwtToken) {
        // Scoped to the activity, so this is the HelpViewModel the activity holds, used through
        // its HelpPresenter type.
        HelpPresenter presenter = new ViewModelProvider(requireActivity()).get(HelpViewModel.class);
        // An empty token picks the unauthorized link; any other token is formatted into the
        // signed-in link.
        presenter.onProductBoardRequested(jwtToken.isEmpty()
                ? getString(R.string.helpdesk_link_unauthorized_feature_request)
                : getString(R.string.helpdesk_link_feature_request, jwtToken));
    }

    // No row of this section leads to the screens below.
    @Override
    public void showAbout() {
    }

    @Override
    public void showLibraries() {
    }

    @Override
    public void showChangelog() {
    }

    @Override
    public void showDocumentation() {
    }

    @Override
    public void showTerms() {
    }

    @Override
    public void showContact() {
    }

    @Override
    public void showSupport() {
    }

    @Override
    public void showHelp() {
    }

    @Override
    public void showTitle() {
    }
}
