/*
 * refresh reads the login and team state from TermiusStorage and two boolean keys from the
 * preferences it is given. Signed out, it removes the shown key, which getBoolean then reads as
 * false. Signed in, it opens the promotion only when the grant key is true, hasTeam is false, the
 * shown key is unset and the context is a FragmentActivity, which openCreateTeamPromotion takes.
 */
package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.app.TermiusStorage;

/**
 * Called by the main screen on resume and when the user signs out. The sync stores the backend's
 * grant to show the create-team promotion; a signed-in account without a team that has the grant
 * gets the promotion once, and signing out lets the next account have it.
 */
final class PromoStateHelper {

    private static final String SHOW_CREATE_TEAM_PROMO = "authorized_feature_show_create_team_promo";
    private static final String CREATE_TEAM_PROMO_SHOWN = "create_team_promo_shown";

    private PromoStateHelper() {
    }

    static void refresh(Context context, SharedPreferences preferences) {
        TermiusStorage storage = TermiusStorage.getInstance();
        if (!storage.isLoggedIn()) {
            preferences.edit().remove(CREATE_TEAM_PROMO_SHOWN).apply();
        } else if (preferences.getBoolean(SHOW_CREATE_TEAM_PROMO, false) && !storage.hasTeam()
                && !preferences.getBoolean(CREATE_TEAM_PROMO_SHOWN, false) && context instanceof FragmentActivity) {
            // The flag is set before the activity opens, so another refresh that comes before the
            // user returns finds it set and opens nothing.
            preferences.edit().putBoolean(CREATE_TEAM_PROMO_SHOWN, true).apply();
            CreateTeamPromotionActivity.Companion.openCreateTeamPromotion((FragmentActivity) context, -1L);
        }
    }
}
