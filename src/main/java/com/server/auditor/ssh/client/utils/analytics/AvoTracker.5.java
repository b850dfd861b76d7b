package com.server.auditor.ssh.client.utils.analytics;

import android.content.Context;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Static-only tracker. Each track method validates shared properties, publishes to the debugger,
 * logs, and forwards the event to Avo Inspector and Mixpanel, in that order.
 */
public final class AvoTracker {
    /**
     * Static and non-final, so one value applies to every event. When true in a non-PROD
     * environment, validation errors throw IllegalArgumentException; otherwise they are only
     * logged as warnings.
     */
    private static boolean strictMode = true;
    //region enums
    /**
     * Environments the tracker can run in.
     */
    public enum Environment2 {
        /**
         * Only PROD changes behaviour. Any other value enables validation, strict mode and console
         * logging.
         */
        PROD,
        STAGING,
        DEV
    }

    public enum Platform {
        /**
         * The sent value is the string, not the constant name; I_O_S is sent as "iOS". Renaming a
         * constant is invisible to analytics, but editing a string changes recorded data.
         */
        I_O_S("iOS"),
        ANDROID("Android"),
        DESKTOP("Desktop"),
        ACCOUNT_MANAGEMENT("AccountManagement"),
        BACKEND("Backend"),
        WEBSITE("Website"),
        CLI("CLI");

        private String value;

        Platform(String value) {
            this.value = value;
        }

        /**
         * Sent values come from this override, so every enum's wire value is exactly its
         * constructor argument.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    public enum AppSource {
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

    public enum Snippet {
        YES("yes"),
        NO("no");

        private String value;

        Snippet(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum HostMenuLocation {
        GROUP_CONTEXT_MENU("Group Context Menu"),
        GROUP_EDIT_SCREEN("Group Edit Screen"),
        NAVIGATION_BAR("Navigation Bar"),
        HOST_EDIT_SCREEN("Host Edit Screen"),
        HOST_CONTEXT_MENU("Host Context Menu");

        private String value;

        HostMenuLocation(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Display text with spaces and punctuation is sent verbatim as the FailReason value.
     */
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

    /**
     * The values here have no spaces, unlike the similar AppSource strings such as "App Store";
     * the two enums are not interchangeable.
     */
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
    //endregion

    //region helper classes
    private interface ValidationError {
        /**
         * All three values are copied unchanged into the debugger payload under "message", "tag"
         * and "propertyId".
         */
        String getMessage();
        String getTag();
        String getPropertyId();
    }

    /**
     * The client field is null until init; identify, track, setPeopleProperties and flush all
     * dereference it without checking.
     */
    static class MixpanelWrapper {
        private static MixpanelAPI mixpanel;
        /**
         * Empty until init runs.
         */
        private static String token = "";

        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        static void identify(String uuid) {
            mixpanel.G(uuid);
            mixpanel.C().j(uuid);
        }

        static void track(String eventName, JSONObject properties) {
            mixpanel.track(eventName, properties);
        }

        /**
         * The token is stored before the client is created, so getToken reflects the last init
         * even if getInstance throws.
         */
        static void init(Context context, String token) {
            MixpanelWrapper.token = token;
            // The application context is passed so the long-lived static client does not hold on
            // to the caller's Activity.
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), token);
        }

        static void setPeopleProperties(JSONObject properties) {
            mixpanel.C().e(properties);
        }

