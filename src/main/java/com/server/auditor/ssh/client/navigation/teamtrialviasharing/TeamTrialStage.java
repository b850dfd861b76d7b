/*
 * Closed set of stages, each a stateless singleton nested subclass. Unlike an enum, these classes
 * have no ordinal or values(), so their declaration order defines no sequence. Stages are compared
 * by identity or instanceof.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

public abstract class TeamTrialStage {
    /**
     * Private so only the nested stages can extend it.
     */
    private TeamTrialStage() {
    }

    public static final class Initial extends TeamTrialStage {
        public static final Initial INSTANCE = new Initial();

        private Initial() {
            super();
        }
    }

    public static final class TeamNaming extends TeamTrialStage {
        public static final TeamNaming INSTANCE = new TeamNaming();

        private TeamNaming() {
            super();
        }
    }

    public static final class SignUp extends TeamTrialStage {
        public static final SignUp INSTANCE = new SignUp();

        private SignUp() {
            super();
        }
    }

    public static final class SignedIn extends TeamTrialStage {
        public static final SignedIn INSTANCE = new SignedIn();

        private SignedIn() {
            super();
        }
    }

    public static final class GroupSelection extends TeamTrialStage {
        public static final GroupSelection INSTANCE = new GroupSelection();

        private GroupSelection() {
            super();
        }
    }

    public static final class GroupCreated extends TeamTrialStage {
        public static final GroupCreated INSTANCE = new GroupCreated();

        private GroupCreated() {
            super();
        }
    }

    public static final class Invitation extends TeamTrialStage {
        public static final Invitation INSTANCE = new Invitation();

        private Invitation() {
            super();
        }
    }

    public static final class Finished extends TeamTrialStage {
        public static final Finished INSTANCE = new Finished();

        private Finished() {
            super();
        }
    }

    /**
     * A new stage follows this shape: nested, final, a private constructor and one INSTANCE.
     */
    public static final class Cancelled extends TeamTrialStage {
        public static final Cancelled INSTANCE = new Cancelled();

        private Cancelled() {
            super();
        }
    }
}
