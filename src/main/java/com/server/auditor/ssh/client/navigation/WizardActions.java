/*
 * Operations of a team setup wizard: creating and naming a team, inviting members, skipping,
 * moving between steps, finishing, showing errors and tracking.
 */
package com.server.auditor.ssh.client.navigation;

public abstract interface WizardActions {
    public void onCreateTeam();

    public void onTeamNameEntered(String teamName);

    public void onInviteMembers();

    public void onSkip();

    public void finishWizard();

    public void showError(String errorMessage);

    public void showNextStep();

    public void showPreviousStep();

    public void trackInviteMembersOpened();
}
