/*
 * Registers the GroupSelection stage's five outgoing edges. hideSuggestions' PasswordCheckStep
 * loops back and runs routeAfterLogin, which picks by login and team status. CompletionStep then
 * leads to SignUp, WelcomeStep to Finished and TeamCreationStep to SignedIn. goBack's
 * GroupSharingStep returns to TeamNaming. Any other event in this stage gets no Valid transition.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TeamInviteTransitions extends Lambda<Unit> implements Function1<
        StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupSelection>, Unit> {
    public static final TeamInviteTransitions INSTANCE = new TeamInviteTransitions();

    public final void configure(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupSelection> receiver) {
        TeamInviteStartTransition start = new TeamInviteStartTransition(receiver);
        StateMachine.Matcher.Companion matchers = StateMachine.Matcher.Companion;
        // This self-looping edge is the only one here whose side effect runs a routing helper.
        receiver.on(matchers.any(SharingFlowState.PasswordCheckStep.class), start);
        TeamInviteSentTransition sent = new TeamInviteSentTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.CompletionStep.class), sent);
        TeamInviteBackTransition back = new TeamInviteBackTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.TeamCreationStep.class), back);
        TeamInviteErrorTransition error = new TeamInviteErrorTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.WelcomeStep.class), error);
        TeamInviteDoneTransition done = new TeamInviteDoneTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.GroupSharingStep.class), done);
    }

    @Override
    public Unit invoke(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupSelection> receiver) {
        // invoke only forwards the builder to configure and returns Unit.INSTANCE.
        configure(receiver);
        return Unit.INSTANCE;
    }

    TeamInviteTransitions() {
        super(1);
    }
}
