/*
 * Rebuilds the shared items list from the database on every reload: groups, then hosts, each
 * section under a header and shown only when it is not empty, filtered either by the open group or
 * by the search words. The adapter holds that same list, so row positions are indexes into items.
 * Every reload clears the ticks and ends selection mode, because positions may shift. Ticking rows
 * starts a support action mode whose menu is recomputed after each toggle. Its actions read the
 * ticked ids before finishing the mode, then call the host and group actions, the sharing screens
 * or the async host helpers, which must be set before their buttons or menu items are used.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import android.app.AlertDialog;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.fragments.containers.BaseFabFragment;
import com.server.auditor.ssh.client.fragments.hostngroups.listeners.GroupItemStateListener;
import com.server.auditor.ssh.client.fragments.sharing.MultipleGroupSharingActivity;
import com.server.auditor.ssh.client.interfaces.NavigationFragment;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.models.properties.ConnectionRemoteProperties;
import com.server.auditor.ssh.client.navigation.GroupSharingActivity;
import com.server.auditor.ssh.client.utils.groupmanager.ConnectionRegistry;
import com.server.auditor.ssh.client.utils.groupmanager.HostManagerAsyncWrapperKt;
import com.server.auditor.ssh.client.widget.editors.TagsEditorLayout;
import com.valmenex.terminal.utils.logging.LogUtils;

import kotlin.Unit;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * The drawer's hosts section: the groups and hosts of the open group (the top level at first),
 * or, while the search field holds words, every group and host that has them all. The floating
 * menu adds hosts and groups; ticked rows open the selection mode, whose menu is the row's own
 * menu while one row is ticked.
 */
