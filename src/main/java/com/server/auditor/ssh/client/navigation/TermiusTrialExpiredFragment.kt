/*
 * Runs the plan-choice screen: a tab strip and view pager of plan pages above a bottom sheet that
 * holds the basic, premium and team plan groups, the price buttons and a restore-subscription
 * button. A presenter taken from the activity's ViewModel store drives the screen by calling the
 * navigator methods here, and the fragment sends pager events and button clicks back to it. Store
 * prices are read from a BillingHelper, formatted without a currency symbol and passed to the
 * presenter, which can then call showPrices. The presenter must be bound in onViewCreated, and
 * showPages must create the billing helper before onStart or onStop use it.
 */
package com.server.auditor.ssh.client.navigation

import android.animation.LayoutTransition
import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.ViewIds
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.billing.BillingHelper
import com.server.auditor.ssh.client.billing.BillingListener
import com.server.auditor.ssh.client.billing.PriceItem
import com.server.auditor.ssh.client.synchronization.SubscriptionRestoredEvent
import com.server.auditor.ssh.client.utils.SnackbarMaker
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import org.greenrobot.eventbus.Subscribe
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

/**
 * Acts as the presenter's view (TeamNavigator), the billing helper's listener and the pager's page
 * listener at once, so each of those callbacks comes to this one object.
 */
