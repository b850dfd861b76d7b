/*
 * Tears down the signed-in state in one fixed order: open sessions are disconnected, the local
 * tables are emptied through SAFactory adapters, the factory is reset, and then the account
 * fields, keyring entries, Firebase sign-in and a batch of preference keys are cleared. Three full
 * variants share that sequence and differ at the edges: logoutAndClearData does not reset
 * SyncManager and ends on a global broadcast, logoutAndResetSyncData resets sync state and reports
 * to analytics without broadcasting, and logoutAndRestartToSplash does both and then opens the
 * splash screen. logout, forceLogout and completeLogout each delegate to one variant, and
 * clearLocalData runs only the session and table part.
 */
package com.server.auditor.ssh.client.app.changepassword;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valmenex.termius.libtermius.wrappers.SessionManager;
import com.google.firebase.auth.FirebaseAuth;
import com.server.auditor.ssh.client.app.SAFactory;
import com.server.auditor.ssh.client.app.TermiusStorage;
import com.server.auditor.ssh.client.encryption.EncryptedPrefs;
import com.server.auditor.ssh.client.encryption.keyring.KeyringStorage;
import com.server.auditor.ssh.client.navigation.SplashScreenActivity;
import com.server.auditor.ssh.client.pincode.CommentedBooleanKt;
import com.server.auditor.ssh.client.shortcuts.SyncManager;
import com.server.auditor.ssh.client.utils.analytics.AnalyticsTracker;

import java.nio.charset.Charset;

/**
 * Clears the local data of the signed-in account and resets the local settings on logout.
 */
public final class LogoutHelper {

    /**
     * A full logout that leaves the caller where it is. It turns pro mode off, does not call
     * SyncManager.reset or clear the last interaction time, sends no analytics event, and ends
     * with the connections broadcast.
     */
    public static void logoutAndClearData(Context context){
        // Sessions are closed first, before the hosts, keys and rules they may be using are
        // deleted.
        SessionManager.getInstance().disconnectAllSessions();

        clearConnectionCaches(context);
        clearSshKeyCaches(context);
        clearPortForwardingCaches();
        clearHistoryCaches();
        clearSnippetCaches();
        // This must follow the clear calls above, because they reach every table through
        // SAFactory.getInstance() and this step resets that factory.
        clearAppSettings();

        // Account identity, credentials and plan data are set to null one by one on the shared
        // TermiusStorage instance. Pro mode is switched off here, where logoutAndResetSyncData
        // switches trial mode off instead.
        TermiusStorage preferences = TermiusStorage.getInstance();
        preferences.setUserAuthorized(false);
        preferences.setProModeEnabled(false);
        preferences.setApiKey(null);
        preferences.setUsername(null);
        preferences.setEmail(null);
        preferences.setAuthToken(null);
        preferences.setAccountInfo(null);
        preferences.setTeamInfo(null);
        preferences.setSubscriptionInfo(null);
        preferences.setTrialInfo(null);

        TermiusStorage.getInstance().setUserProfile(null);
        TermiusStorage.getInstance().clearAccountCache();

        // Keyring entries are rewritten only after the account cache is cleared;
        // resetKeyringDefaults decides which entries are removed and which get fixed values.
        resetKeyringDefaults();

        FirebaseAuth.getInstance().signOut();

        // One editor batches every change, so they all land together; apply() updates the
        // in-memory preferences at once and writes to disk in the background. The widget and
        // lock-pattern keys are written as false rather than removed, so a later read gets false
        // whatever default the reader passes.
        TermiusStorage.getInstance().getSharedPreferences()
                .edit()
                .remove("last_sync_datetime")
                .remove("sync_in_progress")
                .remove("SA_SERV_TIME")
                .remove("key_account_now")
                .remove("key_account_user_type")
                .remove("key_user_account_period_from")
                .remove("key_user_account_period_until")
                .remove("TermiusStorage.TrialValidUntil")
                .remove("unauthorized_request")
                .remove("key_is_team_owner")
                .remove("team_slots_count")
                .remove("has_edit_shared_entities_permission")
                .remove("key_is_user_profile_received")
                .remove("IS_TRIAL_PROMO_SHOWED")
                .remove("expired_screen_type")
                .remove("authorized_feature_show_create_team_promo")
                .remove("show_bell")
                .remove("is_need_resend_fcm_push_token")
                .remove("Last Synced Time for bulk")
                .remove("LastOpenedFragment")
                .remove("key_current_plan_type")
                .putBoolean("is_widget_enabled", false)
                .putBoolean("use_lock_pattern", false)
                .remove("user_profile_user_id")
                .remove("feature_toggle_encryption_schema")
                .remove("team_data_encryption_schema")
                .remove("pin_code_time")
                .remove("key_notifications_cache")
                .remove("key_notifications_forced_action_ids")
                .remove("key_account_has_team")
                .remove("use_sync_keys_and_passwords")
                .remove("was_data_shared")
                .apply();

        // These two flags go through TermiusStorage setters rather than the raw key batch, and run
        // after that batch has been applied.
        TermiusStorage.getInstance().setFirstSyncDone(false);
        TermiusStorage.getInstance().setTeamSyncDone(false);

        TermiusStorage.getInstance().resetLockSettings();
        TermiusStorage.getInstance().resetSyncSettings();

        // This is sent with context.sendBroadcast, so unlike the LocalBroadcastManager refreshes
        // it is a system-wide broadcast rather than an in-process one.
        context.sendBroadcast(new Intent("action_send_connections"));
    }

