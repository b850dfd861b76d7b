/*
 * Shows the splash layout, then opens the navigation drawer screen when the Split client finishes
 * initialising or when five seconds pass, whichever comes first. Both paths check navigationGuard
 * and then call startWhenReady, so the drawer is started and the splash finished at most once. The
 * Split callback also cancels the timer and reports the social-auth experiment variant. On first
 * launch a stored flag is cleared so that later launches read false.
 */
package com.server.auditor.ssh.client.navigation

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import com.server.auditor.ssh.client.R
import com.server.auditor.ssh.client.app.SplitClientManager
import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.onboarding.SocialAuthExperiment
import com.server.auditor.ssh.client.onboarding.WelcomeActivity
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import com.server.auditor.ssh.client.utils.analytics.AvoTracker.ExperimentVariant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

class SplashScreenActivity : AppCompatActivity() {

    private val supervisorJob = SupervisorJob()
    private val coroutineScope = CoroutineScope(Dispatchers.Main + supervisorJob)
    private var navigationJob: Job? = null
    private var isFirstLaunch = false

    /**
     * Counts the conditions still pending before navigation. It starts at 1, so the first
     * startWhenReady call brings it to 0 and navigates, and any later call drops it below zero and
     * does nothing.
     */
    private val pendingCount = AtomicInteger(1)
    /**
     * Shared by the Split callback and the 5-second timer. Whichever calls getAndSet(true) first
     * navigates, and the other returns. onDestroy sets it too, so neither navigates once the
     * screen is gone.
     */
    private val navigationGuard = AtomicBoolean(false)

    private fun startWhenReady(intent: Intent?) {
        if (pendingCount.decrementAndGet() == 0) {
            startActivity(intent)
            finish()
        }
    }

    /**
     * Sends the variant when nothing has been sent yet and the welcome screen has not been shown.
     * It clears the flag and sends again when a user already sent now falls into the disabled
     * variant. Example: sent=false and welcome=true sends nothing.
     */
    private fun syncExperimentOption() {
        if (!SocialAuthExperiment.isEnabled()) {
            return
        }

        val localOptionSent = TermiusStorage.getInstance().insensitiveKeyValueRepository.getBoolean(KEY_SOCIAL_AUTH_EXPERIMENT_OPTION_SENT, false)
        val welcomeShown = TermiusStorage.getInstance().insensitiveKeyValueRepository.getBoolean(WelcomeActivity.KEY_WELCOME_SHOWN, false)

        // Any variant string other than the three known names maps to the disabled variant.
        val experimentVariant = when(SocialAuthExperiment.getVariant()) {
            "baseline" -> ExperimentVariant.EXP_1_BASELINE
            "newWelcome" -> ExperimentVariant.EXP_1_NEWWELCOME
            "newWelcomeWithGoogle" -> ExperimentVariant.EXP_1_NEWWELCOMEWITHGOOGLE
            else -> ExperimentVariant.EXP_1_DISABLED
        }

        if (!localOptionSent && !welcomeShown) {
            TermiusStorage.getInstance().insensitiveKeyValueRepository.edit { putBoolean(KEY_SOCIAL_AUTH_EXPERIMENT_OPTION_SENT, true) }
            AnalyticsTracker.getInstance().sendSocialAuthExperimentOption(experimentVariant)
        } else if (localOptionSent && experimentVariant === ExperimentVariant.EXP_1_DISABLED) {
            TermiusStorage.getInstance().insensitiveKeyValueRepository.edit { putBoolean(KEY_SOCIAL_AUTH_EXPERIMENT_OPTION_SENT, false) }
            AnalyticsTracker.getInstance().sendSocialAuthExperimentOption(experimentVariant)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate so it is in place when the window is created.
        setTheme(R.style.SplashScreen)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.splash_screen_activity_layout)

        val intent = Intent(this, SshNavigationDrawerActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }

        // Defaults to true, so a device that has never stored the key counts as a first launch.
        isFirstLaunch = TermiusStorage.getInstance()
            .insensitiveKeyValueRepository
            .getBoolean(IS_APP_LAUNCHED_FIRST_TIME, true)

        SplitClientManager.initSplitClient {
            // Stops the timer so it cannot also reach startWhenReady. The guard below still covers
            // a timer that has already fired.
            navigationJob?.cancel()
            // This runs before the guard check, so the experiment is synced even when the timer
            // has already navigated.
            syncExperimentOption()
            if (navigationGuard.getAndSet(true)) return@initSplitClient
            startWhenReady(intent)
        }

        // Navigate after 5 seconds if the callback above has not done it yet.
        navigationJob = coroutineScope.launch {
            delay(5_000L)
            if (navigationGuard.getAndSet(true)) return@launch
            startWhenReady(intent)
        }

        if (isFirstLaunch) {
            TermiusStorage.getInstance().insensitiveKeyValueRepository.edit {
                putBoolean(IS_APP_LAUNCHED_FIRST_TIME, false)
            }
        }
    }

    override fun onDestroy() {
        // The guard is set before the scope is cancelled, so a Split callback arriving after
        // destruction returns without navigating.
        navigationGuard.set(true)
        supervisorJob.cancel()
        super.onDestroy()
    }

    companion object {
        private const val IS_APP_LAUNCHED_FIRST_TIME = "is_app_launched_first_time"
        private const val KEY_SOCIAL_AUTH_EXPERIMENT_OPTION_SENT = "is_social_auth_experiment_option_sent"
    }

}
