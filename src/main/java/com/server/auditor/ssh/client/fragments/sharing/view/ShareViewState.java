/*
 * Moxy view state for ShareView that queues commands for the share screen and forwards them to
 * attached views. Each method builds its ViewCommand and passes it to viewCommands.beforeApply,
 * then returns early when no view is attached. Otherwise it calls the method on each view and then
 * afterApply. The initialisation, list and button commands use AddToEndSingleStrategy and are
 * replayed to a view that attaches later, while navigateBack and navigateShare use SkipStrategy
 * and are not kept.
 */
package com.server.auditor.ssh.client.fragments.sharing.view;

import android.util.LongSparseArray;

import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;

import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.SkipStrategy;

public class ShareViewState extends MvpViewState<ShareView> implements ShareView {
    @Override
    public void initViews(LongSparseArray<Boolean> checkedStates) {
        InitViewsCommand initViewsCommand = new InitViewsCommand(checkedStates);
        viewCommands.beforeApply(initViewsCommand);

        // With no view, beforeApply has still recorded the command, so the initial checked states
        // reach a view that attaches later.
        if (hasNotView()) {
            return;
        }

        for (ShareView view : views) {
            view.initViews(checkedStates);
        }

        // afterApply is skipped whenever the early return above is taken.
        viewCommands.afterApply(initViewsCommand);
    }

    @Override
    public void navigateBack() {
        NavigateBackCommand navigateBackCommand = new NavigateBackCommand();
        viewCommands.beforeApply(navigateBackCommand);

        // A back navigation issued while no view is attached is dropped, not delayed.
        if (hasNotView()) {
            return;
        }

        for (ShareView view : views) {
            view.navigateBack();
        }

        viewCommands.afterApply(navigateBackCommand);
    }

    @Override
    public void updateList(List<GroupItem> groups) {
        UpdateListCommand updateListCommand = new UpdateListCommand(groups);
        // A new list replaces any earlier UpdateListCommand in the state rather than queueing
        // behind it.
        viewCommands.beforeApply(updateListCommand);

        if (hasNotView()) {
            return;
        }

        for (ShareView view : views) {
            view.updateList(groups);
        }

        viewCommands.afterApply(updateListCommand);
    }

    @Override
    public void enableShareButton() {
        EnableShareButtonCommand enableShareButtonCommand = new EnableShareButtonCommand();
        // Enable and disable are separate command classes, so the state can hold one of each, and
        // the strategy moves the newest to the end. Calling enable, disable, enable leaves
        // [disable, enable], so replay ends with the button enabled.
        viewCommands.beforeApply(enableShareButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (ShareView view : views) {
            view.enableShareButton();
        }

        viewCommands.afterApply(enableShareButtonCommand);
    }

    @Override
    public void disableShareButton() {
        DisableShareButtonCommand disableShareButtonCommand = new DisableShareButtonCommand();
        viewCommands.beforeApply(disableShareButtonCommand);

        if (hasNotView()) {
            return;
        }

        for (ShareView view : views) {
            view.disableShareButton();
        }

        viewCommands.afterApply(disableShareButtonCommand);
    }

    @Override
    public void navigateShare(long[] ids) {
        NavigateShareCommand navigateShareCommand = new NavigateShareCommand(ids);
        viewCommands.beforeApply(navigateShareCommand);

        if (hasNotView()) {
            return;
        }

        for (ShareView view : views) {
            view.navigateShare(ids);
        }

        viewCommands.afterApply(navigateShareCommand);
    }

    public class NavigateBackCommand extends ViewCommand<ShareView> {
        NavigateBackCommand() {
            super("navigateBack", SkipStrategy.class);
        }

        @Override
        public void apply(ShareView mvpView) {
            mvpView.navigateBack();
        }
    }

    public class InitViewsCommand extends ViewCommand<ShareView> {
        /**
         * The same object is kept, not a copy, so changes made to it after the call show up when
         * the command is replayed.
         */
        public final LongSparseArray<Boolean> checkedStates;

        InitViewsCommand(LongSparseArray<Boolean> checkedStates) {
            super("initViews", AddToEndSingleStrategy.class);
            this.checkedStates = checkedStates;
        }

        @Override
        public void apply(ShareView mvpView) {
            mvpView.initViews(checkedStates);
        }
    }

    public class UpdateListCommand extends ViewCommand<ShareView> {
        /**
         * Kept by reference like checkedStates; only the latest list survives in the state.
         */
        public final List<GroupItem> groups;

        UpdateListCommand(List<GroupItem> groups) {
            super("updateList", AddToEndSingleStrategy.class);
            this.groups = groups;
        }

        @Override
        public void apply(ShareView mvpView) {
            mvpView.updateList(groups);
        }
    }

    public class EnableShareButtonCommand extends ViewCommand<ShareView> {
        EnableShareButtonCommand() {
            super("enableShareButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ShareView mvpView) {
            mvpView.enableShareButton();
        }
    }

    public class DisableShareButtonCommand extends ViewCommand<ShareView> {
        DisableShareButtonCommand() {
            super("disableShareButton", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(ShareView mvpView) {
            mvpView.disableShareButton();
        }
    }

    public class NavigateShareCommand extends ViewCommand<ShareView> {
        public final long[] ids;

        NavigateShareCommand(long[] ids) {
            // Skip strategy: these ids are delivered only to views attached at call time.
            super("navigateShare", SkipStrategy.class);
            this.ids = ids;
        }

        @Override
        public void apply(ShareView mvpView) {
            mvpView.navigateShare(ids);
        }
    }
}