class TermiusTrialExpiredFragment(
) : Fragment(), BillingListener, BillingHelper.BillingStateListener, TeamContract.TeamNavigator,
    ViewPager.OnPageChangeListener {
    /**
     * Set in onViewCreated; the click listeners read it only when they fire, so they may be
     * installed before any click can happen.
     */
    private lateinit var presenter: TeamContract
    /**
     * Assigned only in initBillingHelper, which runs from showPages; onStart, onStop, updatePrices
     * and the restore button all read this field.
     */
    private lateinit var billingHelper: BillingHelper

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.termius_trial_expired_fragment_layout, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The listener is added only while the fragment is started and removed in onStop, so
        // billing callbacks do not reach a stopped fragment.
        billingHelper.addListener(this)
    }

    override fun onStop() {
        super.onStop()
        billingHelper.removeListener(this)
    }

    /**
     * Each setter below looks its view up again and skips the call through the safe call when the
     * fragment has no view yet or has lost it.
     */
    override fun setHeaderTextColor(@ColorInt color: Int) {
        view?.findViewById<AppCompatTextView>(com.server.auditor.ssh.client.ViewIds.header_title)
            ?.setTextColor(color)
    }

    override fun setTabStripShadowColor(@ColorInt color: Int) {
        view?.findViewById<TermiusTabStrip>(com.server.auditor.ssh.client.ViewIds.tab_strip)
            ?.setShadowColor(color)
    }

    override fun setViewPagerBackground(@ColorInt color: Int) {
        view?.findViewById<ChoosePlansViewPager>(com.server.auditor.ssh.client.ViewIds.view_pager)
            ?.setBackgroundColor(color)
    }

    override fun setHeaderTitle(text: String) {
        view?.findViewById<AppCompatTextView>(com.server.auditor.ssh.client.ViewIds.header_title)
            ?.text = text
    }

    override fun setupPlanTabs(pageTabs: List<TrialExpiredPageModel>, position: Int) {
        // The adapter gets the parent fragment manager, so the page fragments are added to that
        // manager rather than to this fragment's child manager.
        val pagerAdapter = PlansPagerAdapter(parentFragmentManager, pageTabs)

        // The strip gets the same models as the adapter, so tab index and pager index stay
        // aligned; position picks the tab marked as current.
        view?.findViewById<TermiusTabStrip>(com.server.auditor.ssh.client.ViewIds.tab_strip)?.also {
            it.setTabModelList(pageTabs)
            it.setCurrentIdx(position)
        }

        view?.findViewById<ChoosePlansViewPager>(
            com.server.auditor.ssh.client.ViewIds.view_pager
        )?.adapter = pagerAdapter

        // The transformer is chosen once per call from the tablet resource flag; see
        // FadePageTransformer for the alpha values on each device kind.
        view?.findViewById<ChoosePlansViewPager>(
            com.server.auditor.ssh.client.ViewIds.view_pager
        )?.setPageTransformer(
            false, FadePageTransformer(resources.getBoolean(R.bool.isTablet))
        )
        view?.findViewById<ChoosePlansViewPager>(
            com.server.auditor.ssh.client.ViewIds.view_pager
        )?.addOnPageChangeListener(this)

        // Showing a plan group is animated, while hidden views disappear at once, because both
        // disappearing transition types are turned off here.
        view?.findViewById<ConstraintLayout>(
            com.server.auditor.ssh.client.ViewIds.bottom_sheet_container
        )?.layoutTransition?.enableTransitionType(LayoutTransition.CHANGE_APPEARING)
        view?.findViewById<ConstraintLayout>(
            com.server.auditor.ssh.client.ViewIds.bottom_sheet_container
        )?.layoutTransition?.disableTransitionType(LayoutTransition.DISAPPEARING)
        view?.findViewById<ConstraintLayout>(
            com.server.auditor.ssh.client.ViewIds.bottom_sheet_container
        )?.layoutTransition?.disableTransitionType(LayoutTransition.CHANGE_DISAPPEARING)

        view?.findViewById<AppCompatImageView>(
            com.server.auditor.ssh.client.ViewIds.back_button
        )?.setOnClickListener {
            presenter.onBackPressed()
        }
    }

    /**
     * The presenter asks for these classes to build the page models; PlansPagerAdapter later
     * creates them through reflection, so each class needs a public no-argument constructor.
     */
    override fun getBasicPlanFragmentClass(): Class<out Fragment> =
        BasicPricePlanFragment::class.java
    override fun getPremiumPlanFragmentClass(): Class<out Fragment> =
        PremiumPricePlanFragment::class.java
    override fun getTeamPlanFragmentClass(): Class<out Fragment> =
        TeamPricePlanFragment::class.java
    override fun getPlanDetailsFragmentClass(): Class<out Fragment> =
        ExpiredTeamFragment::class.java

    /**
     * The tab strip, the header background view and the system status bar all take the same color,
     * so the header and status bar look like one area.
     */
    override fun setHeaderColor(@ColorInt color: Int) {
        view?.findViewById<TermiusTabStrip>(com.server.auditor.ssh.client.ViewIds.tab_strip)
            ?.setBackgroundColor(color)
        view?.findViewById<View>(
            com.server.auditor.ssh.client.ViewIds.header_background_view
        )?.setBackgroundColor(color)
        setStatusBarColor(color)
    }

    override fun hideBasicWarning() {
        view?.findViewById<AppCompatTextView>(
            com.server.auditor.ssh.client.ViewIds.basic_plan_warning
        )?.visibility = View.GONE
    }

    override fun hidePremiumWarning() {
        view?.findViewById<AppCompatTextView>(
            com.server.auditor.ssh.client.ViewIds.premium_plan_warning
        )?.visibility = View.GONE
    }

    override fun showPremiumWarning() {
        view?.findViewById<AppCompatTextView>(
            com.server.auditor.ssh.client.ViewIds.premium_plan_warning
        )?.visibility = View.VISIBLE
    }

    override fun showBasicWarning() {
        view?.findViewById<AppCompatTextView>(
            com.server.auditor.ssh.client.ViewIds.basic_plan_warning
        )?.visibility = View.VISIBLE
    }

    /**
     * Shows only the team group, hides the restore button and turns the team button into a
     * create-team action with a visible back button.
     */
    override fun showCreateTeamState() {
        view?.findViewById<Group>(com.server.auditor.ssh.client.ViewIds.team_plan_group)?.visibility =
            View.VISIBLE
        // A group is hidden only when it is currently VISIBLE, so a group that is INVISIBLE stays
        // INVISIBLE instead of turning GONE; the other state methods follow the same pattern.
        if (view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.basic_plan_group
            )?.visibility == View.VISIBLE
        ) {
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.basic_plan_group
            )?.visibility = View.GONE
        }
        if (view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility == View.VISIBLE
        ) {
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility = View.GONE
        }
        view?.findViewById<MaterialButton>(
            com.server.auditor.ssh.client.ViewIds.restore_subscription_button
        )?.visibility = View.GONE

        view?.findViewById<AppCompatImageView>(
            ViewIds.back_button
        )?.setImageResource(R.drawable.ic_action_back_dark_theme)
        // The tint color is resolved with the back button's own context; requireView throws if the
        // view is gone, although the safe-called lookup before it would just skip.
        view?.findViewById<AppCompatImageView>(
            ViewIds.back_button
        )?.supportImageTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireView().findViewById<AppCompatImageView>(
                        ViewIds.back_button
                    ).context,
                    R.color.blue_alpha_100
                )
            )
        view?.findViewById<AppCompatImageView>(ViewIds.back_button)?.visibility = View.VISIBLE
        view?.findViewById<MaterialButton>(com.server.auditor.ssh.client.ViewIds.team_plan_button)
            ?.setText(R.string.choose_plan_create_a_new_team)
        view?.findViewById<MaterialButton>(com.server.auditor.ssh.client.ViewIds.team_plan_button)
            ?.setOnClickListener {
                AnalyticsTracker.getInstance().sendCreateTeamClickedEvent()
                // The request is started on the activity, so its result is delivered to the
                // activity's onActivityResult and not to this fragment.
                activity?.startActivityForResult(
                    Intent(
                        activity,
                        TeamCreationActivity::class.java
                    ), 6273
                )
            }
    }

    /**
     * Matches the create-team state, but it also hides both plan warnings and makes the team
     * button open a billing web page in a browser.
     */
    override fun showManageTeamState() {
        view?.findViewById<Group>(com.server.auditor.ssh.client.ViewIds.team_plan_group)?.visibility =
            View.VISIBLE
        if (view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.basic_plan_group
            )?.visibility == View.VISIBLE
        ) {
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.basic_plan_group
            )?.visibility = View.GONE
        }
        if (view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility == View.VISIBLE
        ) {
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility = View.GONE
        }
        view?.findViewById<MaterialButton>(
            com.server.auditor.ssh.client.ViewIds.restore_subscription_button
        )?.visibility = View.GONE

        view?.findViewById<AppCompatImageView>(
            ViewIds.back_button
        )?.setImageResource(R.drawable.ic_action_back_dark_theme)
        view?.findViewById<AppCompatImageView>(
            ViewIds.back_button
        )?.supportImageTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireView().findViewById<AppCompatImageView>(
                        ViewIds.back_button
                    ).context,
                    R.color.blue_alpha_100
                )
            )
        view?.findViewById<AppCompatTextView>(
            com.server.auditor.ssh.client.ViewIds.basic_plan_warning
        )?.visibility = View.GONE
        view?.findViewById<AppCompatTextView>(
            com.server.auditor.ssh.client.ViewIds.premium_plan_warning
        )?.visibility = View.GONE
        view?.findViewById<AppCompatImageView>(ViewIds.back_button)?.visibility = View.VISIBLE
        view?.findViewById<MaterialButton>(com.server.auditor.ssh.client.ViewIds.team_plan_button)
            ?.setText(R.string.team_trial_expired_manage_team)
        view?.findViewById<MaterialButton>(com.server.auditor.ssh.client.ViewIds.team_plan_button)
            ?.setOnClickListener {
                // When no API key is stored, account is null and the username slot in the URL gets
                // an empty string.
                val account =
                    TermiusStorage.getInstance().getApiKey()
                val intent = Intent(Intent.ACTION_VIEW)
                // The string resource is a format that takes the base address and the username, so
                // the final URL depends on that resource's placeholders.
                val billingUrl = getString(
                    R.string.billing_address_with_email,
                    "https://account.example/",
                    account?.username ?: ""
                )
                intent.data = Uri.parse(billingUrl)
                // resolveActivity returns null when no installed app can handle the view intent;
                // the dialog then shows the URL so the user can open it by hand.
                if (intent.resolveActivity(requireActivity().packageManager) != null) {
                    requireActivity().startActivity(intent)
                } else {
                    AlertDialog.Builder(activity)
                        .setTitle(R.string.message_could_not_open_browser)
                        .setMessage(billingUrl)
                        .setPositiveButton(android.R.string.ok, null)
                        .show()
                }
            }
    }

    /**
     * The light-status-bar flag exists only from API 23, so older versions leave the window flags
     * unchanged.
     */
    override fun setLightStatusBar(lightStatusBar: Boolean) {
        val window = activity?.window ?: return
        var flags = window.decorView.systemUiVisibility
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = if (lightStatusBar) {
                flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                // xor clears the bit only because the check confirms it is set; for flags 0x2010
                // with the light bit 0x2000, the result is 0x0010, and when the bit is already
                // clear the flags pass through unchanged.
                if (flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR != 0) {
                    flags xor View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                } else {
                    flags
                }
            }
            window.decorView.systemUiVisibility = flags
        }
    }

    override fun setBottomSheetShadowColor(color: Int) {
        view?.findViewById<View>(
            com.server.auditor.ssh.client.ViewIds.bottom_sheet_container_shadow
        )?.setBackgroundColor(color)
    }

    override fun setBottomSheetBackground(color: Int) {
        view?.findViewById<View>(
            com.server.auditor.ssh.client.ViewIds.bottom_sheet_background
        )?.setBackgroundColor(color)
    }

    /**
     * Hides the premium group and shows the restore button; its handler decides at click time
     * whether a restore is possible.
     */
    override fun showRestoreState() {
        view?.findViewById<Group>(
            com.server.auditor.ssh.client.ViewIds.premium_plan_group
        )?.visibility = View.GONE
        view?.findViewById<MaterialButton>(
            com.server.auditor.ssh.client.ViewIds.restore_subscription_button
        )?.visibility = View.VISIBLE
        view?.findViewById<MaterialButton>(
            com.server.auditor.ssh.client.ViewIds.restore_subscription_button
        )?.setOnClickListener {
            // Token and SKU are read when the click happens, so the button uses whatever purchase
            // the billing helper knows about at that moment.
            val pToken = billingHelper.token
            val pSku = billingHelper.sku
            val pPeriod = mapSkuToPeriod(sku = pSku)
            // A restore is tried only when both token and SKU are non-empty; if either is null or
            // empty, a short snackbar reports that no subscription was found.
            if(!TextUtils.isEmpty(pToken) && !TextUtils.isEmpty(pSku)) {
                // Any SKU not listed in mapSkuToPeriod maps to "old" and goes through the separate
                // old-subscription restore path.
                if(pPeriod == "old") {
                    billingHelper.restoreOldSubscription()
                } else {
                    billingHelper.restoreSubscription(pPeriod)
                }
            } else {
                // The snackbar needs an anchor view, so nothing is shown when the fragment no
                // longer has one.
                view?.let {
                    SnackbarMaker.make(
                        activity,
                        it,
                        R.string.no_subscription_found_snackbar,
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    /**
     * isPremium picks between the restore layout and the premium-purchase layout; isDarkTheme only
     * picks the back icon, whose tint is green in both cases.
     */
    override fun showBackButtonState(isPremium: Boolean, isDarkTheme: Boolean) {
        if(isPremium){
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility = View.GONE
            view?.findViewById<MaterialButton>(
                com.server.auditor.ssh.client.ViewIds.restore_subscription_button
            )?.visibility = View.VISIBLE
        } else {
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility = View.VISIBLE
            // Only in the non-premium branch are the basic and team groups hidden, so premium is
            // then the only plan group shown.
            if(view?.findViewById<Group>(
                    com.server.auditor.ssh.client.ViewIds.basic_plan_group
                )?.visibility == View.VISIBLE) {
                view?.findViewById<Group>(
                    com.server.auditor.ssh.client.ViewIds.basic_plan_group
                )?.visibility = View.GONE
            }
            if(view?.findViewById<Group>(
                    com.server.auditor.ssh.client.ViewIds.team_plan_group
                )?.visibility == View.VISIBLE) {
                view?.findViewById<Group>(
                    com.server.auditor.ssh.client.ViewIds.team_plan_group
                )?.visibility = View.GONE
            }
            view?.findViewById<MaterialButton>(
                com.server.auditor.ssh.client.ViewIds.restore_subscription_button
            )?.visibility = View.GONE
        }

        // A dark theme gets the back arrow and a light theme gets a close icon.
        view?.findViewById<AppCompatImageView>(
            ViewIds.back_button
        )?.setImageResource(
            if (isDarkTheme) {
                R.drawable.ic_action_back_dark_theme
            } else {
                R.drawable.ic_close_black_24dp
            }
        )
        view?.findViewById<AppCompatImageView>(
            ViewIds.back_button
        )?.supportImageTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireView().findViewById<AppCompatImageView>(
                        ViewIds.back_button
                    ).context,
                    R.color.green_alpha_100
                )
            )
        view?.findViewById<AppCompatImageView>(ViewIds.back_button)?.visibility = View.VISIBLE
    }

    /**
     * Creates a new billing helper on every call, then moves the pager to the given page.
     */
    override fun showPages(pages: List<TrialExpiredPageModel>, position: Int) {
        initBillingHelper()
        // Setting currentItem makes the pager report the page, so onPageSelected forwards it to
        // the presenter.
        view?.findViewById<ChoosePlansViewPager>(ViewIds.view_pager)?.currentItem = position
    }

    fun onAddMembers() {
        presenter.onAddMembers()
    }

    override fun onPageSelected(position: Int) {
        presenter.onPageSelected(position)
    }

    /**
     * The strings come already formatted and without a symbol from updatePrices through the
     * presenter; here the currency symbol is simply put in front of each amount.
     */
    override fun showPrices(
        currency: String,
        monthlyPrice: String,
        yearlyMonthlyPrice: String,
        yearlyPrice: String,
        monthlyYearlyPrice: String
    ) {
        showMonthlyPrice(price = currency + monthlyPrice)
        // The yearly button shows the per-month share of the yearly price, for example "$" +
        // "8.25" gives "$8.25".
        showYearlyPrice(price = currency + yearlyMonthlyPrice)
        // Both footers use the same format resource, filled with the currency and a yearly total:
        // the real yearly price and twelve monthly payments respectively.
        view?.findViewById<AppCompatTextView>(ViewIds.bill_yearly_footer)?.text =
            getString(R.string.choose_plans_yearly_footer, currency, yearlyPrice)
        view?.findViewById<AppCompatTextView>(ViewIds.bill_monthly_footer)?.text =
            getString(R.string.choose_plans_yearly_footer, currency, monthlyYearlyPrice)
    }

    /**
     * Scroll offsets go straight to the presenter, which can use them to blend the header colors
     * between pages.
     */
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        presenter.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    /**
     * Shows only the basic group with no restore button and no back button, so the basic button,
     * which closes through the presenter, is the only way out.
     */
    override fun showBasicOnlyState() {
        view?.findViewById<Group>(com.server.auditor.ssh.client.ViewIds.basic_plan_group)?.visibility =
            View.VISIBLE
        if (view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility == View.VISIBLE
        ) {
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility = View.GONE
        }
        if (view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.team_plan_group
            )?.visibility == View.VISIBLE
        ) {
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.team_plan_group
            )?.visibility = View.GONE
        }
        view?.findViewById<MaterialButton>(
            com.server.auditor.ssh.client.ViewIds.restore_subscription_button
        )?.visibility = View.GONE
        view?.findViewById<AppCompatImageView>(ViewIds.back_button)?.visibility = View.GONE
        view?.findViewById<MaterialButton>(com.server.auditor.ssh.client.ViewIds.basic_plan_button)
            ?.setOnClickListener {
                presenter.onCloseClicked()
            }
    }

    /**
     * Works like showBasicOnlyState but also fills the basic warning with the team-data-loss text,
     * in which a phrase is set in bold.
     */
    override fun showBasicPlanState() {
        view?.findViewById<Group>(com.server.auditor.ssh.client.ViewIds.basic_plan_group)?.visibility =
            View.VISIBLE
        if (view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility == View.VISIBLE
        ) {
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility = View.GONE
        }
        if (view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.team_plan_group
            )?.visibility == View.VISIBLE
        ) {
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.team_plan_group
            )?.visibility = View.GONE
        }
        view?.findViewById<AppCompatTextView>(
            com.server.auditor.ssh.client.ViewIds.basic_plan_warning
        )?.setText(
            buildLoseDataWarning(R.string.choose_plan_switch_basic_team_warning),
            TextView.BufferType.SPANNABLE
        )
        view?.findViewById<MaterialButton>(
            com.server.auditor.ssh.client.ViewIds.restore_subscription_button
        )?.visibility = View.GONE
        view?.findViewById<AppCompatImageView>(ViewIds.back_button)?.visibility = View.GONE
        view?.findViewById<MaterialButton>(com.server.auditor.ssh.client.ViewIds.basic_plan_button)
            ?.setOnClickListener {
                presenter.onCloseClicked()
            }
    }

    /**
     * For a non-team plan the premium group is shown and the others are hidden; for a team plan
     * the premium group is hidden and the restore button is shown instead.
     */
    override fun showPremiumTeamState(isTeamPlan: Boolean) {
        if (!isTeamPlan) {
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility = View.VISIBLE
            if (view?.findViewById<Group>(
                    com.server.auditor.ssh.client.ViewIds.basic_plan_group
                )?.visibility == View.VISIBLE
            ) {
                view?.findViewById<Group>(
                    com.server.auditor.ssh.client.ViewIds.basic_plan_group
                )?.visibility = View.GONE
            }
            if (view?.findViewById<Group>(
                    com.server.auditor.ssh.client.ViewIds.team_plan_group
                )?.visibility == View.VISIBLE
            ) {
                view?.findViewById<Group>(
                    com.server.auditor.ssh.client.ViewIds.team_plan_group
                )?.visibility = View.GONE
            }
            view?.findViewById<MaterialButton>(
                com.server.auditor.ssh.client.ViewIds.restore_subscription_button
            )?.visibility = View.GONE
        } else {
            view?.findViewById<Group>(
                com.server.auditor.ssh.client.ViewIds.premium_plan_group
            )?.visibility = View.GONE
            view?.findViewById<MaterialButton>(
                com.server.auditor.ssh.client.ViewIds.restore_subscription_button
            )?.visibility = View.VISIBLE
        }
        // The warning text is set in both branches, but whether it is seen depends on
        // showPremiumWarning and hidePremiumWarning.
        view?.findViewById<AppCompatTextView>(
            com.server.auditor.ssh.client.ViewIds.premium_plan_warning
        )?.setText(
            buildLoseDataWarning(R.string.choose_plan_switch_premium_team_warning),
            TextView.BufferType.SPANNABLE
        )
        view?.findViewById<AppCompatImageView>(
            ViewIds.back_button
        )?.setImageResource(R.drawable.ic_action_back_dark_theme)
        view?.findViewById<AppCompatImageView>(
            ViewIds.back_button
        )?.supportImageTintList =
            ColorStateList.valueOf(
                ContextCompat.getColor(
                    requireView().findViewById<AppCompatImageView>(
                        ViewIds.back_button
                    ).context,
                    R.color.green_alpha_100
                )
            )
        view?.findViewById<AppCompatImageView>(ViewIds.back_button)?.visibility = View.VISIBLE
    }

    /**
     * Left empty on purpose; scroll-state changes are not needed because position and offset come
     * through the other two callbacks.
     */
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoping the ViewModel to the activity lets this fragment and any others in the same
        // activity share one presenter, which also outlives configuration changes.
        presenter = ViewModelProvider(requireActivity()).get(TrialExpiredViewModel::class.java)
        // Binding here, after the view exists, lets the presenter's first navigator calls find
        // their views instead of being skipped.
        presenter.bindPlanView(this)
    }

    /**
     * EventBus handler: a restored subscription ends the plan flow through the presenter.
     */
    @Subscribe
    override fun onSubscriptionUpdated(event: SubscriptionRestoredEvent) {
        presenter.onPlanFlowFinished()
    }

    /**
     * Builds two-line button text: the price at 18dp, then a newline and the per-month label at
     * 12dp.
     */
    private fun showYearlyPrice(price: String?) {
        val per = getString(R.string.premium_price_plan_button_per_month)
        val actualPrice = price ?: getString(R.string.premium_price_plan_yearly_button_text_price)
        val builder = SpannableStringBuilder()
        builder.append(actualPrice).append("\n")
        // The first span covers only the price; for "$8.25" that is characters 0 to 5, and the
        // newline at index 5 falls into the second span.
        builder.setSpan(AbsoluteSizeSpan(18, true), 0, actualPrice.length, 18)
        builder.append(per)
        builder.setSpan(
            AbsoluteSizeSpan(
                12, true
            ), actualPrice.length, builder.length, 18
        )
        view?.findViewById<MaterialButton>(
            com.server.auditor.ssh.client.ViewIds.yearly_subscription
        )?.setText(builder, TextView.BufferType.SPANNABLE)
        // The yearly button calls onPurchaseClicked while the monthly one calls
        // onPriceButtonClicked, so the presenter tells the two purchases apart by which method is
        // called.
        view?.findViewById<MaterialButton>(
            com.server.auditor.ssh.client.ViewIds.yearly_subscription
        )?.setOnClickListener {
            presenter.onPurchaseClicked()
        }
    }

    private fun showMonthlyPrice(price: String?) {
        val actualPrice = price ?: getString(R.string.premium_price_plan_monthly_button_text_price)
        val per = getString(R.string.premium_price_plan_button_per_month)
        val builder = SpannableStringBuilder()
        // append returns the same builder, so the chained setSpan marks the price inside this
        // builder just as in showYearlyPrice.
        builder.append(actualPrice).append("\n")
            .setSpan(AbsoluteSizeSpan(18, true), 0, actualPrice.length, 18)
        builder.append(per)
        builder.setSpan(
            AbsoluteSizeSpan(
                12, true
            ), actualPrice.length, builder.length, 18
        )
        view?.findViewById<MaterialButton>(
            com.server.auditor.ssh.client.ViewIds.monthly_subscription
        )?.setText(builder, TextView.BufferType.SPANNABLE)
        view?.findViewById<MaterialButton>(
            com.server.auditor.ssh.client.ViewIds.monthly_subscription
        )?.setOnClickListener {
            presenter.onPriceButtonClicked()
        }
    }

    override fun selectPage(page: Int) {
        view?.findViewById<ChoosePlansViewPager>(
            com.server.auditor.ssh.client.ViewIds.view_pager
        )?.currentItem = page
    }

    /**
     * Returns quietly when the fragment is detached and has no activity.
     */
    private fun setStatusBarColor(color: Int) {
        val activity = activity ?: return
        val window = activity.window
        window.statusBarColor = color
        // The status bar color only takes effect when the window draws the system bar backgrounds,
        // so the flag is added every time a color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    }

    /**
     * The snackbar is anchored to the bottom sheet container, which may be null if the view is
     * gone.
     */
    override fun showAlreadyPurchased() {
        SnackbarMaker.make(
            activity,
            view?.findViewById<ConstraintLayout>(
                com.server.auditor.ssh.client.ViewIds.bottom_sheet_container
            ),
            R.string.subscription_purchased_already,
            Snackbar.LENGTH_LONG
        ).show()
    }

    /**
     * Bolds the first match of the data-loss phrase inside the given warning; if a translation
     * lacks the phrase, indexOf gives -1 and the text stays plain.
     */
    private fun buildLoseDataWarning(@StringRes textRes: Int): Spannable? {
        val warning = SpannableStringBuilder(getString(textRes))
        val spanWord = getString(R.string.choose_plan_switch_members_will_lose_data)
        val warningStartIndex = warning.indexOf(spanWord)
        if (warningStartIndex >= 0) {
            warning.setSpan(
                StyleSpan(Typeface.BOLD),
                warningStartIndex,
                warningStartIndex + spanWord.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return warning
    }

    /**
     * Exits when the activity is gone or finishing, or when either price text is still empty, so
     * partial prices are never shown.
     */
    override fun updatePrices() {
        val activity = activity ?: return
        if (activity.isFinishing) {
            return
        }
        if (TextUtils.isEmpty(billingHelper.getPriceText("yearly")) || TextUtils.isEmpty(
                billingHelper.getPriceText(
                    "monthly"
                )
            )
        ) {
            return
        }
        // Each PriceItem provides the amount and the currency code that the formatting below uses.
        val monthlyPriceItem: PriceItem =
            billingHelper.getPriceInfo("monthly")
        val yearlyPriceItem: PriceItem =
            billingHelper.getPriceInfo("yearly")
        // The per-month figure of the yearly plan, for example a yearly price of 99 gives 8.25.
        val monthlyPrice = yearlyPriceItem.price / 12
        // The yearly total of paying monthly, for example a monthly price of 9.99 gives 119.88;
        // the presenter passes it to the second footer.
        val yearlyPrice = monthlyPriceItem.price * 12
        val currencyCode: String = yearlyPriceItem.currency
        // The currency comes from the yearly item only, so both prices are formatted in that
        // currency; getInstance throws for a code that is not ISO 4217.
        val currency: Currency = Currency.getInstance(currencyCode)
        // From API 24 the symbol follows the default format locale, while older versions use the
        // English locale.
        val symbol: String = currency.getSymbol(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Locale.getDefault(Locale.Category.FORMAT)
            } else {
                Locale.ENGLISH
            }
        )
        // An English currency format fixes the grouping and decimal separators, and setting the
        // currency applies its number of fraction digits.
        val currencyFormat: NumberFormat =
            NumberFormat.getCurrencyInstance(Locale.ENGLISH)
        (currencyFormat as DecimalFormat).currency = currency
        val actualCurrencyFormat: DecimalFormat = currencyFormat
        val decimalFormatSymbols: DecimalFormatSymbols =
            actualCurrencyFormat.decimalFormatSymbols
        // Clearing the currency symbol makes the formatter give bare numbers, for example "8.25"
        // instead of "$8.25", because the symbol is passed separately and put back in showPrices.
        decimalFormatSymbols.currencySymbol = ""
        actualCurrencyFormat.decimalFormatSymbols = decimalFormatSymbols
        // trim removes spacing the pattern may leave where the symbol used to be.
        val monthlyPriceString: String =
            actualCurrencyFormat.format(monthlyPriceItem.price).trim()
        val yearlyMonthlyPriceString: String =
            actualCurrencyFormat.format(monthlyPrice).trim()
        val yearlyPriceString: String =
            actualCurrencyFormat.format(yearlyPriceItem.price).trim()
        val monthlyYearlyPriceString: String =
            actualCurrencyFormat.format(yearlyPrice).trim()
        // The presenter gets the billing helper and the symbol together with all four amounts and
        // decides when to call showPrices.
        presenter.onPricesLoaded(
            billingHelper,
            symbol,
            monthlyPriceString,
            yearlyMonthlyPriceString,
            yearlyPriceString,
            monthlyYearlyPriceString
        )
    }

    /**
     * Exactly two SKU strings map to a named period; null and every other value give "old".
     */
    private fun mapSkuToPeriod(sku: String?): String {
        return when (sku) {
            "monthly_v5_9.99" -> "monthly"
            "annual_v5_99.00" -> "yearly"
            else -> "old"
        }
    }

    /**
     * Registers this fragment as the state listener; if billing is already ready, prices are
     * loaded at once instead of waiting for a state callback.
     */
    private fun initBillingHelper() {
        billingHelper = BillingHelper(requireActivity())
        billingHelper.addStateListener(this)
        if (billingHelper.isBillingReady) {
            updatePrices()
        }
    }

    /**
     * Each page fragment comes from its model's class; with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
     * only the page in view is resumed and the rest stay started.
     */
    private class PlansPagerAdapter(
        fragmentManager: FragmentManager,
        private val pageTabs: List<TrialExpiredPageModel>
    ) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return pageTabs.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            // Titles and fragments are read by position, so an index outside pageTabs throws.
            return pageTabs[position].text
        }

        /**
         * newInstance uses the class's public no-argument constructor, so the fragment receives no
         * arguments from here.
         */
        override fun getItem(position: Int): Fragment {
            return pageTabs[position].fragmentClass.newInstance()
        }
    }

    /**
     * Sets page alpha from its distance to the center, where 0 means centered and 1 means one full
     * page away.
     */
    private class FadePageTransformer(val isTablet: Boolean) : ViewPager.PageTransformer {
        override fun transformPage(page: View, position: Float) {
            val absPos = abs(position)
            if (isTablet) {
                // On tablets the alpha falls fast: at an offset of 0.06 it is 0.5, at 0.12 it is
                // 0, and larger offsets give negative values.
                page.alpha = 1 - absPos / 0.12f
            } else {
                // On phones the offset is capped at 0.3, so alpha falls from 1 to about 0.29 and
                // stays there, and pages never fade out completely.
                page.alpha = 1 - min(0.3f, absPos) / 0.42f
            }

        }
    }
}
