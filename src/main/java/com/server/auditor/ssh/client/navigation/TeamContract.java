/*
 * Declares the presenter API of the team trial-expired flow and the four view roles it talks to:
 * the team list, the plan pager and header, the dialogs and finishing of the screen, and the price
 * panel. Views attach through bindTeamPlanView, bindPlanView and bindPriceView, and initialize
 * supplies the presenter view together with a flag and preferences. ExpiredTeamFragment fills the
 * TeamListView role, with TrialExpiredViewModel as its presenter.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.server.auditor.ssh.client.app.TermiusPreferences;
import com.server.auditor.ssh.client.billing.BillingHelper;
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem;

import java.util.List;

/**
 * Presenter contract for the team trial and expiry screens. Each screen part attaches its own view
 * through a bind method.
 */
public interface TeamContract {
    void onPriceButtonClicked();

    void onPurchaseClicked();

    void bindPlanView(TeamNavigator teamNavigator);

    void onCloseClicked();

    void onTeamPlanClicked();

    void onSkipClicked();

    /**
     * Called by ExpiredTeamFragment from onViewCreated, once its views exist.
     */
    void bindTeamPlanView(TeamListView teamListView);

    void onTeamOwnerPromoAction();

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * onPageSelected and onPageScrolled take the same arguments as ViewPager's page-change
     * callbacks, so a pager listener can forward to them directly.
     */
    void onPageSelected(int position);

    /**
     * Has the same five-string shape as TeamNavigator.showPrices, plus the billing helper.
     */
    void onPricesLoaded(BillingHelper billingHelper, String first, String second, String third, String fourth, String fifth);

    void onPlanFlowFinished();

    void onViewAttached();

    void onAddMembers();

    void onPause();

    void onResume();

    void initialize(TeamPresenterView teamPresenterView, boolean enabled, TermiusPreferences preferences);

    void bindPriceView(TeamSharingView teamSharingView);

    void onViewDetached();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onSwitchToBasicConfirmed();

    void onSwitchToBasicCanceled();

    void onSwitchToPremiumConfirmed();

    void onSwitchToPremiumPlanConfirmed();

    void onSwitchToPremiumCanceled();

    /**
     * Implemented by ExpiredTeamFragment; there setupRecyclers must be called before
     * setSharedGroups or setTeamMembers, or the missing adapters cause a throw.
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
     * Drives the plan pager and its header; pages arrive as TrialExpiredPageModel lists together
     * with a starting position.
     */
    public interface TeamNavigator {
        void setHeaderColor(int color);

        /**
         * setupPlanTabs and showPages both take the page list and the index of the page to show.
         */
        void setupPlanTabs(List<TrialExpiredPageModel> pages, int position);

        void showBasicOnlyState();

        void setHeaderTitle(String title);

        void setTabStripShadowColor(int color);

        void showBasicPlanState();

        void setViewPagerBackground(int color);

        void showPages(List<TrialExpiredPageModel> pages, int position);

        void setLightStatusBar(boolean light);

        void showPremiumTeamState(boolean teamPlan);

        /**
         * The four methods ending in FragmentClass return Fragment classes, the same kind of value
         * each TrialExpiredPageModel carries in fragmentClass.
         */
        Class<? extends Fragment> getTeamPlanFragmentClass();

        Class<? extends Fragment> getBasicPlanFragmentClass();

        void setBottomSheetBackground(int color);

        Class<? extends Fragment> getPremiumPlanFragmentClass();

        void showCreateTeamState();

        Class<? extends Fragment> getPlanDetailsFragmentClass();

        void showManageTeamState();

        void showBasicWarning();

        void hideBasicWarning();

        void setBottomSheetShadowColor(int color);

        void setHeaderTextColor(int color);

        void showPremiumWarning();

        void showAlreadyPurchased();

        void hidePremiumWarning();

        void showBackButtonState(boolean premium, boolean darkTheme);

        void showRestoreState();

        void showPrices(String first, String second, String third, String fourth, String fifth);

        void selectPage(int position);
    }

    /**
     * Dialogs, the screens opened for a result, and how the trial-expired screen finishes.
     */
    public interface TeamPresenterView {
        void showSwitchToBasicDialog();

        void showSwitchToPremiumDialog();

        void showSwitchToPremiumPlanDialog();

        void openDowngradeToPersonal(int code);

        void openFetchingAccount();

        void openBillingPage();

        void finish();

        void finishWithSuccess();

        void finishWithCancel();
    }

    /**
     * setupViews prepares the price panel's views.
     */
    public interface TeamSharingView {
        void showPrice(String currency, String price);

        void setupViews();
    }
}
