/*
 * Defines a fixed set of navigation actions as nested singleton subclasses, so callers can tell
 * actions apart by identity or type rather than by strings or numbers. None of the ten subclasses
 * carries data. Each has a private constructor and a single INSTANCE, and each chains to the
 * public base constructor, passing null for the DefaultConstructorMarker. That constructor ignores
 * the marker and delegates to the private no-argument one.
 */
package com.server.auditor.ssh.client.navigation;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class NavigationAction {

    private NavigationAction() {

    }

    /**
     * The marker is never read; passing null is enough to reach the private constructor.
     */
    public NavigationAction(DefaultConstructorMarker marker) {
        this();
    }

    public static final class OpenAction extends NavigationAction {
        /**
         * Built once when the class initializes, so comparing with == against INSTANCE is enough
         * to recognise this action.
         */
        public static final OpenAction INSTANCE = new OpenAction();

        private OpenAction() {
            super(null);
        }
    }

    public static final class CancelAction extends NavigationAction {
        public static final CancelAction INSTANCE = new CancelAction();

        private CancelAction() {
            super(null);
        }
    }

    public static final class ConfirmAction extends NavigationAction {
        public static final ConfirmAction INSTANCE = new ConfirmAction();

        private ConfirmAction() {
            super(null);
        }
    }

    public static final class SkipAction extends NavigationAction {
        public static final SkipAction INSTANCE = new SkipAction();

        private SkipAction() {
            super(null);
        }
    }

    public static final class EditAction extends NavigationAction {
        public static final EditAction INSTANCE = new EditAction();

        private EditAction() {
            super(null);
        }
    }


    public static final class DoneAction extends NavigationAction {
        public static final DoneAction INSTANCE = new DoneAction();

        private DoneAction() {
            super(null);
        }
    }

    public static final class ShareAction extends NavigationAction {
        public static final ShareAction INSTANCE = new ShareAction();

        private ShareAction() {
            super(null);
        }
    }

    public static final class BackAction extends NavigationAction {
        public static final BackAction INSTANCE = new BackAction();

        private BackAction() {
            super(null);
        }
    }

    public static final class RetryAction extends NavigationAction {
        public static final RetryAction INSTANCE = new RetryAction();

        private RetryAction() {
            super(null);
        }
    }

    public static final class DismissAction extends NavigationAction {
        public static final DismissAction INSTANCE = new DismissAction();

        private DismissAction() {
            super(null);
        }
    }
}
