package com.server.auditor.ssh.client.utils.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so one configuration is shared by the whole process. strictChecks starts as
 * true. The other fields stay null or false until something assigns them.
 */
public final class AvoTracker {
    private static boolean strictChecks = true;
    private static Environment2 environment;
    private static boolean noOp;
    private static Object primaryDestination;
    private static Object secondaryDestination;
    private static AppPlatform appPlatform;
    private static AppSource appSource;
    private static String appVersion;

    /**
     * In every enum here, toString() returns the string passed to the constructor, not name().
     * Renaming a constant leaves that string alone, but editing the string changes its text form.
     */
    public enum Flag {
        YES("yes"),
        NO("no");

        private String value;

        Flag(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum FirstTime {
        YES("yes"),
        NO("no");

        private String value;

        FirstTime(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum LeakedOption {
        YES("yes"),
        NO("no");

        private String value;

        LeakedOption(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum ImportFailReason {
        USER_CANCELED("UserCanceled"),
        ERROR("Error"),
        UNSUPPORTED_FORMAT("UnsupportedFormat"),
        INCORRECT_CREDENTIALS("IncorrectCredentials");

        private String value;

        ImportFailReason(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum NewTerminalEngineSetting {
        YES("yes"),
        NO("no");

        private String value;

        NewTerminalEngineSetting(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum HardwareKeyboardSetting {
        YES("yes"),
        NO("no");

        private String value;

        HardwareKeyboardSetting(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum Proxy {
        YES("yes"),
        NO("no");

        private String value;

        Proxy(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum SharedEntity {
        YES("yes"),
        NO("no");

        private String value;

        SharedEntity(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum SharedEntityOwner {
        YES("yes"),
        NO("no");

        private String value;

        SharedEntityOwner(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum ChoosePlanExperiment {
        DIRECT_COMPARISON_EXPERIMENT_NEW_DESIGN("DirectComparisonExperimentNewDesign"),
        DIRECT_COMPARISON_EXPERIMENT_OLD_DESIGN("DirectComparisonExperimentOldDesign");

        private String value;

        ChoosePlanExperiment(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum FailReason {
        TEAM_MEMBER_DOESNT_HAVE_ENOUGH_PERMISSIONS("Team member doesn't have enough permissions"),
        BACKEND_API_ISNT_AVAILABLE_MINUS_CANT_FETCH_USER_INFO_FOR_SYNC("Backend API isn't available - can't fetch user info for sync");

        private String value;

        FailReason(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ExperimentName {
        TEAM_PLAN_PROMOTION_FOR_FREE_USERS("TeamPlanPromotionForFreeUsers"),
        TRY_PREMIUM_EXPERIMENT("TryPremiumExperiment"),
        TEAM_PLAN_PROMOTION_FOR_PREMIUM_USERS("TeamPlanPromotionForPremiumUsers"),
        LAZY_REGISTRATION("LazyRegistration"),
        SOCIAL_VALIDATION_CHOOSE_PLAN_TRIAL_EXPIRED("SocialValidationChoosePlanTrialExpired"),
        IMPORT_HOSTS_ON_MOBILE("ImportHostsOnMobile"),
        TEAM_PLAN_PROMOTION_FROM_MENU("TeamPlanPromotionFromMenu"),
        PASSWORD_STRENGTH("PasswordStrength"),
        BACK_UP_AND_SYNC("BackUpAndSync"),
        ABANDONED_CART("AbandonedCart"),
        SOCIAL_AUTH_ANDROID("SocialAuthAndroid"),
        LEARN_MORE_ABOUT_PREMIUM_FROM_WELCOME_SCREEN("LearnMoreAboutPremiumFromWelcomeScreen"),
        SFTPPROMOTION_FOR_FREE_USERS("SFTPPromotionForFreeUsers"),
        FIRST_HOST_ACTIVATION("FirstHostActivation"),
        NEW_CHOOSE_PLAN_SCREEN("NewChoosePlanScreen"),
        NEW_CONNECTION_FLOW("NewConnectionFlow"),
        HOST_ONBOARDING_ON_IO_S("HostOnboardingOnIOS"),
        WELCOME_CALL_TO_ACTION_IO_S("WelcomeCallToActionIOS"),
        TEAM_TRIAL_ACTIVATION_VIA_HOST_SHARING("TeamTrialActivationViaHostSharing"),
        TEAM_TRIAL_ACTIVATION_VIA_DAILY_TIP("TeamTrialActivationViaDailyTip"),
        TRY_TRIAL_WITH_COMPULSORY_CAROUSEL("TryTrialWithCompulsoryCarousel"),
        LOGOUT_UX_IMPROVEMENT("LogoutUXImprovement"),
        NPSDIALOG("NPSDialog"),
        USER_SEGMENTATION_ONBOARDING("UserSegmentationOnboarding");

        private String value;

        ExperimentName(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum ExperimentVariant {
        EXP_1_DISABLED("Exp_1_Disabled"),
        EXP_1_BASELINE("Exp_1_Baseline"),
        EXP_1_NEWWELCOME("Exp_1_NewWelcome"),
        EXP_1_NEWWELCOMEWITHGOOGLE("Exp_1_NewWelcomeWithGoogle"),
        EXP_2_BASELINE("Exp_2_Baseline"),
        EXP_2_DISABLED("Exp_2_Disabled"),
        EXP_2_SFTPBADGE("Exp_2_SFTPBadge"),
        EXP_2_SFTPPLACEHOLDER("Exp_2_SFTPPlaceholder"),
        EXP_3_BASELINE("Exp_3_Baseline"),
        EXP_3_CREATEFREEACCOUNT("Exp_3_CreateFreeAccount"),
        EXP_3_DISABLED("Exp_3_Disabled"),
        EXP_4_BASELINE("Exp_4_Baseline"),
        EXP_4_DISABLED("Exp_4_Disabled"),
        EXP_4_COMPULSORYCAROUSEL("Exp_4_CompulsoryCarousel"),
        EXP_4_CALLTOACTIONANDCOMPULSORYCAROUSEL("Exp_4_CallToActionAndCompulsoryCarousel");

        private String value;

        ExperimentVariant(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum AuthMethod {
        EMAIL("Email"),
        GOOGLE_AUTH("Google Auth");

        private String value;

        AuthMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum AppFeature {
        WELCOME_SCREEN("WelcomeScreen"),
        NAV_PANEL("NavPanel"),
        AUTO_COMPLETE("AutoComplete"),
        PATTERN_LOCK("PatternLock"),
        SYNC("Sync"),
        SNIPPET("Snippet"),
        AGENT_FORWARDING("AgentForwarding"),
        HOST_CHAINING("HostChaining"),
        PROXY("Proxy"),
        ENV_VARIABLE("EnvVariable"),
        SETTINGS("Settings"),
        KEYBOARD_BAR("KeyboardBar"),
        WIDGET("Widget"),
        TERMIUS_COM("TermiusCom"),
        DESKTOP_ICON_AT_HOSTS("DesktopIconAtHosts"),
        FINGERPRINT("Fingerprint"),
        STUDENT_SCREEN("StudentScreen"),
        TRY_PREMIUM("TryPremium"),
        IMPORT_HOSTS("ImportHosts"),
        BACK_UP_AND_SYNC("BackUpAndSync"),
        TABS("Tabs"),
        PASS_PASTE("PassPaste"),
        BIOMETRIC_I_D("BiometricID"),
        ACCESS_REVOKE("AccessRevoke"),
        SFTP("SFTP");

        private String value;

        AppFeature(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum PromotionKind {
        TEAM_PROMOTION("Team Promotion"),
        _OWNER_HOW_TO_SHARE_GROUPS("[Owner] How to share groups"),
        _OWNER_DEFAULT_SHARED_GROUP("[Owner] Default shared group"),
        _TEAMMATES_NO_ACCESS_TO_SHARED_DATA("[Teammates] No Access to shared data");

        private String value;

        PromotionKind(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum CipherDirection {
        DECRYPTION("Decryption"),
        ENCRYPTION("Encryption");

        private String value;

        CipherDirection(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
    public enum HostCreationOrigin {
        HISTORY("History"),
        HOSTS_SCREEN("Hosts Screen");

        private String value;

        HostCreationOrigin(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ConnectionOrigin {
        HISTORY("History"),
        SFTP_SCREEN("SFTP Screen"),
        HOSTS_SCREEN("Hosts Screen"),
        PORT_FORWARDING_SCREEN("Port Forwarding Screen"),
        QUICK_CONNECT("Quick Connect"),
        DUPLICATED_TAB("Duplicated Tab"),
        DUPLICATED_IN_NEW_WINDOW("Duplicated In New Window"),
        CONNECTION_FLOW("Connection Flow"),
        LOCAL_HOST("Local Host"),
        RECONNECT("Reconnect");

        private String value;

        ConnectionOrigin(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum ConnectionProtocol {
        SSH("SSH"),
        TELNET("Telnet"),
        MOSH("Mosh"),
        SFTP("SFTP"),
        LOCAL("Local"),
        PORT_FORWARDING("PortForwarding"),
        PORT_KNOCKING("PortKnocking");

        private String value;

        ConnectionProtocol(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum NavigationTab {
        HOSTS("Hosts"),
        TERMINALS("Terminals"),
        PORT_FORWARDING("Port Forwarding"),
        KEYCHAIN("Keychain"),
        HISTORY("History"),
        KNOWN_HOSTS("Known Hosts"),
        SNIPPETS("Snippets"),
        SFTP("SFTP"),
        SETTINGS("Settings");

        private String value;

        NavigationTab(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum EntityType {
        HOST("Host"),
        GROUP("Group"),
        CONNECTION("Connection"),
        SNIPPET("Snippet"),
        KNOWN_HOST("KnownHost"),
        PORT_FORWARDING_RULE("PortForwardingRule"),
        IDENTITY("Identity"),
        PRIVATE_KEY("PrivateKey"),
        PROXY("Proxy"),
        SSHCONFIG("SSHConfig"),
        TELNET_CONFIG("TelnetConfig"),
        TAG("Tag"),
        PORT_KNOCKING_RULE("PortKnockingRule");

        private String value;

        EntityType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum Store {
        GOOGLE_PLAY("GooglePlay"),
        AMAZON_APP_STORE("AmazonAppStore"),
        MAC_APP_STORE("MacAppStore"),
        APP_STORE("AppStore"),
        TERMIUS_WEBSITE("TermiusWebsite"),
        MICROSOFT_APP_STORE("MicrosoftAppStore"),
        SNAPCRAFT("Snapcraft"),
        TERMIUS_COM("TermiusCom");

        private String value;

        Store(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum Plan {
        FREE("Free"),
        TRIAL("Trial"),
        PREMIUM("Premium"),
        TEAM("Team"),
        GITHUB_STUDENT_DEVELOPER_PACK("GitHub Student Developer Pack"),
        TEAM_EXPIRED("Team Expired"),
        GITHUB_TEACHER_TOOLKIT("GitHub Teacher Toolkit");

        private String value;

        Plan(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum AppColorTheme {
        LIGHT("Light"),
        DARK("Dark"),
        BLACK("Black");

        private String value;

        AppColorTheme(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum TeamRole {
        OWNER("Owner"),
        EDITOR("Editor"),
        MEMBER("Member");

        private String value;

        TeamRole(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum AppSource{
        APP_STORE("App Store"),
        GOOGLE_PLAY("Google Play"),
        MAC_APP_STORE("Mac App Store"),
        MICROSOFT_STORE("Microsoft Store"),
        SNAPCRAFT("Snapcraft"),
        WEBSITE("Website"),
        BETA("Beta"),
        BACKEND("Backend"),
        DEBIAN_PACKAGE("Debian Package");

        private String value;

        AppSource(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum NotificationAction {
        NEW_ENCRYPTION("NewEncryption");

        private String value;

        NotificationAction(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Unlike the other enums, these constants carry no string of their own, so toString() returns
     * the constant name.
     */
    public enum Environment2 {
        PROD, STAGING, DEV
    }

    static class AvoLogger {
        static void logInfo(String message) {
            Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(String message) {
            Log.w("Avo", "[avo] Warning! " + message);
        }

        static void logEvent(String eventName, Map<String, Object> eventProps, Map<String, Object> userProps) {
            // A null map is logged as the word "empty", so a null map and an empty map print
            // differently.
            String eventPropsText = eventProps == null ? "empty" : eventProps.toString();
            String userPropsText = userProps == null ? "empty" : userProps.toString();
            Log.i("Avo", "[avo] Event Sent: " + eventName + " Event Props: " + eventPropsText + " User Props: " + userPropsText);
        }
    }

    /**
     * The tag names the kind of violation, and getPropertyId returns the property name given at
     * construction. Only these two values go into the payload.
     */
    private interface ValidationError {
        String getMessage();
        String getPropertyId();
        String getTag();
    }

    private static class RequiredViolation implements ValidationError {

        private final String propertyName;
        private final String message;

        RequiredViolation(String propertyName, String message) {
            this.propertyName = propertyName;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getPropertyId() {
            return propertyName;
        }

        /**
         * This tag string goes into the payload as-is, so changing it changes what the server
         * receives.
         */
        @Override
        public String getTag() {
            return "expectedNonOptional";
        }
    }

    private static class MaxViolation implements ValidationError {

        private final String propertyName;
        private final String message;

        MaxViolation(String propertyName, String message) {
            this.propertyName = propertyName;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getPropertyId() {
            return propertyName;
        }

        /**
         * This tag string goes into the payload as-is.
         */
        @Override
        public String getTag() {
            return "expectedMax";
        }
    }

    private static class MinViolation implements ValidationError {

        private final String propertyName;
        private final String message;

        MinViolation(String propertyName, String message) {
            this.propertyName = propertyName;
            this.message = message;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String getPropertyId() {
            return propertyName;
        }

        /**
         * This tag string goes into the payload as-is.
         */
        @Override
        public String getTag() {
            return "expectedMin";
        }
    }

    /**
     * Each validator returns either an empty list or a single-element list, so callers can
     * concatenate the results.
     */
    static class Validators {
        static <T> List<ValidationError> validateRequired(String propertyName, String eventName, T value) {
            // Only null fails. Any non-null value, an empty string included, passes.
            if(value == null) {
                return Collections.<ValidationError>singletonList(
                    new RequiredViolation(propertyName, eventName + " is a required property but you provided null")
                );
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * The bound is inclusive. With val 10, a provided value of 10 passes and 11 fails.
         */
        static List<ValidationError> validateMaximum(String propertyName, String eventName, int val, int providedVal){
            if (providedVal > val){
                return Collections.<ValidationError>singletonList(
                        new MaxViolation(propertyName, eventName + " has a maximum value of " + val + " but you provided the value " + providedVal)
                );
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * The bound is inclusive. With val 0, a provided value of 0 passes and -1 fails.
         */
        static List<ValidationError> validateMinimum(String propertyName, String eventName, int val, int providedVal){
            if (providedVal < val){
                return Collections.<ValidationError>singletonList(
                        new MinViolation(propertyName, eventName + " has a minimum value of " + val + " but you provided the value " + providedVal)
                );
            } else {
                return Collections.emptyList();
            }
        }
    }

    static class EventSender {
        /**
         * This starts at 1.0, so every event is sent until a server reply changes it. It is
         * volatile because the background task writes it and the thread sending events reads it.
         */
        static volatile double sampleRate = 1.0;

        static void sendEvent(
                final String eventName,
                String eventHash,
                List<ValidationError> failedValidations
        ) throws JSONException {
            // Events are sampled. A rate of 0 or below sends nothing. Math.random() is below 1.0,
            // so a rate of 1.0 or more sends every event. A rate of 0.25 sends about one event in
            // four.
            if (sampleRate > 0.0 && Math.random() < sampleRate) {
                JSONObject payload = new JSONObject();
                payload.put("ac", "YOUR_AVO_API_KEY");
                payload.put("br", "YOUR_AVO_BRANCH_ID");
                payload.put("en", "dev");
                payload.put("ev", eventName);
                payload.put("ha", eventHash);
                payload.put("sc", "YOUR_AVO_SCHEMA_ID");
                payload.put("se", EventSender.formatDate(new Date()));
                payload.put("so", "YOUR_AVO_SOURCE_ID");
                // "va" is true only when the validation list is empty. An event with no checks
                // counts as valid.
                payload.put("va", failedValidations.isEmpty());
                payload.put("or", "event");
                JSONArray errors = new JSONArray();
                // Only each error's tag and property id go into the payload. The message text is
                // never sent.
                for(ValidationError error: failedValidations) {
                    JSONObject json = new JSONObject();
                    json.put("tag", error.getTag());
                    json.put("propertyId", error.getPropertyId());
                    errors.put(json);
                }
                payload.put("me", errors);

                // The listener only changes the shared rate. The event being sent now was already
                // sampled, so a new rate applies only to later events.
                SendEventTask task = new SendEventTask(payload, new SampleRateListener() {
                    @Override
                    public void onSampleRate(Double sampleRate) {
                        EventSender.sampleRate = sampleRate;
                    }
                });
                // execute() hands the request to AsyncTask, so the network call runs off the
                // caller's thread and this method returns at once.
                task.execute();
            }
        }

        /**
         * This wraps JSONException in an unchecked RuntimeException, so callers need no try/catch.
         * A JSON failure still propagates to them.
         */
        static void sendEventSafely(
                String eventName,
                String eventHash,
                List<ValidationError> failedValidations
        ) {
            try {
                sendEvent(eventName, eventHash, failedValidations);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }

        static String formatDate(Date date) {
            TimeZone timeZone = TimeZone.getTimeZone("UTC");
            // Minute precision in UTC with a literal Z; seconds are dropped. Locale.US keeps the
            // digits ASCII whatever the device locale. A new formatter is built on every call
            // because SimpleDateFormat is not thread-safe.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'", Locale.US);
            sdf.setTimeZone(timeZone);
            return sdf.format(date);
        }

        /**
         * This mirrors sendEvent, but it puts the type name under "ty" instead of "ev" and "ha",
         * and it adds no "or" key. Keep the shared keys in step with sendEvent.
         */
        static void sendTypedEvent(String typeName, List<ValidationError> failedValidations) throws JSONException {
            if (sampleRate > 0.0 && Math.random() < sampleRate) {
                JSONObject payload = new JSONObject();
                payload.put("ac", "YOUR_AVO_API_KEY");
                payload.put("br", "YOUR_AVO_BRANCH_ID");
                payload.put("en", "dev");
                payload.put("ty", typeName);
                payload.put("sc", "YOUR_AVO_SCHEMA_ID");
                payload.put("se", EventSender.formatDate(new Date()));
                payload.put("so", "YOUR_AVO_SOURCE_ID");
                payload.put("va", failedValidations.isEmpty());
                JSONArray errors = new JSONArray();
                for(ValidationError error: failedValidations) {
                    JSONObject json = new JSONObject();
                    json.put("tag", error.getTag());
                    json.put("propertyId", error.getPropertyId());
                    errors.put(json);
                }
                payload.put("me", errors);

                SendEventTask task = new SendEventTask(payload, new SampleRateListener() {
                    @Override
                    public void onSampleRate(Double sampleRate) {
                        EventSender.sampleRate = sampleRate;
                    }
                });
                task.execute();
            }
        }

        /**
         * Like sendEventSafely, this turns a JSONException into an unchecked RuntimeException.
         */
        static void sendTypedEventSafely(String typeName, List<ValidationError> failedValidations) {
            try {
                sendTypedEvent(typeName, failedValidations);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }


        /**
         * The varargs parameter is ignored. Everything the request needs is fixed at construction.
         */
        private static class SendEventTask extends AsyncTask<String, Void, Void> {
            final JSONObject payload;
            final SampleRateListener callback;
            SendEventTask(JSONObject payload, SampleRateListener callback) {
                this.payload = payload;
                this.callback = callback;
            }

            @Override
            protected Void doInBackground(String... unused) {
                try {
                    URL url = new URL("https://api.avo.app/i");
                    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    OutputStreamWriter writer = new OutputStreamWriter(conn.getOutputStream());
                    writer.write(payload.toString());
                    writer.flush();

                    // Only a 200 reply is read. Any other status leaves the sample rate as it was.
                    if (conn.getResponseCode() == 200) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        try {
                            StringBuffer response = new StringBuffer();

                            // readLine strips line breaks, so the lines are joined with nothing
                            // between them. That does not change how the JSON parses.
                            String next = reader.readLine();
                            while (next != null) {
                                response.append(next);
                                next = reader.readLine();
                            }

                            // The reply carries the new sample rate under "sa".
                            JSONObject json = new JSONObject(response.toString());
                            // getDouble throws if "sa" is missing or not numeric. The catch below
                            // absorbs that, so the rate is then left unchanged.
                            callback.onSampleRate(json.getDouble("sa"));
                        } finally {
                            reader.close();
                        }
                    }
                    conn.disconnect();
                } catch (Throwable ignore) {}
                return null;
            }
        }

        interface SampleRateListener {
            void onSampleRate(Double sampleRate);
        }
    }

    /**
     * mixpanel is null until init runs, so calling identify, track, setPeopleProperties or flush
     * before then throws NullPointerException. getToken returns an empty string until init.
     */
    static class MixpanelWrapper {
        private static MixpanelAPI mixpanel;

        private static String token = "";

        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        static void identify(String distinctId) {
            mixpanel.G(distinctId);
            mixpanel.C().j(distinctId);
        }

        static void track(String eventName, JSONObject eventProperties) {
            mixpanel.X(eventName, eventProperties);
        }

        static void setPeopleProperties(JSONObject peopleProperties) {
            mixpanel.C().e(peopleProperties);
        }

        static void flush() {
            mixpanel.S();
        }

        /**
         * Calling init again replaces both the token and the instance. Earlier callers of
         * getMixpanel keep the old instance.
         */
        static void init(Context context, String token) {
            MixpanelWrapper.token = token;
            // The application context is passed so that this long-lived static reference does not
            // keep an Activity alive.
            mixpanel = MixpanelAPI.z(context.getApplicationContext(), token);
        }
    }
}
