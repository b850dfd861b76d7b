/*
 * Lets fragments share the activity's floating action button and floating menu, and resets both
 * each time the fragment's view is created. onCreateView calls initFabViews first. That method
 * looks both views up in the activity, strips mini buttons left from earlier use and shows the
 * views again. Subclasses then fill the menu through addFabMenuButton. Either field stays null
 * when the activity layout lacks that view, so callers of getFab must allow for null.
 */
package com.server.auditor.ssh.client.fragments.containers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.server.auditor.ssh.client.R;

public abstract class BaseFabFragment extends Fragment {
    protected FloatingActionMenu fabMenu;
    protected FloatingActionButton fab;

    public FloatingActionButton getFab() {
        return fab;
    }

    /**
     * Looks the views up through getActivity(), so the fragment must already be attached; calling
     * it from onCreateView meets this.
     */
    protected void initFabViews() {
        fabMenu = (FloatingActionMenu) getActivity().findViewById(R.id.floating_action_menu);
        if (fabMenu != null) {
            // Removing earlier buttons first means repeated calls never stack duplicate menu
            // entries.
            fabMenu.removeAllMenuButtons();
            fabMenu.close(false);
            fabMenu.showMenuButton(false);
        }

        fab = (FloatingActionButton) getActivity().findViewById(R.id.floating_action_button);
        if (fab != null) {
            fab.setImageResource(R.drawable.fab_add);
            fab.show(false);
            fab.setEnabled(true);
        }
    }

    /**
     * Adds a labelled mini button to the activity's floating menu; a tap closes the menu and runs
     * the action. Without a floating menu in the activity nothing is added.
     */
    protected void addFabMenuButton(int id, int labelResId, int iconResId, View.OnClickListener action) {
        if (fabMenu == null) {
            return;
        }
        FloatingActionButton button = new FloatingActionButton(getActivity());
        button.setId(id);
        button.setButtonSize(FloatingActionButton.SIZE_MINI);
        button.setImageResource(iconResId);
        button.setLabelText(getString(labelResId));
        // The menu closes before the action runs, so the action always sees a closed menu.
        button.setOnClickListener(view -> {
            fabMenu.close(false);
            action.onClick(view);
        });
        fabMenu.addMenuButton(button);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initFabViews();
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
