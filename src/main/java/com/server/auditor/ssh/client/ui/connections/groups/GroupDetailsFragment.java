package com.server.auditor.ssh.client.ui.connections.groups;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

/** A group's screen, opened from the hosts list: it shows the group's title. */
public class GroupDetailsFragment extends Fragment {

    private static final String ARG_GROUP_ID = "group_id";

    public static GroupDetailsFragment newInstance(long groupId) {
        GroupDetailsFragment fragment = new GroupDetailsFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_GROUP_ID, groupId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        GroupDBModel group = SAFactory.getInstance().getGroupDBAdapter()
                .getItemByLocalId(requireArguments().getLong(ARG_GROUP_ID));
        if (group != null) {
            view.setText(group.getTitle());
        }
        return view;
    }
}
