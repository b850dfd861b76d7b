/*
 * Declares the flow-wide navigation state shared through an activity-scoped view model: paired
 * save and get methods hold the team name, email and password, and the other methods move the flow
 * on. The fragment above only saves values and triggers steps; the getters let other holders of
 * the same instance read them back.
 */
package com.server.auditor.ssh.client.navigation.teamtrialviasharing;

public interface NavigationPresenter {

    public void savePassword(String password);

    public void saveEmail(String email);

    public String getPassword();

    public String getEmail();

    public void goBack();

    public void saveTeamName(String teamName);

    public String getTeamName();

    public void finishCreation();

    public void showPasswordWarning(String email);

    public void startHibpCheck();

    public void hideHibpInfo();

    public void openHibpInfo();

    public void continueWithoutAccount();

    public void showPasswordSuggestions();

    public void onTeamCreated();

    public long getTeamId();

    public void hideSuggestions();

    public String getTeamNameValue();


    /**
     * Nested callback set with no shown implementer in these files; finishWithGroup is the only
     * method that receives data, a long group id.
     */
    interface NavigationCallbacks {

        void showTeamNaming();

        void showSignUp();

        void showSignedIn();

        void showGroupCreated();

        void onNavigateBack();

        void finishWithGroup(long groupId);

        void showCreateGroup();

        void showShareGroup();

        void cancelFlow();

        void showInvitation();
    }
}
