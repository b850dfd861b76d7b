/*
 * Drives the plan-choice screen shown after a trial ends. It builds a list of plan pages,
 * recolours the header as the pager moves between them, shows the loaded prices, and routes button
 * presses to a purchase, a downgrade flow or closing the screen. The expired-screen type read in
 * initialize chooses between the personal flow and the two team-owner flows, so initialize must
 * run before any bind or click method. Views attach through the three bind methods, and prices and
 * the billing helper arrive later through onPricesLoaded. Results from launched screens return
 * through onActivityResult. A preference listener, active between onResume and onPause, ends the
 * screen once the stored type is cleared.
 */
package com.server.auditor.ssh.client.navigation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.ServiceLocator
import com.server.auditor.ssh.client.app.TermiusApplication
import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.BillingHelper
import com.server.auditor.ssh.client.database.models.GroupDBModel
import com.server.auditor.ssh.client.encryption.EncryptionHelper
import com.server.auditor.ssh.client.encryption.FieldEncryptor
import com.server.auditor.ssh.client.encryption.LocalCipher
import com.server.auditor.ssh.client.fragments.hostngroups.GroupItem
import com.server.auditor.ssh.client.synchronization.api.models.group.GroupFullData
import com.server.auditor.ssh.client.synchronization.api.newcrypto.content.group.GroupContent
import com.server.auditor.ssh.client.synchronization.retrofit.RetrofitHelper
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.Executors

/**
 * Screen state lives in plain fields. Each bind method pulls the current values, and later changes
 * are pushed only to the views bound at that moment.
 */
class TrialExpiredViewModel : ViewModel(), TeamContract {

    /**
     * Pages in pager order. buildPlanSlides fills the list only while it is empty, so rebinding
     * the plan view reuses it, and indexes such as monthlyPage refer to positions in it.
     */
    private val plans: ArrayList<TrialExpiredPageModel> = arrayListOf()

    /**
     * Set in initialize. Every finish and navigation goes through it, so calling those paths
     * before initialize throws UninitializedPropertyAccessException.
     */
    private lateinit var mainView: TeamContract.TeamPresenterView

    /**
     * Each view stays null until its bind method runs, and the ?. calls skip updates to views that
     * are not bound yet.
     */
    private var priceView: TeamContract.TeamSharingView? = null
    private var planView: TeamContract.TeamNavigator? = null
    private var teamPlanView: TeamContract.TeamListView? = null

    /**
     * Coroutines on the main thread. Cancelling viewJob in onCleared cancels every coroutine
     * launched in this scope, including view updates still waiting on a fetch.
     */
    private val viewJob = Job()
    private val scope = CoroutineScope(Dispatchers.Main + viewJob)
    /**
     * One worker thread, so the shared-group fetch and the team-member fetch, though launched
     * together, run one after the other.
     */
    private val singleThreadDispatcher = Executors.newFixedThreadPool(1).asCoroutineDispatcher()

    /**
     * -1 means no page has been coloured yet. updatePageColors stores each page it applies here.
     */
    private var currentPage: Int = -1

    /**
     * Pager indexes for the preselected page: 2 is the third page (team) and 1 the second
     * (premium) when three pages are built.
     */
    private val monthlyPage: Int = 2
    private val yearlyPage: Int = 1

    /**
     * Until a page is shown, this picks the start page. With trial allowed and at least two plans,
     * the team-owner types start at index 2 and every other type at index 1; without trial the
     * start is defaultPage. Example: TRIAL_TEAM_OWNER with three plans gives 2. Once currentPage
     * is set, it is returned as is.
     */
    private val currentPageValue: Int
        get() {
            if (currentPage == -1) {
                return if (trialAllowed && plans.size >= monthlyPage) {
                    when (expiredScreenType) {
                        "TRIAL_TEAM_OWNER",
                        "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS" -> monthlyPage
                        else -> yearlyPage
                    }
                } else {
                    defaultPage
                }
            }
            return currentPage
        }

    /**
     * Last colour applied to each themed area, used as the start value of the next fade. Each
     * holds -1 until the first bind stores real colours.
     */
    private var headerBackgroundColor: Int = -1
    private var headerTextColor: Int = -1
    private var headerIconColor: Int = -1
    private var headerAccentColor: Int = -1
    private var headerTabColor: Int = -1
    private var headerDividerColor: Int = -1
    /**
     * True until the first updatePageColors after a bind, which applies colours at once instead of
     * fading from the placeholder values.
     */
    private var initialBind: Boolean = true

