package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Steps accepted in GroupCreated. SharingCompleteStep leads on to Invitation. CompletionStep and
 * TeamCreationStep lead back to the sign-up or signed-in screens.
 */
final class TeamSettingsTransitions extends Lambda<Unit> implements Function1<
        p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupCreated>, Unit> {
    public static final TeamSettingsTransitions INSTANCE = new TeamSettingsTransitions();

    public final void configure(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupCreated> receiver) {
        TeamSettingsSaveTransition save = new TeamSettingsSaveTransition(receiver);
        p.h.a.d.a_2 matchers = p.h.a.d.c;
        receiver.b(matchers.a(SharingFlowState.SharingCompleteStep.class), save);
        TeamSettingsBackTransition back = new TeamSettingsBackTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.CompletionStep.class), back);
        TeamSettingsErrorTransition error = new TeamSettingsErrorTransition(receiver);
        receiver.b(matchers.a(SharingFlowState.TeamCreationStep.class), error);
    }

    @Override
    public Unit invoke(
            p.h.a.c<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.a_2<TeamTrialStage.GroupCreated> receiver) {
        configure(receiver);
        return Unit.INSTANCE;
    }

    TeamSettingsTransitions() {
        // super(1) gives kotlin Lambda the arity of invoke.
        super(1);
    }
}
