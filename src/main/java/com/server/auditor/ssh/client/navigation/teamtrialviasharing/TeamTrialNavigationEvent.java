/*
 * Closed set of navigation events, with one nested final subclass for each kind. The private
 * constructor lets only these nested classes extend the base. None of them carries data, so each
 * exists as a single shared INSTANCE, and events are told apart by identity or instanceof.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

public abstract class TeamTrialNavigationEvent {
    /**
     * Private so outside code can't add subclasses, while nested classes can still call it.
     */
    private TeamTrialNavigationEvent() {
    }

    public static final class ShowBackEvent extends TeamTrialNavigationEvent {
        /**
         * No fields, so one instance is enough; since the constructor is private, comparing with
         * == against INSTANCE matches every event of this kind.
         */
        public static final ShowBackEvent INSTANCE = new ShowBackEvent();

        private ShowBackEvent() {
            super();
        }
    }

    /**
     * Each INSTANCE is created when its own nested class is first initialized, independent of the
     * others.
     */
    public static final class ShowCancelEvent extends TeamTrialNavigationEvent {
        public static final ShowCancelEvent INSTANCE = new ShowCancelEvent();

        private ShowCancelEvent() {
            super();
        }
    }

    public static final class ShowCheckoutEvent extends TeamTrialNavigationEvent {
        public static final ShowCheckoutEvent INSTANCE = new ShowCheckoutEvent();

        private ShowCheckoutEvent() {
            super();
        }
    }

    public static final class ShowCreateTeamEvent extends TeamTrialNavigationEvent {
        public static final ShowCreateTeamEvent INSTANCE = new ShowCreateTeamEvent();

        private ShowCreateTeamEvent() {
            super();
        }
    }

    public static final class ShowDoneEvent extends TeamTrialNavigationEvent {
        public static final ShowDoneEvent INSTANCE = new ShowDoneEvent();

        private ShowDoneEvent() {
            super();
        }
    }

    public static final class ShowEmptyEvent extends TeamTrialNavigationEvent {
        public static final ShowEmptyEvent INSTANCE = new ShowEmptyEvent();

        private ShowEmptyEvent() {
            super();
        }
    }

    /**
     * Like every event here, it holds no payload, so details such as an error message can't travel
     * with it.
     */
    public static final class ShowErrorEvent extends TeamTrialNavigationEvent {
        public static final ShowErrorEvent INSTANCE = new ShowErrorEvent();

        private ShowErrorEvent() {
            super();
        }
    }

    public static final class ShowStartEvent extends TeamTrialNavigationEvent {
        public static final ShowStartEvent INSTANCE = new ShowStartEvent();

        private ShowStartEvent() {
            super();
        }
    }

    public static final class ShowFinishEvent extends TeamTrialNavigationEvent {
        public static final ShowFinishEvent INSTANCE = new ShowFinishEvent();

        private ShowFinishEvent() {
            super();
        }
    }

    public static final class ShowProgressEvent extends TeamTrialNavigationEvent {
        public static final ShowProgressEvent INSTANCE = new ShowProgressEvent();

        private ShowProgressEvent() {
            super();
        }
    }

    public static final class ShowInviteEvent extends TeamTrialNavigationEvent {
        public static final ShowInviteEvent INSTANCE = new ShowInviteEvent();

        private ShowInviteEvent() {
            super();
        }
    }

    public static final class ShowIntroEvent extends TeamTrialNavigationEvent {
        public static final ShowIntroEvent INSTANCE = new ShowIntroEvent();

        private ShowIntroEvent() {
            super();
        }
    }

    public static final class ShowLoadingEvent extends TeamTrialNavigationEvent {
        public static final ShowLoadingEvent INSTANCE = new ShowLoadingEvent();

        private ShowLoadingEvent() {
            super();
        }
    }

    public static final class ShowRetryEvent extends TeamTrialNavigationEvent {
        public static final ShowRetryEvent INSTANCE = new ShowRetryEvent();

        private ShowRetryEvent() {
            super();
        }
    }

    public static final class ShowShareEvent extends TeamTrialNavigationEvent {
        public static final ShowShareEvent INSTANCE = new ShowShareEvent();

        private ShowShareEvent() {
            super();
        }
    }

    public static final class ShowTeamReadyEvent extends TeamTrialNavigationEvent {
        public static final ShowTeamReadyEvent INSTANCE = new ShowTeamReadyEvent();

        private ShowTeamReadyEvent() {
            super();
        }
    }

    public static final class ShowTermsEvent extends TeamTrialNavigationEvent {
        public static final ShowTermsEvent INSTANCE = new ShowTermsEvent();

        private ShowTermsEvent() {
            super();
        }
    }

    /**
     * A new event follows this same shape: nested, final, a private constructor and its own
     * INSTANCE.
     */
    public static final class ShowWelcomeEvent extends TeamTrialNavigationEvent {
        public static final ShowWelcomeEvent INSTANCE = new ShowWelcomeEvent();

        private ShowWelcomeEvent() {
            super();
        }
    }
}
