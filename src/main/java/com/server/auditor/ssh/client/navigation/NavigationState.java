/*
 * Closed set of navigation states, each a stateless singleton reached through its INSTANCE field.
 * The private constructor lets only the nested classes extend NavigationState. Code can therefore
 * branch on a state with instanceof, or compare instances by identity, and cover every case.
 */
package com.server.auditor.ssh.client.navigation;

public abstract class NavigationState {
    /**
     * Nested classes can still call this private constructor; any other subclass fails to compile.
     */
    private NavigationState() {
    }

    public static final class OfflineState extends NavigationState {
        /**
         * Eager singleton created when the class loads. The private constructor below keeps it the
         * only OfflineState, and each sibling state follows the same pattern.
         */
        public static final OfflineState INSTANCE = new OfflineState();

        private OfflineState() {
            super();
        }
    }

    public static final class IdleState extends NavigationState {
        public static final IdleState INSTANCE = new IdleState();


        private IdleState() {
            super();
        }
    }


    public static final class LoadingState extends NavigationState {
        public static final LoadingState INSTANCE = new LoadingState();


        private LoadingState() {
            super();
        }
    }

    public static final class RetryState extends NavigationState {
        public static final RetryState INSTANCE = new RetryState();


        private RetryState() {
            super();
        }
    }

    public static final class CancelledState extends NavigationState {
        public static final CancelledState INSTANCE = new CancelledState();


        private CancelledState() {
            super();
        }
    }

    public static final class DismissedState extends NavigationState {
        public static final DismissedState INSTANCE = new DismissedState();


        private DismissedState() {
            super();
        }
    }

    public static final class SuccessState extends NavigationState {
        public static final SuccessState INSTANCE = new SuccessState();


        private SuccessState() {
            super();
        }
    }

    public static final class ErrorState extends NavigationState {
        public static final ErrorState INSTANCE = new ErrorState();


        private ErrorState() {
            super();
        }
    }

    public static final class EmptyState extends NavigationState {
        public static final EmptyState INSTANCE = new EmptyState();


        private EmptyState() {
            super();
        }
    }

}
