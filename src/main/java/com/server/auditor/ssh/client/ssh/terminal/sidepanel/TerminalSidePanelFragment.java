/*
 * Hosts the terminal side panel and keeps the current panel and its type. It swaps panels in as
 * child fragments built by the manager, and forwards resume, pause and menu selection to the panel
 * shown. setPanelManager must be called before onCreateView for the manager to attach, and before
 * showPanel, which otherwise returns false. While started it shows the activity's tab layout and
 * hides it on stop, the opposite of the quick-connect panel.
 */
package com.server.auditor.ssh.client.ssh.terminal.sidepanel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.interfaces.SidePanelListener;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.SidePanel;
import com.server.auditor.ssh.client.ssh.terminal.sidepanel.SidePanelManager;

import timber.log.Timber;

public class TerminalSidePanelFragment extends Fragment implements SidePanelListener {

    private SidePanelManager panelManager;
    private SidePanel currentPanel;
    private SidePanelManager.SidePanelType currentType;
    private ActionBar actionBar;

    @Override
    public void onResumePanel() {
        if (currentPanel != null) {
            currentPanel.onResumePanel();
        }
    }

    @Override
    public void onPausePanel() {
        if (currentPanel != null) {
            currentPanel.onPausePanel();
        }
    }

    public void showCurrentPanel() {
        showPanel(currentType);
    }

    /**
     * Returns true only when a new panel was created and placed in content_frame; a null type
     * falls back to the manager's default, so showCurrentPanel before any panel shows the default.
     */
    public boolean showPanel(SidePanelManager.SidePanelType type) {
        if (panelManager == null) {
            Timber.i("mSidePanelManager == null");
            return false;
        }

        if (type == null) {
            type = panelManager.getDefaultPanelType();
        }
        // The panel is recreated unless the same non-SFTP panel is already shown
        if (type != currentType || type == SidePanelManager.SidePanelType.Sftp || currentPanel == null) {
            // SFTP is rebuilt every time, so showing it twice in a row still returns true.
            currentPanel = panelManager.createPanel(type);
            currentType = type;

            FragmentTransaction ft = getChildFragmentManager().beginTransaction();
            // The cast requires every panel the manager creates to be a Fragment.
            ft.replace(R.id.content_frame, (Fragment) currentPanel);
            ft.commit();
            panelManager.updatePanelWidth();
            // The options menu is rebuilt so it reflects the newly shown panel.
            getActivity().invalidateOptionsMenu();
            if (actionBar != null) {
                actionBar.setTitle(getString(currentPanel.getTitleResId()));
                // On tablets the up arrow is hidden again after each panel switch.
                if (getActivity().getResources().getBoolean(R.bool.isTablet)) {
                    actionBar.setDisplayHomeAsUpEnabled(false);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onMenuItemSelected(int itemId) {
        return currentPanel != null && currentPanel.onMenuItemSelected(itemId);

    }

    public void setPanelManager(SidePanelManager manager) {
        panelManager = manager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.terminal_side_panel_layout,
                container, false);
        if (panelManager != null) {
            // The container from the fragment manager becomes the panel view whose width is
            // adjusted, while the inflated layout supplies the toolbar and tab layout.
            panelManager.attach(container, layout);
        }
        actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("");
            if (getResources().getBoolean(R.bool.isTablet)) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            }
        }
        getActivity().invalidateOptionsMenu();
        return layout;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().findViewById(R.id.tabLayout).setVisibility(View.VISIBLE);
    }

    @Override
    public void onStop() {
        // Hidden before the base stop runs, reversing onStart.
        getActivity().findViewById(R.id.tabLayout).setVisibility(View.GONE);
        super.onStop();
    }
}
