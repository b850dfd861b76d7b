package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Steps accepted in GroupSelection. hideSuggestions sends PasswordCheckStep, whose ShowCancelEvent
 * runs routeAfterLogin. All three of that route's answers are registered here, and only
 * WelcomeStep finishes the flow.
 */
final class TeamInviteTransitions extends Lambda<Unit> implements Function1<
        p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupSelection>, Unit> {
    public static final TeamInviteTransitions INSTANCE = new TeamInviteTransitions();

    public final void configure(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupSelection> receiver) {
        TeamInviteStartTransition start = new TeamInviteStartTransition(receiver);
        p.h.a.d.a_2 matchers = p.h.a.d.c;
        receiver.b(matchers.a(SharingFlowState.PasswordCheckStep.class), start);
        TeamInviteSentTransition sent = new TeamInviteSentTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.CompletionStep.class), sent);
        TeamInviteBackTransition back = new TeamInviteBackTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.TeamCreationStep.class), back);
        TeamInviteErrorTransition error = new TeamInviteErrorTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.WelcomeStep.class), error);
        TeamInviteDoneTransition done = new TeamInviteDoneTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.GroupSharingStep.class), done);
    }

    @Override
    public Unit invoke(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupSelection> receiver) {
        configure(receiver);
        return Unit.INSTANCE;
    }

    TeamInviteTransitions() {
        // super(1) gives kotlin Lambda the arity of invoke.
        super(1);
    }
}
