/*
 * Decides from two stored values whether an expired-subscription screen should take over, starts
 * that screen from the given activity, and returns true when it did. The stored screen type picks
 * the branch, and the promo flag matters only for the plain trial, student and teacher types.
 */
@file:JvmName("ExpiredScreenNavigator")

package com.server.auditor.ssh.client.navigation

import android.app.Activity
import android.content.Intent
import com.server.auditor.ssh.client.app.TermiusPreferences
import com.server.auditor.ssh.client.app.TermiusStorage

fun handleExpiredScreen(
    activity: Activity,
    insensitiveKeyValueRepository: TermiusPreferences = TermiusStorage.getInstance()
        .getInsensitiveKeyValueRepository(),
): Boolean {
    val isTrialPromoShowed = insensitiveKeyValueRepository.getBoolean("IS_TRIAL_PROMO_SHOWED", false)
    // With the empty default, an unset type matches no listed case and the function returns false.
    val expiredScreenType = insensitiveKeyValueRepository.getString("expired_screen_type", "") as String
    return when (expiredScreenType) {
        "TEAM_OWNER", "TEAM_MEMBER" -> {
            val intent = Intent(activity, TeamSubscriptionExpiredActivity::class.java)
            // CLEAR_TOP removes any activities above an existing TeamSubscriptionExpiredActivity
            // in the task. Only this branch finishes the caller.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            activity.startActivity(intent)
            activity.finish()
            true
        }
        "TRIAL_TEAM_MEMBER" -> {
            // Unlike the team subscription case, the caller stays running beneath this screen.
            activity.startActivity(Intent(activity, TeamTrialExpiredActivity::class.java))
            true
        }
        "TRIAL_TEAM_OWNER", "TRIAL_TEAM_OWNER_WITHOUT_MEMBERS_AND_SHARED_GROUPS" -> {
            TermiusTrialExpiredActivity.Companion(null).startWithBasicPlan(activity)
            true
        }
        "TRIAL", "GITHUB_STUDENT", "GITHUB_TEACHER" -> {
            // The trial screen is shown only while the promo has not been shown yet.
            if (isTrialPromoShowed.not()) {
                TermiusTrialExpiredActivity.Companion(null).startWithBasicPlan(activity)
                true
            } else {
                false
            }
        }
        "PREMIUM" -> false
        else -> false
    }
}
