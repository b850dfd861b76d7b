/*
 * Base editor fragment that owns the options menu and the editor lock signal. It inflates a save
 * item whose icon is dimmed while the subclass reports a missing hostname, and it sends taps on
 * that item to the subclass's saveForm. It posts an EditorLockEvent with false when its view is
 * being built and with true after the view is torn down. Subclasses attach their form listeners
 * once the view exists.
 */
package com.server.auditor.ssh.client.group.editor;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.ui.EditorLockEvent;
import com.server.auditor.ssh.client.group.fragments.BaseOptionsFragment;
import com.server.auditor.ssh.client.utils.EventBus;
import com.server.auditor.ssh.client.utils.ThemeUtils;

public abstract class AbstractEditorFragment extends BaseOptionsFragment {

    /**
     * The icon alpha is recomputed each time the menu is created, so a subclass that calls
     * invalidateOptionsMenu after the hostname changes gets the dim or full icon again.
     */
    private void updateSaveItemAlpha(MenuItem saveItem) {
        if (isHostnameMissing()) {
            saveItem.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_50));
        } else {
            saveItem.getIcon().setAlpha(getResources().getInteger(R.integer.save_item_alpha_100));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the framework never calls onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment, so the save item would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.editor_menu, menu);
        updateSaveItemAlpha(menu.findItem(R.id.save));
        ThemeUtils.tintMenuIcons(menu, false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Posted before the subclass view is built, and paired with the true event in
        // onDestroyView.
        EventBus.getInstance().post(new EditorLockEvent(false));

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().post(new EditorLockEvent(true));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            saveForm();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated, so subclasses can rely on their views already being
        // looked up.
        attachFormListeners();
    }

    protected abstract void saveForm();

    public abstract boolean isHostnameMissing();

    public abstract void attachFormListeners();
}
