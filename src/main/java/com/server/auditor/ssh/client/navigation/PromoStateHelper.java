package com.server.auditor.ssh.client.navigation;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import com.server.auditor.ssh.client.app.TermiusStorage;

/**
 * Called by the main screen on resume and when the user signs out. The sync stores the backend's
 * grant to show the create-team promotion; a refresh uses the grant up, opening the promotion once
 * for a signed-in account that has no team yet.
 */
final class PromoStateHelper {

    private static final String SHOW_CREATE_TEAM_PROMO = "authorized_feature_show_create_team_promo";

    private PromoStateHelper() {
    }

    static void refresh(Context context, SharedPreferences preferences) {
        if (!preferences.getBoolean(SHOW_CREATE_TEAM_PROMO, false)) {
            return;
        }
        preferences.edit().remove(SHOW_CREATE_TEAM_PROMO).apply();
        TermiusStorage storage = TermiusStorage.getInstance();
        if (storage.isLoggedIn() && !storage.hasTeam() && context instanceof FragmentActivity) {
            CreateTeamPromotionActivity.Companion.openCreateTeamPromotion((FragmentActivity) context, -1L);
        }
    }
}
