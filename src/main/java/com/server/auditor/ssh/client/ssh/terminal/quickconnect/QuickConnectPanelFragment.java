/*
 * Quick-connect fragment shown inside the terminal side panel; it reports the tab layout as hidden
 * and the drawer as disabled to its base class. Between onStart and onStop it hides the activity's
 * tab layout, and restores it afterwards. The first onResume also shows an initial progress view
 * and posts a TerminalInitEvent, which later resumes skip. Resuming the panel moves focus to the
 * quick-connect input.
 */
package com.server.auditor.ssh.client.ssh.terminal.quickconnect;

import android.view.View;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ssh.terminal.TerminalInitEvent;
import com.server.auditor.ssh.client.ui.quickconnect.BaseQuickConnectFragment;
import com.server.auditor.ssh.client.utils.EventBus;

public class QuickConnectPanelFragment extends BaseQuickConnectFragment {

    /**
     * True only until the first onResume ends, so the progress view and init event happen once per
     * fragment instance.
     */
    private boolean firstResume = true;

    @Override
    protected boolean isTabLayoutHidden() {
        super.isTabLayoutHidden();
        // Always true, whatever the base implementation returns.
        return true;
    }

    @Override
    public void onResumePanel() {
        super.onResumePanel();
        if (quickConnectEditText != null) {
            quickConnectEditText.requestFocus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            getView().findViewById(R.id.quick_connect_initial_progress_view).setVisibility(View.VISIBLE);
            EventBus.getInstance().post(new TerminalInitEvent());
        }
        firstResume = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().findViewById(R.id.tabLayout).setVisibility(View.GONE);
    }

    @Override
    protected boolean isDrawerEnabled() {
        super.isDrawerEnabled();
        return false;
    }

    @Override
    public void onStop() {
        // The tab layout is restored before the base stop runs, undoing what onStart hid.
        getActivity().findViewById(R.id.tabLayout).setVisibility(View.VISIBLE);
        super.onStop();
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible) {
        // Intentionally empty
    }
}
