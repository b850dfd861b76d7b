package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

/**
 * This is a closed set of stages. The private constructor allows only the nested classes below,
 * and each has a single INSTANCE, so stages can be compared with == or instanceof.
 */
public abstract class TeamTrialStage {
    private TeamTrialStage() {
    }

    /**
     * Stages carry no state. A new stage should follow the same pattern to keep the set closed.
     */
    public static final class StageAEvent extends TeamTrialStage {
        public static final StageAEvent INSTANCE = new StageAEvent();

        private StageAEvent() {
            super();
        }
    }

    public static final class StageBEvent extends TeamTrialStage {
        public static final StageBEvent INSTANCE = new StageBEvent();

        private StageBEvent() {
            super();
        }
    }

    public static final class StageCEvent extends TeamTrialStage {
        public static final StageCEvent INSTANCE = new StageCEvent();

        private StageCEvent() {
            super();
        }
    }

    public static final class StageDEvent extends TeamTrialStage {
        public static final StageDEvent INSTANCE = new StageDEvent();

        private StageDEvent() {
            super();
        }
    }

    public static final class StageEEvent extends TeamTrialStage {
        public static final StageEEvent INSTANCE = new StageEEvent();

        private StageEEvent() {
            super();
        }
    }

    public static final class StageFEvent extends TeamTrialStage {
        public static final StageFEvent INSTANCE = new StageFEvent();

        private StageFEvent() {
            super();
        }
    }

    public static final class StageGEvent extends TeamTrialStage {
        public static final StageGEvent INSTANCE = new StageGEvent();

        private StageGEvent() {
            super();
        }
    }

    public static final class StageHEvent extends TeamTrialStage {
        public static final StageHEvent INSTANCE = new StageHEvent();

        private StageHEvent() {
            super();
        }
    }

    public static final class StageIEvent extends TeamTrialStage {
        public static final StageIEvent INSTANCE = new StageIEvent();

        private StageIEvent() {
            super();
        }
    }
}