    /**
     * Removes the local data a logout removes (connections, keys, port forwarding, history,
     * snippets), sessions first, and keeps the settings, the account state and SAFactory.
     */
    public static void clearLocalData(Context context) {
        // These are the same first steps as the full logouts, but without clearAppSettings, so
        // SAFactory is not reset.
        SessionManager.getInstance().disconnectAllSessions();
        clearConnectionCaches(context);
        clearSshKeyCaches(context);
        clearPortForwardingCaches();
        clearHistoryCaches();
        clearSnippetCaches();
    }

    /**
     * Resets SAFactory; each caller invokes it only after the table clears that go through
     * SAFactory.getInstance().
     */
    private static void clearAppSettings() {
        SAFactory.reset();
    }

    /**
     * A full logout that also resets sync state through SyncManager.reset(true) and the last
     * interaction time, then records an analytics logout, with no broadcast and no navigation.
     */
    public static void logoutAndResetSyncData(Context context) {
        SessionManager.getInstance().disconnectAllSessions();

        clearConnectionCaches(context);
        clearSshKeyCaches(context);
        clearPortForwardingCaches();
        clearHistoryCaches();
        clearSnippetCaches();
        clearAppSettings();

        TermiusStorage preferences = TermiusStorage.getInstance();
        preferences.setUserAuthorized(false);
        // Trial mode, not pro mode, is switched off here; the other two variants do the reverse.
        preferences.setTrialModeEnabled(false);
        preferences.setApiKey(null);
        preferences.setUsername(null);
        preferences.setEmail(null);
        preferences.setAuthToken(null);
        preferences.setAccountInfo(null);
        preferences.setTeamInfo(null);
        preferences.setSubscriptionInfo(null);
        preferences.setTrialInfo(null);

        TermiusStorage.getInstance().setUserProfile(null);
        // Sync state is reset after the profile is cleared and before the account cache is.
        SyncManager.reset(true);
        TermiusStorage.getInstance().clearAccountCache();

        resetKeyringDefaults();

        FirebaseAuth.getInstance().signOut();

        TermiusStorage.getInstance().getSharedPreferences()
                .edit()
                .remove("last_sync_datetime")
                .remove("sync_in_progress")
                .remove("SA_SERV_TIME")
                .remove("key_account_now")
                .remove("key_account_user_type")
                .remove("key_user_account_period_from")
                .remove("key_user_account_period_until")
                .remove("TermiusStorage.TrialValidUntil")
                .remove("unauthorized_request")
                .remove("key_is_team_owner")
                .remove("team_slots_count")
                .remove("has_edit_shared_entities_permission")
                .remove("Last Synced Time for bulk")
                .remove("key_is_user_profile_received")
                .remove("IS_TRIAL_PROMO_SHOWED")
                .remove("expired_screen_type")
                .remove("authorized_feature_show_create_team_promo")
                .remove("show_bell")
                .remove("LastOpenedFragment")
                .remove("key_current_plan_type")
                .remove("is_need_resend_fcm_push_token")
                .putBoolean("is_widget_enabled", false)
                .putBoolean("use_lock_pattern", false)
                .remove("user_profile_user_id")
                .remove("feature_toggle_encryption_schema")
                .remove("team_data_encryption_schema")
                .remove("pin_code_time")
                .remove("key_notifications_cache")
                .remove("key_notifications_forced_action_ids")
                .remove("key_account_has_team")
                .remove("use_sync_keys_and_passwords")
                .remove("was_data_shared")
                .apply();

        TermiusStorage.getInstance().setFirstSyncDone(false);
        TermiusStorage.getInstance().setTeamSyncDone(false);

        // Clears the stored last interaction time through the user settings, a step
        // logoutAndClearData does not take.
        TermiusStorage.getInstance().getUserSettings().setLastInteractionTime(null);

        TermiusStorage.getInstance().resetLockSettings();
        TermiusStorage.getInstance().resetSyncSettings();

        // The analytics logout is reported only after every local clear has run.
        AnalyticsTracker.getInstance().onLogout();
    }