    /**
     * Shown until onPricesLoaded replaces them. Both price views read these fields when bound, so
     * a view bound after loading gets the loaded values.
     */
    private var currency: String = "$"
    private var monthlyPrice: String = "9.99"
    private var yearlyPrice: String = "59.88"
    private var monthlyYearlyPrice: String = "83.88"
    private var yearlyMonthlyPrice: String = "4.99"

    /**
     * Set by onPurchaseStarted and passed to the premium page states the next time their action
     * runs.
     */
    private var purchaseStarted = false
    /**
     * Limits the last-page analytics event to one send for the life of this view model.
     */
    private var lastPageReached = false
    /**
     * Start page when trial is not allowed; it is not reassigned anywhere in this class.
     */
    private var defaultPage: Int = 0

    /**
     * Null until onPricesLoaded. Both purchase paths treat null as no billing: they open the
     * billing page and finish with success.
     */
    private var billingHelper: BillingHelper? = null

    // Held in a field so the same instance is unregistered and stays strongly referenced
    private var preferenceListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
    /**
     * Kept so that a new page change can cancel a running fade before starting its own.
     */
    private var colorAnimatorSet: AnimatorSet? = null

    /**
     * Holds the expired-screen type, the account type and the IS_TRIAL_PROMO_SHOWED flag; set only
     * in initialize.
     */
    private lateinit var insensitiveKeyValueRepository: TermiusPreferences

    /**
     * Null before initialize, then the stored string, or an empty string when the stored value is
     * null. It is compared against the two team-owner names throughout.
     */
    private var expiredScreenType: String? = null
    /**
     * When false, the screen starts at defaultPage and the personal flow leaves out the basic
     * page. Back on the first page finishes, the header takes the alternate title, and onPause and
     * onResume do nothing.
     */
    private var trialAllowed = true

    /**
     * Starts true so the first onResume opens the account fetch. onActivityResult clears it so
     * that coming back from a launched screen does not refetch, and onPause sets it again when
     * trial is allowed.
     */
    private var refreshOnResume = true

    /**
     * The expired type is read only here. A later change to the stored key reaches this screen
     * only through the preference listener, which finishes the screen and does not update the
     * field.
     */
    override fun initialize(view: TeamContract.TeamPresenterView, trialAllowed: Boolean, keyValueRepository: TermiusPreferences) {
        this.mainView = view
        this.trialAllowed = trialAllowed
        this.insensitiveKeyValueRepository = keyValueRepository
        expiredScreenType = insensitiveKeyValueRepository.getString("expired_screen_type", "") ?: ""
    }

    /**
     * Order matters. The slides must exist before the start page is computed, and initialBind is
     * set again so that updatePageColors paints the first page at once and runs its action instead
     * of fading from the old colours.
     */
    override fun bindPlanView(view: TeamContract.TeamNavigator) {
        planView = view

        buildPlanSlides()

        val initialPage = currentPageValue

        initialBind = true
        view.setupPlanTabs(plans, initialPage)
        updatePageColors(initialPage)
        view.showPages(plans, initialPage)

        updateHeaderTitle(view)

        planView?.showPrices(
            currency,
            monthlyPrice,
            yearlyMonthlyPrice,
            yearlyPrice,
            monthlyYearlyPrice
        )
    }

    /**
     * Shows the price stored at bind time. A later price load reaches this view through
     * onPricesLoaded.
     */
    override fun bindPriceView(view: TeamContract.TeamSharingView) {
        priceView = view
        view.setupViews()
        view.showPrice(currency, yearlyMonthlyPrice)
    }

    /**
     * An owner with no members or shared groups skips both fetches and goes straight to adding
     * members. Otherwise two coroutines start; each fills its list, hides the list when it is
     * empty, or shows an error on any failure.
     */
    override fun bindTeamPlanView(view: TeamContract.TeamListView) {

        teamPlanView = view

        view.setupRecyclers()

        if (expiredScreenType == "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS") {
            view.hideSharedGroupsSubtitle()
            view.hideTeamTrialThankYou()

            view.openAddMembersFragment()
            view.hideTeamMembersSubtitle()
        } else {
            view.showSharedGroupsProgress()
            view.showTeamMembersProgress()

            // The fetch runs on the worker thread and resumes on the main dispatcher before
            // touching the view. Catching Throwable also covers the IllegalStateException thrown
            // when the API key is missing.
            scope.launch {
                try {
                    val sharedGroups = withContext(singleThreadDispatcher) {
                        fetchSharedGroups()
                    }
                    view.hideSharedGroupsProgress()

                    // An empty result hides the thank-you text as well as the list.
                    if (sharedGroups.isEmpty()) {
                        view.hideTeamTrialThankYou()
                        view.hideSharedGroupsList()
                    } else {
                        view.setSharedGroups(sharedGroups)
                    }
                } catch (t: Throwable) {
                    view.hideSharedGroupsProgress()

                    view.hideSharedGroupsList()
                    view.showSharedGroupsError()
                }
            }
            // This coroutine queues behind the shared-group fetch on the same single thread.
            scope.launch {
                try {
                    val teamMembers = withContext(singleThreadDispatcher) {
                        fetchTeamMembers()
                    }
                    view.hideTeamMembersProgress()
                    // With no team members, the screen moves straight to the add-members screen.
                    if (teamMembers.isEmpty()) {
                        view.openAddMembersFragment()
                        view.hideTeamMembersList()
                    } else {
                        view.setTeamMembers(teamMembers)
                    }
                } catch (t: Throwable) {
                    view.hideTeamMembersProgress()

                    view.hideTeamMembersList()
                    view.showTeamMembersError()
                }
            }
        }
    }

