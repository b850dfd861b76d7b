/*
 * Drives the team-trial-via-sharing flow from an Android ViewModel. A Tinder StateMachine, built
 * in the constructor, maps each TeamTrialStage plus SharingFlowState event to a target stage and a
 * TeamTrialNavigationEvent side effect. A single listener turns each Valid side effect into a
 * mainView call or into a routing helper. The view calls public methods that send events. The
 * routing helpers read TermiusStorage login and team status together with sharingType, groupId,
 * hasSavedGroup and savedGroupId, then send a follow-up event from inside the listener. start must
 * run first, because it sets mainView and those inputs before sending EmailVerificationStep from
 * Initial.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.database.models.GroupDBModel;
import com.server.auditor.ssh.client.synchronization.SyncServiceHelper;
import com.server.auditor.ssh.client.utils.groupmanager.GroupManagerAsyncWrapperKt;
import com.server.auditor.ssh.client.utils.groupmanager.GroupRepository;
import com.tinder.StateMachine;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class TeamTrialViaSharingPresenter extends ViewModel implements NavigationPresenter {
    /**
     * Created once in the constructor and never replaced. Every event goes through its transition
     * method, including the nested calls the listener makes.
     */
    private StateMachine<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent> stateMachine;
    /**
     * Assigned in start. The listener and openHibpInfo call it, so no event that reaches a
     * mainView branch can be sent before start.
     */
    private NavigationPresenter.NavigationCallbacks mainView;
    /**
     * -1 means no group. start sets it. createGroup's callback replaces it with the saved model's
     * database id. resetGroupSelection can clear it back to -1, and routeHostSharing can restore
     * it from savedGroupId. ShowEmptyEvent passes its current value to finishWithGroup.
     */
    private long groupId = -1;
    /**
     * Compared against SharingMode names. GROUP_SHARING selects the login-based branches; any
     * other value selects the groupId-based branches. routeHostWithTeam also needs
     * HOST_SHARING_HAS_TEAM.
     */
    private String sharingType =
            TeamTrialViaSharingFlowActivity.SharingMode.GROUP_SHARING.name();
    /**
     * Stored by saveTeamName; ShowShareEvent overwrites it with the R.string.empty resource.
     */
    private String name = "";
    /**
     * Name for a new group. start and showPasswordWarning set it, onTeamCreated resets it, and
     * createGroup and resetGroupSelection read it.
     */
    private String groupName = "";
    /**
     * email and password are stored only for the view to read back; no routing step reads them.
     */
    private String email = "";
    private String password = "";
    /**
     * Remembers a groupId that resetGroupSelection may clear later. Example: groupId 42 is copied
     * to savedGroupId 42; after groupId drops to -1, routeHostSharing sets it back to 42 and sends
     * RegistrationStep instead of LoginStep.
     */
    private boolean hasSavedGroup;
    private long savedGroupId = -1;

    /**
     * The constructor only builds the graph. No event is sent until start or another public method
     * runs.
     */
    public TeamTrialViaSharingPresenter() {
        final class StateMachineDefinition extends Lambda<Unit>
                implements Function1<StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent>, Unit> {
            /**
             * graph.state pairs each TeamTrialStage class with the transitions class that lists the
             * steps it accepts. Finished and Cancelled get classes that add none.
             */
            public final void define(StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent> graph) {
                // Of all the events the public methods send, only start's EmailVerificationStep
                // has an entry in Initial.
                graph.initialState(TeamTrialStage.Initial.INSTANCE);
                StateMachine.Matcher.Companion matchers = StateMachine.Matcher.Companion;
                graph.state(matchers.any(TeamTrialStage.Initial.class), GroupSharingTransitions.INSTANCE);
                graph.state(matchers.any(TeamTrialStage.TeamNaming.class), HostSharingTransitions.INSTANCE);
                graph.state(matchers.any(TeamTrialStage.SignUp.class), HostSharingWithTeamTransitions.INSTANCE);
                graph.state(matchers.any(TeamTrialStage.SignedIn.class), MemberTransitions.INSTANCE);
                graph.state(matchers.any(TeamTrialStage.GroupSelection.class), TeamInviteTransitions.INSTANCE);
                graph.state(matchers.any(TeamTrialStage.GroupCreated.class), TeamSettingsTransitions.INSTANCE);
                graph.state(matchers.any(TeamTrialStage.Invitation.class), TeamLeaveTransitions.INSTANCE);
                graph.state(matchers.any(TeamTrialStage.Finished.class), IgnoredDefaultTransitions.INSTANCE);
                graph.state(matchers.any(TeamTrialStage.Cancelled.class), IgnoredFallbackTransitions.INSTANCE);

                // Runs the side effect of every valid transition.
                final class TransitionListener extends Lambda<Unit>
                        implements Function1<StateMachine.Transition<? extends TeamTrialStage, ? extends SharingFlowState,
                        ? extends TeamTrialNavigationEvent>, Unit> {
                    public final void dispatchSideEffect(StateMachine.Transition<? extends TeamTrialStage, ? extends SharingFlowState,
                            ? extends TeamTrialNavigationEvent> transition) {
                        // The side effect is read only for transitions of type
                        // StateMachine.Transition.Valid. Any other kind is skipped.
                        if (transition instanceof StateMachine.Transition.Valid) {
                            // Every transitionTo in the graph passes one of the
                            // TeamTrialNavigationEvent singletons. Each branch below compares it
                            // with Intrinsics.areEqual against one of those instances.
                            TeamTrialNavigationEvent sideEffect =
                                    (TeamTrialNavigationEvent) ((StateMachine.Transition.Valid) transition).getSideEffect();
                            // The route helpers call stateMachine.transition again from inside this
                            // listener. One step can therefore chain into a second, chosen from
                            // login, team and groupId state.
                            if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowRetryEvent.INSTANCE)) {
                                // ShowRetryEvent comes only from Initial's EmailVerificationStep,
                                // so this branch runs once per start.
                                routeHostWithTeam();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowInviteEvent.INSTANCE)) {
                                // Follows finishCreation's HostSharingStep, which loops in
                                // TeamNaming.
                                routeHostSharingCheck();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowCancelEvent.INSTANCE)) {
                                // Follows hideSuggestions' PasswordCheckStep, which loops in
                                // GroupSelection.
                                routeAfterLogin();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowCheckoutEvent.INSTANCE)) {
                                // Follows goBack while the stage is SignUp.
                                routeHostSharing();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowBackEvent.INSTANCE)) {
                                // Follows goBack while the stage is SignedIn. Every event
                                // routeGroupSharing sends has an entry in SignUp, the target of
                                // this transition.
                                routeGroupSharing();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowStartEvent.INSTANCE)) {
                                routeToInitialStep();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowDoneEvent.INSTANCE)) {
                                // ShowDoneEvent always targets Cancelled, which has no outgoing
                                // edges.
                                mainView.cancelFlow();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowIntroEvent.INSTANCE)) {
                                mainView.showTeamNaming();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowShareEvent.INSTANCE)) {
                                // The resource string replaces any name that saveTeamName stored
                                // before showTeamNaming is called.
                                String empty = TermiusApplication.getContext().getString(R.string.empty);
                                TeamTrialViaSharingPresenter.this.name = empty;
                                mainView.showTeamNaming();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowErrorEvent.INSTANCE)) {
                                mainView.showSignUp();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowFinishEvent.INSTANCE)) {
                                mainView.showSignedIn();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowWelcomeEvent.INSTANCE)) {
                                mainView.showCreateGroup();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowTermsEvent.INSTANCE)) {
                                mainView.showShareGroup();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowCreateTeamEvent.INSTANCE)) {
                                mainView.showGroupCreated();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowTeamReadyEvent.INSTANCE)) {
                                mainView.showGroupCreated();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowLoadingEvent.INSTANCE)) {
                                mainView.showInvitation();
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowEmptyEvent.INSTANCE)) {
                                // Passes groupId as it stands at this moment, which is -1 if no
                                // group id is set.
                                mainView.finishWithGroup(groupId);
                            } else if (Intrinsics.areEqual(sideEffect, TeamTrialNavigationEvent.ShowProgressEvent.INSTANCE)) {
                                mainView.showInvitation();
                            }
                        }
                    }

                    @Override
                    public Unit invoke(StateMachine.Transition<? extends TeamTrialStage, ? extends SharingFlowState,
                            ? extends TeamTrialNavigationEvent> transition) {
                        dispatchSideEffect(transition);
                        return Unit.INSTANCE;
                    }

                    TransitionListener() {
                        super(1);
                    }
                }
                // This is the only listener registered, so all mainView calls and all chained
                // routing start in dispatchSideEffect.
                graph.onTransition(new TransitionListener());
            }

            @Override
            public Unit invoke(StateMachine.GraphBuilder<TeamTrialStage, SharingFlowState, TeamTrialNavigationEvent> graph) {
                define(graph);
                return Unit.INSTANCE;
            }

            StateMachineDefinition() {
                super(1);
            }
        }
        // The machine returned here starts in Initial.
        stateMachine = StateMachine.Companion.create(new StateMachineDefinition());
    }

    private final void routeToInitialStep() {
        TermiusStorage ts = TermiusStorage.getInstance();
        if (!ts.isLoggedIn()) {
            stateMachine.transition(SharingFlowState.CompletionStep.INSTANCE);
        } else {
            stateMachine.transition(SharingFlowState.TeamCreationStep.INSTANCE);
        }
    }

    /**
     * Runs in GroupSelection after hideSuggestions. If the user is not logged in, it sends
     * CompletionStep, which leads to SignUp and showSignUp. If the user is logged in with a team,
     * it sends WelcomeStep, which leads to Finished and finishWithGroup. If the user is logged in
     * with no team, it sends TeamCreationStep, which leads to SignedIn and showSignedIn.
     */
    private final void routeAfterLogin() {
        TermiusStorage ts = TermiusStorage.getInstance();
        if (!ts.isLoggedIn()) {
            stateMachine.transition(SharingFlowState.CompletionStep.INSTANCE);
        } else {
            if (TermiusStorage.getInstance().hasTeam()) {
                stateMachine.transition(SharingFlowState.WelcomeStep.INSTANCE);
            } else {
                stateMachine.transition(SharingFlowState.TeamCreationStep.INSTANCE);
            }
        }
    }

    /**
     * Runs in TeamNaming after finishCreation. In GROUP_SHARING mode, login status picks
     * TeamNameStep (SignUp) or ViewModelStep (SignedIn). In other modes, groupId picks RetryStep
     * for showCreateGroup or ErrorStep for showShareGroup, and both of those lead to
     * GroupSelection.
     */
    private final void routeHostSharingCheck() {
        TermiusStorage ts = TermiusStorage.getInstance();
        boolean notLoggedIn = !ts.isLoggedIn();

        if (Intrinsics.areEqual(sharingType, TeamTrialViaSharingFlowActivity.SharingMode.GROUP_SHARING.name())) {
            if (notLoggedIn) {
                stateMachine.transition(SharingFlowState.TeamNameStep.INSTANCE);
            } else {
                stateMachine.transition(SharingFlowState.ViewModelStep.INSTANCE);
            }
        } else {
            if (groupId == -1) {
                // Clearing hasSavedGroup makes a later routeHostSharing with groupId -1 send
                // LoginStep rather than restore savedGroupId.
                hasSavedGroup = false;
                stateMachine.transition(SharingFlowState.RetryStep.INSTANCE);
            } else {
                // Saving groupId here lets routeHostSharing restore it after resetGroupSelection
                // clears it.
                hasSavedGroup = true;
                savedGroupId = groupId;
                stateMachine.transition(SharingFlowState.ErrorStep.INSTANCE);
            }
        }
    }

    /**
     * Runs in SignUp after goBack, and its three events all have entries in SignUp.
     */
    private final void routeHostSharing() {
        if (Intrinsics.areEqual(sharingType, TeamTrialViaSharingFlowActivity.SharingMode.GROUP_SHARING.name())) {
            stateMachine.transition(SharingFlowState.SharingOptionsStep.INSTANCE);
        } else {
            if (groupId == -1) {
                // Example: groupId -1, hasSavedGroup true and savedGroupId 7 set groupId back to 7
                // and send RegistrationStep, which leads to showShareGroup. With hasSavedGroup
                // false the method sends LoginStep instead, which leads to showCreateGroup.
                if (hasSavedGroup) {
                    groupId = savedGroupId;
                    stateMachine.transition(SharingFlowState.RegistrationStep.INSTANCE);
                } else {
                    stateMachine.transition(SharingFlowState.LoginStep.INSTANCE);
                }
            } else {
                // A present groupId is saved again before the same RegistrationStep is sent.
                hasSavedGroup = true;
                savedGroupId = groupId;
                stateMachine.transition(SharingFlowState.RegistrationStep.INSTANCE);
            }
        }
    }

    /**
     * Runs after goBack from SignedIn. Unlike routeHostSharing, it neither reads nor updates
     * hasSavedGroup, so outside GROUP_SHARING mode a -1 groupId leads to LoginStep.
     */
    private final void routeGroupSharing() {
        if (Intrinsics.areEqual(sharingType, TeamTrialViaSharingFlowActivity.SharingMode.GROUP_SHARING.name())) {
            stateMachine.transition(SharingFlowState.SharingOptionsStep.INSTANCE);
        } else {
            if (groupId == -1) {
                stateMachine.transition(SharingFlowState.LoginStep.INSTANCE);
            } else {
                stateMachine.transition(SharingFlowState.RegistrationStep.INSTANCE);
            }
        }
    }

    /**
     * Runs in Initial right after start. The group branches need both an existing team and
     * HOST_SHARING_HAS_TEAM mode. Any other combination, GROUP_SHARING included, sends
     * TeamNameInputStep, which resets name and calls showTeamNaming.
     */
    private final void routeHostWithTeam() {
        if (TermiusStorage.getInstance().hasTeam() && Intrinsics.areEqual(sharingType,
                TeamTrialViaSharingFlowActivity.SharingMode.HOST_SHARING_HAS_TEAM.toString())) {
            // With no group, GroupNameStep leads to showCreateGroup. A real id is saved first, and
            // then InviteMembersStep leads to showShareGroup.
            if (groupId == -1) {
                hasSavedGroup = false;
                stateMachine.transition(SharingFlowState.GroupNameStep.INSTANCE);
            } else {
                hasSavedGroup = true;
                savedGroupId = groupId;
                stateMachine.transition(SharingFlowState.InviteMembersStep.INSTANCE);
            }
        } else {
            stateMachine.transition(SharingFlowState.TeamNameInputStep.INSTANCE);
        }
    }

    /**
     * The fields must be set before the transition below. The listener it triggers runs
     * routeHostWithTeam, which reads sharingType and groupId and calls mainView. Calling start
     * again after the flow has left Initial sends an event that no other stage accepts.
     */
    public void start(NavigationCallbacks view, long groupId, String type, String nameOfGroup) {
        this.mainView = view;
        this.groupId = groupId;
        sharingType = type;
        groupName = nameOfGroup;
        stateMachine.transition(SharingFlowState.EmailVerificationStep.INSTANCE);
    }

    /**
     * GroupSharingStep has entries in TeamNaming (to Cancelled), SignUp (to routeHostSharing),
     * SignedIn (to routeGroupSharing), GroupSelection (to TeamNaming) and Invitation (to
     * Finished). It has no entry in Initial, GroupCreated, Finished or Cancelled.
     */
    @Override
    public void goBack() {
        stateMachine.transition(SharingFlowState.GroupSharingStep.INSTANCE);
    }

    /**
     * Only TeamNaming accepts HostSharingStep. The stage stays at TeamNaming and
     * routeHostSharingCheck takes over.
     */
    @Override
    public void finishCreation() {
        stateMachine.transition(SharingFlowState.HostSharingStep.INSTANCE);
    }

    /**
     * Returns groupId, the same value that getGroupId returns.
     */
    @Override
    public long getTeamId() {
        return groupId;
    }

    @Override
    public void savePassword(String password) {
        this.password = password;
    }

    @Override
    public String getPassword() {
        return password;
    }

    /**
     * Only stores the name as groupName; no event is sent. createGroup and resetGroupSelection
     * read the value later.
     */
    @Override
    public void showPasswordWarning(String name) {
        this.groupName = name;
    }

    /**
     * The order matters: resetGroupSelection may first set groupId to -1, which then routes the
     * call through createGroup. TeamSelectionStep has entries only in SignUp and SignedIn, and
     * both lead to GroupCreated and showGroupCreated. Example: in host sharing with groupId 5 and
     * hasSavedGroup false, groupId becomes -1 and a group named after groupName is saved.
     */
    @Override
    public void startHibpCheck() {
        resetGroupSelection();

        if (groupId == -1) {
            createGroup();
        } else {
            stateMachine.transition(SharingFlowState.TeamSelectionStep.INSTANCE);
        }
    }

    /**
     * PasswordCheckStep exists only in GroupSelection, where it loops back and runs
     * routeAfterLogin.
     */
    @Override
    public void hideSuggestions() {
        stateMachine.transition(SharingFlowState.PasswordCheckStep.INSTANCE);
    }

    @Override
    public void saveEmail(String email) {
        this.email = email;
    }

    @Override
    public String getEmail() {
        return email;
    }

    /**
     * TrialStartStep has an entry only in Invitation, which moves to Finished and calls
     * finishWithGroup.
     */
    @Override
    public void showPasswordSuggestions() {
        stateMachine.transition(SharingFlowState.TrialStartStep.INSTANCE);
    }

    @Override
    public void saveTeamName(String name) {
        this.name = name;
    }

    public long getGroupId() {
        return groupId;
    }

    @Override
    public String getTeamName() {
        return name;
    }

    /**
     * Returns groupName, not name.
     */
    @Override
    public String getTeamNameValue() {
        return groupName;
    }

    /**
     * Replaces groupName with the R.string.empty resource and sends no event.
     */
    @Override
    public void onTeamCreated() {
        String empty = TermiusApplication.getContext().getString(R.string.empty);
        groupName = empty;
    }

    /**
     * Only the success callback moves the flow on, by sending TeamSelectionStep once the group has
     * an id.
     */
    private final void createGroup() {
        Context context = TermiusApplication.getContext();
        SAFactory sf = SAFactory.getInstance();
        SyncServiceHelper syncServiceHelper = sf.getSyncServiceHelper();
        GroupRepository groupRepository = new GroupRepository(context, null, syncServiceHelper);
        // The local copy captures groupName at call time, so later changes to the field do not
        // reach this GroupDBModel.
        String groupName = this.groupName;
        GroupDBModel group = new GroupDBModel(groupName, null, null, null);
        final class GroupCreatedCallback extends Lambda<Unit> implements Function0<Unit> {
            @Override
            public Unit invoke() {
                onGroupCreated();
                return Unit.INSTANCE;
            }

            public final void onGroupCreated() {
                // The id is read from the same GroupDBModel object that was handed to
                // saveGroupAsync.
                groupId = group.getIdInDatabase();
                TeamTrialViaSharingPresenter.this.stateMachine.transition(SharingFlowState.TeamSelectionStep.INSTANCE);
            }

            GroupCreatedCallback() {
                super(0);
            }
        }

        // EmptyHostsMoveCallback drops the hosts argument and ErrorLogCallback only logs, so a
        // failure reported through it sends no event.
        GroupManagerAsyncWrapperKt.saveGroupAsync(groupRepository,
                group, new GroupCreatedCallback(), EmptyHostsMoveCallback.INSTANCE, ErrorLogCallback.INSTANCE);
    }

    // For host sharing, forgets the group id unless a saved group exists and the group name is blank.
    private final void resetGroupSelection() {
        boolean isGroupSharing = Intrinsics.areEqual(sharingType,
                TeamTrialViaSharingFlowActivity.SharingMode.GROUP_SHARING.toString());
        if (!isGroupSharing) {
            // Example: hasSavedGroup true with groupName "Prod" gives false, so groupId becomes -1
            // and startHibpCheck creates a new group. A blank groupName with a saved group gives
            // true, and groupId is kept. hasSavedGroup false gives false whatever the name.
            boolean isValidName = hasSavedGroup && (groupName.length() == 0 || StringsKt.isBlank(groupName));

            if (!isValidName) {
                groupId = -1;
            }
        }
    }

    /**
     * InviteResultStep has an entry only in TeamNaming, which moves to Cancelled and calls
     * cancelFlow.
     */
    @Override
    public void continueWithoutAccount() {
        this.stateMachine.transition(SharingFlowState.InviteResultStep.INSTANCE);
    }

    /**
     * Sends no event; it only calls onNavigateBack on mainView, which start must have set.
     */
    @Override
    public void openHibpInfo() {
        NavigationCallbacks view = this.mainView;
        view.onNavigateBack();
    }

    /**
     * SharingCompleteStep has an entry only in GroupCreated, which moves to Invitation and calls
     * showInvitation.
     */
    @Override
    public void hideHibpInfo() {
        stateMachine.transition(SharingFlowState.SharingCompleteStep.INSTANCE);
    }
}
