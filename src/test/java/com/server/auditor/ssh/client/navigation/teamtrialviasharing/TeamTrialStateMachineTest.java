package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Before;
import org.junit.Test;

/**
 * The team-trial graph as TeamTrialViaSharingPresenter's constructor builds it (its stage list and
 * transitions classes), with a listener that records side effects and, like the presenter's route
 * helpers, may send a further step from inside the listener.
 */
public class TeamTrialStateMachineTest {
    private final List<TeamTrialNavigationEvent> sideEffects = new ArrayList<>();
    private SharingFlowState stepOnRetry;
    private p.h.a<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent> stateMachine;

    @Before
    public void build() {
        stateMachine = p.h.a.c.b((p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent> graph) -> {
            graph.b(TeamTrialStage.Initial.INSTANCE);
            p.h.a.d.a_2 matchers = p.h.a.d.c;
            graph.d(matchers.a(TeamTrialStage.Initial.class), GroupSharingTransitions.INSTANCE);
            graph.d(matchers.a(TeamTrialStage.TeamNaming.class), HostSharingTransitions.INSTANCE);
            graph.d(matchers.a(TeamTrialStage.SignUp.class), HostSharingWithTeamTransitions.INSTANCE);
            graph.d(matchers.a(TeamTrialStage.SignedIn.class), MemberTransitions.INSTANCE);
            graph.d(matchers.a(TeamTrialStage.GroupSelection.class), TeamInviteTransitions.INSTANCE);
            graph.d(matchers.a(TeamTrialStage.GroupCreated.class), TeamSettingsTransitions.INSTANCE);
            graph.d(matchers.a(TeamTrialStage.Invitation.class), TeamLeaveTransitions.INSTANCE);
            graph.d(matchers.a(TeamTrialStage.Finished.class), IgnoredDefaultTransitions.INSTANCE);
            graph.d(matchers.a(TeamTrialStage.Cancelled.class), IgnoredFallbackTransitions.INSTANCE);
            graph.c(transition -> {
                if (transition instanceof p.h.a.e.b) {
                    TeamTrialNavigationEvent sideEffect =
                            (TeamTrialNavigationEvent) ((p.h.a.e.b) transition).c();
                    sideEffects.add(sideEffect);
                    if (sideEffect == TeamTrialNavigationEvent.ShowRetryEvent.INSTANCE && stepOnRetry != null) {
                        stateMachine.f(stepOnRetry);
                    }
                }
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    @Test
    public void validStepsMoveAlongTheGraphAndEmitTheirSideEffects() {
        // start() sends EmailVerificationStep; routeHostWithTeam answers TeamNameInputStep.
        stepOnRetry = SharingFlowState.TeamNameInputStep.INSTANCE;
        assertTrue(stateMachine.f(SharingFlowState.EmailVerificationStep.INSTANCE) instanceof p.h.a.e.b);
        // Initial -> TeamNaming: HostSharingStep is accepted only there.
        p.h.a.e<?, ?, ?> next = stateMachine.f(SharingFlowState.HostSharingStep.INSTANCE);
        assertEquals(TeamTrialNavigationEvent.ShowInviteEvent.INSTANCE, ((p.h.a.e.b<?, ?, ?>) next).c());
        // TeamNaming + TeamNameStep -> SignUp with ShowErrorEvent.
        stateMachine.f(SharingFlowState.TeamNameStep.INSTANCE);
        // SignUp + TeamSelectionStep -> GroupCreated; SharingCompleteStep -> Invitation.
        stateMachine.f(SharingFlowState.TeamSelectionStep.INSTANCE);
        stateMachine.f(SharingFlowState.SharingCompleteStep.INSTANCE);
        assertEquals(List.of(TeamTrialNavigationEvent.ShowRetryEvent.INSTANCE,
                TeamTrialNavigationEvent.ShowShareEvent.INSTANCE,
                TeamTrialNavigationEvent.ShowInviteEvent.INSTANCE,
                TeamTrialNavigationEvent.ShowErrorEvent.INSTANCE,
                TeamTrialNavigationEvent.ShowCreateTeamEvent.INSTANCE,
                TeamTrialNavigationEvent.ShowLoadingEvent.INSTANCE), sideEffects);
    }

    @Test
    public void aStepWithNoTransitionIsRefusedAndKeepsTheStage() {
        // HostSharingStep has no handler in Initial.
        assertFalse(stateMachine.f(SharingFlowState.HostSharingStep.INSTANCE) instanceof p.h.a.e.b);
        assertTrue(sideEffects.isEmpty());
        // Still Initial: GroupNameStep leads to GroupSelection, then WelcomeStep to Finished.
        stateMachine.f(SharingFlowState.GroupNameStep.INSTANCE);
        stateMachine.f(SharingFlowState.WelcomeStep.INSTANCE);
        assertEquals(List.of(TeamTrialNavigationEvent.ShowWelcomeEvent.INSTANCE,
                TeamTrialNavigationEvent.ShowEmptyEvent.INSTANCE), sideEffects);
        // Finished accepts no step at all.
        assertFalse(stateMachine.f(SharingFlowState.GroupSharingStep.INSTANCE) instanceof p.h.a.e.b);
        assertEquals(2, sideEffects.size());
    }
}