    /**
     * Steps back one page. On the first page, or before any page is shown (currentPage is -1), it
     * selects index 1 when trial is allowed and otherwise finishes. Example: back on page 2
     * selects 1; back on page 0 with trial allowed also selects 1.
     */
    override fun onBackPressed() {
        if (currentPage > 0)
            planView?.selectPage(currentPage - 1)
        else {
            if (trialAllowed) {
                planView?.selectPage(1)
            } else {
                mainView.finish()
            }
        }
    }

    /**
     * Fires once, when the final index is reached, for example position 2 of three pages.
     */
    override fun onPageSelected(position: Int) {
        if (position == plans.size - 1 && !lastPageReached) {
            lastPageReached = true
            AnalyticsTracker
                    .getInstance()
                    .sendTrialExpiredLastPageViewed()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Rounds the scroll position to the nearest page, so colours switch once the pager passes
        // halfway. Position 0 with offset 0.6 gives 1.1, which truncates to 1; offset 0.4 gives
        // 0.9, which truncates to 0.
        val proposed: Int = (position + positionOffset + 0.5f).toInt()

        updatePageColors(proposed)

    }

    /**
     * Any returned result stops the next onResume from refetching the account. The when checks its
     * branches in order and runs the first that matches.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        Timber.d("onActivityResult")

        refreshOnResume = false

        when {
            // A non-OK result for this code matches none of the later branches and reaches else,
            // which finishes the screen without success.
            requestCode == 6273 && resultCode == Activity.RESULT_OK -> {
                mainView.finishWithSuccess()
            }
            // A billing result is passed on only when a helper exists and data is present;
            // otherwise nothing happens.
            requestCode == 32459 -> {
                billingHelper?.let {
                    if (data != null) {
                        it.handleActivityResult(requestCode, resultCode, data)
                    }
                }
            }

            // After the downgrade opened by the close action, success marks the promo as shown and
            // ends with success. A cancelled result leaves the screen open.
            requestCode == 5381 -> {
                if (resultCode == Activity.RESULT_OK) {
                    with(insensitiveKeyValueRepository.edit()) {
                        putBoolean("IS_TRIAL_PROMO_SHOWED", true)
                        apply()
                    }
                    mainView.finishWithSuccess()
                }
            }

            // Continues into the monthly purchase only when the downgrade started from the price
            // button succeeds.
            requestCode == 5382 -> {
                if (resultCode == Activity.RESULT_OK) {
                    with(insensitiveKeyValueRepository.edit()) {
                        putBoolean("IS_TRIAL_PROMO_SHOWED", true)
                        apply()
                    }
                    processMonthlyPurchase()
                }
            }
            // Continues into the yearly purchase only when the downgrade started from the purchase
            // button or the team plan click succeeds.
            requestCode == 5383 -> {
                if (resultCode == Activity.RESULT_OK) {
                    with(insensitiveKeyValueRepository.edit()) {
                        putBoolean("IS_TRIAL_PROMO_SHOWED", true)
                        apply()
                    }
                    processYearlyPurchase()
                }
            }

            requestCode == 5384 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Reads the app-wide storage preferences, not the injected repository, and
                    // finishes only if the expired type there is now empty or absent.
                    if (TermiusStorage.getInstance().preferences
                                    .getString("expired_screen_type", "")
                                    .isNullOrEmpty()
                    ) {
                        mainView.finish()
                    }
                }
            }

            else -> {
                // Any other request code closes the screen without success.
                mainView.finish()
            }
        }

    }

    /**
     * Team owners get a confirmation dialog, and owners with nothing to move go straight to the
     * downgrade flow with the monthly code. Every other type buys monthly at once.
     */
    override fun onPriceButtonClicked() {
        if (expiredScreenType == "TRIAL_TEAM_OWNER") {
            this.onMainViewTeamOwner()
            return
        }

        if (expiredScreenType == "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS") {
            mainView.openDowngradeToPersonal(5382)

            return
        }

        this.processMonthlyPurchase()
    }

    /**
     * Same split as the price button, with the yearly code and the yearly purchase.
     */
    override fun onPurchaseClicked() {

        if (expiredScreenType == "TRIAL_TEAM_OWNER") {
            this.onMainViewNext()
            return
        }

        if (expiredScreenType == "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS") {
            mainView.openDowngradeToPersonal(5383)

            return
        }

        this.processYearlyPurchase()
    }

    /**
     * The plain path marks the promo as shown and finishes without success. The team-owner paths
     * open a dialog or the downgrade flow instead.
     */
    override fun onCloseClicked() {
        if (expiredScreenType == "TRIAL_TEAM_OWNER") {
            this.onMainViewBack()
            return
        }

        if (expiredScreenType == "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS") {
            mainView.openDowngradeToPersonal(5381)
            return
        }

        with(insensitiveKeyValueRepository.edit()) {
            putBoolean("IS_TRIAL_PROMO_SHOWED", true)
            apply()
        }

        mainView.finish()
    }

    /**
     * Only team owners react; every other type ignores the click.
     */
    override fun onTeamPlanClicked() {
        if (expiredScreenType == "TRIAL_TEAM_OWNER") {
            mainView.openDowngradeToPersonal(5383)
        }
    }

    /**
     * Stores the helper and the prices for later binds and purchases, then pushes them to
     * whichever views are already bound.
     */
    override fun onPricesLoaded(billingHelper: BillingHelper, currency: String,
                                monthlyPrice: String, yearlyMonthlyPrice: String,
                                yearlyPrice: String, monthlyYearlyPrice: String) {
        this.billingHelper = billingHelper
        this.currency = currency
        this.monthlyPrice = monthlyPrice
        this.yearlyPrice = yearlyPrice
        this.monthlyYearlyPrice = monthlyYearlyPrice
        this.yearlyMonthlyPrice = yearlyMonthlyPrice

        planView?.showPrices(
            currency,
            monthlyPrice,
            yearlyMonthlyPrice,
            yearlyPrice,
            monthlyYearlyPrice
        )
        priceView?.showPrice(currency, yearlyMonthlyPrice)
    }

    /**
     * Acts only when trial is allowed. It drops the listener and arms the next resume to refetch
     * the account.
     */
    override fun onPause() {
        Timber.d("onPause")
        if (trialAllowed) {
            unregisterPreferenceListener()

            refreshOnResume = true
        }
    }

    /**
     * Registers a new listener in the field that onPause uses to unregister. It opens the account
     * fetch unless a result just came back.
     */
    override fun onResume() {
        Timber.d("onResume")
        if (trialAllowed) {
            registerPreferenceListener()

            if (refreshOnResume) {
                mainView.openFetchingAccount()
            }
        }

    }

    /**
     * Marks the promo as shown and ends with success.
     */
    override fun onAddMembers() {
        with(insensitiveKeyValueRepository.edit()) {
            putBoolean("IS_TRIAL_PROMO_SHOWED", true)
            apply()
        }

        mainView.finishWithSuccess()
    }

    override fun onViewAttached() {}

    override fun onViewDetached() {}

    /**
     * Only team owners react, by opening the downgrade flow with the monthly code.
     */
    override fun onTeamOwnerPromoAction() {
        if (expiredScreenType == "TRIAL_TEAM_OWNER") {
            mainView.openDowngradeToPersonal(5382)
        }
    }

    /**
     * Cancelling the job stops pending fetch callbacks and queued page actions from reaching views
     * once the view model is cleared.
     */
    override fun onCleared() {
        viewJob.cancel()

        super.onCleared()
    }

    /**
     * Same ending as onAddMembers: mark the promo as shown and finish with success.
     */
    override fun onPlanFlowFinished() {
        with(insensitiveKeyValueRepository.edit()) {
            putBoolean("IS_TRIAL_PROMO_SHOWED", true)
            apply()
        }

        mainView.finishWithSuccess()
    }

    /**
     * Also called from both purchase paths when a plan is already active. The flag takes effect
     * the next time a premium page action runs.
     */
    fun onPurchaseStarted() {

        purchaseStarted = true

        planView?.showRestoreState()
    }

    /**
     * A confirmed switch moves the team data to personal first, with the request code of the
     * matching close, monthly or yearly entry point.
     */
    override fun onSwitchToBasicConfirmed() = mainView.openDowngradeToPersonal(5381)

    override fun onSwitchToPremiumConfirmed() = mainView.openDowngradeToPersonal(5382)

    override fun onSwitchToPremiumPlanConfirmed() = mainView.openDowngradeToPersonal(5383)

    override fun onSwitchToBasicCanceled() {}

    override fun onSwitchToPremiumCanceled() {}

    /**
     * Team owners go to the downgrade flow with the close code instead of skipping. All other
     * types mark the promo as shown and finish.
     */
    override fun onSkipClicked() {
        if (expiredScreenType != "TRIAL_TEAM_OWNER") {
            with(insensitiveKeyValueRepository.edit()) {
                putBoolean("IS_TRIAL_PROMO_SHOWED", true)
                apply()
            }

            mainView.finish()
        } else {
            mainView.openDowngradeToPersonal(5381)
        }
    }

    /**
     * Builds the pages once, and only while a plan view is bound, because each page takes its
     * fragment class from that view. The team-owner types get the team trial set. Otherwise the
     * basic page is added only with trial allowed, so without trial there are two pages and index
     * 0 is premium.
     */
    private fun buildPlanSlides() {

        val myPlanView = planView

        if (plans.isEmpty() && myPlanView != null) {

            if (expiredScreenType == "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS" ||
                    expiredScreenType == "TRIAL_TEAM_OWNER") {
                buildTeamTrialSlides(myPlanView)
            } else {
                if (trialAllowed) {
                    // The bound method reference passed last runs whenever this page becomes
                    // current and sets the matching view state.
                    plans.add(
                            TrialExpiredPageModel(
                                    TermiusApplication.getTermiusAppContext().resources.getString(R.string.choose_plan_basic_tab_title),
                                    R.drawable.ic_basic_plan, R.color.primary_b45,
                                    R.color.primary_light_b88, R.color.primary_light_b73,
                                    R.color.primary_light_b66, R.color.primary_light_b93,
                                    R.color.primary_light_b88, R.color.primary_light_b73, true,
                                    myPlanView.basicPlanFragmentClass,
                                    this::updateBasicSlideAsCurrent
                            )
                    )
                }
                plans.add(
                        TrialExpiredPageModel(
                                TermiusApplication.getTermiusAppContext().resources.getString(R.string.choose_plan_premium_tab_title),
                                R.drawable.ic_premium_plan, R.color.green_alpha_100,
                                R.color.primary_b20, R.color.primary_b24,
                                R.color.primary_b45, R.color.primary_b16,
                                R.color.primary_b20, R.color.primary_b20, false,
                                myPlanView.premiumPlanFragmentClass,
                                this::updatePremiumSlideAsCurrent
                        )
                )
                plans.add(
                        TrialExpiredPageModel(
                                TermiusApplication.getTermiusAppContext().resources.getString(R.string.choose_plan_team_tab_title),
                                R.drawable.ic_team_plan, R.color.blue_alpha_100,
                                R.color.primary_light_b98, R.color.primary_light_b88,
                                R.color.primary_b16, R.color.white_alpha_100,
                                R.color.white_alpha_100, R.color.primary_light_b88, true,
                                myPlanView.teamPlanFragmentClass,
                                this::updateTeamSlideAsCurrent
                        )
                )
            }
        }
    }

    /**
     * The same three pages as the personal flow, except that each action is the team-trial variant
     * and the third page uses the plan-details fragment.
     */
    private fun buildTeamTrialSlides(planNavigator: TeamContract.TeamNavigator) {
        plans.add(
                TrialExpiredPageModel(
                        TermiusApplication.getTermiusAppContext().resources.getString(R.string.choose_plan_basic_tab_title),
                        R.drawable.ic_basic_plan, R.color.primary_b45,
                        R.color.primary_light_b88, R.color.primary_light_b73,
                        R.color.primary_light_b66, R.color.primary_light_b93,
                        R.color.primary_light_b88, R.color.primary_light_b73, true,
                        planNavigator.basicPlanFragmentClass,
                        this::updateBasicFromTeamTrialSlideAsCurrent
                )
        )
        plans.add(
                TrialExpiredPageModel(
                        TermiusApplication.getTermiusAppContext().resources.getString(R.string.choose_plan_premium_tab_title),
                        R.drawable.ic_premium_plan, R.color.green_alpha_100,
                        R.color.primary_b20, R.color.primary_b24,
                        R.color.primary_b45, R.color.primary_b16,
                        R.color.primary_b20, R.color.primary_b20, false,
                        planNavigator.premiumPlanFragmentClass,
                        this::updatePremiumFromTeamTrialSlideAsCurrent
                )
        )
        plans.add(
                TrialExpiredPageModel(
                        TermiusApplication.getTermiusAppContext().resources.getString(R.string.choose_plan_team_tab_title),
                        R.drawable.ic_team_plan, R.color.blue_alpha_100,
                        R.color.primary_light_b98, R.color.primary_light_b88,
                        R.color.primary_b16, R.color.white_alpha_100,
                        R.color.white_alpha_100, R.color.primary_light_b88, true,
                        planNavigator.planDetailsFragmentClass,
                        this::updateTeamFromTeamTrialSlideAsCurrent
                )
        )
    }

    /**
     * Used by both purchase paths when no billing helper is loaded; each caller then finishes with
     * success.
     */
    private fun dismissMainView() {
        mainView.openBillingPage()
    }

    /**
     * Team owners confirm through a dialog before leaving. The close, monthly and yearly actions
     * each open a different one.
     */
    private fun onMainViewBack() {
        mainView.showSwitchToBasicDialog()
    }

    private fun onMainViewTeamOwner() {
        mainView.showSwitchToPremiumDialog()
    }

    private fun onMainViewNext() {
        mainView.showSwitchToPremiumPlanDialog()
    }

    /**
     * The listener fires for any key. Only a change that leaves the expired type empty or absent
     * marks the promo as shown, through the same preferences, and ends the screen with success.
     */
    private fun registerPreferenceListener() {
        preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { sharedPreferences, key ->
            if (key == "expired_screen_type") {
                val expiredScreenType = sharedPreferences.getString("expired_screen_type", "")
                if (expiredScreenType.isNullOrEmpty()) {
                    with(sharedPreferences.edit()) {
                        putBoolean("IS_TRIAL_PROMO_SHOWED", true)
                        apply()
                    }
                    mainView.finishWithSuccess()
                }
            }
        }

        insensitiveKeyValueRepository.registerOnSharedPreferenceChangeListener(preferenceListener)

    }

    private fun unregisterPreferenceListener() {
        // Passes the same instance that was last registered, which is why the listener is kept in
        // a field.
        insensitiveKeyValueRepository.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * Runs on every scroll callback. It does nothing unless the page changes or a first bind is
     * pending, and it ignores indexes past the last page. A first bind paints the page's colours
     * directly and runs its action at once; later changes fade all six areas from the stored
     * colours and run the action when the fade starts.
     */
    private fun updatePageColors(proposedPage: Int) {
        if (currentPage != proposedPage || initialBind) {
            if (proposedPage < plans.size) {
                currentPage = proposedPage
                val context = TermiusApplication.getTermiusAppContext()
                // Resource ids become colour ints here. The fades below interpolate between ARGB
                // values, not between resource ids.
                val backgroundColor = ContextCompat.getColor(context, plans[proposedPage].backgroundColor)
                val textColor = ContextCompat.getColor(context, plans[proposedPage].textColor)
                val iconColor = ContextCompat.getColor(context, plans[proposedPage].shadowColor)
                val accentColor = ContextCompat.getColor(context, plans[proposedPage].contentBackgroundColor)
                val tabColor = ContextCompat.getColor(context, plans[proposedPage].bottomBackgroundColor)
                val dividerColor = ContextCompat.getColor(context, plans[proposedPage].bottomShadowColor)

                if (initialBind) {
                    planView?.setHeaderColor(backgroundColor)
                    planView?.setLightStatusBar(plans[proposedPage].isStatusBarLight)
                    planView?.setHeaderTextColor(textColor)
                    planView?.setTabStripShadowColor(iconColor)
                    planView?.setViewPagerBackground(accentColor)
                    planView?.setBottomSheetBackground(tabColor)
                    planView?.setBottomSheetShadowColor(dividerColor)

                    plans[proposedPage].action()

                    initialBind = false
                } else {
                    val backgroundColorAnimator =
                            ValueAnimator.ofObject(ArgbEvaluator(), headerBackgroundColor, backgroundColor)
                    val textColorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), headerTextColor, textColor)
                    val iconColorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), headerIconColor, iconColor)
                    val accentColorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), headerAccentColor, accentColor)
                    val tabColorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), headerTabColor, tabColor)
                    val dividerColorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), headerDividerColor, dividerColor)

                    backgroundColorAnimator.addUpdateListener { animator ->
                        planView?.setHeaderColor(animator.animatedValue as Int)
                    }

                    // Captured now so the status bar style changes when the header fade ends, not
                    // when it starts.
                    val isLightStatusBar = plans[proposedPage].isStatusBarLight

                    backgroundColorAnimator.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationEnd(animator: Animator) {
                            planView?.setLightStatusBar(isLightStatusBar)
                        }

                        override fun onAnimationCancel(animator: Animator) {

                        }

                        override fun onAnimationStart(animator: Animator) {

                        }

                        override fun onAnimationRepeat(animator: Animator) {

                        }

                    })

                    textColorAnimator.addUpdateListener { animator ->
                        planView?.setHeaderTextColor(animator.animatedValue as Int)
                    }

                    iconColorAnimator.addUpdateListener { animator ->
                        planView?.setTabStripShadowColor(animator.animatedValue as Int)
                    }

                    accentColorAnimator.addUpdateListener { animator ->
                        planView?.setViewPagerBackground(animator.animatedValue as Int)
                    }

                    tabColorAnimator.addUpdateListener { animator ->
                        planView?.setBottomSheetBackground(animator.animatedValue as Int)
                    }

                    dividerColorAnimator.addUpdateListener { animator ->
                        planView?.setBottomSheetShadowColor(animator.animatedValue as Int)
                    }

                    // Cancels the previous set so that a quick swipe does not leave an older fade
                    // writing colours after the new one starts.
                    colorAnimatorSet?.cancel()
                    colorAnimatorSet = AnimatorSet()

                    colorAnimatorSet?.playTogether(
                            backgroundColorAnimator,
                            iconColorAnimator,
                            accentColorAnimator,
                            textColorAnimator,
                            tabColorAnimator,
                            dividerColorAnimator
                    )

                    colorAnimatorSet?.addListener(object : Animator.AnimatorListener {
                        override fun onAnimationStart(animator: Animator) {
                            // Launching on the main scope posts the page action instead of running
                            // it inside the animator callback, and drops it if the scope is
                            // already cancelled.
                            scope.launch {
                                plans[proposedPage].action()
                            }
                        }

                        override fun onAnimationCancel(animator: Animator) {
                        }

                        override fun onAnimationEnd(animator: Animator) {
                        }

                        override fun onAnimationRepeat(animator: Animator) {
                        }

                    })

                    colorAnimatorSet?.start()
                }

                // These are the target colours, not the animated ones, so a fade cut short makes
                // the next fade start from the old target.
                headerBackgroundColor = backgroundColor
                headerTextColor = textColor
                headerIconColor = iconColor
                headerAccentColor = accentColor
                headerTabColor = tabColor
                headerDividerColor = dividerColor
            }
        }
    }

    /**
     * Buys only when billing is ready, no plan is active and getActivePlanFor("monthly") is
     * non-empty. With an active plan it shows the already-purchased state and flags the purchase
     * as started. If billing is not ready or the monthly value is empty, nothing happens.
     */
    private fun processMonthlyPurchase() {
        billingHelper?.let {
            if (it.isBillingReady && it.activePlan.isNullOrEmpty() && !it.getActivePlanFor("monthly").isNullOrEmpty()) {
                it.purchase("monthly")
            } else {
                if (!it.activePlan.isNullOrEmpty()) {
                    planView?.showAlreadyPurchased()
                    onPurchaseStarted()
                }
            }
        } ?: run {
            dismissMainView()
            mainView.finishWithSuccess()
        }
    }

    /**
     * Same rules as the monthly path, using the yearly key.
     */
    private fun processYearlyPurchase() {
        billingHelper?.let {
            if (it.isBillingReady && it.activePlan.isNullOrEmpty() && !it.getActivePlanFor("yearly").isNullOrEmpty()) {
                it.purchase("yearly")
            } else {
                if (!it.activePlan.isNullOrEmpty()) {
                    planView?.showAlreadyPurchased()
                    onPurchaseStarted()
                }
            }
        } ?: run {
            dismissMainView()
            mainView.finishWithSuccess()
        }
    }

    /**
     * Without trial, or for team owners, the title is set at once. Otherwise the account type is
     * read off the main thread, and only two exact values change the title; any other value keeps
     * the default.
     */
    private fun updateHeaderTitle(planView: TeamContract.TeamNavigator) {
        if (!trialAllowed) {
            planView.setHeaderTitle(TermiusApplication.getTermiusAppContext().getString(R.string.choose_plans_alt_title))

        } else if (expiredScreenType == "TRIAL_TEAM_OWNER" || expiredScreenType == "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS") {

            planView.setHeaderTitle(TermiusApplication.getTermiusAppContext().getString(R.string.free_trial_expired_choose_plan_title))

        } else {
            scope.launch {
                val accountUserType = withContext(Dispatchers.Default) {
                    insensitiveKeyValueRepository.getString("key_account_user_type", "")
                }

                if (accountUserType == "GitHub student expired") {
                    planView.setHeaderTitle(TermiusApplication.getTermiusAppContext()
                            .getString(R.string.github_student_expired_choose_plan_to_continue_title))
                }

                if (accountUserType == "GitHub teacher expired") {
                    planView.setHeaderTitle(TermiusApplication.getTermiusAppContext()
                            .getString(R.string.github_teacher_expired_choose_plan_to_continue_title))
                }
            }
        }
    }

    /**
     * Page actions: each runs when its page becomes current and sets the plan view's state for
     * that page.
     */
    private fun updateBasicSlideAsCurrent() {
        planView?.showBasicOnlyState()
    }

    /**
     * Owners with nothing shared see no warnings; other team owners see the basic warning.
     */
    private fun updateBasicFromTeamTrialSlideAsCurrent() {
        planView?.showBasicPlanState()
        if (expiredScreenType == "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS") {
            planView?.hidePremiumWarning()
            planView?.hideBasicWarning()
        } else {
            planView?.hidePremiumWarning()
            planView?.showBasicWarning()
        }
    }

    private fun updatePremiumSlideAsCurrent() {
        planView?.showBackButtonState(purchaseStarted, trialAllowed)
    }

    /**
     * Owners with nothing shared see no warnings; other team owners see the premium warning.
     */
    private fun updatePremiumFromTeamTrialSlideAsCurrent() {
        planView?.showPremiumTeamState(purchaseStarted)
        if (expiredScreenType == "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS") {
            planView?.hidePremiumWarning()
            planView?.hideBasicWarning()
        } else {
            planView?.showPremiumWarning()
            planView?.hideBasicWarning()
        }
    }

    private fun updateTeamSlideAsCurrent() {
        planView?.showCreateTeamState()
    }

    private fun updateTeamFromTeamTrialSlideAsCurrent() {
        planView?.showManageTeamState()
    }

    /**
     * Requires a stored API key with a non-null key and throws otherwise, which sends the caller
     * to its error state. Each group's fields are decrypted with the stored key material. The
     * label comes from the JSON content when the content is present and from the label field
     * otherwise.
     */
    private suspend fun fetchSharedGroups(): List<GroupItem> {
        val apiKey = TermiusStorage.getInstance().apiKey
        if (apiKey == null || apiKey.key == null) throw IllegalStateException("Apikey is incorrect")
        val localCipher = LocalCipher(EncryptionHelper())
        val helper = FieldEncryptor(localCipher, TermiusStorage.getInstance().keyMaterial)
        val api = RetrofitHelper.getAuthSyncRestInterface(apiKey)
        val fullData = api.requestUserSharedDataForDeactivate()
        val list: MutableList<GroupItem> = ArrayList()
        for (groupFullData in fullData.groups) {
            // Scans every host for each group and counts the hosts whose group id equals this
            // group's id. Example: hosts in groups A, A and B give A a count of 2.
            val countAllNestedHosts = fullData.hosts.count {
                it.group.id == groupFullData.id
            }
            val decryptedGroupData = helper.decryptFields(groupFullData, GroupFullData::class.java)
            val preResultFragmentDBModel: GroupDBModel
            val content = decryptedGroupData.content
            preResultFragmentDBModel = if (content == null) {
                GroupDBModel(decryptedGroupData.label)
            } else {
                val contentDeserialized = ServiceLocator.getGson().fromJson(content, GroupContent::class.java)
                GroupDBModel(contentDeserialized.label)
            }
            // Marked as shared so the list item renders as a shared group.
            preResultFragmentDBModel.isShared = true
            preResultFragmentDBModel.countAllNestedHosts = countAllNestedHosts
            list.add(GroupItem(preResultFragmentDBModel))
        }

        return list
    }

    /**
     * Calls listTeamMembers(0, 100) once, with no paging loop. Each result's email becomes a
     * FailedInvite with false as its first argument. A null body throws at the !!, and the caller
     * turns that into the error state.
     */
    private suspend fun fetchTeamMembers(): List<FailedInvite> {
        val apiKey = TermiusStorage.getInstance().apiKey
        if (apiKey == null || apiKey.key == null) throw IllegalStateException("Apikey is incorrect")
        val api = RetrofitHelper.getAuthSyncRestInterface(apiKey)
        val team = api.listTeamMembers(0, 100).body()!!
        val list: MutableList<FailedInvite> = ArrayList()
        for (res in team.results) {
            list.add(FailedInvite(false, res.email))
        }

        return list
    }

}
