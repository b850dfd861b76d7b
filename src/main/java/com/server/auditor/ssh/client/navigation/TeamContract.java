package com.server.auditor.ssh.client.navigation;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.billing.BillingHelper;
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;

import java.util.List;

/**
 * Presenter contract for the team trial and expiry screens. Each screen part attaches its own view
 * through an attach method.
 */
public interface TeamContract {
    void onUpgradeClicked();

    void onRestorePurchaseClicked();

    void attachNavigator(TeamNavigator teamNavigator);

    void onCloseClicked();

    void onContinueClicked();

    void onLogoutClicked();

    /**
     * ExpiredTeamFragment attaches itself after its view hierarchy exists.
     */
    void attachTeamListView(TeamListView teamListView);

    void onRetryClicked();

    void onBackPressed();

    /**
     * Receives the activity-result triple unchanged from the host.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPageSelected(int position);

    /**
     * The five strings are positional, so callers and implementations must keep their order in
     * step.
     */
    void purchase(BillingHelper billingHelper, String first, String second, String third, String fourth, String fifth);

    void onFeaturesShown();

    void onShareClicked();

    void onAddMembers();

    void onPause();

    void onResume();

    void attachPresenterView(TeamPresenterView teamPresenterView, boolean enabled, TermiusPreferences preferences);

    void attachSharingView(TeamSharingView teamSharingView);

    void onDestroy();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    /**
     * Implemented by ExpiredTeamFragment. setSharedGroups and setTeamMembers require
     * setupRecyclers to have run first.
     */
    public interface TeamListView {
        void hideSharedGroupsList();

        void hideSharedGroupsProgress();

        void hideSharedGroupsSubtitle();

        void hideTeamMembersList();

        void hideTeamMembersProgress();

        void hideTeamMembersSubtitle();

        void hideTeamTrialThankYou();

        void openAddMembersFragment();

        void setSharedGroups(List<GroupItem> list);

        void setTeamMembers(List<FailedInvite> list);

        void setupRecyclers();

        void showSharedGroupsError();

        void showSharedGroupsProgress();

        void showTeamMembersError();

        void showTeamMembersProgress();
    }

    /**
     * The color setters take the same raw int colors that TrialExpiredPageModel exposes.
     */
    public interface TeamNavigator {
        void setBackgroundColor(int color);

        /**
         * position is an index into pages.
         */
        void showTrialPages(List<TrialExpiredPageModel> pages, int position);

        void showLoadingIndicator();

        void showErrorMessage(String message);

        void setShadowColor(int color);

        void setTitleColor(int color);

        void setContentBackgroundColor(int color);

        /**
         * position is an index into pages.
         */
        void showExpiredPages(List<TrialExpiredPageModel> pages, int position);

        void setStatusBarLight(boolean light);

        void hideLoadingIndicator();

        Class<? extends Fragment> getTeamFragmentClass();

        Class<? extends Fragment> getPersonalFragmentClass();

        void setBottomBackgroundColor(int color);

        Class<? extends Fragment> getProFragmentClass();

        void openLoginScreen();

        Class<? extends Fragment> getFeaturesFragmentClass();

        void closeExpiredScreen();

        void showNetworkError();

        void showPurchaseError();

        void setBottomShadowColor(int color);

        void setTextColor(int color);

        void openSubscriptionScreen();

        void showRestoreSuccess();

        void hidePurchaseButtons();

        void updateButtons(boolean first, boolean second);

        void openTeamScreen();

        void requestPurchase(String first, String second, String third, String fourth, String fifth);

        void setPurchaseEnabled(boolean enabled);
    }

    /**
     * Controls the progress, error and content states of the pages screen.
     */
    public interface TeamPresenterView {
        void showProgress();

        void hideProgress();

        void showContent();

        void selectPage(int position);

        void showError();

        void showRetryButton();

        void initPages();

        void finishScreen();
    }

    /**
     * setupViews prepares the sharing screen's views.
     */
    public interface TeamSharingView {
        void showSharingInfo(String first, String second);

        void setupViews();
    }
}
