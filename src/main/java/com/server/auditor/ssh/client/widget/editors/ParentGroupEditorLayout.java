/*
 * A spinner where position 0 stands for no group and position n for groups.get(n - 1). fill
 * rebuilds both the list and the titles from the group store whenever the parent, the edited
 * group's id or the hide-shared flag changes. The selection listener compares ids, not objects, so
 * when the shown parent is selected again, including by the setSelection inside fill, nothing
 * happens.
 */
package com.server.auditor.ssh.client.widget.editors;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.group.editor.GroupEditorState;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the parent group of the edited host or group from the stored groups ("no group" first).
 * The edited group itself is not offered, nor shared groups while they are hidden; the parent
 * group that is set always is. A pick is written to the edit model before the applied listener
 * runs.
 */
public class ParentGroupEditorLayout extends LinearLayout {

    public interface OnGroupAppliedListener {
        void onGroupApplied(GroupDBModel groupDBModel);
    }

    private final Spinner spinner;
    private final List<GroupDBModel> groups = new ArrayList<>();
    private GroupEditorState hostEditModel;
    private OnGroupAppliedListener onGroupAppliedListener;
    private GroupDBModel parentGroup;
    /**
     * -1 until setCurrentGroupId is called.
     */
    private long currentGroupId = -1;
    private boolean hideShared;

    public ParentGroupEditorLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        spinner = new Spinner(context);
        addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the no-group title, so position 3 maps to groups.get(2).
                GroupDBModel picked = position == 0 ? null : groups.get(position - 1);
                long pickedId = picked == null ? -1 : picked.getIdInDatabase();
                long shownId = parentGroup == null ? -1 : parentGroup.getIdInDatabase();
                // Only a real change is applied: picking the group already shown, or picking no
                // group twice, leaves the model and the listener untouched.
                if (pickedId != shownId) {
                    parentGroup = picked;
                    if (hostEditModel != null) hostEditModel.parentGroup = picked;
                    if (onGroupAppliedListener != null) onGroupAppliedListener.onGroupApplied(picked);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Filled at construction with no parent and no exclusions, so every group that is not
        // deleted is offered until the setters narrow the list.
        fill();
    }

    private void fill() {
        groups.clear();
        List<String> titles = new ArrayList<>();
        titles.add(getContext().getString(R.string.no_parent_group));
        int selected = 0;
        for (GroupDBModel group : SAFactory.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted()) {
            // Matched by id, so a parent object obtained elsewhere still finds its stored row.
            boolean isParent = parentGroup != null && parentGroup.getIdInDatabase() == group.getIdInDatabase();
            // The parent is kept even when it is the edited group or a hidden shared one, so the
            // current value stays in the list.
            if (!isParent && (group.getIdInDatabase() == currentGroupId || (hideShared && group.isShared()))) continue;
            groups.add(group);
            titles.add(group.getTitle());
            if (isParent) {
                // groups.size() after the add equals the spinner position, because titles has the
                // extra no-group entry at 0.
                selected = groups.size();
            }
        }
        spinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, titles));
        // No animation; if the listener fires for this, the id check turns it into a no-op.
        spinner.setSelection(selected, false);
    }

    public void setHostEditModel(GroupEditorState hostEditModel) {
        this.hostEditModel = hostEditModel;
    }

    public void setParentGroup(GroupDBModel parentGroup) {
        // Updates the model without running the applied listener; that listener is only called for
        // picks in the spinner.
        this.parentGroup = parentGroup;
        if (hostEditModel != null) hostEditModel.parentGroup = parentGroup;
        fill();
    }

    /**
     * Each of these setters rebuilds the list, so setting several of them in a row refetches the
     * groups each time.
     */
    public void setCurrentGroupId(long currentGroupId) {
        this.currentGroupId = currentGroupId;
        fill();
    }

    public void setHideShared(boolean hideShared) {
        this.hideShared = hideShared;
        fill();
    }

    public void setOnGroupAppliedListener(OnGroupAppliedListener listener) {
        this.onGroupAppliedListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        spinner.setEnabled(enabled);
    }
}
