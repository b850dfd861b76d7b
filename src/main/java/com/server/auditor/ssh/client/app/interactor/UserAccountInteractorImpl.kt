/*
 * Builds the navigation-header account state from stored preference values and the keyring, and
 * publishes it through a LiveData. getAccountData seeds the LiveData with a guest state, computes
 * the real state on a background coroutine, and only then starts listening for preference changes.
 * A change to the stored reference time or the account type recomputes and reposts the state,
 * cancelling any computation still running. The time helpers read the same period-end preference
 * and measure against either the stored reference time or the device clock. For some expired
 * account types the computation also checks the trial promo flag and may notify the callback on
 * the main thread.
 */
package com.server.auditor.ssh.client.app.interactor

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.valmenex.terminal.utils.logging.LogUtils
import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage
import com.server.auditor.ssh.client.models.AccountDetails
import com.server.auditor.ssh.client.models.AccountError
import com.server.auditor.ssh.client.models.AccountExpired
import com.server.auditor.ssh.client.models.AccountInfo
import com.server.auditor.ssh.client.models.AccountLocked
import com.server.auditor.ssh.client.models.AccountRetry
import com.server.auditor.ssh.client.models.AccountWarning
import com.server.auditor.ssh.client.models.GuestAccount
import com.server.auditor.ssh.client.models.NavHeaderState
import com.server.auditor.ssh.client.models.NoAccount
import com.server.auditor.ssh.client.utils.DateFormatter
import java.text.ParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * @see UserAccountInteractor
 */
