/*
 * Rebuilds the team-trial stage graph on the tinder StateMachine library and checks which steps it
 * accepts and which navigation events they emit. Before each test, build maps every TeamTrialStage
 * class to a singleton transitions object and installs a listener that records the side effect of
 * each valid transition in order. When the listener sees ShowRetryEvent and stepOnRetry is set, it
 * sends that step from inside the listener, so one outer transition can record two events. The
 * tests see the graph only through transition results and the recorded list.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tinder.StateMachine;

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
    /**
     * Filled by the listener in emission order; JUnit creates a new instance for each test method,
     * so every test starts with an empty list.
     */
    private final List<TeamTrialNavigationEvent> sideEffects = new ArrayList<>();
    /**
     * The step sent back into the machine when ShowRetryEvent is emitted; null, the default, turns
     * the follow-up off.
     */
    private SharingFlowState stepOnRetry;
    private StateMachine<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent> stateMachine;

    @Before
    public void build() {
        stateMachine = StateMachine.Companion.create((StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent> graph) -> {
            graph.initialState(TeamTrialStage.Initial.INSTANCE);
            // Short alias for the Matcher companion, through which Java reaches the Kotlin
            // companion functions.
            StateMachine.Matcher.Companion matchers = StateMachine.Matcher.Companion;
            // any(Class) matches every instance of that stage class, so each stage type gets
            // exactly the handlers of the transitions object paired with it here and accepts no
            // other steps.
            graph.state(matchers.any(TeamTrialStage.Initial.class), GroupSharingTransitions.INSTANCE);
            graph.state(matchers.any(TeamTrialStage.TeamNaming.class), HostSharingTransitions.INSTANCE);
            graph.state(matchers.any(TeamTrialStage.SignUp.class), HostSharingWithTeamTransitions.INSTANCE);
            graph.state(matchers.any(TeamTrialStage.SignedIn.class), MemberTransitions.INSTANCE);
            graph.state(matchers.any(TeamTrialStage.GroupSelection.class), TeamInviteTransitions.INSTANCE);
            graph.state(matchers.any(TeamTrialStage.GroupCreated.class), TeamSettingsTransitions.INSTANCE);
            graph.state(matchers.any(TeamTrialStage.Invitation.class), TeamLeaveTransitions.INSTANCE);
            graph.state(matchers.any(TeamTrialStage.Finished.class), IgnoredDefaultTransitions.INSTANCE);
            graph.state(matchers.any(TeamTrialStage.Cancelled.class), IgnoredFallbackTransitions.INSTANCE);
            graph.onTransition(transition -> {
                // Refused steps reach the listener as Invalid transitions; skipping them keeps
                // refused steps out of the recorded list.
                if (transition instanceof StateMachine.Transition.Valid) {
                    TeamTrialNavigationEvent sideEffect =
                            (TeamTrialNavigationEvent) ((StateMachine.Transition.Valid) transition).getSideEffect();
                    // The outer effect is added before any follow-up is sent, so it comes before
                    // the follow-up's effect in the list.
                    sideEffects.add(sideEffect);
                    if (sideEffect == TeamTrialNavigationEvent.ShowRetryEvent.INSTANCE && stepOnRetry != null) {
                        // This reads the field rather than a captured local. The field is assigned
                        // only after create returns, and the listener runs only on later
                        // transitions, so it is set by then. The nested call finishes before the
                        // outer transition call returns.
                        stateMachine.transition(stepOnRetry);
                    }
                }
                // A Kotlin function type that returns Unit needs an explicit Unit.INSTANCE when it
                // is written in Java.
                return Unit.INSTANCE;
            });
            return Unit.INSTANCE;
        });
    }

    @Test
    public void validStepsMoveAlongTheGraphAndEmitTheirSideEffects() {
        // start() sends EmailVerificationStep; routeHostWithTeam answers TeamNameInputStep.
        stepOnRetry = SharingFlowState.TeamNameInputStep.INSTANCE;
        assertTrue(stateMachine.transition(SharingFlowState.EmailVerificationStep.INSTANCE) instanceof StateMachine.Transition.Valid);
        // Initial -> TeamNaming: HostSharingStep is accepted only there.
        StateMachine.Transition<?, ?, ?> next = stateMachine.transition(SharingFlowState.HostSharingStep.INSTANCE);
        // The cast throws if HostSharingStep was refused, so a refusal also fails the test.
        assertEquals(TeamTrialNavigationEvent.ShowInviteEvent.INSTANCE, ((StateMachine.Transition.Valid<?, ?, ?>) next).getSideEffect());
        // TeamNaming + TeamNameStep -> SignUp with ShowErrorEvent.
        stateMachine.transition(SharingFlowState.TeamNameStep.INSTANCE);
        // SignUp + TeamSelectionStep -> GroupCreated; SharingCompleteStep -> Invitation.
        stateMachine.transition(SharingFlowState.TeamSelectionStep.INSTANCE);
        stateMachine.transition(SharingFlowState.SharingCompleteStep.INSTANCE);
        // Five outer steps give six effects. The ShowRetryEvent from EmailVerificationStep is
        // followed at once by ShowShareEvent from the TeamNameInputStep that the listener sent.
        // After that comes one effect for each later step, in order.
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
        assertFalse(stateMachine.transition(SharingFlowState.HostSharingStep.INSTANCE) instanceof StateMachine.Transition.Valid);
        // The list stays empty because the listener drops every transition that is not Valid.
        assertTrue(sideEffects.isEmpty());
        // Still Initial: GroupNameStep leads to GroupSelection, then WelcomeStep to Finished.
        stateMachine.transition(SharingFlowState.GroupNameStep.INSTANCE);
        stateMachine.transition(SharingFlowState.WelcomeStep.INSTANCE);
        assertEquals(List.of(TeamTrialNavigationEvent.ShowWelcomeEvent.INSTANCE,
                TeamTrialNavigationEvent.ShowEmptyEvent.INSTANCE), sideEffects);
        // Finished accepts no step at all.
        assertFalse(stateMachine.transition(SharingFlowState.GroupSharingStep.INSTANCE) instanceof StateMachine.Transition.Valid);
        // The count stays at two, so the refused GroupSharingStep recorded nothing.
        assertEquals(2, sideEffects.size());
    }
}
