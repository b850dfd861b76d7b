/*
 * Drives a group-sharing wizard: it loads a group from the local database, counts its hosts, and
 * either starts sharing through SharingHelper or prepares a move of selected hosts into the group,
 * reporting each step to a WizardActions view. One of the public setup methods must run first,
 * since they set mainView and sharingGroup, which the other methods and callbacks read and throw
 * on when unset. Work that must wait for the user is stored in pendingCallback and run later by
 * confirmSharing or retryPending. hostsWithChain and hostsToMove hold the host lists that the bind
 * methods hand to views.
 */
package com.server.auditor.ssh.client.navigation;

import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.database.models.HostDBModel;
import com.server.auditor.ssh.client.fragments.hostngroups.GroupSnapshot;
import com.server.auditor.ssh.client.fragments.hostngroups.SharingHelper;
import com.server.auditor.ssh.client.items.DatabaseItem;
import com.server.auditor.ssh.client.models.Host;
import com.server.auditor.ssh.client.repositories.HostFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;


import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class GroupSharingViewModel extends ViewModel {

    /**
     * Group being shared or receiving hosts; assigned by each setup method and read through
     * getSharingGroup, which throws while it is unset.
     */
    private GroupDBModel sharingGroup;
    private WizardActions mainView;
    /**
     * Deferred step run on confirm or retry; each prepare method and each sharing callback
     * replaces it, so only the latest one runs.
     */
    private Function0<kotlin.Unit> pendingCallback;
    private SharingHelper sharingHelper;
    /**
     * Hosts from the chain id list plus the optional proxy host; only set by
     * prepareHostMoveWithChain and read by bindMoveResult and bindHostsFallback.
     */
    private List<? extends Host> hostsWithChain;
    /**
     * Hosts to move, resolved from ids; ids the host factory cannot resolve are dropped, so this
     * list can be shorter than the id list it came from.
     */
    private List<? extends Host> hostsToMove;

    /**
     * Counts non-deleted hosts directly in the group, then recurses into each child group and adds
     * their totals. Example: a group with 2 hosts and one subgroup holding 3 hosts gives 2 + 3 =
     * 5. Every level runs its own database queries, and the recursion depth equals the nesting
     * depth.
     */
    private int countItemsRecursively(long groupId) {
        SAFactory safactory = SAFactory.getInstance();
        Intrinsics.checkNotNullExpressionValue(safactory, "SAFactory.getInstance()");
        int count = safactory.getHostsAdapter().getItemsCountWhichNotDeleted(groupId);
        SAFactory safactory2 = SAFactory.getInstance();
        Intrinsics.checkNotNullExpressionValue(safactory2, "SAFactory.getInstance()");
        List<GroupDBModel> groups = safactory2.getGroupsAdapter().getItemsListByGroupId(groupId);
        Intrinsics.checkNotNullExpressionValue(groups, "groups");
        for (GroupDBModel group : groups) {
            Intrinsics.checkNotNullExpressionValue(group, "it");
            long id = group.getIdInDatabase();
            count += countItemsRecursively(id);
        }
        return count;
    }

    /**
     * Resolves both id lists to Host objects, appends hostWithProxy to the chain list when given,
     * and stores the actual move in pendingCallback before asking the view to show team creation.
     * No host is changed until that callback runs.
     */
    private void prepareHostMoveWithChain(List<Long> hostsWithChainIdList, final List<Long> hostsToMoveIdList, Host hostWithProxy) {
        SAFactory safactory = SAFactory.getInstance();
        Intrinsics.checkNotNullExpressionValue(safactory, "SAFactory.getInstance()");
        HostFactory hostFactory = safactory.getHostFactory();
        Iterable hostIds = hostsWithChainIdList;
        Collection chainHosts = (Collection)(new ArrayList());
        for (Object hostId : hostIds) {
            Host it = hostFactory.getHost(((Number)hostId).longValue());
            if (it != null) {
                chainHosts.add(it);
            }
        }
        // Copied to a mutable list so that the proxy host can be appended after all chain hosts.
        List list = kotlin.collections.CollectionsKt.toMutableList((Collection)chainHosts);
        if (hostWithProxy != null) {
            list.add(hostWithProxy);
        }
        this.hostsWithChain = (List<? extends Host>)list;
        hostIds = hostsToMoveIdList;
        Collection movedHosts = (Collection)(new ArrayList());
        for (Object hostId : hostIds) {
            Host it = hostFactory.getHost(((Number)hostId).longValue());
            if (it != null) {
                movedHosts.add(it);
            }
        }
        this.hostsToMove = (List<? extends Host>)((List)movedHosts);
        // When invoked, each host is moved into the sharing group, saved through the hosts API
        // adapter, and has its sharing flag set to the group's isShared value; the group is read
        // when the callback runs, not when it is built.
        this.pendingCallback = new Function0<kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke() {
                // SharingHelper takes no arguments
                SharingHelper helper = new SharingHelper();
                for (Long hostId : hostsToMoveIdList) {
                    long id = hostId.longValue();
                    SAFactory factory = SAFactory.getInstance();
                    Intrinsics.checkNotNullExpressionValue(factory, "SAFactory.getInstance()");
                    // The lookup result is checked non-null, so an id missing from the database at
                    // confirm time throws here and ends the loop, leaving hosts earlier in the
                    // list already moved.
                    HostDBModel hostDBModel = factory.getHostsAdapter().getItemByLocalId(id);
                    Intrinsics.checkNotNullExpressionValue(hostDBModel, "hostDBModel");
                    hostDBModel.setGroupId(GroupSharingViewModel.getSharingGroup(GroupSharingViewModel.this).getIdInDatabase());
                    SAFactory apiFactory = SAFactory.getInstance();
                    Intrinsics.checkNotNullExpressionValue(apiFactory, "SAFactory.getInstance()");
                    apiFactory.getHostsApiAdapter().putItem(hostDBModel);
                    helper.updateHostSharing(id, GroupSharingViewModel.getSharingGroup(GroupSharingViewModel.this).isShared());
                }
                // Reported once, after every host in the list has been processed.
                GroupSharingViewModel.getMainView(GroupSharingViewModel.this).trackInviteMembersOpened();
                return kotlin.Unit.INSTANCE;
            }
        };
        WizardActions wizardActions = this.mainView;
        if (wizardActions != null) {

            wizardActions.onCreateTeam();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            throw null;
        }
    }

    /**
     * Same deferred move as the chained variant, but without per-host sharing updates or a chain
     * list; the view is advanced with onSkip instead of onCreateTeam.
     */
    private void prepareHostMove(final List<Long> hostsToMoveIdList) {
        this.pendingCallback = new Function0<kotlin.Unit>() {
            @Override
            public kotlin.Unit invoke() {
                for (Long hostId : hostsToMoveIdList) {
                    long id = hostId.longValue();
                    SAFactory factory = SAFactory.getInstance();
                    Intrinsics.checkNotNullExpressionValue(factory, "SAFactory.getInstance()");
                    HostDBModel hostDBModel = factory.getHostsAdapter().getItemByLocalId(id);
                    Intrinsics.checkNotNullExpressionValue(hostDBModel, "hostDBModel");
                    hostDBModel.setGroupId(GroupSharingViewModel.getSharingGroup(GroupSharingViewModel.this).getIdInDatabase());
                    SAFactory apiFactory = SAFactory.getInstance();
                    Intrinsics.checkNotNullExpressionValue(apiFactory, "SAFactory.getInstance()");
                    apiFactory.getHostsApiAdapter().putItem(hostDBModel);
                }
                GroupSharingViewModel.getMainView(GroupSharingViewModel.this).trackInviteMembersOpened();
                return kotlin.Unit.INSTANCE;
            }
        };
        // hostsToMove is built after the callback is stored; the callback works from the raw id
        // list, so an id the host factory cannot resolve is missing from hostsToMove but still
        // processed when the callback runs.
        SAFactory safactory = SAFactory.getInstance();
        Intrinsics.checkNotNullExpressionValue(safactory, "SAFactory.getInstance()");
        HostFactory hostFactory = safactory.getHostFactory();
        Iterable hostIds = hostsToMoveIdList;
        Collection movedHosts = (Collection)(new ArrayList());
        for (Object hostId : hostIds) {
            Host it = hostFactory.getHost(((Number)hostId).longValue());
            if (it != null) {
                movedHosts.add(it);
            }
        }
        this.hostsToMove = (List<? extends Host>)((List)movedHosts);
        WizardActions wizardActions = this.mainView;
        if (wizardActions != null) {

            wizardActions.onSkip();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            throw null;
        }
    }

    /**
     * Callbacks for the chained flow. When SharingHelper reports selected hosts, the continuation
     * is stored, the resolved hosts replace hostsToMove, and the view skips ahead. When it asks
     * for confirmation, the continuation is stored and the view moves to inviting members, so the
     * step waits for confirmSharing.
     */
    private SharingHelper.ShareOperations createSharingCallbackWithChain()

    {
        return (SharingHelper.ShareOperations)(new SharingHelper.ShareOperations() {
            @Override
            public void onHostsSelected(Long[] hostList, Function0<kotlin.Unit> continuation)


            {
                Intrinsics.checkNotNullParameter(hostList, "hostList");
                Intrinsics.checkNotNullParameter(continuation, "continuation");
                // Stored before the view is advanced, so a confirm triggered from onSkip finds
                // this continuation.
                GroupSharingViewModel.setPendingCallback(GroupSharingViewModel.this, continuation);
                SAFactory safactory = SAFactory.getInstance();
                Intrinsics.checkNotNullExpressionValue(safactory, "SAFactory.getInstance()");
                HostFactory hostFactory = safactory.getHostFactory();
                Collection selectedHosts = (Collection)(new ArrayList());
                for (Long hostId : hostList) {
                    Host it = hostFactory.getHost(hostId.longValue());
                    if (it != null) {
                        selectedHosts.add(it);
                    }
                }
                GroupSharingViewModel.setHostsToMove(GroupSharingViewModel.this, (List)selectedHosts);
                GroupSharingViewModel.getMainView(GroupSharingViewModel.this).onSkip();
            }

            @Override
            public void onConfirm(Function0<kotlin.Unit> continuation)


            {
                Intrinsics.checkNotNullParameter(continuation, "continuation");
                GroupSharingViewModel.setPendingCallback(GroupSharingViewModel.this, continuation);
                GroupSharingViewModel.getMainView(GroupSharingViewModel.this).onInviteMembers();
            }
        });
    }

    /**
     * Differs from the chained callbacks only in onConfirm, which runs the continuation at once
     * instead of waiting for the user.
     */
    private SharingHelper.ShareOperations createSharingCallbackDirect() {
        return (SharingHelper.ShareOperations)(new SharingHelper.ShareOperations() {
            @Override
            public void onHostsSelected(Long[] hostList, Function0<kotlin.Unit> continuation)


            {
                Intrinsics.checkNotNullParameter(hostList, "hostList");
                Intrinsics.checkNotNullParameter(continuation, "continuation");
                GroupSharingViewModel.setPendingCallback(GroupSharingViewModel.this, continuation);
                SAFactory safactory = SAFactory.getInstance();
                Intrinsics.checkNotNullExpressionValue(safactory, "SAFactory.getInstance()");
                HostFactory hostFactory = safactory.getHostFactory();
                Collection selectedHosts = (Collection)(new ArrayList());
                for (Long hostId : hostList) {
                    Host it = hostFactory.getHost(hostId.longValue());
                    if (it != null) {
                        selectedHosts.add(it);
                    }
                }
                GroupSharingViewModel.setHostsToMove(GroupSharingViewModel.this, (List)selectedHosts);
                GroupSharingViewModel.getMainView(GroupSharingViewModel.this).onSkip();
            }

            @Override
            public void onConfirm(Function0<kotlin.Unit> continuation)


            {
                Intrinsics.checkNotNullParameter(continuation, "continuation");
                continuation.invoke();
            }
        });
    }

    /**
     * Creates a fresh SharingHelper on each run and shares the current group with the chain
     * callbacks and the common result listener; throws if sharingGroup has not been loaded.
     */
    private void startSharingWithChain() {
        // SharingHelper takes no arguments
        this.sharingHelper = new SharingHelper();
        SharingHelper sharingHelper = this.sharingHelper;
        if (sharingHelper != null) {
            GroupDBModel sharingGroup = this.sharingGroup;
            if (sharingGroup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharingGroup");
                throw null;
            }
            sharingHelper.shareGroup(sharingGroup, true, this.createSharingCallbackWithChain(), this.createSharingListener());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharingHelper");
            throw null;
        }
    }

    /**
     * Same as startSharingWithChain except for the direct callbacks, so a confirmation step
     * continues without user input.
     */
    private void startSharingDirect() {
        // SharingHelper takes no arguments
        this.sharingHelper = new SharingHelper();
        SharingHelper sharingHelper = this.sharingHelper;
        if (sharingHelper != null) {
            GroupDBModel sharingGroup = this.sharingGroup;
            if (sharingGroup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("sharingGroup");
                throw null;
            }
            sharingHelper.shareGroup(sharingGroup, true, this.createSharingCallbackDirect(), this.createSharingListener());
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharingHelper");
            throw null;
        }
    }

    /**
     * On success it recounts the group's nested hosts from the database, starts a full sync and
     * sends the view back one step; on error it shows the message unchanged.
     */
    private SharingHelper.ShareResultCallback createSharingListener() {
        return (SharingHelper.ShareResultCallback)(new SharingHelper.ShareResultCallback() {
            @Override
            public void onSuccess(GroupSnapshot shareModel) {
                Intrinsics.checkNotNullParameter(shareModel, "shareModel");
                GroupDBModel group = GroupSharingViewModel.getSharingGroup(GroupSharingViewModel.this);
                GroupSharingViewModel viewModel = GroupSharingViewModel.this;
                long groupId = GroupSharingViewModel.getSharingGroup(viewModel).getIdInDatabase();
                group.setCountAllNestedHosts(GroupSharingViewModel.countItemsInGroup(viewModel, groupId));
                SAFactory safactory = SAFactory.getInstance();
                Intrinsics.checkNotNullExpressionValue(safactory, "SAFactory.getInstance()");
                safactory.getSyncManager().startFullSync();
                GroupSharingViewModel.getMainView(GroupSharingViewModel.this).showPreviousStep();
            }

            @Override
            public void onError(String message) {
                Intrinsics.checkNotNullParameter(message, "message");
                GroupSharingViewModel.getMainView(GroupSharingViewModel.this).showError(message);
            }
        });
    }

    /**
     * Sets the view and group, stores the recursive host count on the group, then starts the
     * chained sharing flow. mainView is assigned before the lookup, so a missing group throws with
     * the view already replaced but sharingGroup unchanged.
     */
    public void loadSharingGroup(WizardActions view, long groupId) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.mainView = view;
        SAFactory safactory = SAFactory.getInstance();
        Intrinsics.checkNotNullExpressionValue(safactory, "SAFactory.getInstance()");
        DatabaseItem itemByLocalId = safactory.getGroupsAdapter().getItemByLocalId(groupId);
        Intrinsics.checkNotNullExpressionValue(itemByLocalId, "SAFactory.getInstance().\u2026getItemByLocalId(groupId)");
        this.sharingGroup = (GroupDBModel)itemByLocalId;
        GroupDBModel sharingGroup = this.sharingGroup;
        if (sharingGroup != null) {
            sharingGroup.setCountAllNestedHosts(this.countItemsRecursively(groupId));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharingGroup");
            throw null;
        }
        this.startSharingWithChain();
    }

    /**
     * Unlike the other setup methods, this one does not compute the group's nested host count
     * before preparing the chained move.
     */
    public void setupHostMove(WizardActions view, long groupId, List<Long> hostsWithChainIdList, List<Long> hostsToMoveIdList, Host hostWithProxy) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(hostsWithChainIdList, "hostsWithChainIdList");
        Intrinsics.checkNotNullParameter(hostsToMoveIdList, "hostsToMoveIdList");
        this.mainView = view;
        SAFactory safactory = SAFactory.getInstance();
        Intrinsics.checkNotNullExpressionValue(safactory, "SAFactory.getInstance()");
        DatabaseItem itemByLocalId = safactory.getGroupsAdapter().getItemByLocalId(groupId);
        Intrinsics.checkNotNullExpressionValue(itemByLocalId, "SAFactory.getInstance().\u2026getItemByLocalId(groupId)");
        this.sharingGroup = (GroupDBModel)itemByLocalId;
        this.prepareHostMoveWithChain(hostsWithChainIdList, hostsToMoveIdList, hostWithProxy);
    }

    public void showConfirmation() {
        WizardActions wizardActions = this.mainView;
        if (wizardActions != null) {

            wizardActions.finishWizard();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            throw null;
        }
    }

    /**
     * Counts the group's hosts, then prepares a move without a chain; the view is advanced through
     * onSkip inside prepareHostMove.
     */
    public void setupMoveHosts(WizardActions view, long groupId, List<Long> hostsToMoveIdList) {
        Intrinsics.checkNotNullParameter(view, "view");
        Intrinsics.checkNotNullParameter(hostsToMoveIdList, "hostsToMoveIdList");
        this.mainView = view;
        SAFactory safactory = SAFactory.getInstance();
        Intrinsics.checkNotNullExpressionValue(safactory, "SAFactory.getInstance()");
        DatabaseItem itemByLocalId = safactory.getGroupsAdapter().getItemByLocalId(groupId);
        Intrinsics.checkNotNullExpressionValue(itemByLocalId, "SAFactory.getInstance().\u2026getItemByLocalId(groupId)");
        this.sharingGroup = (GroupDBModel)itemByLocalId;
        GroupDBModel sharingGroup = this.sharingGroup;
        if (sharingGroup != null) {
            sharingGroup.setCountAllNestedHosts(this.countItemsRecursively(groupId));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharingGroup");
            throw null;
        }
        this.prepareHostMove(hostsToMoveIdList);
    }

    /**
     * Counts the group's hosts, then starts sharing with the direct callbacks.
     */
    public void setupSharing(WizardActions view, long groupId) {
        Intrinsics.checkNotNullParameter(view, "view");
        this.mainView = view;
        SAFactory safactory = SAFactory.getInstance();
        Intrinsics.checkNotNullExpressionValue(safactory, "SAFactory.getInstance()");
        DatabaseItem itemByLocalId = safactory.getGroupsAdapter().getItemByLocalId(groupId);
        Intrinsics.checkNotNullExpressionValue(itemByLocalId, "SAFactory.getInstance().\u2026getItemByLocalId(groupId)");
        this.sharingGroup = (GroupDBModel)itemByLocalId;
        GroupDBModel sharingGroup = this.sharingGroup;
        if (sharingGroup != null) {
            sharingGroup.setCountAllNestedHosts(this.countItemsRecursively(groupId));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("sharingGroup");
            throw null;
        }
        this.startSharingDirect();
    }

    public void showProgress() {
        WizardActions wizardActions = this.mainView;
        if (wizardActions != null) {

            wizardActions.showNextStep();
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            throw null;
        }
    }

    /**
     * Hands the localized learn-more link string to the view through onTeamNameEntered.
     */
    public void showLearnMoreLink() {
        WizardActions wizardActions = this.mainView;
        if (wizardActions != null) {

            wizardActions.onTeamNameEntered(TermiusApplication.getTermiusAppContext().getString(R.string.chain_sharing_learn_more_link));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mainView");
            throw null;
        }
    }

    /**
     * Runs the stored step if there is one; the step is not cleared afterwards, so a second call
     * runs it again.
     */
    public void confirmSharing()
    {
    Function0<kotlin.Unit> pendingCallback;
        if ((pendingCallback = this.pendingCallback) != null)
            pendingCallback.invoke();
    }

    /**
     * Same behaviour as confirmSharing: reruns the stored step when it is set.
     */
    public void retryPending() {
    Function0<kotlin.Unit> pendingCallback;
        if ((pendingCallback = this.pendingCallback) != null)
            pendingCallback.invoke();
    }

    /**
     * Passes the group and the hosts to move, or an empty list when none have been resolved yet.
     */
    public void bindHosts(GroupSharingView view) {
        Intrinsics.checkNotNullParameter(view, "view");
        GroupDBModel sharingGroup = this.sharingGroup;
        if (sharingGroup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharingGroup");
            throw null;
        }
        view.showGroupSharing(sharingGroup, hostsToMove != null ? hostsToMove : (List)kotlin.collections.CollectionsKt.emptyList());
    }

    public void bindSharingGroup(GroupActionListener view) {
        Intrinsics.checkNotNullParameter(view, "view");
        GroupDBModel group = this.sharingGroup;
        if (group == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharingGroup");
            throw null;
        }
        view.onGroupAction(group);
    }

    public void bindSyncStatus(GroupActionCallback view) {
        Intrinsics.checkNotNullParameter(view, "view");
        GroupDBModel group = this.sharingGroup;
        if (group == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharingGroup");
            throw null;
        }
        view.onGroupAction(group);
    }

    /**
     * Notifies the view only when both host lists are set, which only setupHostMove arranges;
     * otherwise it returns without calling the view.
     */
    public void bindMoveResult(GroupHostsListener view) {
        Intrinsics.checkNotNullParameter(view, "view");
        List chainHosts;
        if ((chainHosts = this.hostsWithChain) != null) {
                List movedHosts;
                if ((movedHosts = this.hostsToMove) != null) {
                    List<? extends Host> hostsWithChain = chainHosts;
                    GroupDBModel group = this.sharingGroup;
                    if (group != null) {
                        view.onGroupHostsChanged(group, hostsWithChain, movedHosts);
                        return;
                    }

                    Intrinsics.throwUninitializedPropertyAccessException("sharingGroup");
                    throw null;
                }
        }

    }

    /**
     * Uses the chain list, else the move list, else an empty list; unlike bindMoveResult it always
     * notifies the view.
     */
    public void bindHostsFallback(GroupHostsCallback view) {
        Intrinsics.checkNotNullParameter(view, "view");
        Object hostsToBind = (List)kotlin.collections.CollectionsKt.emptyList();
        if (this.hostsWithChain != null) {
            hostsToBind = this.hostsWithChain;
        } else if (this.hostsToMove != null) {
            hostsToBind = this.hostsToMove;
        }

        GroupDBModel group = this.sharingGroup;
        if (group == null) {
            Intrinsics.throwUninitializedPropertyAccessException("sharingGroup");
            throw null;
        }
        view.onGroupHostsSelected(group, (List)hostsToBind);
    }

    /**
     * Accessor for the anonymous callbacks; throws an uninitialized-property exception while
     * mainView is unset.
     */
    public static final WizardActions getMainView(GroupSharingViewModel viewModel) {
    WizardActions mainView = viewModel.mainView;
        if (mainView == null) {

        Intrinsics.throwUninitializedPropertyAccessException("mainView");
        throw null;
        }

    return mainView;
    }

    /**
     * Exposes the recursive count to the result listener.
     */
    public static final int countItemsInGroup(GroupSharingViewModel viewModel, long groupId) {
        return viewModel.countItemsRecursively(groupId);
    }

    /**
     * Throws while sharingGroup is unset, so callbacks that run before a setup method fail here.
     */
    public static final GroupDBModel getSharingGroup(GroupSharingViewModel viewModel) {
    GroupDBModel sharingGroup = viewModel.sharingGroup;
        if (sharingGroup == null) {

        Intrinsics.throwUninitializedPropertyAccessException("sharingGroup");
        throw null;
        }

    return sharingGroup;
    }

    /**
     * Setters that let the sharing callbacks replace private state.
     */
    public static final void setPendingCallback(GroupSharingViewModel viewModel, Function0<kotlin.Unit> callback) {
        viewModel.pendingCallback = callback;
    }

    public static final void setHostsToMove(GroupSharingViewModel viewModel, List<? extends Host> hosts) {
        viewModel.hostsToMove = hosts;
    }
}
