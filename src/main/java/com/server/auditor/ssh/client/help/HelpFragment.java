package com.server.auditor.ssh.client.help;

import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ui.base.SectionListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The help screen: copy the support e-mail address, or open the feature request board.
 */
public class HelpFragment extends SectionListFragment {

    @Override
    protected List<String> loadRows() {
        List<String> rows = new ArrayList<>();
        rows.add(getString(R.string.helpdesk_support_email));
        rows.add(getString(R.string.helpdesk_web_view_title));
        return rows;
    }

    @Override
    protected void onRowClicked(int position) {
        if (position == 0) {
            ClipboardHelper clipboardHelper = new ClipboardHelper();
            clipboardHelper.getClipboardManager(requireContext())
                    .setPrimaryClip(clipboardHelper.createSupportEmailClip(requireContext()));
            Toast.makeText(requireContext(), R.string.section_help_email_copied, Toast.LENGTH_SHORT).show();
        } else {
            HelpPresenter presenter = new ViewModelProvider(requireActivity()).get(HelpViewModel.class);
            presenter.onProductBoardRequested(getString(R.string.helpdesk_link_unauthorized_feature_request));
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.section_help_title;
    }
}
