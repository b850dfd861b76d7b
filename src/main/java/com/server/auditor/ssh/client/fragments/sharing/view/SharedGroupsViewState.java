/*
 * Moxy view state for SharedGroupsView that records commands for the shared-groups screen and
 * forwards them to attached views. Each method wraps its arguments in a ViewCommand and offers it
 * to viewCommands.beforeApply, then returns when no view is attached. Otherwise it calls each view
 * and then afterApply. Four methods use AddToEndSingleStrategy and replay to a later view, while
 * navigateDone uses SkipStrategy and is not kept.
 */
package com.server.auditor.ssh.client.fragments.sharing.view;

import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;
import com.server.auditor.ssh.client.models.teams.TeamMemberItem;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class SharedGroupsViewState extends MvpViewState<SharedGroupsView> implements SharedGroupsView {

    @Override
    public void showSharedGroups(List<GroupItem> itemList) {
        // The command recorded for showSharedGroups is InitSharedGroupsListCommand, and its apply
        // calls showSharedGroups with the stored list.
        InitSharedGroupsListCommand initSharedGroupsListCommand = new InitSharedGroupsListCommand(itemList);
        viewCommands.beforeApply(initSharedGroupsListCommand);

        if (hasNotView()) {
            return;
        }

        for (SharedGroupsView view : views) {
            view.showSharedGroups(itemList);
        }

        viewCommands.afterApply(initSharedGroupsListCommand);
    }


    @Override
    public void initDoneButton() {
        InitDoneButtonCommand initDoneButtonCommand = new InitDoneButtonCommand();
        // A repeated initDoneButton replaces the earlier stored one, so a later view initialises
        // the button once.
        viewCommands.beforeApply(initDoneButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (SharedGroupsView view : views) {
            view.initDoneButton();
        }

        viewCommands.afterApply(initDoneButtonCommand);
    }

    @Override
    public void initMembersListView(List<TeamMemberItem> items) {
        InitMembersListCommand initMembersListCommand = new InitMembersListCommand(items);
        // Showing and hiding members are different command classes, so both can be stored and
        // their order decides the result. Init then hide replays as hidden; calling init again
        // moves it after the hide, so replay shows the list.
        viewCommands.beforeApply(initMembersListCommand);

        if (hasNotView()) {
            return;
        }

        for (SharedGroupsView view : views) {
            view.initMembersListView(items);
        }

        viewCommands.afterApply(initMembersListCommand);
    }

    @Override
    public void hideMembersListAndSubtitle() {
        HideMembersListCommand hideMembersListCommand = new HideMembersListCommand();
        viewCommands.beforeApply(hideMembersListCommand);

        if (hasNotView()) {
            return;
        }

        for (SharedGroupsView view : views) {
            view.hideMembersListAndSubtitle();
        }

        viewCommands.afterApply(hideMembersListCommand);
    }

    @Override
    public void navigateDone() {
        NavigateDoneCommand navigateDoneCommand = new NavigateDoneCommand();
        viewCommands.beforeApply(navigateDoneCommand);

        // Done navigation issued while no view is attached is discarded.
        if (hasNotView()) {
            return;
        }

        for (SharedGroupsView view : views) {
            view.navigateDone();
        }

        viewCommands.afterApply(navigateDoneCommand);
    }

    public class InitSharedGroupsListCommand extends ViewCommand<SharedGroupsView> {
        /**
         * Kept by reference, so later changes to the list appear on replay.
         */
        public final List<GroupItem> groups;

        InitSharedGroupsListCommand(List<GroupItem> groups) {
            // The tag string differs from the method name; replay goes through apply, not the tag.
            super("initSharedGroupsListView", AddToEndSingleStrategy.class);
            this.groups = groups;
        }

        @Override
        public void apply(SharedGroupsView mvpView) {
            mvpView.showSharedGroups(groups);
        }
    }

    public class InitDoneButtonCommand extends ViewCommand<SharedGroupsView> {
        InitDoneButtonCommand() {
            super("initDoneButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SharedGroupsView mvpView) {
            mvpView.initDoneButton();
        }
    }

    public class InitMembersListCommand extends ViewCommand<SharedGroupsView> {
        /**
         * Held by reference, like groups above.
         */
        public final List<TeamMemberItem> members;

        InitMembersListCommand(List<TeamMemberItem> members) {
            super("initMembersListView", AddToEndSingleStrategy.class);
            this.members = members;
        }

        @Override
        public void apply(SharedGroupsView mvpView) {
            mvpView.initMembersListView(members);
        }
    }

    public class HideMembersListCommand extends ViewCommand<SharedGroupsView> {
        HideMembersListCommand() {
            super("hideMembersListAndSubtitle", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(SharedGroupsView mvpView) {
            mvpView.hideMembersListAndSubtitle();
        }
    }

    public class NavigateDoneCommand extends ViewCommand<SharedGroupsView> {
        NavigateDoneCommand() {
            super("navigateDone", SkipStrategy.class);
        }

        @Override
        public void apply(SharedGroupsView mvpView) {
            mvpView.navigateDone();
        }
    }
}
