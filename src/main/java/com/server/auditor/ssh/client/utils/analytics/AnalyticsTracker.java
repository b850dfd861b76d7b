/*
 * A process-wide singleton that turns the app's user actions into AvoTracker events and keeps
 * Mixpanel's opt-out state in line with the user's analytics preference. init stores the
 * application context, starts AvoTracker in DEV or PROD according to the debuggable flag, then
 * applies the stored preference, and setMixpanelToken applies it again after a new token. Most
 * public methods forward to a single AvoTracker call. The plan and sync-failure methods match a
 * string against an enum's toString values, and the team and experiment methods write Mixpanel
 * people properties through one JSON helper. Methods that read the context need init to have run
 * first.
 */
package com.server.auditor.ssh.client.utils.analytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.preference.PreferenceManager;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.server.auditor.ssh.client.R;

import com.server.auditor.ssh.client.synchronization.api.models.user.UserPlanModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * The app's analytics facade. Screens call one method per user action, and each method builds the
 * AvoTracker event its name stands for. AvoTracker validates it and hands it to Mixpanel.
 * {@link #init(Context)} must run once, with the application, before any event.
 */
public class AnalyticsTracker {

    /**
     * Created lazily by getInstance; the synchronized accessor keeps two threads making their
     * first call from building two instances.
     */
    private static AnalyticsTracker instance;

    /**
     * Set only by init; until then isSendingEnabled and setMixpanelToken work on a null context
     * and fail.
     */
    private Context context;

    public static synchronized AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }
        return instance;
    }

    /**
     * Starts AvoTracker with strict mode and tracking on: a debuggable build in the dev
     * environment (the one its inspector payload names), a release build in production.
     */
    public static void init(Context context) {
        // Only the application context is kept, so the long-lived singleton never holds on to an
        // Activity that was passed in.
        Context appContext = context.getApplicationContext();
        getInstance().context = appContext;
        // The version stays null if the package lookup fails; the exception is swallowed and
        // startup carries on.
        String appVersion = null;
        try {
            appVersion = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // A nonzero result means the FLAG_DEBUGGABLE bit is set, which chooses DEV below; with the
        // bit clear the result is 0 and PROD is used.
        boolean debuggable = (appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // The first entry of Build.SUPPORTED_ABIS is the device's preferred ABI.
        AvoTracker.initAvo(appContext, debuggable ? AvoTracker.Environment2.DEV : AvoTracker.Environment2.PROD, AvoTracker.Platform.ANDROID,
                AvoTracker.AppSource.GOOGLE_PLAY, null, appVersion, Build.SUPPORTED_ABIS[0]);
        // Re-applies the stored choice once AvoTracker is up; if the wrapper has no Mixpanel
        // instance yet, setSendingEnabled simply returns.
        getInstance().setSendingEnabled(getInstance().isSendingEnabled());
    }

    /** The security settings' "send analytics" box, on unless it was turned off. */
    public boolean isSendingEnabled() {
        // A missing key reads as true, so sending stays on until the user unticks the box.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.settings_key_enable_sending_ga), true);
    }

    /** Off: Mixpanel drops the events it holds and queues no more; on: it tracks again. */
    public void setSendingEnabled(boolean enabled) {
        MixpanelAPI mixpanel = AvoTracker.MixpanelWrapper.getMixpanel();
        // Nothing to do when the state already matches: enabled=true with
        // hasOptedOutTracking()=false gives true != false and returns, while enabled=true with an
        // opted-out Mixpanel gives true == true and falls through to opt in.
        if (mixpanel == null || enabled != mixpanel.hasOptedOutTracking()) {
            return;
        }
        if (enabled) {
            mixpanel.optInTracking();
        } else {
            mixpanel.optOutTracking();
        }
    }

    public String getMixpanelToken() {
        return AvoTracker.MixpanelWrapper.getToken();
    }

    public void setMixpanelToken(String token) {
        // The preference is applied again to whichever Mixpanel instance the wrapper holds after
        // being re-initialised with the new token.
        AvoTracker.MixpanelWrapper.init(context, token);
        setSendingEnabled(isSendingEnabled());
    }

    public void setUserId(String userId) {
        AvoTracker.MixpanelWrapper.identify(userId);
    }

    public void setTeamId(int teamId) {
        setPeopleProperty("TeamId", teamId);
    }

    public void clearTeamId() {
        // JSONObject.NULL keeps the key with an explicit null value; a plain Java null passed to
        // JSONObject.put would drop the key instead.
        setPeopleProperty("TeamId", JSONObject.NULL);
    }

    public void setUserPlan(String email, UserPlanModel userPlan) {
        // A null plan model turns both the plan type and the user id into null.
        String planType = userPlan == null ? null : userPlan.getPlanType();
        Integer userId = userPlan == null ? null : userPlan.getUserId();
        // Only the plan type is passed on; the other four fields are sent as null.
        AvoTracker.updateAppInfo(null, null, planType, null, null);
        AvoTracker.Plan plan = null;
        // Plan lookup by toString: a null or unknown plan type leaves plan null, and the login
        // event is still sent.
        for (AvoTracker.Plan value : AvoTracker.Plan.values()) {
            if (value.toString().equals(planType)) {
                plan = value;
            }
        }
        // The numeric user id travels as its decimal string, for example 42 becomes "42".
        AvoTracker.trackUserLogin(userId == null ? null : userId.toString(), email, plan);
    }

    public void onLogout() {
        AvoTracker.trackUserLogout();
    }

    public void reportSyncError(int code, String message) {
        AvoTracker.FailReason reason = null;
        // The message is matched in the same way; an unmatched message sends the code with a null
        // reason.
        for (AvoTracker.FailReason value : AvoTracker.FailReason.values()) {
            if (value.toString().equals(message)) {
                reason = value;
            }
        }
        AvoTracker.trackSyncFailed(code, reason);
    }

    public void trackAutocomplete(String accepted, Integer length, Integer position) {
        // Only the exact string "yes" maps to YES; null or any other value, "Yes" included, maps
        // to NO.
        AvoTracker.trackAutocomplete("yes".equals(accepted) ? AvoTracker.Flag.YES : AvoTracker.Flag.NO,
                length, position);
    }

    public void sendAddHostEvent(AvoTracker.HostCreationOrigin origin) {
        AvoTracker.trackNewHostButtonPressed(origin);
    }

    public void logConnectStart() {
        AvoTracker.trackViewS3BucketsButtonPressed();
    }

    public void logConnectSuccess() {
        AvoTracker.trackAwsS3CredentialsAccepted();
    }

    public void logConnectError(String reason) {
        AvoTracker.trackAwsS3CredentialsDenied(reason);
    }

    public void reportImportFailed(AvoTracker.ImportFailReason reason) {
        AvoTracker.trackImportFailed(reason);
    }

    public void reportImportSucceeded(int hosts, int portForwardingRules, int keys) {
        AvoTracker.trackImportCompleted(hosts, portForwardingRules, keys);
    }

    public void trackHostImport(AvoTracker.HostImportSource source) {
        AvoTracker.trackImportStarted(source);
    }

    public void sendSocialAuthExperimentOption(AvoTracker.ExperimentVariant variant) {
        // The property is keyed by the experiment's name, and toString is called on the variant,
        // so the variant must not be null.
        setPeopleProperty(AvoTracker.ExperimentName.SOCIAL_AUTH_ANDROID.toString(), variant.toString());
    }

    public void trackChoosePlanScreen(AvoTracker.ChoosePlanSource source) {
        AvoTracker.trackChoosePlanScreenOpened(source);
    }

    public void sendWizardOpened() {
        AvoTracker.trackCreateTeamWizardViewOpened(AvoTracker.CreateTeamStep.DESCRIPTION);
    }

    public void sendInviteMembersOpened() {
        AvoTracker.trackCreateTeamWizardViewOpened(AvoTracker.CreateTeamStep.INVITE_MEMBERS);
    }

    public void sendCreateTeamClickedEvent() {
        AvoTracker.trackCreateNewTeamButtonPressed();
    }

    /**
     * The tracking plan has no event for this, nor for the first and second onboarding actions,
     * the sync toggle or the identity change: those calls send nothing.
     */
    public void sendTrialExpiredLastPageViewed() {
    }

    public void trackLeakedPasswordCheck(AvoTracker.LeakedOption leaked) {
        AvoTracker.trackPasswordCheckedWithHibp(leaked);
    }

    public void trackPasswordLeakCheck(AvoTracker.LeakedOption leaked) {
        AvoTracker.trackPasswordCheckedWithHibp(leaked);
    }

    public void trackTeamTrialTap() {
        AvoTracker.trackCreateNewTeamButtonPressed();
    }

    public void trackGroupCreated(boolean shared, boolean team, boolean sync, boolean premium) {
        // The first event field is sent as null, and the shared flag becomes the YES/NO
        // shared-entity value.
        AvoTracker.trackNewGroupCreated(null, shared ? AvoTracker.SharedEntity.YES : AvoTracker.SharedEntity.NO);
    }

    public void trackSharingStarted() {
        AvoTracker.trackShareButtonPressed(AvoTracker.HostMenuLocation.GROUP_EDIT_SCREEN);
    }

    public void trackConsentAnswer(AvoTracker.ConsentAnswer answer) {
        // The consent answer is reported as a bell-notification event with the NEW_ENCRYPTION
        // action.
        AvoTracker.trackBellNotificationOpened(AvoTracker.NotificationAction.NEW_ENCRYPTION, answer);
    }

    public void trackEncryptionMigrationStep(AvoTracker.EncryptionMigrationStep step) {
        AvoTracker.trackEncryptionMigrationWizardViewOpened(step);
    }

    public void trackFirstAction() {
    }

    public void trackSecondAction() {
    }

    public void trackSyncChange(boolean isSync, Object userId, Object accessToken, Object syncKey) {
    }

    public void sendIdentityChangedEvent(boolean isAvailable, Object planType, Object teamRole,
            Object subscriptionStatus) {
    }

    public String formatTrialPeriod(int days) {
        // Locale.US keeps the digits ASCII whatever the device locale is, for example 14 gives "14
        // days".
        return String.format(Locale.US, "%d days", days);
    }

    public void trackRegistration(String username, String period, boolean analyticsEnabled) {
        // The trial event goes out only when the caller passes analyticsEnabled; otherwise the
        // call does nothing.
        if (analyticsEnabled) {
            AvoTracker.trackTrialStarted(username, AvoTracker.AppFeature.WELCOME_SCREEN,
                    AvoTracker.Store.GOOGLE_PLAY, AvoTracker.AuthMethod.EMAIL, period, null);
        }
    }

    public void trackPurchaseDismissed(AvoTracker.DismissReason reason) {
        AvoTracker.trackPurchaseDismissed(reason);
    }

    public void trackCryptoFailure(AvoTracker.CipherDirection direction, AvoTracker.EntityType entityType,
            int entityId, int version) {
        AvoTracker.trackCryptoError(direction, entityType, entityId, version);
    }

    public void sendTeamMemberKeyReceivedEvent() {
        AvoTracker.trackTeamPrivateKeyAdopted();
    }

    public void sendTeamKeyCreatedEvent() {
        AvoTracker.trackTeamPrivateKeyGenerated();
    }

    public void sendPersonalKeysGenerationEvent() {
        AvoTracker.trackPersonalKeySetGenerated();
    }

    public void sendMasterPasswordRequestedEvent() {
        AvoTracker.trackMasterPasswordScreenOpened();
    }

    public void trackHelpButtonPressed(AvoTracker.HelpTopic topic) {
        AvoTracker.trackHelpButtonPressed(topic);
    }

    private void setPeopleProperty(String name, Object value) {
        try {
            // JSONObject.put throws JSONException for values such as a NaN number; the property is
            // then dropped without any error reaching the caller.
            AvoTracker.MixpanelWrapper.setPeopleProperties(new JSONObject().put(name, value));
        } catch (JSONException ignored) {
        }
    }
}
