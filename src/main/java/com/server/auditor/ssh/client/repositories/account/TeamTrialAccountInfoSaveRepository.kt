/*
 * Persists account, team and feature data from server responses into local preferences and the
 * keyring. Each method first switches to the IO dispatcher. Preference writes are gathered in one
 * editor per call and committed with apply at the end, while plan type, pro mode and keyring
 * entries go through direct storage calls. A missing optional section in a response clears the
 * matching stored values, so data from an earlier account or team is not kept.
 */
package com.server.auditor.ssh.client.repositories.account

import com.server.auditor.ssh.client.app.TermiusStorage
import com.server.auditor.ssh.client.synchronization.api.models.user.AccountResponse
import com.server.auditor.ssh.client.synchronization.api.models.user.CreateATeamResponse
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class TeamTrialAccountInfoSaveRepository(
    private val ioDispatcher: CoroutineDispatcher,
    private val termiusStorage: TermiusStorage
) {
    suspend fun saveUserInfo(response: AccountResponse) = withContext(ioDispatcher) {
        val edit = termiusStorage.getPreferences().edit()

        // Written through storage directly, not the editor, so it takes effect even before the
        // apply below.
        termiusStorage.setPlanType(response.planType)

        edit.putString("key_account_now", response.now)
        edit.putString("key_account_user_type", response.userType)

        // Both period bounds are stored or removed together, so they never come from different
        // responses.
        if (response.currentPeriod != null) {
            edit.putString("key_user_account_period_from", response.currentPeriod.from)
            edit.putString("key_user_account_period_until", response.currentPeriod.until)
        } else {
            edit.remove("key_user_account_period_from")
            edit.remove("key_user_account_period_until")
        }

        // apply updates the in-memory preferences at once and writes to disk asynchronously,
        // without reporting failure.
        edit.apply()
    }

    suspend fun saveTeamInfo(response: CreateATeamResponse) = withContext(ioDispatcher) {
        val edit = termiusStorage.getPreferences().edit()
        // A null team means the user has none, so every team value is cleared below.
        if (response.team != null) {
            // Team name and owner are kept in the keyring as bytes from the platform's default
            // charset, not in plain preferences.
            termiusStorage.keyringStorage.writeBytes(
                "7465616D5F696E666F5F6E616D65",
                response.team.name.toByteArray()
            )
            termiusStorage.keyringStorage.writeBytes(
                "7465616D5F696E666F5F6F776E6572",
                response.team.owner.toByteArray()
            )
            edit.putBoolean("key_is_team_owner", response.team.isOwner)

            AnalyticsTracker.getInstance().setTeamId(response.team.id)
        } else {
            // Removes the two entries written above and two further team keyring entries that this
            // method never writes.
            termiusStorage.keyringStorage.remove("7465616D5F696E666F5F6E616D65")
            termiusStorage.keyringStorage.remove("7465616D5F696E666F5F6F776E6572")
            termiusStorage.keyringStorage.remove("7465616D5F72656D6F74655F656E6372797074696F6E5F6B6579")
            termiusStorage.keyringStorage.remove("7465616D5F6F776E65725F7075626C69635F6B6579")

            edit.remove("key_is_team_owner")

            AnalyticsTracker.getInstance().clearTeamId()
        }
        edit.apply()
    }

    suspend fun saveFeaturesInfo(response: AccountResponse) = withContext(ioDispatcher) {
        val edit = termiusStorage.getPreferences().edit()

        if (response.authorizedFeatures != null) {
            // If the features section exists but this flag is null, the stored flag is kept
            // unchanged; it is removed only when the whole section is null.
            if (response.authorizedFeatures.showCreateTeamPromotions != null) {
                edit.putBoolean(
                    "authorized_feature_show_create_team_promo",
                    response.authorizedFeatures.showCreateTeamPromotions
                )
            }
        } else {
            edit.remove("authorized_feature_show_create_team_promo")
        }

        if (response.expiredScreenType != null) {
            edit.putString("expired_screen_type", response.expiredScreenType)
        } else {
            edit.remove("expired_screen_type")
        }

        edit.apply()
    }

    suspend fun updateProMode(isProMode: Boolean) = withContext(ioDispatcher) {
        // Goes straight to storage; no preferences editor is involved.
        termiusStorage.setProMode(isProMode)
    }
}
