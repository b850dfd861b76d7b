package com.server.auditor.ssh.client.repositories;

import com.server.auditor.ssh.client.database.adapters.GroupDBAdapter;
import com.server.auditor.ssh.client.database.adapters.HostsDBAdapter;
import com.server.auditor.ssh.client.database.models.GroupDBModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.collections.CollectionsKt;

/**
 * Domain class - presentation for group hierarchy (root groups with nested)
 */
public final class GroupTree {
    private final GroupDBAdapter groupAdapter;
    private final HostsDBAdapter hostsAdapter;

    public GroupTree(GroupDBAdapter groupDBAdapter, HostsDBAdapter hostsDBAdapter) {
        Intrinsics.checkNotNullParameter(groupDBAdapter, "groupDBAdapter");
        Intrinsics.checkNotNullParameter(hostsDBAdapter, "hostsDBAdapter");
        this.groupAdapter = groupDBAdapter;
        this.hostsAdapter = hostsDBAdapter;
    }

    /**
     * Counts the non-deleted hosts directly in the group, then adds each child group's total
     * recursively. For example, 2 direct hosts plus a child holding 3 gives 5. Recursion depth
     * follows nesting depth, so parent links must not form a cycle.
     */
    private final int countNestedHosts(long groupId) {
        int nestedHostCount = this.hostsAdapter.getItemsCountWhichNotDeleted(groupId);
        Iterable groups = this.groupAdapter.getItemsListByGroupId(groupId);
        Intrinsics.checkNotNullExpressionValue(groups, "groups");

        for (Object element : groups) {
            GroupDBModel group = (GroupDBModel) element;
            Intrinsics.checkNotNullExpressionValue(group, "it");
            nestedHostCount += this.countNestedHosts(group.getIdInDatabase());
        }

        return nestedHostCount;
    }

    /**
     * Returns only non-deleted groups that have no parent, each with its nested host count filled
     * in. The list is empty if there are none.
     */
    public final List<GroupDBModel> getRootGroups() {
        // Take a list of all groups from the database
        Iterable itemListWhichNotDeleted = this.groupAdapter.getItemListWhichNotDeleted();
        Intrinsics.checkNotNullExpressionValue(itemListWhichNotDeleted, "groupDBAdapter.itemListWhichNotDeleted");
        // Filter a list of the groups,
        // leaving only those records for which the condition parentGroupId == null is true.
        ArrayList destination = new ArrayList<>();
        for (Object element : itemListWhichNotDeleted) {
            GroupDBModel it = (GroupDBModel) element;
            Intrinsics.checkNotNullExpressionValue(it, "it");
            if (it.getParentGroupId() == null) {
                destination.add(element);
            }
        }
        // Go through the filtered list and for each group record the number of all nested hosts
        for (GroupDBModel item : (ArrayList<GroupDBModel>) destination) {
            Intrinsics.checkNotNullExpressionValue(item, "it");
            // The total is stored on the model itself, so the returned objects carry it.
            item.setCountAllNestedHosts(this.countNestedHosts(item.getIdInDatabase()));
        }

        return (List)destination;
    }

    public final List<GroupDBModel> searchGroups(String query) {
        Intrinsics.checkNotNullParameter(query, "query");
        Iterable rootGroups = this.getRootGroups();
        // Sorting happens before filtering, so the matches keep title order.
        Comparator comparator = new TitleComparator<>();
        List sortedGroups = CollectionsKt.sortedWith(rootGroups, comparator);
        // Filter a list of the groups,
        // leaving only those records for which the condition group title contains query is true.

        if (query.length() == 0) {
            // An empty query returns every root group, sorted.
            return (List)sortedGroups;
        } else {
            ArrayList destination = new ArrayList<>();
            for (Object element : sortedGroups) {
                GroupDBModel it = (GroupDBModel) element;
                String title = it.getTitle();
                Intrinsics.checkNotNullExpressionValue(title, "it.title");
                if (StringsKt.contains(title, query, false)) {
                    destination.add(element);
                }
            }
            return (List)destination;
        }
    }
}
