/*
 * Moxy view state for InvitationView that records each command and forwards it to the attached
 * views. Every method wraps its arguments in a ViewCommand and offers it to
 * viewCommands.beforeApply, so the strategy can store or drop it. It then calls the same method on
 * each attached view and reports afterApply. The nested commands' apply methods let stored
 * commands be replayed onto a view that attaches later.
 */
package com.server.auditor.ssh.client.fragments.sharing.view;

import com.server.auditor.ssh.client.models.teams.TeamMemberItemList;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class InvitationViewState extends MvpViewState<InvitationView> implements InvitationView {

    @Override
    public void navigateInvitationScreen(long[] ids) {
        NavigateInvitationScreenCommand navigateInvitationScreenCommand = new NavigateInvitationScreenCommand(ids);
        // beforeApply comes before the view check, so the strategy sees the command even with no
        // view attached; SkipStrategy keeps nothing, so this navigation is lost then.
        viewCommands.beforeApply(navigateInvitationScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (InvitationView view : views) {
            view.navigateInvitationScreen(ids);
        }

        // Reached only after delivery to at least one view.
        viewCommands.afterApply(navigateInvitationScreenCommand);
    }

    @Override
    public void showInfiniteProgress() {
        ShowInfiniteProgressCommand showInfiniteProgressCommand = new ShowInfiniteProgressCommand();
        viewCommands.beforeApply(showInfiniteProgressCommand);

        if (hasNotView()) {
            return;
        }

        for (InvitationView view : views) {
            view.showInfiniteProgress();
        }

        viewCommands.afterApply(showInfiniteProgressCommand);
    }

    @Override
    public void navigateGroupsAreSharedScreen(long[] groupsIds, TeamMemberItemList members) {
        NavigateGroupsAreSharedScreenCommand navigateGroupsAreSharedScreenCommand =
                new NavigateGroupsAreSharedScreenCommand(groupsIds, members);

        viewCommands.beforeApply(navigateGroupsAreSharedScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (InvitationView view : views) {
            view.navigateGroupsAreSharedScreen(groupsIds, members);
        }

        viewCommands.afterApply(navigateGroupsAreSharedScreenCommand);
    }

    public class NavigateInvitationScreenCommand extends ViewCommand<InvitationView> {
        public final long[] ids;

        NavigateInvitationScreenCommand(long[] ids) {
            super("navigateInvitationScreen", SkipStrategy.class);
            this.ids = ids;
        }

        @Override
        public void apply(InvitationView mvpView) {
            mvpView.navigateInvitationScreen(ids);
        }
    }

    public class ShowInfiniteProgressCommand extends ViewCommand<InvitationView> {
        ShowInfiniteProgressCommand() {
            // AddToEndSingleStrategy drops any earlier command of this class and appends this one,
            // so a view attached later gets the progress shown once.
            super("showInfiniteProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(InvitationView mvpView) {
            mvpView.showInfiniteProgress();
        }
    }

    public class NavigateGroupsAreSharedScreenCommand extends ViewCommand<InvitationView> {
        public final long[] ids;
        public final TeamMemberItemList members;

        NavigateGroupsAreSharedScreenCommand(long[] ids, TeamMemberItemList members) {
            // Skip, like navigateInvitationScreen, so a view attaching later never repeats this
            // navigation.
            super("navigateGroupsAreSharedScreen", SkipStrategy.class);
            this.ids = ids;
            this.members = members;
        }

        @Override
        public void apply(InvitationView mvpView) {
            mvpView.navigateGroupsAreSharedScreen(ids, members);
        }
    }
}
