/*
 * Sits between a presenter and its views. Each call becomes a ViewCommand that is recorded in
 * viewCommands and then sent to every attached view. Recording happens before the no-view check,
 * so commands issued while no view is attached are still replayed later.
 */
package com.server.auditor.ssh.client.debug;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/** Both commands are kept for replay: a view attached later is set up and shows the last flag. */
public class DebugPanelViewState extends MvpViewState<DebugPanelView> implements DebugPanelView {

    @Override
    public void initViews() {
        InitViewsCommand command = new InitViewsCommand();
        // Recording comes first so the command survives even when the loop below is skipped.
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.initViews();
        }
        // Reached only after delivery to every view; the early return skips it.
        viewCommands.afterApply(command);
    }

    @Override
    public void updateWasSharedFlagCheckbox(boolean isShared) {
        // Calling with true and then false leaves only the false command for replay, because the
        // single-keep strategy drops the earlier command of the same class.
        UpdateWasSharedFlagCheckboxCommand command = new UpdateWasSharedFlagCheckboxCommand(isShared);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DebugPanelView view : views) {
            view.updateWasSharedFlagCheckbox(isShared);
        }
        viewCommands.afterApply(command);
    }

    public class InitViewsCommand extends ViewCommand<DebugPanelView> {
        InitViewsCommand() {
            super("initViews", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(DebugPanelView view) {
            view.initViews();
        }
    }

    public class UpdateWasSharedFlagCheckboxCommand extends ViewCommand<DebugPanelView> {
        /**
         * Captured so that replay applies the same value the original call had.
         */
        public final boolean isShared;

        UpdateWasSharedFlagCheckboxCommand(boolean isShared) {
            super("updateWasSharedFlagCheckbox", AddToEndSingleStrategy.class);
            this.isShared = isShared;
        }

        @Override
        public void apply(DebugPanelView view) {
            view.updateWasSharedFlagCheckbox(isShared);
        }
    }
}