    /** The logout of a logout button: it ends on the splash screen. */
    public static void logout(Context context) {
        logoutAndRestartToSplash(context);
    }

    /** A logout the app is told to make: the data goes and the calling screen stays. */
    public static void forceLogout(Context context) {
        logoutAndClearData(context);
    }

    /** Ends a logout the backend has confirmed: the data and the sync state go. */
    public static void completeLogout(Context context) {
        logoutAndResetSyncData(context);
    }

    /**
     * A full logout that reopens the app at the splash screen. It runs the steps of
     * logoutAndResetSyncData but turns pro mode off instead of trial mode, clears one more
     * preference key and also sends the connections broadcast.
     */
    public static void logoutAndRestartToSplash(Context context) {
        // Nothing to log out from
        if (!TermiusStorage.getInstance().isLoggedIn() && TermiusStorage.getInstance().getCurrentAccount() == null) {
            // Returns only when both checks hold: not logged in and no current account. If either
            // a login flag or an account is still present, the full logout runs.
            return;
        }

        SessionManager.getInstance().disconnectAllSessions();

        clearConnectionCaches(context);
        clearSshKeyCaches(context);
        clearPortForwardingCaches();
        clearHistoryCaches();
        clearSnippetCaches();
        clearAppSettings();

        TermiusStorage preferences = TermiusStorage.getInstance();
        preferences.setUserAuthorized(false);
        preferences.setProModeEnabled(false);
        preferences.setApiKey(null);
        preferences.setUsername(null);
        preferences.setEmail(null);
        preferences.setAuthToken(null);
        preferences.setAccountInfo(null);
        preferences.setTeamInfo(null);
        preferences.setSubscriptionInfo(null);
        preferences.setTrialInfo(null);

        TermiusStorage.getInstance().setUserProfile(null);
        SyncManager.reset(true);
        TermiusStorage.getInstance().clearAccountCache();

        resetKeyringDefaults();

        FirebaseAuth.getInstance().signOut();

        // Same batch as the other variants plus one extra promo key; apply() makes the removals
        // visible in memory before the splash screen starts.
        TermiusStorage.getInstance().getSharedPreferences()
                .edit()
                .remove("last_sync_datetime")
                .remove("sync_in_progress")
                .remove("SA_SERV_TIME")
                .remove("key_account_now")
                .remove("key_account_user_type")
                .remove("key_user_account_period_from")
                .remove("key_user_account_period_until")
                .remove("TermiusStorage.TrialValidUntil")
                .remove("unauthorized_request")
                .remove("key_is_team_owner")
                .remove("team_slots_count")
                .remove("has_edit_shared_entities_permission")
                .remove("Last Synced Time for bulk")
                .remove("key_is_user_profile_received")
                .remove("IS_TRIAL_PROMO_SHOWED")
                .remove("expired_screen_type")
                .remove("authorized_feature_show_create_team_promo")
                .remove("show_bell")
                .remove("key_pro_shortcuts_promoted_v2.5.5")
                .remove("LastOpenedFragment")
                .remove("key_current_plan_type")
                .remove("is_need_resend_fcm_push_token")
                .putBoolean("is_widget_enabled", false)
                .putBoolean("use_lock_pattern", false)
                .remove("user_profile_user_id")
                .remove("feature_toggle_encryption_schema")
                .remove("team_data_encryption_schema")
                .remove("pin_code_time")
                .remove("key_notifications_cache")
                .remove("key_notifications_forced_action_ids")
                .remove("key_account_has_team")
                .remove("use_sync_keys_and_passwords")
                .remove("was_data_shared")
                .apply();

        TermiusStorage.getInstance().setFirstSyncDone(false);
        TermiusStorage.getInstance().setTeamSyncDone(false);

        TermiusStorage.getInstance().getUserSettings().setLastInteractionTime(null);

        TermiusStorage.getInstance().resetLockSettings();
        TermiusStorage.getInstance().resetSyncSettings();

        context.sendBroadcast(new Intent("action_send_connections"));

        // With FLAG_ACTIVITY_CLEAR_TOP, if a splash screen already runs in the task, the
        // activities above it are closed and it comes to the front.
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // When called from an activity, that activity is finished so it is not left under the
        // splash screen. Any other context starts the splash screen in a new task.
        if(context instanceof AppCompatActivity){
            ((AppCompatActivity) context).finish();
        } else {
            // Android requires this flag when an activity is started from a Context that is not an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // finish() above only schedules the caller's end, so its context can still start the
        // splash screen here.
        context.startActivity(intent);

        // Reported last, after the splash screen has been requested.
        AnalyticsTracker.getInstance().onLogout();
    }

    /**
     * Empties the connection tables, each through remove(null). The proxy and host-chain tables
     * are cleared as well, whatever the network state.
     */
    private static void clearConnectionCaches(Context context) {
        // Each adapter is fetched from SAFactory.getInstance(), so these calls must run before
        // clearAppSettings resets that factory.
        SAFactory.getInstance().getHostDBAdapter().remove(null);
        SAFactory.getInstance().getGroupDBAdapter().remove(null);
        SAFactory.getInstance().getTagDBAdapter().remove(null);
        SAFactory.getInstance().getTagHostDBAdapter().remove(null);
        SAFactory.getInstance().getSshConfigDBAdapter().remove(null);
        SAFactory.getInstance().getTelnetConfigDBAdapter().remove(null);
        SAFactory.getInstance().getIdentityDBAdapter().remove(null);
        SAFactory.getInstance().getSshConfigIdentityDBAdapter().remove(null);
        SAFactory.getInstance().getProxyDBAdapter().remove(null);
        SAFactory.getInstance().getHostChainDBAdapter().remove(null);
        SAFactory.getInstance().getKnownHostsDBAdapter().remove(null);
        SAFactory.getInstance().getLastConnectionDBAdapter().remove(null);
        SAFactory.getInstance().getSshConfigIdentityDBAdapter().remove(null);
        SAFactory.getInstance().getTelnetConfigIdentityDBAdapter().remove(null);

        // The local broadcast stays inside this process and tells listeners for this action that
        // the connection tables were emptied.
        Intent intent = new Intent("com.valmenex.gloria.SA_REFRESH_CONNECTIONS");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Same pattern as clearConnectionCaches, for the SSH key table: remove(null) empties it, then
     * an in-process refresh broadcast is sent.
     */
    private static void clearSshKeyCaches(Context context) {
        SAFactory.getInstance().getSshKeyDBAdapter().remove(null);

        Intent sshKeyIntent = new Intent("com.valmenex.gloria.SA_REFRESH_SSH_KEYS");
        LocalBroadcastManager.getInstance(context).sendBroadcast(sshKeyIntent);
    }

    /**
     * The account's keys and some keyring entries are removed. Others are overwritten with fixed values rather than
     * deleted: the encrypted forms of the disabled pin code and lock pattern, the current unlock
     * time, "0", and two commented false flags.
     */
    private static void resetKeyringDefaults() {
        // Account keys are removed first; the keyring is then fetched once and reused for every
        // entry below.
        TermiusStorage.getInstance().removeAccountKeys();
        KeyringStorage keyringStorage = TermiusStorage.getInstance().getKeyringStorage();
        keyringStorage.remove2("72656D6F74655F7365637265745F6B6579");
        keyringStorage.remove2("72656D6F74655F686D61635F7365637265745F6B6579");
        keyringStorage.remove2("6170695F617574686F72697A6174696F6E");
        keyringStorage.remove2("6170695F757365726E616D65");
        keyringStorage.remove2("6170695F73616C74");
        keyringStorage.remove2("6170695F686D61635F73616C74");

        // Every value written below is a string turned into UTF-8 bytes, because writeBytes takes
        // raw bytes.
        Charset charset = kotlin.text.Charsets.UTF_8;

        // The marker string is stored in the encrypted form EncryptedPrefs produces, not as plain
        // text.
        byte[] pinLockValue = EncryptedPrefs.encryptPinCode("disabled_pin_code").getBytes(charset);
        keyringStorage.writeBytes("70696E5F73637265656E5F696E74656E745F636F6465", pinLockValue);

        byte[] patternLockValue = EncryptedPrefs.encryptLockPattern("disabled_lock_pattern").getBytes(charset);
        keyringStorage.writeBytes("70696E5F73637265656E5F6C6F636B5F636F6465", patternLockValue);

        // The unlock time is the current epoch milliseconds as decimal text, so a clock reading of
        // 12345 would be written as the five bytes of "12345".
        byte[] currentTimeBytes = String.valueOf(System.currentTimeMillis()).getBytes(charset);
        keyringStorage.writeBytes("6170705F756E6C6F636B5F74696D65", currentTimeBytes);

        byte[] zeroBytes = "0".getBytes(charset);
        // The pin code time becomes "0", a single byte in UTF-8.
        keyringStorage.writeBytes("70696E5F636F64655F74696D65", zeroBytes);

        // formatCommentedBoolean gets the same key name its result is written under, once for each
        // of the two flags.
        byte[] firstFlagBytes = CommentedBooleanKt.formatCommentedBoolean(false, "6170705F6C6F636B6564").getBytes(charset);
        keyringStorage.writeBytes("6170705F6C6F636B6564", firstFlagBytes);

        byte[] secondFlagBytes = CommentedBooleanKt.formatCommentedBoolean(false, "7573655F746F7563685F6964").getBytes(charset);
        keyringStorage.writeBytes("7573655F746F7563685F6964", secondFlagBytes);

        // The remaining calls delete thirteen entries outright, in four groups, with no
        // replacement values.
        keyringStorage.remove2("6177735F6163636573735F6B6579");
        keyringStorage.remove2("6177735F7365637265745F6B6579");
        keyringStorage.remove2("6177735F73335F6275636B65745F6E616D65");
        keyringStorage.remove2("6177735F73335F726567696F6E5F6E616D65");

        keyringStorage.remove2("66636D5F707573685F746F6B656E");

        keyringStorage.remove2("706572736F6E616C5F72656D6F74655F656E6372797074696F6E5F6B6579");
        keyringStorage.remove2("706572736F6E616C5F707269766174655F6B6579");
        keyringStorage.remove2("706572736F6E616C5F7075626C69635F6B6579");
        keyringStorage.remove2("706572736F6E616C5F7075626C69635F6B65795F656E63727970746564");

        keyringStorage.remove2("7465616D5F72656D6F74655F656E6372797074696F6E5F6B6579");
        keyringStorage.remove2("7465616D5F6F776E65725F7075626C69635F6B6579");
        keyringStorage.remove2("7465616D5F696E666F5F6E616D65");
        keyringStorage.remove2("7465616D5F696E666F5F6F776E6572");
    }

    /**
     * Empties the snippet table; unlike the connection and key clears, it sends no refresh
     * broadcast.
     */
    private static void clearSnippetCaches() {
        SAFactory.getInstance().getSnippetDBAdapter().remove(null);
    }

    /**
     * Empties the port forwarding rule table, with no refresh broadcast.
     */
    private static void clearPortForwardingCaches() {
        SAFactory.getInstance().getPortForwardingRuleDBAdapter().remove(null);
    }

    /**
     * History here means the last connection table and the completion table, both emptied with
     * remove(null).
     */
    private static void clearHistoryCaches() {
        SAFactory.getInstance().getLastConnectionDBAdapter().remove(null);
        SAFactory.getInstance().getCompletionDBAdapter().remove(null);
    }
}
