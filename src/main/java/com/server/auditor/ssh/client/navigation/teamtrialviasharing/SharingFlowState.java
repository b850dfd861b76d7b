/*
 * Names the team-trial flow's steps as a fixed family of subclasses, each with one shared INSTANCE
 * and no fields. Because the base constructor is private, only the classes nested here can extend
 * it. Because each subclass's own constructor is also private, INSTANCE is the only object of its
 * type. A step can therefore be compared by reference as well as with instanceof, and it carries
 * no data with it.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

/**
 * The steps sent to the team-trial state machine. A closed set of stateless singletons, like
 * TeamTrialStage.
 */
public abstract class SharingFlowState {
    /**
     * Private, so Java lets only the nested classes below call it; adding a step means adding
     * another nested class here.
     */
    private SharingFlowState() {
    }

    public static final class CompletionStep extends SharingFlowState {
        /**
         * Created when the class is first loaded and shared by every user of the step; since it
         * has no fields, there is nothing in it to change.
         */
        public static final CompletionStep INSTANCE = new CompletionStep();

        /**
         * Every step below repeats this pattern of a private constructor and a single public final
         * INSTANCE.
         */
        private CompletionStep() {
        }
    }

    public static final class EmailVerificationStep extends SharingFlowState {
        public static final EmailVerificationStep INSTANCE = new EmailVerificationStep();

        private EmailVerificationStep() {
        }
    }

    public static final class ErrorStep extends SharingFlowState {
        public static final ErrorStep INSTANCE = new ErrorStep();

        private ErrorStep() {
        }
    }

    public static final class GroupNameStep extends SharingFlowState {
        public static final GroupNameStep INSTANCE = new GroupNameStep();

        private GroupNameStep() {
        }
    }

    public static final class GroupSharingStep extends SharingFlowState {
        public static final GroupSharingStep INSTANCE = new GroupSharingStep();

        private GroupSharingStep() {
        }
    }

    public static final class HostSharingStep extends SharingFlowState {
        public static final HostSharingStep INSTANCE = new HostSharingStep();

        private HostSharingStep() {
        }
    }

    public static final class InviteMembersStep extends SharingFlowState {
        public static final InviteMembersStep INSTANCE = new InviteMembersStep();

        private InviteMembersStep() {
        }
    }

    public static final class InviteResultStep extends SharingFlowState {
        public static final InviteResultStep INSTANCE = new InviteResultStep();

        private InviteResultStep() {
        }
    }

    public static final class LoginStep extends SharingFlowState {
        public static final LoginStep INSTANCE = new LoginStep();

        private LoginStep() {
        }
    }

    public static final class PasswordCheckStep extends SharingFlowState {
        public static final PasswordCheckStep INSTANCE = new PasswordCheckStep();

        private PasswordCheckStep() {
        }
    }

    public static final class RegistrationStep extends SharingFlowState {
        public static final RegistrationStep INSTANCE = new RegistrationStep();

        private RegistrationStep() {
        }
    }

    public static final class RetryStep extends SharingFlowState {
        public static final RetryStep INSTANCE = new RetryStep();

        private RetryStep() {
        }
    }

    public static final class SharingCompleteStep extends SharingFlowState {
        public static final SharingCompleteStep INSTANCE = new SharingCompleteStep();

        private SharingCompleteStep() {
        }
    }

    public static final class SharingOptionsStep extends SharingFlowState {
        public static final SharingOptionsStep INSTANCE = new SharingOptionsStep();

        private SharingOptionsStep() {
        }
    }

    public static final class TeamCreationStep extends SharingFlowState {
        public static final TeamCreationStep INSTANCE = new TeamCreationStep();

        private TeamCreationStep() {
        }
    }

    public static final class TeamNameInputStep extends SharingFlowState {
        public static final TeamNameInputStep INSTANCE = new TeamNameInputStep();

        private TeamNameInputStep() {
        }
    }

    public static final class TeamNameStep extends SharingFlowState {
        public static final TeamNameStep INSTANCE = new TeamNameStep();

        private TeamNameStep() {
        }
    }

    public static final class TeamSelectionStep extends SharingFlowState {
        public static final TeamSelectionStep INSTANCE = new TeamSelectionStep();

        private TeamSelectionStep() {
        }
    }

    public static final class TrialStartStep extends SharingFlowState {
        public static final TrialStartStep INSTANCE = new TrialStartStep();

        private TrialStartStep() {
        }
    }

    public static final class ViewModelStep extends SharingFlowState {
        public static final ViewModelStep INSTANCE = new ViewModelStep();

        private ViewModelStep() {
        }
    }

    public static final class WelcomeStep extends SharingFlowState {
        public static final WelcomeStep INSTANCE = new WelcomeStep();

        private WelcomeStep() {
        }
    }
}