class UserAccountInteractorImpl(
    private val userAccountRepository: TermiusPreferences,
    private val keyValueStorage: KeyringStorage,
    private val callback: UserAccountInteractor.AccountCallback,
) : UserAccountInteractor {

    /**
     * Guards the one-time seeding with GuestAccount, so only the first call to getAccountData
     * writes the placeholder synchronously.
     */
    private var initialized = false
    /**
     * With a SupervisorJob, one failing recomputation does not cancel the scope, so later
     * preference changes can still launch new jobs.
     */
    private val supervisorJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.Default + supervisorJob)
    /**
     * The latest recomputation still running, or null once it has posted; both the listener and
     * getAccountData replace it.
     */
    private var accountJob: Job? = null

    /**
     * Only the reference time and the account type trigger a rebuild; a change to the period start
     * or end alone is ignored and does not refresh the state.
     */
    private val preferenceListener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        when (key) {
            "key_account_now", "key_account_user_type" -> {
                // Cancels the previous rebuild so an older result is less likely to post after a
                // newer one; cancellation only takes effect at a suspension point.
                accountJob?.cancel()
                accountJob = coroutineScope.launch {
                    userAccountLiveData.postValue(createSpecificUserAccount())
                    accountJob = null
                }
            }
            else -> return@OnSharedPreferenceChangeListener
        }
    }

    /**
     * Declared after the listener, which still works because the listener reads it only when it
     * runs, after construction.
     */
    private val userAccountLiveData = MutableLiveData<NavHeaderState>()

    /**
     * Returns the total whole hours left, not the hours within the last day: 90 minutes remaining
     * is 5,400,000 ms, which truncates to 1. A non-positive span or an unparsable date gives -1.
     */
    private fun getHoursLeft(): Long {
        val accountUntil =
            userAccountRepository.getString("key_user_account_period_until", "") as String
        val accountNow = userAccountRepository.getString("key_account_now", "") as String
        try {
            // A stored reference time, when present, replaces the device clock, so the result
            // stays fixed until that preference changes.
            val validUntilLong = when (accountNow.isEmpty()) {
                true -> {
                    DateFormatter.parseToMillis(accountUntil) - System.currentTimeMillis()
                }
                false -> {
                    DateFormatter.parseToMillis(accountUntil) -
                            DateFormatter.parseToMillis(accountNow)
                }
            }
            return when (validUntilLong > 0) {
                true -> {
                    validUntilLong / 1000 / 60 / 60
                }
                false -> -1
            }
        } catch (e: ParseException) {
            LogUtils.d(e)
            return -1
        }
    }

    /**
     * Returns the total minutes left, so the same 90-minute span gives 90, not 30; a non-positive
     * span or a parse failure gives -1.
     */
    private fun getMinutesLeft(): Long {
        val accountUntil =
            userAccountRepository.getString("key_user_account_period_until", "") as String
        val accountNow = userAccountRepository.getString("key_account_now", "") as String
        try {
            val validUntilLong = when (accountNow.isEmpty()) {
                true -> {
                    DateFormatter.parseToMillis(accountUntil) - System.currentTimeMillis()
                }
                false -> {
                    DateFormatter.parseToMillis(accountUntil) -
                            DateFormatter.parseToMillis(accountNow)
                }
            }
            return when (validUntilLong > 0) {
                true -> validUntilLong / 1000 / 60
                false -> -1
            }
        } catch (e: ParseException) {
            LogUtils.d(e)
            return -1
        }
    }

    /**
     * Unlike the hour and minute helpers, an empty period end or an elapsed period gives 0 here,
     * and only a parse failure gives -1.
     */
    private fun getDaysLeft(): Long {
        val billingPeriodUntil =
            userAccountRepository.getString("key_user_account_period_until", "") as String
        val billingPeriodNow =
            userAccountRepository.getString("key_account_now", "") as String

        if (billingPeriodUntil.isNotEmpty()) {
            try {
                // The test is inverted compared with the other helpers, but the reference time is
                // chosen the same way: stored value first, device clock otherwise.
                val validUntilLong = when (billingPeriodNow.isNotEmpty()) {
                    true -> {
                        DateFormatter.parseToMillis(billingPeriodUntil) -
                                DateFormatter.parseToMillis(billingPeriodNow)
                    }
                    false -> {
                        DateFormatter.parseToMillis(billingPeriodUntil) -
                                System.currentTimeMillis()
                    }
                }
                return when (validUntilLong > 0) {
                    true -> DateFormatter.toDays(validUntilLong).toLong()
                    false -> 0
                }
            } catch (e: ParseException) {
                LogUtils.d(e)
                return -1
            }
        }
        return 0
    }

    /**
     * Returns the share of the period still left as a whole percent. The total equals until minus
     * from, so the device clock cancels out: a start 10 days ago and an end 20 days ahead give 20
     * of 30 days, which truncates to 66. An empty start or a parse failure gives 100, and an ended
     * period gives 0.
     */
    private fun getPeriodPercent(): Int {
        val accountFrom =
            userAccountRepository.getString("key_user_account_period_from", "") as String
        val accountUntil =
            userAccountRepository.getString("key_user_account_period_until", "") as String
        try {
            if (accountFrom.isNotEmpty()) {
                val now = System.currentTimeMillis()
                val millisAlreadyPassed = now - DateFormatter.parseToMillis(accountFrom)
                val millisLeft = DateFormatter.parseToMillis(accountUntil) - now
                val totalTrialPeriodInMillis = millisAlreadyPassed + millisLeft
                // Total minus passed equals millisLeft, so this only checks that the end still
                // lies in the future.
                return when ((totalTrialPeriodInMillis - millisAlreadyPassed) > 0) {
                    true -> (millisLeft * 100.0f / totalTrialPeriodInMillis).toInt()
                    false -> 0
                }
            }
        } catch (e: ParseException) {
            LogUtils.d(e)
        }
        return 100
    }

    /**
     * Only detaches the preference listener; it neither cancels a running job nor posts a state,
     * and a later getAccountData call registers the listener again.
     */
    override fun refreshAccount() {
        userAccountRepository.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    /**
     * The first call uses setValue, so it must run on the main thread. Each call launches a fresh
     * computation without cancelling one already running.
     */
    override fun getAccountData(): LiveData<NavHeaderState> {
        if (!initialized) {
            userAccountLiveData.value = GuestAccount()
            initialized = true
        }

        accountJob = coroutineScope.launch {
            userAccountLiveData.postValue(createSpecificUserAccount())
            accountJob = null
            // The listener is registered only after the first post, so preference changes made
            // before this job finishes do not trigger a rebuild of their own.
            userAccountRepository.registerOnSharedPreferenceChangeListener(preferenceListener)
        }

        return userAccountLiveData
    }

    /**
     * Picks the header state from the account type string. An empty keyring entry overrides any
     * type and gives NoAccount. Active types compute days, hours, minutes and percent from the
     * stored period, while expired types use fixed values of -1 days and zeros.
     */
    private suspend fun createSpecificUserAccount(): NavHeaderState {
        val type =
            userAccountRepository.getString("key_account_user_type", "")
        val accountInfo =
            keyValueStorage.readBytes("6170695F757365726E616D65", ByteArray(0))
        val isNoAccount = accountInfo.isEmpty()
        return when {
            isNoAccount -> {
                NoAccount()
            }
            type == "Premium" -> {
                // Each helper reads the preferences again, so a change between these calls can
                // leave the four values inconsistent with one another.
                val daysLeft = getDaysLeft()
                val hoursLeft = getHoursLeft()
                val minutesLeft = getMinutesLeft()
                val periodPercent = getPeriodPercent()
                Timber.d(
                    "account type is premium" +
                            " days=$daysLeft, hours=$hoursLeft, percent=$periodPercent"
                )
                AccountInfo(
                    true, daysLeft, hoursLeft, minutesLeft, periodPercent
                )
            }
            type == "Premium expired" -> {
                AccountInfo(
                    false, -1L, 0L, 0L, 0
                ).apply {
                    Timber.d("account type is premium expired")
                }
            }
            type == "Trial" -> {
                // Team details are read through the shared storage singleton rather than the
                // injected keyring; an absent entry decodes to an empty name.
                val teamName = TermiusStorage.getInstance().keyringStorage.readBytes(
                    "7465616D5F696E666F5F6E616D65", ByteArray(0)
                ).toString(Charsets.UTF_8)
                AccountDetails(
                    true, getDaysLeft(), getHoursLeft(), getMinutesLeft(), getPeriodPercent(), teamName
                )
            }
            type == "Trial expired" -> {
                // Runs before the state is built and may suspend while it switches to the main
                // thread, so this branch posts only after any callback has run.
                handleGetTrialStatusRequest()
                AccountDetails(
                    false, -1L, 0, 0, 0
                )
            }
            // Builds the same AccountRetry as the "Team owner expired" branch below.
            type == "Team Trial owner expired" -> {
                val teamName = TermiusStorage.getInstance().keyringStorage.readBytes(
                    "7465616D5F696E666F5F6E616D65", ByteArray(0)
                ).toString(Charsets.UTF_8)
                AccountRetry(
                    isActive = false,
                    days = -1,
                    hours = 0,
                    minutes = 0,
                    percentLeft = 0,
                    teamName = teamName
                )
            }
            // Team members get AccountLocked, which also carries the owner name read from the
            // keyring.
            type == "Team member" -> {
                val teamName = TermiusStorage.getInstance().keyringStorage.readBytes(
                    "7465616D5F696E666F5F6E616D65", ByteArray(0)
                ).toString(Charsets.UTF_8)
                val ownerName = TermiusStorage.getInstance().keyringStorage.readBytes(
                    "7465616D5F696E666F5F6F776E6572", ByteArray(0)
                ).toString(Charsets.UTF_8)
                AccountLocked(
                    true,
                    getDaysLeft(),
                    getHoursLeft(),
                    getMinutesLeft(),
                    getPeriodPercent(),
                    teamName,
                    ownerName
                )
            }
            type == "Team member expired" -> {
                val teamName = TermiusStorage.getInstance().keyringStorage.readBytes(
                    "7465616D5F696E666F5F6E616D65", ByteArray(0)
                ).toString(Charsets.UTF_8)
                val ownerName = TermiusStorage.getInstance().keyringStorage.readBytes(
                    "7465616D5F696E666F5F6F776E6572", ByteArray(0)
                ).toString(Charsets.UTF_8)
                AccountLocked(
                    isActive = false,
                    days = -1,
                    hours = 0,
                    minutes = 0,
                    percentLeft = 0,
                    teamName = teamName,
                    ownerName = ownerName
                )
            }
            type == "Team owner" -> {
                val teamName = TermiusStorage.getInstance().keyringStorage.readBytes(
                    "7465616D5F696E666F5F6E616D65", ByteArray(0)
                ).toString(Charsets.UTF_8)
                AccountRetry(
                    true,
                    getDaysLeft(),
                    getHoursLeft(),
                    getMinutesLeft(),
                    getPeriodPercent(),
                    teamName
                )
            }
            type == "Team owner expired" -> {
                val teamName = TermiusStorage.getInstance().keyringStorage.readBytes(
                    "7465616D5F696E666F5F6E616D65", ByteArray(0)
                ).toString(Charsets.UTF_8)
                AccountRetry(
                    isActive = false,
                    days = -1,
                    hours = 0,
                    minutes = 0,
                    percentLeft = 0,
                    teamName = teamName
                )
            }
            type == "GitHub student" -> {
                AccountError(
                    true,
                    getDaysLeft(),
                    getHoursLeft(),
                    getMinutesLeft(),
                    getPeriodPercent()
                )
            }
            type == "GitHub student expired" -> {
                // Same promo check as the expired trial branch, with the same ordering before the
                // state is built.
                handleGetTrialStatusRequest()
                AccountError(
                    false, -1L, 0, 0, 0
                )
            }
            type == "GitHub teacher" -> {
                AccountWarning(
                    true,
                    getDaysLeft(),
                    getHoursLeft(),
                    getMinutesLeft(),
                    getPeriodPercent()
                )
            }
            type == "GitHub teacher expired" -> {
                handleGetTrialStatusRequest()
                AccountWarning(
                    false, -1L, 0, 0, 0
                )
            }
            // The Free type maps to AccountExpired and reads no period data.
            type == "Free" -> {
                AccountExpired()
            }
            // An empty type and any unrecognised type both give GuestAccount.
            type == "" -> {
                GuestAccount()
            }
            else -> GuestAccount()
        }.also {
            Timber.d("account type is $it")
        }
    }

    // notifies the callback on the main thread once the trial period is over and the promo hasn't been shown yet
    private suspend fun handleGetTrialStatusRequest() {
        val trialPeriodUntil =
            userAccountRepository.getString("key_user_account_period_until", "") as String
        // Converts the end with dateToMillis rather than parseToMillis and always compares against
        // the device clock, ignoring any stored reference time.
        val trialPeriodIsExpired = DateFormatter.dateToMillis(trialPeriodUntil) <=
                System.currentTimeMillis()
        // This class only reads the flag, so while it stays false, every rebuild for an expired
        // type with an elapsed period repeats the callback.
        if (!userAccountRepository.getBoolean(
                "IS_TRIAL_PROMO_SHOWED",
                false
            ) && trialPeriodIsExpired
        ) {
            // The calling coroutine waits here until the callback returns on the main thread.
            withContext(Dispatchers.Main) {
                callback.onRequestFailed()
            }
        }
    }
}
