/*
 * Moxy view state for the invite screen: it implements InviteView, records each call as a
 * ViewCommand in viewCommands and forwards it to every attached view. Each method builds its
 * command and lets the command's strategy update the queue through beforeApply. It returns early
 * when no view is attached; otherwise it calls the same method on each view and then runs
 * afterApply. When a view attaches, the queued commands are replayed through each command's apply,
 * so a late view still gets set up. Each command's strategy class matches the annotation on the
 * same method in InviteView.
 */
package com.server.auditor.ssh.client.fragments.sharing.view;

import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;
import com.server.auditor.ssh.client.navigation.teamtrialviasharing.InviteMemberItem;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class InviteViewState extends MvpViewState<InviteView> implements InviteView {
    @Override
    public void initSharedGroupsListView(List<GroupItem> groups) {
        InitSharedGroupsListViewCommand command = new InitSharedGroupsListViewCommand(groups);
        // beforeApply runs before the view check, so the command is queued even with no view
        // attached. AddToEndSingle first drops any earlier command of this class, keeping only the
        // latest groups list.
        viewCommands.beforeApply(command);

        // With no attached view the method stops here; a view that attaches later receives the
        // queued command.
        if (hasNotView()) {
            return;
        }

        // views may hold more than one view; each one gets the same groups list.
        for (InviteView view : views) {
            view.initSharedGroupsListView(groups);
        }

        // For AddToEndSingle, afterApply leaves the queue unchanged; it matters for the
        // OneExecution command below.
        viewCommands.afterApply(command);
    }

    @Override
    public void focusInputAndTriggerKeyboard() {
        FocusInputCommand command = new FocusInputCommand();
        // OneExecution appends this command. If a view is attached, afterApply at the end removes
        // it again, so the focus runs only once.
        viewCommands.beforeApply(command);

        // Returning here skips afterApply, so the focus command stays queued; it runs on the next
        // view attach and is then removed.
        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.focusInputAndTriggerKeyboard();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initInvitationsList() {
        InitInvitationsListCommand command = new InitInvitationsListCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initInvitationsList();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void enableInviteButton() {
        EnableInviteButtonCommand command = new EnableInviteButtonCommand();
        // Enable and disable are different command classes, so both can sit in the queue. For
        // example, enable, disable, enable while detached leaves [disable, enable], and replay
        // ends with the button enabled.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.enableInviteButton();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initDoneButton() {
        InitDoneButtonCommand command = new InitDoneButtonCommand();
        // Repeated calls to any init method while detached leave one queued command of that kind,
        // so it replays once.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initDoneButton();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initRolePicker() {
        InitRolePickerCommand command = new InitRolePickerCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initRolePicker();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initInviteEmailText() {
        InitInviteEmailTextCommand command = new InitInviteEmailTextCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initInviteEmailText();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void disableInviteButton() {
        DisableInviteButtonCommand command = new DisableInviteButtonCommand();
        // The same rule applies as for enable: disable, enable, disable while detached leaves
        // [enable, disable], and replay ends with the button disabled.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.disableInviteButton();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initDefaultRole(int defaultRole) {
        // The int is captured in the command, so replay passes exactly the role value this call
        // received.
        InitDefaultRoleCommand command = new InitDefaultRoleCommand(defaultRole);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initDefaultRole(defaultRole);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void updateInvitationsList(List<InviteMemberItem> invitations) {
        // The command keeps the list reference it was given. After two calls while detached, only
        // the second list is queued for replay.
        UpdateInvitationsListCommand command = new UpdateInvitationsListCommand(invitations);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.updateInvitationsList(invitations);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void initInviteButton() {
        InitInviteButtonCommand command = new InitInviteButtonCommand();
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.initInviteButton();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void navigateDone() {
        NavigateDoneCommand command = new NavigateDoneCommand();
        // SkipStrategy never queues the command, so with no view attached this navigation is
        // dropped rather than replayed later.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.navigateDone();
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void showTeamSeats(int teamSeatsUsed, int teamSeatsCount) {
        // Both counts are stored. For example, showTeamSeats(3, 5) then showTeamSeats(4, 5) while
        // detached leaves one command, which replays 4 and 5.
        ShowTeamSeatsCommand command = new ShowTeamSeatsCommand(teamSeatsUsed, teamSeatsCount);
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.showTeamSeats(teamSeatsUsed, teamSeatsCount);
        }

        viewCommands.afterApply(command);
    }

    @Override
    public void clearInviteEmailText() {
        ClearInviteEmailTextCommand command = new ClearInviteEmailTextCommand();
        // Init and clear of the email text are separate command classes. A queued clear is
        // therefore not removed by a later init, and both replay in queue order.
        viewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (InviteView view : views) {
            view.clearInviteEmailText();
        }

        viewCommands.afterApply(command);
    }


    /**
     * This is the queued form of initSharedGroupsListView. The tag passed to super is the method
     * name, and the strategy class decides how the queue treats it.
     */
    public class InitSharedGroupsListViewCommand extends ViewCommand<InviteView> {

        public final List<GroupItem> groups;

        InitSharedGroupsListViewCommand(List<GroupItem> groups) {
            super("initSharedGroupsListView", AddToEndSingleStrategy.class);
            this.groups = groups;
        }

        /**
         * Replay calls apply with the view being restored, despite the parameter name; the call
         * goes straight to that view without passing through beforeApply again.
         */
        @Override
        public void apply(InviteView viewState) {
            viewState.initSharedGroupsListView(groups);
        }
    }

    public class FocusInputCommand extends ViewCommand<InviteView> {

        FocusInputCommand() {
            // The OneExecution strategy class set here is what limits the focus call to a single
            // replay.
            super("focusInputAndTriggerKeyboard", OneExecutionStateStrategy.class);
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.focusInputAndTriggerKeyboard();
        }
    }

    public class InitInvitationsListCommand extends ViewCommand<InviteView> {

        InitInvitationsListCommand() {
            super("initInvitationsList", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.initInvitationsList();
        }
    }

    public class EnableInviteButtonCommand extends ViewCommand<InviteView> {

        EnableInviteButtonCommand() {
            super("enableInviteButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.enableInviteButton();
        }
    }

    public class InitDoneButtonCommand extends ViewCommand<InviteView> {

        InitDoneButtonCommand() {
            super("initDoneButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.initDoneButton();
        }
    }

    public class InitRolePickerCommand extends ViewCommand<InviteView> {

        InitRolePickerCommand() {
            super("initRolePicker", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.initRolePicker();
        }
    }

    public class InitInviteEmailTextCommand extends ViewCommand<InviteView> {

        InitInviteEmailTextCommand() {
            super("initInviteEmailText", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.initInviteEmailText();
        }
    }

    public class DisableInviteButtonCommand extends ViewCommand<InviteView> {

        DisableInviteButtonCommand() {
            super("disableInviteButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.disableInviteButton();
        }
    }

    public class InitDefaultRoleCommand extends ViewCommand<InviteView> {

        public final int defaultRole;

        InitDefaultRoleCommand(int defaultRole) {
            super("initDefaultRole", AddToEndSingleStrategy.class);
            this.defaultRole = defaultRole;
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.initDefaultRole(defaultRole);
        }
    }

    public class UpdateInvitationsListCommand extends ViewCommand<InviteView> {

        /**
         * The field is public and final, so the queued command exposes the exact list that will be
         * replayed.
         */
        public final List<InviteMemberItem> invitations;

        UpdateInvitationsListCommand(List<InviteMemberItem> invitations) {
            super("updateInvitationsList", AddToEndSingleStrategy.class);
            this.invitations = invitations;
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.updateInvitationsList(invitations);
        }
    }

    public class InitInviteButtonCommand extends ViewCommand<InviteView> {

        InitInviteButtonCommand() {
            super("initInviteButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.initInviteButton();
        }
    }

    public class NavigateDoneCommand extends ViewCommand<InviteView> {

        NavigateDoneCommand() {
            // SkipStrategy keeps this command out of the queue, so replay never reaches its apply.
            super("navigateDone", SkipStrategy.class);
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.navigateDone();
        }
    }

    public class ShowTeamSeatsCommand extends ViewCommand<InviteView> {

        public final int teamSeatsUsed;
        public final int teamSeatsCount;

        ShowTeamSeatsCommand(int teamSeatsUsed, int teamSeatsCount) {
            // The counts are stored exactly as passed, and apply hands both back in the same
            // order.
            super("showTeamSeats", AddToEndSingleStrategy.class);
            this.teamSeatsUsed = teamSeatsUsed;
            this.teamSeatsCount = teamSeatsCount;
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.showTeamSeats(teamSeatsUsed, teamSeatsCount);
        }
    }

    public class ClearInviteEmailTextCommand extends ViewCommand<InviteView> {

        ClearInviteEmailTextCommand() {
            // This command carries only its tag and strategy, like the other commands without
            // arguments.
            super("clearInviteEmailText", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InviteView viewState) {
            viewState.clearInviteEmailText();
        }
    }
}
