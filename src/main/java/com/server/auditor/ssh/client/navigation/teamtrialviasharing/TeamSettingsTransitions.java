/*
 * Registers the GroupCreated stage's three outgoing edges, reached after TeamSelectionStep from
 * SignUp or SignedIn. hideHibpInfo's SharingCompleteStep moves on to Invitation. CompletionStep
 * goes to SignUp and TeamCreationStep to SignedIn, matching GroupSelection's entries for those
 * events. goBack's GroupSharingStep has no entry here, so it produces no Valid transition in this
 * stage.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class TeamSettingsTransitions extends Lambda<Unit> implements Function1<
        StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupCreated>, Unit> {
    public static final TeamSettingsTransitions INSTANCE = new TeamSettingsTransitions();

    public final void configure(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupCreated> receiver) {
        TeamSettingsSaveTransition save = new TeamSettingsSaveTransition(receiver);
        StateMachine.Matcher.Companion matchers = StateMachine.Matcher.Companion;
        // SharingCompleteStep has an entry in no other stage.
        receiver.on(matchers.any(SharingFlowState.SharingCompleteStep.class), save);
        TeamSettingsBackTransition back = new TeamSettingsBackTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.CompletionStep.class), back);
        TeamSettingsErrorTransition error = new TeamSettingsErrorTransition(receiver);
        receiver.on(matchers.any(SharingFlowState.TeamCreationStep.class), error);
    }

    @Override
    public Unit invoke(
            StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>.StateDefinitionBuilder<TeamTrialStage.GroupCreated> receiver) {
        // invoke only forwards the builder to configure and returns Unit.INSTANCE.
        configure(receiver);
        return Unit.INSTANCE;
    }

    TeamSettingsTransitions() {
        super(1);
    }
}