public class HostSelectionModes extends BaseFabFragment implements NavigationFragment, OnItemInteractListener,
        GroupItemStateListener, ActionMode.Callback {

    /** What the list is picked for. */
    public enum SelectionMode {
        Common,
        SFTP
    }

    /**
     * The duration handed to each toggled row's onCheckChanged.
     */
    private static final long CHECK_DURATION = 250;

    /**
     * The same list object is given to the adapter; reload clears and refills it in place instead
     * of replacing it.
     */
    private final List<HostGroupItem> items = new ArrayList<>();
    private HostGroupsAdapter adapter;
    private BaseHostActions hostActions;
    private BaseGroupActions groupActions;
    /**
     * Null means the top level; groups and hosts whose parent id is null show there.
     */
    private Long currentGroupId;
    /**
     * Lowercased search words; an empty array means not searching.
     */
    private String[] queries = new String[0];
    /**
     * Non-null only while selection mode is open; onDestroyActionMode sets it back to null.
     */
    private ActionMode actionMode;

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
        super.onCreateView(inflater, container, savedInstanceState);
        // A new host and a new group open in their editors the way the drawer opens stored ones.
        addFabMenuButton(R.id.new_host_floating_mini_button, R.string.hosts_new_host, R.drawable.ic_host, button -> {
            // Position -1 and a blank Host with no group or configs stand for a host that is not
            // stored yet.
            if (hostActions != null) hostActions.onHostSelected(-1, new Host("", "", null, null, null, null, false));
        });
        addFabMenuButton(R.id.new_group_floating_mini_button, R.string.hosts_new_group, R.drawable.ic_group, button -> {
            if (groupActions != null) groupActions.performSingleAction(new GroupDBModel(""));
        });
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
                // The text is trimmed first so that split yields no empty leading word, and empty
                // text gives no words at all. Example: "  Web  Prod " becomes ["web", "prod"].
                queries = text.isEmpty() ? new String[0] : text.split("\\s+");
                reload();
            }
        });
        return view;
    }

    @Override
    public void onDestroyView() {
        // Ends selection mode with the view, so it does not outlive the rows it refers to.
        if (actionMode != null) actionMode.finish();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return, so edits made in other screens show.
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
        // The menu item shows only when all three checks hold.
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

    /**
     * Goes up one group and consumes Back (false); at the top level Back is left to the default
     * handling (true).
     */
    public boolean handleBackPressed() {
        // Example: inside group 7, whose parent is 2, Back opens group 2. If group 7 no longer
        // exists, Back opens the top level.
        if (currentGroupId == null) return true;
        GroupDBModel group = SAFactory.getInstance().getGroupDBAdapter().getItemByLocalId(currentGroupId);
        selectGroup(group == null ? null : group.getParentGroupId());
        return false;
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
        // Does nothing before the view exists (no adapter) or while the fragment is detached (no
        // context).
        if (adapter == null || getContext() == null) return;
        SAFactory factory = SAFactory.getInstance();
        boolean searching = queries.length > 0;
        List<GroupDBModel> allGroups = factory.getGroupDBAdapter().getItemListWhichNotDeleted();
        List<HostDBModel> allHosts = factory.getHostDBAdapter().getItemListWhichNotDeleted();
        items.clear();
        List<HostGroupItem> groupItems = new ArrayList<>();
        for (GroupDBModel group : allGroups) {
            // While searching, the open group is ignored, so matches come from every level.
            if (searching ? matches(group.getTitle()) : Objects.equals(group.getParentGroupId(), currentGroupId)) {
                // One count query per group shown, so the row can display all hosts nested under
                // it.
                group.setCountAllNestedHosts(factory.getGroupDBAdapter().countAllNestedHosts(group.getIdInDatabase()));
                groupItems.add(new GroupItem(group));
            }
        }
        List<HostGroupItem> hostItems = new ArrayList<>();
        for (HostDBModel host : allHosts) {
            if (searching ? matches(host.getTitle(), host.getAddress()) : Objects.equals(host.getGroupId(), currentGroupId)) {
                // The row holds the Host from the host factory, looked up by id, not the
                // HostDBModel itself.
                hostItems.add(new HostItem(factory.getHostFactory().getHost(host.getIdInDatabase())));
            }
        }
        // Example: two groups and three hosts give a header at 0, groups at 1 and 2, a header at 3
        // and hosts at 4 to 6.
        if (!groupItems.isEmpty()) {
            items.add(new HeaderItem(getString(R.string.groups_header)));
            items.addAll(groupItems);
        }
        if (!hostItems.isEmpty()) {
            items.add(new HeaderItem(getString(R.string.hosts_header)));
            items.addAll(hostItems);
        }
        adapter.setPayloads(queries);
        // Ticks are cleared because positions may now point at other rows; selection mode ends
        // with them.
        adapter.clearSelection();
        if (actionMode != null) actionMode.finish();
    }

    /** A tap opens the group, or the host through the host actions. */
    @Override
    public void onItemMenuSelected(int position, CheckedChangeListener item) {
        // Header rows fall through both branches, so tapping one does nothing.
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

    /** A long press ticks the row, so that its menu shows. */
    @Override
    public boolean onItemLongClickAt(int position, Point clickedPoint, CheckedChangeListener item) {
        // A long press only ticks a row; it never unticks one.
        if (!adapter.isSelected(position)) toggle(position, item);
        return true;
    }

    private void toggle(int position, CheckedChangeListener item) {
        adapter.toggleSelection(position);
        item.onCheckChanged(adapter.isSelected(position), CHECK_DURATION);
        // The first tick starts selection mode and the last untick ends it; between them,
        // invalidate makes onPrepareActionMode rebuild the menu for the new selection.
        if (adapter.getSelectedItemCount() == 0) {
            if (actionMode != null) actionMode.finish();
        } else if (actionMode == null) {
            actionMode = ((AppCompatActivity) requireActivity()).startSupportActionMode(this);
        } else {
            actionMode.invalidate();
        }
    }

    /**
     * Header positions are skipped; the ids come in the adapter's selection order.
     */
    private List<Long> selectedIds(boolean hosts) {
        List<Long> ids = new ArrayList<>();
        for (int position : adapter.getSelectedItems()) {
            HostGroupItem row = items.get(position);
            if (hosts && row instanceof HostItem) ids.add(((HostItem) row).getHost().getId());
            if (!hosts && row instanceof GroupItem) ids.add(((GroupItem) row).getGroup().getIdInDatabase());
        }
        return ids;
    }

    private static long[] toArray(List<Long> ids) {
        long[] array = new long[ids.size()];
        for (int i = 0; i < array.length; i++) array[i] = ids.get(i);
        return array;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.hosts_selection_menu, menu);
        return true;
    }

    /**
     * One ticked row shows its own actions, trimmed by its role through GroupMenuHelper; more
     * rows show the batch actions.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Example: one host shows connect, duplicate, edit, move and delete; two hosts show move
        // and delete; one group shows edit and delete; a host together with a group shows delete
        // only.
        List<Long> hostIds = selectedIds(true);
        List<Long> groupIds = selectedIds(false);
        boolean oneHost = hostIds.size() == 1 && groupIds.isEmpty();
        boolean oneGroup = groupIds.size() == 1 && hostIds.isEmpty();
        mode.setTitle(String.valueOf(hostIds.size() + groupIds.size()));
        menu.findItem(R.id.connect).setVisible(oneHost);
        menu.findItem(R.id.duplicate).setVisible(oneHost);
        menu.findItem(R.id.edit).setVisible(oneHost || oneGroup);
        menu.findItem(R.id.move_to).setVisible(groupIds.isEmpty());
        menu.findItem(R.id.delete).setVisible(true);
        // Share and unshare start hidden here; with more than one row ticked, nothing shows them.
        menu.findItem(R.id.share_group).setVisible(false);
        menu.findItem(R.id.unshare_group).setVisible(false);
        GroupMenuHelper menuHelper = new GroupMenuHelper(TermiusStorage.getInstance(),
                TermiusStorage.getInstance().getInsensitiveKeyValueRepository());
        SAFactory factory = SAFactory.getInstance();
        if (oneHost) menuHelper.updateHostMenu(factory.getHostFactory().getHost(hostIds.get(0)), menu);
        if (oneGroup) menuHelper.updateGroupMenu(factory.getGroupDBAdapter().getItemByLocalId(groupIds.get(0)), menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        List<Long> hostIds = selectedIds(true);
        List<Long> groupIds = selectedIds(false);
        // The first ticked host, else the first ticked group, else null. Only actions that are
        // visible for a single row use it.
        Long oneId = hostIds.isEmpty() ? (groupIds.isEmpty() ? null : groupIds.get(0)) : hostIds.get(0);
        SAFactory factory = SAFactory.getInstance();
        int id = item.getItemId();
        // Ticks every host and group row, skipping headers, and keeps the mode open; invalidate
        // then refreshes the count and the menu.
        if (id == R.id.select_all) {
            for (int position = 0; position < items.size(); position++) {
                HostGroupItem row = items.get(position);
                if ((row instanceof HostItem || row instanceof GroupItem) && !adapter.isSelected(position)) {
                    adapter.toggleSelection(position);
                }
            }
            adapter.notifyDataSetChanged();
            mode.invalidate();
            return true;
        }
        // Finishing clears the ticks through onDestroyActionMode, so the ids were read above,
        // before this line.
        mode.finish();
        if (id == R.id.connect) {
            hostActions.toggleConnection(factory.getHostFactory().getHost(oneId), oneId);
        } else if (id == R.id.edit) {
            // Edit is visible only for a single row, so having no host means the one group.
            if (hostIds.isEmpty()) groupActions.onItemSelected(oneId);
            else hostActions.onItemSelected(oneId);
        } else if (id == R.id.duplicate) {
            duplicateHost(factory.getHostFactory().getHost(oneId));
        } else if (id == R.id.share_group) {
            GroupSharingActivity.Companion.openSharingScreen(requireActivity(), factory.getGroupDBAdapter().getItemByLocalId(oneId));
        } else if (id == R.id.unshare_group) {
            unshareGroup(factory.getGroupDBAdapter().getItemByLocalId(oneId));
        } else if (id == R.id.move_to) {
            // Move is offered only when no group is ticked, so only hosts are moved.
            chooseGroupToMoveTo(hostIds.toArray(new Long[0]));
        } else if (id == R.id.delete) {
            delete(toArray(hostIds), toArray(groupIds));
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Runs both when the code calls finish and when the user closes the mode.
        actionMode = null;
        adapter.clearSelection();
    }

    /**
     * Hosts go at once; for groups the dialog's right button moves what they hold up to the
     * parent, the left one deletes it with them.
     */
    private void delete(long[] hostIds, long[] groupIds) {
        // Hosts are deleted before the dialog opens, so cancelling it spares only the groups.
        if (hostIds.length > 0) hostActions.onItemsSelected(hostIds, false);
        if (groupIds.length == 0) return;
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.hosts_delete_groups_title)
                .setPositiveButton(R.string.hosts_delete_groups_keep_content,
                        (dialog, which) -> groupActions.onItemsSelected(groupIds, true))
                .setNegativeButton(R.string.hosts_delete_groups_with_content,
                        (dialog, which) -> groupActions.onItemsSelected(groupIds, false))
                .show();
    }

    /**
     * A new registry for each operation, built over the sync helper.
     */
    private ConnectionRegistry createRegistry() {
        return SAFactory.getInstance().createConnectionRegistry(SAFactory.getInstance().getSyncServiceHelper());
    }

    /** Offers the top level and every group; the hosts move into the one picked. */
    private void chooseGroupToMoveTo(Long[] hostIds) {
        List<GroupDBModel> groups = SAFactory.getInstance().getGroupDBAdapter().getItemListWhichNotDeleted();
        // Index 0 is the top level, so every group is shifted by one. Example: picking entry 3
        // moves the hosts into groups.get(2).
        String[] titles = new String[groups.size() + 1];
        titles[0] = getString(R.string.no_parent_group);
        for (int i = 0; i < groups.size(); i++) titles[i + 1] = groups.get(i).getTitle();
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.hosts_menu_move_to)
                .setItems(titles, (dialog, which) -> moveHosts(hostIds, which == 0 ? null : groups.get(which - 1)))
                .show();
    }

    /** Chain hosts that must move along first are handed to the sharing screen's chain move. */
    private void moveHosts(Long[] hostIds, GroupDBModel group) {
        SAFactory factory = SAFactory.getInstance();
        // On success the list reloads; chain hosts go to the chain move screen; errors are only
        // logged.
        HostManagerAsyncWrapperKt.moveToGroup(createRegistry(), factory.getHostFactory(), factory.getChainHostsDBAdapter(),
                factory.getTagDBAdapter(), factory.getTagHostDBAdapter(), hostIds, group,
                this::reload,
                chainHostIds -> GroupSharingActivity.Companion.openMoveChainToGroupScreen(this, group, chainHostIds),
                LogUtils.ErrorLogger::log);
    }

    /**
     * Stores a copy of the host with its tags and chain. A hidden identity belongs to one config,
     * so the copy gets its own.
     */
    private void duplicateHost(Host host) {
        // A host that is no longer found does nothing.
        if (host == null) return;
        for (ConnectionRemoteProperties properties : new ConnectionRemoteProperties[]{host.getSshProperties(), host.getTelnetProperties()}) {
            // Only the ssh and telnet identities are checked; a visible identity keeps its id and
            // stays shared with the original.
            if (properties != null && properties.getIdentity() != null && !properties.getIdentity().isVisible()) {
                properties.getIdentity().setId(0);
            }
        }
        SAFactory factory = SAFactory.getInstance();
        // The chain is read from the ssh config's id and is null when the host has no ssh
        // properties.
        HostManagerAsyncWrapperKt.createHost(createRegistry(), host,
                host.getSshProperties() == null ? null
                        : factory.getChainHostsDBAdapter().getChainHostAppModelByConfigId(host.getSshProperties().getDbId()),
                TagsEditorLayout.getTagsForConnection(host),
                newId -> reload(),
                chainHostIds -> {
                    // The chain screen opens only when the host is in a group; otherwise chain
                    // hosts are left as they are.
                    if (host.getGroup() != null) {
                        GroupSharingActivity.Companion.openMoveChainToGroupScreen(this, host.getGroup(), chainHostIds);
                    }
                    return Unit.INSTANCE;
                },
                LogUtils.ErrorLogger::log);
    }

    /** Unshares the group with all it holds, then syncs. */
    private void unshareGroup(GroupDBModel group) {
        // Both operations go on at once, so unsharing shows no host picker and asks for no
        // confirmation.
        new SharingHelper().shareGroup(group, false, new SharingHelper.ShareOperations() {
            @Override
            public void onHostsSelected(Long[] hostList, kotlin.jvm.functions.Function0<Unit> continuation) {
                continuation.invoke();
            }

            @Override
            public void onConfirm(kotlin.jvm.functions.Function0<Unit> continuation) {
                continuation.invoke();
            }
        }, new SharingHelper.ShareResultCallback() {
            @Override
            public void onSuccess(GroupSnapshot shareModel) {
                // The list reloads before a full sync starts, so it shows the local result at
                // once.
                reload();
                SAFactory.getInstance().getSyncServiceHelper().startFullSync();
            }

            @Override
            public void onError(String message) {
                // The message is wrapped in an exception only to log it; the list is not reloaded.
                LogUtils.ErrorLogger.log(new IllegalStateException(message));
            }
        });
    }

    @Override
    public void onGroupItemsChanged() {
        reload();
    }

    @Override
    public void onGroupItemStateChanged(int id) {
        // Only redraws the rows; it neither reloads items nor changes the ticks.
        adapter.notifyDataSetChanged();
    }
}
