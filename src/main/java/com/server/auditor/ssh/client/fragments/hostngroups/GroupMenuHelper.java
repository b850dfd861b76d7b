/*
 * Shows or hides share, unshare and delete items in a group's menu, and move, delete and duplicate
 * items in a host's menu. The choice depends on the item's sharing state and the account flags in
 * TermiusStorage. updateGroupMenu reads the flags once, then runs the share step followed by the
 * delete step. Each step changes only the items it touches, so the menu's default visibility
 * decides everything else. canOpenGroup applies sharing rules to opening a group. Every item id
 * looked up must exist in the menu, because findItem returns null for a missing id.
 */
package com.server.auditor.ssh.client.fragments.hostngroups;

import android.view.Menu;
import android.view.MenuItem;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.utils.ConnectionChecker;

/**
 * Helper class to manage group and host menus
 */

public final class GroupMenuHelper {

    private final TermiusStorage termiusStorage;
    private final TermiusPreferences insensitiveRepository;

    public GroupMenuHelper(TermiusStorage termiusStorage,
                           TermiusPreferences insensitiveKeyValueRepository) {
        this.termiusStorage = termiusStorage;
        this.insensitiveRepository = insensitiveKeyValueRepository;
    }

    /**
     * Only shared groups are affected, and admins keep every item. For a non-admin, a top-level
     * group loses delete and unshare, and a nested group loses delete when canShareGroups is
     * false.
     */
    private void updateDeleteVisibility(Menu menu,
                                        boolean isOwner,
                                        boolean isAdmin,
                                        boolean canShareGroups,
                                        boolean isShared) {
        if (isShared) {
            if (!isAdmin) {
                if (isOwner) {
                    MenuItem deleteItem = menu.findItem(R.id.delete);
                    deleteItem.setVisible(false);
                    MenuItem unshareGroupItem = menu.findItem(R.id.unshare_group);
                    unshareGroupItem.setVisible(false);
                } else {
                    if (!canShareGroups) {
                        MenuItem deleteItem = menu.findItem(R.id.delete);
                        deleteItem.setVisible(false);
                    }
                }
            }
        }
    }

    private void updateShareVisibility(Menu menu,
                                       boolean isOwner,
                                       boolean hasSubscription,
                                       boolean showPromoItem,
                                       boolean canShareGroups) {
        // Online state is read on each call but only matters when the subscription-and-promo path
        // does not apply.
        ConnectionChecker connectionChecker = new ConnectionChecker();
        boolean isOnline = connectionChecker.isOnline();
        // Nothing is ever hidden here, and a nested group is left untouched. A top-level group
        // gets share shown either through subscription plus the promo flag, regardless of
        // connectivity, or through being online with group sharing allowed.
        if (isOwner) {
            if (hasSubscription && showPromoItem) {
                MenuItem shareGroupItem = menu.findItem(R.id.share_group);
                shareGroupItem.setVisible(true);
            } else {
                if (isOnline) {
                    if (canShareGroups) {
                        MenuItem shareGroupItem = menu.findItem(R.id.share_group);
                        shareGroupItem.setVisible(true);
                    }
                }

            }
        }
    }

    private void updateSharedMenuItems(Menu menu,
                                       boolean isOwner,
                                       boolean hasSubscription,
                                       boolean canManageTeams,
                                       boolean isShared,
                                       boolean showPromoItem,
                                       boolean canShareGroups) {

        // When both flags hold, share and unshare are exclusive and chosen by isShared. Otherwise
        // updateShareVisibility decides, and it never shows unshare.
        if (isOwner && canManageTeams) {
            MenuItem shareGroupItem = menu.findItem(R.id.share_group);
            shareGroupItem.setVisible(!isShared);
            MenuItem unshareGroupItem = menu.findItem(R.id.unshare_group);
            unshareGroupItem.setVisible(isShared);
        } else {
            updateShareVisibility(menu, isOwner, hasSubscription, showPromoItem, canShareGroups);
        }
    }

    /**
     * Unshared groups open for anyone, and admins open any group. A team member who is not an
     * admin opens a shared group only when it is nested, so a shared top-level group needs admin
     * rights.
     */
    public boolean canOpenGroup(final GroupDBModel group) {
        if (!group.isShared()) {
            return true;
        } else if (termiusStorage.isAdmin()) {
            return true;
        } else if (termiusStorage.isTeamMember() &&
                group.getParentGroupId() != null) {
            return true;
        }
        return false;
    }

    public void updateGroupMenu(final GroupDBModel group,
                                final Menu menu) {
        // A group with no parent counts as owned here, meaning it is top-level.
        final boolean isOwner = group.getParentGroupId() == null;
        final boolean hasSubscription = termiusStorage.hasSubscription();
        final boolean canShareGroups = termiusStorage.canShareGroups();
        final boolean isAdmin = termiusStorage.isAdmin();
        // Passed below as canManageTeams, so the direct share/unshare toggle needs a subscription,
        // teams enabled and admin rights.
        final boolean teamsEnabled = hasSubscription &&
                termiusStorage.isTeamEnabled() &&
                isAdmin;

        // Needs team membership rather than admin rights. This value fills the canShareGroups
        // parameter of updateDeleteVisibility.
        final boolean canManageTeams = hasSubscription &&
                termiusStorage.isTeamEnabled() &&
                termiusStorage.isTeamMember();

        final boolean isShared = group.isShared();

        // The promo flag defaults to false when the key is absent.
        final boolean showPromoItem = insensitiveRepository.getBoolean(
                "authorized_feature_show_create_team_promo",
                false
        );

        updateSharedMenuItems(
                menu,
                isOwner,
                hasSubscription,
                teamsEnabled,
                isShared,
                showPromoItem,
                canShareGroups
        );

        updateDeleteVisibility(
                menu,
                isOwner,
                isAdmin,
                canManageTeams,
                isShared
        );
    }

    public void updateHostMenu(final Host host,
                               final Menu menu) {
        // A shared host loses move, delete and duplicate when shared items cannot be edited.
        // Unshared hosts, and users who can edit shared items, keep the menu as given.
        if (host.isShared()) {
            if (!termiusStorage.canEditSharedItems()) {
                MenuItem moveItem = menu.findItem(R.id.move_to);
                moveItem.setVisible(false);

                MenuItem deleteItem = menu.findItem(R.id.delete);
                deleteItem.setVisible(false);

                MenuItem duplicateItem = menu.findItem(R.id.duplicate);
                duplicateItem.setVisible(false);
            }
        }
    }
}
