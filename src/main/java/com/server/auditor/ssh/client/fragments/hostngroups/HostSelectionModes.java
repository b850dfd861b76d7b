package com.server.auditor.ssh.client.fragments.hostngroups;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.listeners.GroupItemStateListener;
import com.server.auditor.ssh.client.fragments.sharing.MultipleGroupSharingActivity;
import com.server.auditor.ssh.client.interfaces.NavigationFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The drawer's hosts section: the groups and hosts of the open group (the top level at first),
 * or, while the search field holds words, every group and host that has them all.
 */
public class HostSelectionModes extends Fragment implements NavigationFragment, OnItemInteractListener, GroupItemStateListener {

    /** What the list is picked for. */
    public enum SelectionMode {
        Common,
        SFTP
    }

    private static final long CHECK_DURATION = 250;

    private final List<HostGroupItem> items = new ArrayList<>();
    private HostGroupsAdapter adapter;
    private BaseHostActions hostActions;
    private BaseGroupActions groupActions;
    private Long currentGroupId;
    private String[] queries = new String[0];

    public void setHostActions(BaseHostActions hostActions) {
        this.hostActions = hostActions;
    }

    public void setGroupActions(BaseGroupActions groupActions) {
        this.groupActions = groupActions;
    }

    @Override
    public int getTitleResId() {
        return R.string.hosts_section_title;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.host_selection_modes, container, false);
        adapter = new HostGroupsAdapter(items, this, this);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        ((EditText) view.findViewById(R.id.search)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim().toLowerCase(Locale.ROOT);
                queries = text.isEmpty() ? new String[0] : text.split("\\s+");
                reload();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    /** Opens the group; null opens the top level. */
    public void selectGroup(Long groupId) {
        currentGroupId = groupId;
        reload();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.hosts_sharing_menu, menu);
    }

    /** A team's owner shares several groups at once. */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        TermiusStorage storage = TermiusStorage.getInstance();
        menu.findItem(R.id.multiple_group_sharing).setVisible(storage.hasSubscription() && storage.isTeamEnabled() && storage.isAdmin());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != R.id.multiple_group_sharing) {
            return super.onOptionsItemSelected(item);
        }
        startActivity(new Intent(requireContext(), MultipleGroupSharingActivity.class));
        return true;
    }

    /** Goes up one group; false at the top level. */
    public boolean handleBackPressed() {
        if (currentGroupId == null) return false;
        GroupDBModel group = SAFactory.getInstance().getGroupDBAdapter().getItemByLocalId(currentGroupId);
        selectGroup(group == null ? null : group.getParentGroupId());
        return true;
    }

    private boolean matches(String... texts) {
        for (String query : queries) {
            boolean found = false;
            for (String text : texts) {
                if (text != null && text.toLowerCase(Locale.ROOT).contains(query)) found = true;
            }
            if (!found) return false;
        }
        return true;
    }

    private void reload() {
        if (adapter == null || getContext() == null) return;
        SAFactory factory = SAFactory.getInstance();
        boolean searching = queries.length > 0;
        List<GroupDBModel> allGroups = factory.getGroupDBAdapter().getItemListWhichNotDeleted();
        List<HostDBModel> allHosts = factory.getHostDBAdapter().getItemListWhichNotDeleted();
        items.clear();
        List<HostGroupItem> groupItems = new ArrayList<>();
        for (GroupDBModel group : allGroups) {
            if (searching ? matches(group.getTitle()) : Objects.equals(group.getParentGroupId(), currentGroupId)) {
                group.setCountAllNestedHosts(factory.getGroupDBAdapter().countAllNestedHosts(group.getIdInDatabase()));
                groupItems.add(new GroupItem(group));
            }
        }
        List<HostGroupItem> hostItems = new ArrayList<>();
        for (HostDBModel host : allHosts) {
            if (searching ? matches(host.getTitle(), host.getAddress()) : Objects.equals(host.getGroupId(), currentGroupId)) {
                hostItems.add(new HostItem(factory.getHostFactory().getHost(host.getIdInDatabase())));
            }
        }
        if (!groupItems.isEmpty()) {
            items.add(new HeaderItem(getString(R.string.groups_header)));
            items.addAll(groupItems);
        }
        if (!hostItems.isEmpty()) {
            items.add(new HeaderItem(getString(R.string.hosts_header)));
            items.addAll(hostItems);
        }
        adapter.setPayloads(queries);
        adapter.clearSelection();
    }

    /** A tap opens the group, or the host through the host actions. */
    @Override
    public void onItemMenuSelected(int position, CheckedChangeListener item) {
        HostGroupItem row = items.get(position);
        if (row instanceof GroupItem) {
            selectGroup(((GroupItem) row).getGroup().getIdInDatabase());
        } else if (row instanceof HostItem && hostActions != null) {
            hostActions.onItemSelected(((HostItem) row).getHost().getId());
        }
    }

    @Override
    public boolean onItemClick(int position, CheckedChangeListener item) {
        toggle(position, item);
        return true;
    }

    @Override
    public boolean onItemLongClickAt(int position, Point clickedPoint, CheckedChangeListener item) {
        toggle(position, item);
        return true;
    }

    private void toggle(int position, CheckedChangeListener item) {
        adapter.toggleSelection(position);
        item.onCheckChanged(adapter.isSelected(position), CHECK_DURATION);
    }

    @Override
    public void onGroupItemsChanged() {
        reload();
    }

    @Override
    public void onGroupItemStateChanged(int id) {
        adapter.notifyDataSetChanged();
    }
}