        static void flush() {
            mixpanel.S();
        }
    }

    static class Validators {
        /**
         * Only null is rejected; an empty string or other empty value passes with no error.
         */
        static <T> List<ValidationError> validateRequired(String propertyId, String propertyName, T value) {
            if (value == null) {
                // singletonList is immutable, which is why callers copy results into their own
                // ArrayList before adding more.
                return Collections.singletonList(new RequiredViolation(propertyId,
                        String.format("%s is a required property but you provided null", propertyName)));
            }
            return Collections.emptyList();
        }
        /**
         * Bounds are inclusive: with minimum 1, value 1 passes and value 0 yields one error
         * reading "X has a minimum value of 1 but you provided the value 0".
         */
        static List<ValidationError> validateMinimum(String propertyId, String propertyName,
                                                     int minimum, int value) {
            if (value < minimum) {
                return Collections.singletonList(new MinViolation(propertyId,
                        propertyName + " has a minimum value of " + minimum
                                + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }
        static List<ValidationError> validateMaximum(String propertyId, String propertyName,
                                                     int maximum, int value) {
            // Inclusive like the minimum: with maximum 10, value 10 passes and 11 yields one
            // error.
            if (value > maximum) {
                return Collections.singletonList(new MaxViolation(propertyId,
                        propertyName + " has a maximum value of " + maximum
                                + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }
    }

    static class AvoLogger {
        static void logWarning(String message) {
            final String MESSAGE_TAG = "Avo";
            Log.w(MESSAGE_TAG,"[avo] Warning! " + message);
        }
        static void logInfo(String message) {
            final String MESSAGE_TAG = "Avo";
            Log.i(MESSAGE_TAG, "[avo] " + message);
        }
        /**
         * A null map prints "empty", but an empty map prints "{}"; the trackers always pass an
         * empty user map, so their log lines end with "User Props: {}".
         */
        static void logEvent(String eventName, Map<String, Object> eventProps,
                             Map<String, Object> userProps) {
            String message = "[avo] Event Sent: " + eventName;
            String eventProperties = "Event Props: ";
            if (eventProps == null) {
                eventProperties += "empty";
            } else {
                // Relies on the map's toString; for a HashMap the key order is not fixed between
                // runs.
                eventProperties += eventProps;
            }
            message += " " + eventProperties;
            String userProperties = "User Props: ";
            if (userProps == null) {
                userProperties += "empty";
            } else {
                userProperties += userProps;
            }
            message += " " + userProperties;
            final String MESSAGE_TAG = "Avo";
            Log.i(MESSAGE_TAG, message);
        }
    }
    //endregion

    //region Internal validation functions
    private static Platform platform;
    /**
     * Shared static state read on every track call. Setting any of these to null drops its key
     * from sent events and shows "" in the debugger.
     */
    private static AppSource appSource;
    private static String plan;
    private static String appVersion;
    private static String cpuArchitecture;

    /**
     * Returns a fresh mutable list holding at most one required-property error.
     */
    private static List<ValidationError> validateSharingButtonLocation(HostMenuLocation value) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("mPalehkskc", "SharingButtonLocation", value));
        return errors;
    }
    private static List<ValidationError> validateSnippet(Snippet value) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("dvpH6RB7e1", "Snippet", value));
        return errors;
    }
    private static List<ValidationError> validateSource(Store value) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("IJy4IX9GD", "Source", value));
        return errors;
    }

    /**
     * A null reason gives one error, and any non-null string, even empty, gives none.
     */
    private static List<ValidationError> validateS3IssueReason(String value) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("IcS3jH0byG", "S3IssueReason", value));
        return errors;
    }


    /**
     * Checked only for non-null here; a non-null value is what enables debugger publishing in
     * non-PROD builds.
     */
    private static Object analyticsClient;
    private static Object avoInspector;
    //endregion

    private static Environment2 environment;
    /**
     * Checked independently by each send step; it does not skip validation or the strict-mode
     * throw.
     */
    private static boolean trackingDisabled;

    //region track
    /**
     * Tracks the "Sync Failed" event.
     */
    public static void trackSyncFailed(final int errorCode, final FailReason failReason) {
        // The id and hash are passed unchanged to EventSender and to the Inspector call, so both
        // must stay in step with this event.
        final String eventId = "kCj7HGL9I";
        final String eventHash = "9219d84a0176d234306ae75c5f674b7f621040b1b10beeba8e3a71efa5e271d9";
        // Validation runs only outside PROD or when the debugger is on; in PROD without the
        // debugger nothing is validated and nothing can throw.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> _errors = new ArrayList<>();
            // This final alias is what the double-brace anonymous lists below capture; a non-final
            // local could not be referenced from inside them.
            final List<ValidationError> errors = _errors;
            // Validate platform
            _errors.addAll(validatePlatform(platform));

            // Validate AppVersion
            _errors.addAll(validateAppVersion(appVersion));

            // Validate CPUArchitecture
            _errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            // trackingDisabled gates sending, Avo Inspector and Mixpanel, but not the debugger
            // publish or the console log below, so disabled builds still show events locally.
            if (!trackingDisabled) {
                // send event
                EventSender.sendEventSafely(eventId, eventHash, _errors);
            }
            // publish to debugger
            if ((environment != Environment2.PROD && analyticsClient != null) ||
                    (environment == Environment2.PROD && isDebuggerEnabled())) {
                // Each double-brace block creates an anonymous ArrayList or HashMap subclass per
                // call. Null values are published as "" here, while the event-param maps below
                // omit null keys entirely.
                publishDebuggerEvent(eventId, System.currentTimeMillis(), "Sync Failed", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error: errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "wq_Cu081p");
                        put("name", "ErrorCode");
                        // An int is always present, so ErrorCode is published even when it is 0;
                        // String.valueOf(0) gives "0", never "".
                        put("value", String.valueOf(errorCode));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ExzuVZSz89");
                        put("name", "FailReason");
                        put("value", failReason == null ? "" : failReason.toString().toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", AvoTracker.platform == null ? "" : AvoTracker.platform.toString().toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", AvoTracker.appSource == null ? "": AvoTracker.appSource.toString().toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        // The debugger names this property SystemPlan, while the event maps below
                        // send the same field under the key "Plan"; keep both names as they are
                        // when editing either side.
                        put("value", AvoTracker.plan == null ? "": AvoTracker.plan.toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        // Published here as AppVersion, but sent to Inspector and Mixpanel under
                        // "$app_version_string".
                        put("value", AvoTracker.appVersion == null ? "": AvoTracker.appVersion.toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", AvoTracker.cpuArchitecture == null ? "": AvoTracker.cpuArchitecture.toString());
                    }});
                }}, new ArrayList<Map<String, String>>() {{}});
            }
            // log warnings
            if ((environment != Environment2.PROD && strictMode)) {
                if (!errors.isEmpty()) {
                    // Strict mode reports only the first error. It throws after the event was
                    // already handed to EventSender and the debugger but before the log, Avo
                    // Inspector and Mixpanel steps, so in a non-PROD build with any validation
                    // error Mixpanel never receives this event.
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Sync Failed': " + errors.get(0).getMessage());
                }
            } else {
                // Reached in PROD with the debugger on, or when strict mode is off; errors never
                // stop the event in that path.
                for (ValidationError error: errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }
        // log
        if (environment != Environment2.PROD) {
            // Console logging happens only outside PROD, and after the strict-mode check, so it is
            // skipped whenever that check throws.
            Map<String, Object> eventParams = new HashMap<String, Object>();
            // errorCode is stored as a boxed Integer, so JSONObject keeps it numeric rather than a
            // string.
            eventParams.put("ErrorCode", errorCode);
            if (failReason != null) {
                eventParams.put("FailReason", failReason.toString());
            }
            if (AvoTracker.platform != null) {
                eventParams.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventParams.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventParams.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventParams.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }

            // Always an empty map, which the logger prints as "{}".
            Map<String, Object> userProperties = new HashMap<>();
            AvoLogger.logEvent("Sync Failed", eventParams, userProperties);
        }
        // Avo Inspector
        if (!trackingDisabled && avoInspector != null) {
            Map<String, Object> eventParams = new HashMap<String, Object>();
            eventParams.put("ErrorCode", errorCode);
            if (failReason != null) {
                eventParams.put("FailReason", failReason.toString());
            }
            if (AvoTracker.platform != null) {
                eventParams.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventParams.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventParams.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventParams.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }
            try {
                // getDeclaredMethod finds only methods declared on the Inspector object's own
                // runtime class, not inherited ones, and matches exactly (String, Map, String,
                // String).
                Method trackMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent",
                        String.class, Map.class, String.class, String.class);
                // Needed so a non-public declared method can still be invoked.
                trackMethod.setAccessible(true);
                trackMethod.invoke(avoInspector, "Sync Failed", eventParams,
                        eventId, eventHash);
            } catch (Exception e) {
                // Any failure here is caught, including a missing method, access failure, or an
                // exception thrown inside the method. All of them log this same warning, and the
                // Mixpanel step still runs.
                AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. " +
                        "Please update your Avo Inspector to the latest version.");
            }
        }
        // Mixpanel
        if (!trackingDisabled) {
            Map<String, Object> eventParams = new HashMap<String, Object>();
            eventParams.put("ErrorCode", errorCode);
            if (failReason != null) {
                eventParams.put("FailReason", failReason.toString());
            }
            if (AvoTracker.platform != null) {
                eventParams.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventParams.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventParams.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventParams.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }
            // Only non-null fields are present, so a null platform, source, plan, version or
            // architecture produces no key rather than an empty value.
            JSONObject eventParamsJSON = new JSONObject(eventParams);

            // Throws NullPointerException if MixpanelWrapper.init has not run, because the client
            // field is still null.
            MixpanelWrapper.track("Sync Failed", eventParamsJSON);
        }
    }

    /**
     * Tracks the "Team Plan Tab Opened" event.
     */
    public static void trackTeamPlanTabOpened() {
        // Same flow as Sync Failed but without event-specific properties, so only the shared
        // fields are validated and sent.
        final String eventId = "DSEk6QMb7";
        final String eventHash = "da55a7c4f08dad2c265a4304d7f3e6bf66118569057774c811f78bd3b44ae0ee";
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> _errors = new ArrayList<>();
            final List<ValidationError> errors = _errors;
            // Validate platform
            _errors.addAll(validatePlatform(platform));

            // Validate AppVersion
            _errors.addAll(validateAppVersion(appVersion));

            // Validate CPUArchitecture
            _errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            // As in Sync Failed, sending happens before the strict-mode throw, so an invalid event
            // may still reach EventSender.
            if (!trackingDisabled) {
                // send event
                EventSender.sendEventSafely(eventId, eventHash, _errors);
            }
            // publish to debugger
            if ((environment != Environment2.PROD && analyticsClient != null) ||
                    (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent(eventId, System.currentTimeMillis(), "Team Plan Tab Opened", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error: errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", AvoTracker.platform == null ? "" : AvoTracker.platform.toString().toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", AvoTracker.appSource == null ? "": AvoTracker.appSource.toString().toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", AvoTracker.plan == null ? "": AvoTracker.plan.toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", AvoTracker.appVersion == null ? "": AvoTracker.appVersion.toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", AvoTracker.cpuArchitecture == null ? "": AvoTracker.cpuArchitecture.toString());
                    }});
                }}, new ArrayList<Map<String, String>>() {{}});
            }
            // log warnings
            if ((environment != Environment2.PROD && strictMode)) {
                // Throwing here also skips the Inspector and Mixpanel steps for this event in
                // non-PROD builds.
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Team Plan Tab Opened': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error: errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }
        // log
        if (environment != Environment2.PROD) {
            Map<String, Object> eventParams = new HashMap<String, Object>();
            if (AvoTracker.platform != null) {
                eventParams.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventParams.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventParams.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventParams.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }

            Map<String, Object> userProperties = new HashMap<>();
            AvoLogger.logEvent("Team Plan Tab Opened", eventParams, userProperties);
        }
        // Avo Inspector
        if (!trackingDisabled && avoInspector != null) {
            Map<String, Object> eventParams = new HashMap<String, Object>();
            if (AvoTracker.platform != null) {
                eventParams.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventParams.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventParams.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventParams.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }
            // Reflection failures are caught and logged as a warning; Mixpanel tracking below
            // still runs.
            try {
                Method trackMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent",
                        String.class, Map.class, String.class, String.class);
                trackMethod.setAccessible(true);
                trackMethod.invoke(avoInspector, "Team Plan Tab Opened", eventParams,
                        eventId, eventHash);
            } catch (Exception e) {
                AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. " +
                        "Please update your Avo Inspector to the latest version.");
            }
        }
        // Mixpanel
        if (!trackingDisabled) {
            Map<String, Object> eventParams = new HashMap<String, Object>();
            if (AvoTracker.platform != null) {
                eventParams.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventParams.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventParams.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventParams.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }
            JSONObject eventParamsJSON = new JSONObject(eventParams);

            MixpanelWrapper.track("Team Plan Tab Opened", eventParamsJSON);
        }
    }

    /**
     * Tracks the "Team Private Key Adopted" event.
     */
    public static void trackTeamPrivateKeyAdopted() {
        // Same flow as Team Plan Tab Opened, with its own id and hash.
        final String eventId = "3XR_9CvOiO";
        final String eventHash = "875dcf2fcfc4326577827c63f9d002898cc0d4a0d6d8f985d27c4510f30c2be3";
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> _errors = new ArrayList<>();
            final List<ValidationError> errors = _errors;
            // Validate platform
            _errors.addAll(validatePlatform(platform));

            // Validate AppVersion
            _errors.addAll(validateAppVersion(appVersion));

            // Validate CPUArchitecture
            _errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // send event
                EventSender.sendEventSafely(eventId, eventHash, _errors);
            }
            // publish to debugger
            if ((environment != Environment2.PROD && analyticsClient != null) ||
                    (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent(eventId, System.currentTimeMillis(), "Team Private Key Adopted", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error: errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", AvoTracker.platform == null ? "" : AvoTracker.platform.toString().toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", AvoTracker.appSource == null ? "": AvoTracker.appSource.toString().toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", AvoTracker.plan == null ? "": AvoTracker.plan.toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", AvoTracker.appVersion == null ? "": AvoTracker.appVersion.toString());
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", AvoTracker.cpuArchitecture == null ? "": AvoTracker.cpuArchitecture.toString());
                    }});
                }}, new ArrayList<Map<String, String>>() {{}});
            }
            // log warnings
            if ((environment != Environment2.PROD && strictMode)) {
                // Throws only in non-PROD with strictMode on, and only after the event was already
                // sent and published.
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Team Private Key Adopted': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error: errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }
        // log
        if (environment != Environment2.PROD) {
            Map<String, Object> eventParams = new HashMap<String, Object>();
            if (AvoTracker.platform != null) {
                eventParams.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventParams.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventParams.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventParams.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }

            Map<String, Object> userProperties = new HashMap<>();
            AvoLogger.logEvent("Team Private Key Adopted", eventParams, userProperties);
        }
        // Avo Inspector
        if (!trackingDisabled && avoInspector != null) {
            Map<String, Object> eventParams = new HashMap<String, Object>();
            if (AvoTracker.platform != null) {
                eventParams.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventParams.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventParams.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventParams.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }
            try {
                Method trackMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent",
                        String.class, Map.class, String.class, String.class);
                trackMethod.setAccessible(true);
                trackMethod.invoke(avoInspector, "Team Private Key Adopted", eventParams,
                        eventId, eventHash);
            } catch (Exception e) {
                AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. " +
                        "Please update your Avo Inspector to the latest version.");
            }
        }
        // Mixpanel
        if (!trackingDisabled) {
            Map<String, Object> eventParams = new HashMap<String, Object>();
            if (AvoTracker.platform != null) {
                eventParams.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventParams.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventParams.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventParams.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }
            JSONObject eventParamsJSON = new JSONObject(eventParams);

            MixpanelWrapper.track("Team Private Key Adopted", eventParamsJSON);
        }
    }

    //endregion
}
