package com.server.auditor.ssh.client.utils.analytics;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generated tracking facade kept as static state. Every track method runs the same order: validate
 * (in non-PROD or with the debugger on), report to the debugger, apply strict mode, log to
 * console, send to Avo Inspector, then send to Mixpanel. initAvo must run first, because every
 * step reads the fields below.
 */
public final class AvoTracker {

    /**
     * Static and non-final, so one value applies to every event. When true in a non-PROD
     * environment, validation errors throw IllegalArgumentException; otherwise they are only
     * logged as warnings.
     */
    private static boolean strictMode = true;

    /**
     * Until this is set it is null, and null compares unequal to PROD. An unset environment
     * therefore acts as non-production: validation runs, strict mode can throw and events are
     * logged locally.
     */
    private static Environment2 environment;

    /**
     * When true, nothing goes to the event sender, the inspector or Mixpanel. Validation and the
     * local non-PROD log still run.
     */
    private static boolean trackingDisabled = false;

	/**
	 * Held as a plain Object and reached only through reflection, so no particular inspector class
	 * is needed at compile time. While null, the schema step is skipped and Mixpanel tracking
	 * still runs.
	 */
	private static Object avoInspector;

    /**
     * Checked only for non-null here; a non-null value is what enables debugger publishing in
     * non-PROD builds.
     */
    private static Object analyticsClient;

    /**
     * These context values are attached to every event. A field left null is omitted from the
     * logged, inspected and Mixpanel properties, and is sent to the debugger as an empty string.
     */
    private static Platform platform = null;

    /**
     * Shared static state read on every track call. Setting any of these to null drops its key
     * from sent events and shows "" in the debugger.
     */
    private static AppSource appSource;

    // System plan sent with every event
    private static String plan;

    private static String appVersion;

    private static String cpuArchitecture;

    /**
     * <p>
     * Specifies the app source.
     * </p>
     * <ul>
     * <li>App Store</li>
     * <li>Google Play</li>
     * <li>Mac App Store</li>
     * <li>Microsoft Store</li>
     * <li>Snapcraft</li>
     * <li>Website</li>
     * <li>Beta</li>
     * <li>Backend</li>
     * <li>Debian Package</li>
     * </ul>
     */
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
            return this.value;
        }
    
    }

    /**
     * <p>
     * Specifies the platform the event is sent from.
     * </p>
     * <ul>
     * <li>I_O_S</li>
     * <li>ANDROID</li>
     * <li>DESKTOP</li>
     * <li>ACCOUNT_MANAGEMENT</li>
     * <li>BACKEND</li>
     * <li>WEBSITE</li>
     * <li>CLI</li>
     * </ul>
     */
    public enum Platform {
    
        /**
         * The string, not the constant name, is what gets sent, so I_O_S goes out as "iOS".
         * Renaming a constant changes nothing that is sent; changing its string does.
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

        @Override
        public String toString() {
            return this.value;
        }
    
    }

    /**
     * toString returns the wire value, not the constant name, so changing the string changes what
     * is recorded.
     */
    public enum LeakedOption {
        YES("yes"), NO("no");
        private String value;

        LeakedOption(String value) {
            this.value = value;
        }

        public String toString() {
            return this.value;
        }
    }

    /**
     * A null Leaked yields exactly one required-property error. Any enum value passes.
     */
    private static List<ValidationError> validateLeaked (LeakedOption Leaked) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("QPo4oqHA9", "Leaked", Leaked));
        return errors;
    }

    /**
     * Sent in lowercase as "yes" or "no", not as the constant name.
     */
    public enum SharedEntity {

        YES("yes"), NO("no");

        private final String value;

        SharedEntity(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    private static List<ValidationError> validateSharedEntity (SharedEntity IsSharedEntity) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("OPNqNxEuxS", "IsSharedEntity", IsSharedEntity));
        return errors;
    }

    public enum TeamRole {
        OWNER("Owner"),
        EDITOR("Editor"),
        MEMBER("Member");

        private String value;
        TeamRole(String value)
        {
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
        ImportFailReason(String value)
        {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * A null reason yields exactly one required-property error. Any enum value passes.
     */
    private static List<ValidationError> validateImportFailReason (ImportFailReason ImportFailReason) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("ZJRma0YXNL", "ImportFailReason", ImportFailReason));
        return errors;
    }

    /**
     * Length is optional, and null skips the check. Zero is accepted and any negative value yields
     * one error.
     */
    private static List<ValidationError> validateLength (Integer Length) {
        List<ValidationError> errors = new ArrayList<>();
        if (Length != null) {
            errors.addAll(Validators.validateMinimum("GM283Ov5I", "Length", 0, Length));
        }
        return errors;
    }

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

    static class MixpanelWrapper {
        private static MixpanelAPI mixpanel;
        /**
         * This holds the token last passed to init, and getToken returns it. It is not read
         * anywhere else here.
         */
        private static String token = "";

        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        /**
         * init must run before any other MixpanelWrapper call, because mixpanel stays null until
         * then. The application context is passed so the instance does not hold onto the caller's
         * Activity.
         */
        static void init(Context context, String token) {
            MixpanelWrapper.token = token;
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), token);
        }

        /**
         * This needs init first, or the call on mixpanel throws NullPointerException.
         */
        static void identify(String distinctId) {
            mixpanel.identify(distinctId);
            mixpanel.getPeople().identify(distinctId);
        }

        /**
         * This needs init first. Every tracker method ends here whenever tracking is enabled.
         */
        static void track(String name, JSONObject props) {
            mixpanel.track(name, props);
        }

        /**
         * This needs init first, or the call throws NullPointerException.
         */
        static void flush() {
            mixpanel.flush();
        }

        /**
         * This needs init first. trackAppStarted calls it on every run when tracking is enabled.
         */
        static void setPeopleProperties(JSONObject props) {
            mixpanel.getPeople().set(props);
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
     * TeamRole is not validated, so a null teamRole is simply left out of every map. A null
     * sharedEntity produces a required-property error.
     */
    public static void trackNewIdentitySetUp(final SharedEntity sharedEntity, final TeamRole teamRole) {
        // Validation runs outside production, or in production only when the debugger is enabled.
        // A null environment is not PROD, so before the environment is set this block runs and
        // strict mode can throw.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            // Declared final so the anonymous double-brace lists below can capture it. The event
            // parameters are final for the same reason.
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateSharedEntity(sharedEntity));
            // Errors are collected in the order validated, and strict mode reports only the first
            // one.
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                // This id and hash pair is repeated in the inspector call below, and the two must
                // stay identical.
                EventSender.sendEventSafely("6B7WCtCdai", "fb9db1c0c5fcd2a90f8241d6f64eb51d7c61078337e31001ef452d590b9e3959", errors);
            }
            // Publishing needs either a non-null analyticsClient outside production, or the
            // debugger in production. A null analyticsClient outside production skips publishing
            // but still validates and logs.
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                // The timestamp is wall-clock milliseconds. The last list passed is always empty
                // for this event.
                publishDebuggerEvent("6B7WCtCdai", System.currentTimeMillis(), "New Identity Set Up",
                        new ArrayList<Map<String, String>>() {{
                            for (final ValidationError error : errors) {
                                add(new HashMap<String, String>() {{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }},
                        new ArrayList<Map<String, String>>() {{
                            add(new HashMap<String, String>() {{
                                put("id", "OPNqNxEuxS");
                                put("name", "SharedEntity");
                                // A null value is sent to the debugger as an empty string. The
                                // event maps omit the key entirely instead.
                                put("value", sharedEntity != null ? sharedEntity.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "6LKqiSL8zD");
                                put("name", "TeamRole");
                                put("value", teamRole != null ? teamRole.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "sAf4NutJ5V");
                                // The debugger name here is SystemPlan, while the event maps use
                                // the key Plan for the same value. Likewise AppVersion here is
                                // sent as $app_version_string there.
                                put("name", "SystemPlan");
                                put("value", plan != null ? plan.toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "7yv3R__WMN");
                                put("name", "AppVersion");
                                put("value", appVersion != null ? appVersion.toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "sOzwci8jpb");
                                put("name", "CPUArchitecture");
                                put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                            }});
                        }},
                        new ArrayList<Map<String, String>>() {
                        }

                );
            }
            // Production, or strict mode switched off, only logs the errors. Otherwise the first
            // error is thrown, but only after the send and debugger publish above have run. The
            // throw also returns before the Mixpanel track below, so an event that fails
            // validation in strict mode is never tracked.
            if (environment == Environment2.PROD || !strictMode) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
                throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Identity Set Up': " + errors.get(0).getMessage());
            }
        }
        if (environment != Environment2.PROD) {
            // The same property set is built again for the inspector and for Mixpanel. A property
            // added here must also be added to those two maps, or the three destinations disagree.
            Map<String, Object> eventProperties = new HashMap<>();
            if (sharedEntity != null) {
                eventProperties.put("SharedEntity", sharedEntity.toString());
            }
            if (teamRole != null) {
                eventProperties.put("TeamRole", teamRole.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            // Local logging happens only outside production. The empty user-property map prints as
            // {} rather than "empty".
            AvoLogger.logEvent("New Identity Set Up", eventProperties, new HashMap<String, Object>());
        }
        // trackingDisabled stops the inspector and Mixpanel, but not validation, local logging or
        // debugger publishing.
        if (!trackingDisabled) {
            if (avoInspector != null) {
                // This is a raw Map because the reflective signature looks up Map.class, and the
                // map is passed straight through invoke.
                Map eventProperties = new HashMap<>();
                if (sharedEntity != null) {
                    eventProperties.put("SharedEntity", sharedEntity.toString());
                }
                if (teamRole != null) {
                    eventProperties.put("TeamRole", teamRole.toString());
                }
                if (platform != null) {
                    eventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    eventProperties.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    eventProperties.put("Plan", plan);
                }
                if (appVersion != null) {
                    eventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    eventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                // Looked up reflectively so older inspector versions without this method still work
                try {
                    // getDeclaredMethod finds only methods declared on the inspector's runtime
                    // class, not inherited ones, and setAccessible lets a non-public one be
                    // called. The catch also covers exceptions thrown inside the invoked method,
                    // which get the same version warning.
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "New Identity Set Up", eventProperties, "6B7WCtCdai", "fb9db1c0c5fcd2a90f8241d6f64eb51d7c61078337e31001ef452d590b9e3959");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            // Mixpanel gets the same keys as the inspector. Null properties are left out rather
            // than stored as null.
            Map eventProperties = new HashMap<>();
            if (sharedEntity != null) {
                eventProperties.put("SharedEntity", sharedEntity.toString());
            }
            if (teamRole != null) {
                eventProperties.put("TeamRole", teamRole.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            // MixpanelWrapper.init must have run before any tracked call while tracking is
            // enabled, because the wrapped instance stays null until then.
            MixpanelWrapper.track("New Identity Set Up", new JSONObject(eventProperties));

        }
    }

    /**
     * This event has no event-specific properties. Only the shared platform, source, plan, version
     * and CPU values are sent. AppSource and plan are not validated and are omitted when null.
     */
    public static void trackNewPortForwardingRuleButtonPressed() {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                // The id and hash pair must match the inspector call below.
                EventSender.sendEventSafely("0pzgLeQLg4", "04e647d67d68a45ef542e49616a5ee23d132ebf794f8409964237b9f06611c0c", errors);
            }
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("0pzgLeQLg4", System.currentTimeMillis(), "New Port Forwarding Rule Button Pressed",
                        new ArrayList<Map<String, String>>() {{
                            for (final ValidationError error : errors) {
                                add(new HashMap<String, String>() {{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }},
                        new ArrayList<Map<String, String>>() {{
                            add(new HashMap<String, String>() {{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "sAf4NutJ5V");
                                put("name", "SystemPlan");
                                put("value", plan != null ? plan.toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "7yv3R__WMN");
                                put("name", "AppVersion");
                                put("value", appVersion != null ? appVersion.toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "sOzwci8jpb");
                                put("name", "CPUArchitecture");
                                put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                            }});
                        }},
                        new ArrayList<Map<String, String>>() {
                        }

                );
            }
            // In strict mode outside production this throws before the Mixpanel track, so the
            // event is not tracked.
            if (environment == Environment2.PROD || !strictMode) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
                throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Port Forwarding Rule Button Pressed': " + errors.get(0).getMessage());
            }
        }
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            AvoLogger.logEvent("New Port Forwarding Rule Button Pressed", eventProperties, new HashMap<String, Object>());
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map eventProperties = new HashMap<>();
                if (platform != null) {
                    eventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    eventProperties.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    eventProperties.put("Plan", plan);
                }
                if (appVersion != null) {
                    eventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    eventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "New Port Forwarding Rule Button Pressed", eventProperties, "0pzgLeQLg4", "04e647d67d68a45ef542e49616a5ee23d132ebf794f8409964237b9f06611c0c");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            MixpanelWrapper.track("New Port Forwarding Rule Button Pressed", new JSONObject(eventProperties));

        }
    }

    /**
     * This has the same shape and property set as the button-pressed event, but with its own id
     * and hash pair.
     */
    public static void trackNewPortForwardingRuleCreated() {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                // The id and hash pair must match the inspector call below.
                EventSender.sendEventSafely("m0fm_KJ6fF", "c181ee5516043fae709026b59fa6fc68b00cc5088a71fbb5cb5b66e473e994fd", errors);
            }
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("m0fm_KJ6fF", System.currentTimeMillis(), "New Port Forwarding Rule Created",
                        new ArrayList<Map<String, String>>() {{
                            for (final ValidationError error : errors) {
                                add(new HashMap<String, String>() {{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }},
                        new ArrayList<Map<String, String>>() {{
                            add(new HashMap<String, String>() {{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "sAf4NutJ5V");
                                put("name", "SystemPlan");
                                put("value", plan != null ? plan.toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "7yv3R__WMN");
                                put("name", "AppVersion");
                                put("value", appVersion != null ? appVersion.toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "sOzwci8jpb");
                                put("name", "CPUArchitecture");
                                put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                            }});
                        }},
                        new ArrayList<Map<String, String>>() {
                        }

                );
            }
            // In strict mode outside production this throws before the Mixpanel track, so the
            // event is not tracked.
            if (environment == Environment2.PROD || !strictMode) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
                throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Port Forwarding Rule Created': " + errors.get(0).getMessage());
            }
        }
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            AvoLogger.logEvent("New Port Forwarding Rule Created", eventProperties, new HashMap<String, Object>());
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map eventProperties = new HashMap<>();
                if (platform != null) {
                    eventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    eventProperties.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    eventProperties.put("Plan", plan);
                }
                if (appVersion != null) {
                    eventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    eventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "New Port Forwarding Rule Created", eventProperties, "m0fm_KJ6fF", "c181ee5516043fae709026b59fa6fc68b00cc5088a71fbb5cb5b66e473e994fd");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            MixpanelWrapper.track("New Port Forwarding Rule Created", new JSONObject(eventProperties));

        }
    }

    public enum ChoiceAnswer {
        YES("yes"),
        NO("no");

        private String value;

        ChoiceAnswer(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public  enum NavigationTab {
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
     * Order: validate, report to sendEventSafely and the debugger, log or throw, print locally
     * outside PROD, then send to the inspector and Mixpanel unless trackingDisabled.
     */
    public static void trackNotificationListScreenOpened() {
        // A null environment counts as not PROD, so validation, logging and strict-mode throws all
        // apply until environment is set.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> validationErrors = new ArrayList<ValidationError>();
            validationErrors.addAll(validatePlatform(platform));
            validationErrors.addAll(validateAppVersion(appVersion));
            validationErrors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                // The error list is passed even when empty. The same id and hash pair goes to the
                // inspector call below, so edit both together.
                EventSender.sendEventSafely("9D1M13v_HU", "c660a8554e03779771703f8a6e2502c5c52edecae3d2845f9f8dcd98888d3034", validationErrors);
            }
            // Outside PROD a debugger event is sent only when analyticsClient is set; in PROD only
            // when the debugger is enabled.
            if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && isDebuggerEnabled()) {
                // Each validation error becomes a tag/propertyId/message map, and each property an
                // id/name/value map with null shown as "". The property id strings are fixed and
                // repeat across every track method, so a change must be made in each.
                publishDebuggerEvent("9D1M13v_HU", System.currentTimeMillis(), "Notification List Screen Opened", new ArrayList<Map<String, String>>(){{for (ValidationError error : validationErrors) add(new HashMap(){{put("tag", error.getTag());put("propertyId", error.getPropertyId());put("message", error.getMessage());}});}}, new ArrayList<Map<String, String>>(){{add(new HashMap(){{put("id", "ca4rUIhxtI");put("name", "Platform");put("value", platform != null ? platform.toString().toString() : "");}});add(new HashMap(){{put("id", "XF6EVjl1BH");put("name", "AppSource");put("value", appSource != null ? appSource.toString().toString() : "");}});add(new HashMap(){{put("id", "sAf4NutJ5V");put("name", "SystemPlan");put("value", plan != null ? plan.toString() : "");}});add(new HashMap(){{put("id", "7yv3R__WMN");put("name", "AppVersion");put("value", appVersion != null ? appVersion.toString() : "");}});add(new HashMap(){{put("id", "sOzwci8jpb");put("name", "CPUArchitecture");put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");}});}}, new ArrayList<Map<String, String>>(){});
            }
            // In PROD this block is reached only with the debugger enabled, and errors are merely
            // logged. Outside PROD they are only logged when strictMode is off.
            if (environment == Environment2.PROD || !strictMode) {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else {
                // Strict mode outside PROD throws on the first error only. By then the event has
                // already gone to sendEventSafely and the debugger, and the local log and Mixpanel
                // track below are skipped.
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Notification List Screen Opened': " + validationErrors.get(0).getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String, Object> eventProps = new HashMap<>();
            // Null properties are left out instead of stored as null. The debugger payload above
            // sends them as empty strings instead.
            if (null != platform) {
                eventProps.put("Platform", platform.toString());
            }
            if (null != appSource) {
                eventProps.put("AppSource", appSource.toString());
            }
            if (null != plan) {
                // The key here is "Plan", while the debugger payload labels the same value
                // "SystemPlan". App version goes out under "$app_version_string" in every map
                // except the debugger one.
                eventProps.put("Plan", plan);
            }
            if (null != appVersion) {
                eventProps.put("$app_version_string", appVersion);
            }
            if (null != cpuArchitecture) {
                eventProps.put("CPUArchitecture", cpuArchitecture);
            }
            AvoTracker.AvoLogger.logEvent("Notification List Screen Opened", eventProps, new HashMap<String, Object>());
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> inspectorProps = new HashMap<>();
                if (null != platform) {
                    inspectorProps.put("Platform", platform.toString());
                }
                if (null != appSource) {
                    inspectorProps.put("AppSource", appSource.toString());
                }
                if (null != plan) {
                    inspectorProps.put("Plan", plan);
                }
                if (null != appVersion) {
                    inspectorProps.put("$app_version_string", appVersion);
                }
                if (null != cpuArchitecture) {
                    inspectorProps.put("CPUArchitecture", cpuArchitecture);
                }

                // Looked up by name so that inspector versions without this method only produce a warning
                try {
                    Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class, Map.class, String.class, String.class});
                    avoFunctionTrackSchemaFromEvent.setAccessible(true);
                    avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "Notification List Screen Opened", inspectorProps, "9D1M13v_HU", "c660a8554e03779771703f8a6e2502c5c52edecae3d2845f9f8dcd98888d3034");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            
            // Mixpanel gets its own map, built whether or not an inspector is set and whether or
            // not the reflective call failed.
            Map<String, Object> eventProps = new HashMap<>();
            if (null != platform) {
                eventProps.put("Platform", platform.toString());
            }
            if (null != appSource) {
                eventProps.put("AppSource", appSource.toString());
            }
            if (null != plan) {
                eventProps.put("Plan", plan);
            }
            if (null != appVersion) {
                eventProps.put("$app_version_string", appVersion);
            }
            if (null != cpuArchitecture) {
                eventProps.put("CPUArchitecture", cpuArchitecture);
            }
            // JSONObject copies the map's current entries, so keys skipped for null properties
            // stay absent from the tracked event.
            JSONObject eventParams = new JSONObject(eventProps);
            new HashMap<String, Object>();
            // getMixpanel() stays null until MixpanelWrapper.init has run, so a track call before
            // that throws NullPointerException.
            AvoTracker.MixpanelWrapper.track("Notification List Screen Opened", eventParams);
        }
    }

    /**
     * Native is required: null gives exactly one RequiredViolation.
     */
    private static List<ValidationError> validateNativeOption(ChoiceAnswer obj) {
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        validationErrors.addAll(Validators.validateRequired("dypH2dod8", "Native", obj));
        return validationErrors;
    }

    /**
     * Action is checked by notificationActionErrors. A null action is left out of the logged,
     * inspector and Mixpanel maps but sent as "" to the debugger.
     */
    public static void trackNotificationReceived(NotificationAction action) {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> validationErrors = new ArrayList<ValidationError>();
            validationErrors.addAll(notificationActionErrors(action));
            validationErrors.addAll(validatePlatform(platform));
            validationErrors.addAll(validateAppVersion(appVersion));
            validationErrors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("1W4CsCPwbX", "760283962746d39fb28a8cef55cd345188e179de74626b27d1dd4c7c81637c9d", validationErrors);
            }
            if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && isDebuggerEnabled()) {
                publishDebuggerEvent("1W4CsCPwbX", System.currentTimeMillis(), "Notification Received", new ArrayList<Map<String, String>>(){{for (ValidationError error : validationErrors) add(new HashMap(){{put("tag", error.getTag());put("propertyId", error.getPropertyId());put("message", error.getMessage());}});}}, new ArrayList<Map<String, String>>(){{add(new HashMap(){{put("id", "1cm1oSV7u4");put("name", "Action");put("value", action != null ? action.toString().toString() : "");}});add(new HashMap(){{put("id", "ca4rUIhxtI");put("name", "Platform");put("value", platform != null ? platform.toString().toString() : "");}});add(new HashMap(){{put("id", "XF6EVjl1BH");put("name", "AppSource");put("value", appSource != null ? appSource.toString().toString() : "");}});add(new HashMap(){{put("id", "sAf4NutJ5V");put("name", "SystemPlan");put("value", plan != null ? plan.toString() : "");}});add(new HashMap(){{put("id", "7yv3R__WMN");put("name", "AppVersion");put("value", appVersion != null ? appVersion.toString() : "");}});add(new HashMap(){{put("id", "sOzwci8jpb");put("name", "CPUArchitecture");put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");}});}}, new ArrayList<Map<String, String>>(){});
            }
            if (environment == Environment2.PROD || !strictMode) {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Notification Received': " + validationErrors.get(0).getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String, Object> eventProps = new HashMap<>();
            if (null != action) {
                eventProps.put("Action", action.toString());
            }
            if (null != platform) {
                eventProps.put("Platform", platform.toString());
            }
            if (null != appSource) {
                eventProps.put("AppSource", appSource.toString());
            }
            if (null != plan) {
                eventProps.put("Plan", plan);
            }
            if (null != appVersion) {
                eventProps.put("$app_version_string", appVersion);
            }
            if (null != cpuArchitecture) {
                eventProps.put("CPUArchitecture", cpuArchitecture);
            }
            AvoTracker.AvoLogger.logEvent("Notification Received", eventProps, new HashMap<String, Object>());
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> inspectorProps = new HashMap<>();
                if (null != action) {
                    inspectorProps.put("Action", action.toString());
                }
                if (null != platform) {
                    inspectorProps.put("Platform", platform.toString());
                }
                if (null != appSource) {
                    inspectorProps.put("AppSource", appSource.toString());
                }
                if (null != plan) {
                    inspectorProps.put("Plan", plan);
                }
                if (null != appVersion) {
                    inspectorProps.put("$app_version_string", appVersion);
                }
                if (null != cpuArchitecture) {
                    inspectorProps.put("CPUArchitecture", cpuArchitecture);
                }

                try {
                    // Same reflective lookup as in trackNotificationListScreenOpened; a method
                    // that cannot be found or invoked only logs a warning.
                    Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class, Map.class, String.class, String.class});
                    avoFunctionTrackSchemaFromEvent.setAccessible(true);
                    avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "Notification Received", inspectorProps, "1W4CsCPwbX", "760283962746d39fb28a8cef55cd345188e179de74626b27d1dd4c7c81637c9d");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            
            Map<String, Object> eventProps = new HashMap<>();
            if (null != action) {
                eventProps.put("Action", action.toString());
            }
            if (null != platform) {
                eventProps.put("Platform", platform.toString());
            }
            if (null != appSource) {
                eventProps.put("AppSource", appSource.toString());
            }
            if (null != plan) {
                eventProps.put("Plan", plan);
            }
            if (null != appVersion) {
                eventProps.put("$app_version_string", appVersion);
            }
            if (null != cpuArchitecture) {
                eventProps.put("CPUArchitecture", cpuArchitecture);
            }
            JSONObject eventParams = new JSONObject(eventProps);
            new HashMap<String, Object>();
            AvoTracker.MixpanelWrapper.track("Notification Received", eventParams);
        }
    }

    /**
     * A null page skips both checks and passes. Otherwise 0 to 4 is allowed: -1 gives only the
     * minimum error, 5 only the maximum one, never both.
     */
    private static List<ValidationError> validatePage(Integer obj) {
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        if (obj != null) {
            validationErrors.addAll((Validators.validateMinimum("ZfA7_QPg4_", "OnPage", 0, obj)));
            validationErrors.addAll((Validators.validateMaximum("ZfA7_QPg4_", "OnPage", 4, obj)));
        }
        return validationErrors;
    }

    /**
     * Same flow as trackNotificationListScreenOpened with Leaked added; the value sent is the
     * LeakedOption string, "yes" or "no".
     */
    public static void trackPasswordCheckedWithHibp(LeakedOption leaked) {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> validationErrors = new ArrayList<ValidationError>();
            validationErrors.addAll(validateLeaked(leaked));
            validationErrors.addAll(validatePlatform(platform));
            validationErrors.addAll(validateAppVersion(appVersion));
            validationErrors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("AXdUDnSZvo", "74c9b7f0f9b558bb78385e1fde5911ef5d7116e46c096d28ccd4eb26c0329545", validationErrors);
            }
            if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && isDebuggerEnabled()) {
                publishDebuggerEvent("AXdUDnSZvo", System.currentTimeMillis(), "Password Checked with HIBP", new ArrayList<Map<String, String>>(){{for (ValidationError error : validationErrors) add(new HashMap(){{put("tag", error.getTag());put("propertyId", error.getPropertyId());put("message", error.getMessage());}});}}, new ArrayList<Map<String, String>>(){{add(new HashMap(){{put("id", "QPo4oqHA9");put("name", "Leaked");put("value", leaked != null ? leaked.toString().toString() : "");}});add(new HashMap(){{put("id", "ca4rUIhxtI");put("name", "Platform");put("value", platform != null ? platform.toString().toString() : "");}});add(new HashMap(){{put("id", "XF6EVjl1BH");put("name", "AppSource");put("value", appSource != null ? appSource.toString().toString() : "");}});add(new HashMap(){{put("id", "sAf4NutJ5V");put("name", "SystemPlan");put("value", plan != null ? plan.toString() : "");}});add(new HashMap(){{put("id", "7yv3R__WMN");put("name", "AppVersion");put("value", appVersion != null ? appVersion.toString() : "");}});add(new HashMap(){{put("id", "sOzwci8jpb");put("name", "CPUArchitecture");put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");}});}}, new ArrayList<Map<String, String>>(){});
            }
            if (environment == Environment2.PROD || !strictMode) {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Password Checked with HIBP': " + validationErrors.get(0).getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String, Object> eventProps = new HashMap<>();
            if (null != leaked) {
                eventProps.put("Leaked", leaked.toString());
            }
            if (null != platform) {
                eventProps.put("Platform", platform.toString());
            }
            if (null != appSource) {
                eventProps.put("AppSource", appSource.toString());
            }
            if (null != plan) {
                eventProps.put("Plan", plan);
            }
            if (null != appVersion) {
                eventProps.put("$app_version_string", appVersion);
            }
            if (null != cpuArchitecture) {
                eventProps.put("CPUArchitecture", cpuArchitecture);
            }
            AvoTracker.AvoLogger.logEvent("Password Checked with HIBP", eventProps, new HashMap<String, Object>());
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> inspectorProps = new HashMap<>();
                if (null != leaked) {
                    inspectorProps.put("Leaked", leaked.toString());
                }
                if (null != platform) {
                    inspectorProps.put("Platform", platform.toString());
                }
                if (null != appSource) {
                    inspectorProps.put("AppSource", appSource.toString());
                }
                if (null != plan) {
                    inspectorProps.put("Plan", plan);
                }
                if (null != appVersion) {
                    inspectorProps.put("$app_version_string", appVersion);
                }
                if (null != cpuArchitecture) {
                    inspectorProps.put("CPUArchitecture", cpuArchitecture);
                }

                try {
                    // Same reflective lookup as in trackNotificationListScreenOpened; a method
                    // that cannot be found or invoked only logs a warning.
                    Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class, Map.class, String.class, String.class});
                    avoFunctionTrackSchemaFromEvent.setAccessible(true);
                    avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "Password Checked with HIBP", inspectorProps, "AXdUDnSZvo", "74c9b7f0f9b558bb78385e1fde5911ef5d7116e46c096d28ccd4eb26c0329545");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            
            Map<String, Object> eventProps = new HashMap<>();
            if (null != leaked) {
                eventProps.put("Leaked", leaked.toString());
            }
            if (null != platform) {
                eventProps.put("Platform", platform.toString());
            }
            if (null != appSource) {
                eventProps.put("AppSource", appSource.toString());
            }
            if (null != plan) {
                eventProps.put("Plan", plan);
            }
            if (null != appVersion) {
                eventProps.put("$app_version_string", appVersion);
            }
            if (null != cpuArchitecture) {
                eventProps.put("CPUArchitecture", cpuArchitecture);
            }
            JSONObject eventParams = new JSONObject(eventProps);
            new HashMap<String, Object>();
            AvoTracker.MixpanelWrapper.track("Password Checked with HIBP", eventParams);
        }
    }

    /**
     * OnScreen is required: null gives exactly one RequiredViolation.
     */
    private static List<ValidationError> validateScreen(NavigationTab obj) {
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        validationErrors.addAll(Validators.validateRequired("B6I4Af3CH3", "OnScreen", obj));
        return validationErrors;
    }

    /**
     * toString returns the constructor string, not the constant name, and that string is what gets
     * sent. Renaming a constant changes nothing downstream, but editing the string changes the
     * tracked value.
     */
    public  enum DismissReason {
        BILLING_ISSUE("Billing Issue"),
        ERROR("Error"),
        ITEM_ISSUE("Item Issue"),
        CONNECTION_ISSUE("Connection Issue"),
        USER_CANCELED("User Canceled");

        private String value;

        DismissReason(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    public enum BillingPeriod {
        MONTHLY("monthly"),
        YEARLY("yearly");
        private String value;

        BillingPeriod(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * <p>
     * Specifies the plan of the user.
     * </p>
     * <ul>
     * <li>FREE</li>
     * <li>TRIAL</li>
     * <li>PREMIUM</li>
     * <li>TEAM</li>
     * <li>GITHUB_STUDENT_DEVELOPER_PACK</li>
     * <li>TEAM_EXPIRED</li>
     * <li>GITHUB_TEACHER_TOOLKIT</li>
     * </ul>
     */
    public enum Plan {
    
        /**
         * toString returns the display string, so TEAM_EXPIRED is sent as "Team Expired".
         */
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
            return this.value;
        }
    
    }

    public static void trackPersonalKeySetGenerated() {

        // Validation runs in every environment other than PROD, including an unset (null)
        // environment, since null != PROD. In PROD it runs only when isDebuggerEnabled() is true.
        if (AvoTracker.environment != Environment2.PROD || isDebuggerEnabled() ) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // EventSender gets the error list before the strict-mode check below. It sees the
                // errors even when the method goes on to throw.
                EventSender.sendEventSafely("kOw3IuO-bs", "b0cb147a9ee44ad15637404bc6f1a5302671628cf527fc0a787aad89779a9cc5", errors);
            }

            // Publishing needs analyticsClient outside PROD and isDebuggerEnabled() in PROD. Null
            // values are sent as empty strings so every property row carries a value. The third,
            // empty list holds user properties, which this event has none of.
            if ((AvoTracker.environment != Environment2.PROD && analyticsClient != null) || ( AvoTracker.environment == Environment2.PROD && isDebuggerEnabled() ) ) {
                // The timestamp is taken at publish time, after validation, not when the caller
                // triggered the event.
                publishDebuggerEvent("kOw3IuO-bs", System.currentTimeMillis(), "Personal Key Set Generated", new ArrayList<Map<String, String>>() {
                    {
                        // errors must stay effectively final because the anonymous list
                        // initializer captures it. The same errors gathered above are sent here,
                        // one map per error.
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {
                                {
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }
                            });
                        }
                    }
                }, new ArrayList<Map<String, String>>() {
                    {
                        add(new HashMap<String, String>() {
                            {
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString().toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString().toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "sAf4NutJ5V");
                                put("name", "SystemPlan");
                                put("value", plan != null ? plan.toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "7yv3R__WMN");
                                put("name", "AppVersion");
                                put("value", appVersion != null ? appVersion.toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "sOzwci8jpb");
                                put("name", "CPUArchitecture");
                                put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                            }
                        });
                    }
                }, new ArrayList<Map<String, String>>() {
                });
            }

            // Strict mode applies only outside PROD, and only after EventSender and the debugger
            // have already received the errors. The throw ends the method, so the console log, the
            // inspector call and the Mixpanel track never run for an invalid event. Only the first
            // error's message goes into the exception; in PROD or with strictMode off, every error
            // is logged as a warning and tracking carries on.
            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.strictMode)) {
				if(!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Personal Key Set Generated': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }
        // Console logging happens only outside PROD, an unset environment included. The
        // user-property map is always empty for this event.
        if (AvoTracker.environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if(platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if(appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if(plan != null) {
                // plan is a String stored as given, not a Plan enum, so any text reaches the event
                // unchanged.
                eventProperties.put("Plan", plan);
            }
            if(appVersion != null) {
                // The app version is sent under "$app_version_string" to Mixpanel, the inspector
                // and the log, but named "AppVersion" in the debugger list.
                eventProperties.put("$app_version_string", appVersion);
            }
            if(cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<>();
            AvoLogger.logEvent("Personal Key Set Generated", eventProperties, userProperties);
        }
        // trackingDisabled stops the inspector call and the Mixpanel track. It does not stop
        // validation, the debugger, the console log or the strict-mode throw above.
        if (!trackingDisabled) {
            if(AvoTracker.avoInspector != null) {
                Map<String, Object> props = new HashMap<>();
                if (platform != null) {
                    props.put("Platform", platform.toString());
                }

                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }

                if (plan != null) {
                    props.put("Plan", plan);
                }

                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }

                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }

                // called reflectively: older inspector versions lack this method
                try {
                    // getDeclaredMethod finds only methods declared on the inspector's own class,
                    // not inherited ones, and setAccessible lets invoke reach a non-public one.
                    // Any failure is caught and reported as a version warning, including an
                    // exception thrown inside the method, which invoke wraps as
                    // InvocationTargetException.
                    Method myMethod = AvoTracker.avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    myMethod.setAccessible(true);
                    // The event name, its property map and the two ids here must match those
                    // passed to EventSender and the debugger above, so all sinks agree on one
                    // event.
                    myMethod.invoke(AvoTracker.avoInspector, "Personal Key Set Generated", props, "kOw3IuO-bs", "b0cb147a9ee44ad15637404bc6f1a5302671628cf527fc0a787aad89779a9cc5");
                } catch (Exception ignored) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String, Object> props = new HashMap<>();
            if (platform != null) {
                props.put("Platform", platform.toString());
            }

            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }

            if (plan != null) {
                props.put("Plan", plan);
            }

            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }

            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> mixpanelUserProperties = new HashMap<>();
            // This dereferences MixpanelWrapper's mixpanel field, which stays null until init
            // runs. Init must therefore precede any track call made while tracking is enabled.
            // Properties whose source value is null are left out of the JSON entirely.
            MixpanelWrapper.track("Personal Key Set Generated", new JSONObject(props));
        }
    }

    private static List<ValidationError> validatePlan(Plan value) {
        final List<ValidationError> errors = new ArrayList<>();


        errors.addAll(Validators.validateRequired("Gbo7USoaG", "Plan", value));
        return errors;
    }

    public static void trackPurchaseDismissed(DismissReason reason) {
        if (AvoTracker.environment != Environment2.PROD || isDebuggerEnabled() ) {
            final List<ValidationError> errors = new ArrayList<>();
            // Reason is validated as well as the shared properties. A null reason is then omitted
            // from the sent properties and shown as an empty string to the debugger.
            errors.addAll(validateReason(reason));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("IXY0ZlSN3", "1f806733ec6d23229c69a12024ac0ba22672db3eb98118973e9914489ecfab70", errors);
            }

            if ((AvoTracker.environment != Environment2.PROD && analyticsClient != null) || ( AvoTracker.environment == Environment2.PROD && isDebuggerEnabled() ) ) {
                publishDebuggerEvent("IXY0ZlSN3", System.currentTimeMillis(), "Purchase Dismissed", new ArrayList<Map<String, String>>() {
                    {
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {
                                {
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }
                            });
                        }
                    }
                }, new ArrayList<Map<String, String>>() {
                    {
                        add(new HashMap<String, String>() {
                            {
                                put("id", "zociz0dWi");
                                put("name", "Reason");
                                put("value", reason != null ? reason.toString().toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString().toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString().toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "sAf4NutJ5V");
                                put("name", "SystemPlan");
                                put("value", plan != null ? plan.toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "7yv3R__WMN");
                                put("name", "AppVersion");
                                put("value", appVersion != null ? appVersion.toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "sOzwci8jpb");
                                put("name", "CPUArchitecture");
                                put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                            }
                        });
                    }
                }, new ArrayList<Map<String, String>>() {
                });
            }

            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.strictMode)) {
				if(!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Purchase Dismissed': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }
        if (AvoTracker.environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if(reason != null){
                eventProperties.put("Reason", reason.toString());
            }
            if(platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if(appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if(plan != null) {
                eventProperties.put("Plan", plan);
            }
            if(appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if(cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<>();
            AvoLogger.logEvent("Purchase Dismissed", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            if(AvoTracker.avoInspector != null) {
                Map<String, Object> props = new HashMap<>();
                if (reason != null) {
                    props.put("Reason", reason.toString());
                }

                if (platform != null) {
                    props.put("Platform", platform.toString());
                }

                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }

                if (plan != null) {
                    props.put("Plan", plan);
                }

                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }

                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }

                // called reflectively: older inspector versions lack this method
                try {
                    Method myMethod = AvoTracker.avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    myMethod.setAccessible(true);
                    myMethod.invoke(AvoTracker.avoInspector, "Purchase Dismissed", props, "IXY0ZlSN3", "1f806733ec6d23229c69a12024ac0ba22672db3eb98118973e9914489ecfab70");
                } catch (Exception ignored) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String, Object> props = new HashMap<>();
            if (reason != null) {
                props.put("Reason", reason.toString());
            }

            if (platform != null) {
                props.put("Platform", platform.toString());
            }

            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }

            if (plan != null) {
                props.put("Plan", plan);
            }

            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }

            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> mixpanelUserProperties = new HashMap<>();
            MixpanelWrapper.track("Purchase Dismissed", new JSONObject(props));
        }
    }

    private static List<ValidationError> validatePlatform(Platform value) {
        final List<ValidationError> errors = new ArrayList<>();


        errors.addAll(Validators.validateRequired("ca4rUIhxtI", "Platform", value));
        return errors;
    }

    // Period is not validated; a null period is simply omitted from the sent properties.
    public static void trackPurchaseStarted(BillingPeriod period) {
        if (AvoTracker.environment != Environment2.PROD || isDebuggerEnabled() ) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("oUGxpVEk4", "ccb4c3c0207e2d84723b27f960c7c45591297ef5c664abd2759ca1a231ac5842", errors);
            }

            if ((AvoTracker.environment != Environment2.PROD && analyticsClient != null) || ( AvoTracker.environment == Environment2.PROD && isDebuggerEnabled() ) ) {
                publishDebuggerEvent("oUGxpVEk4", System.currentTimeMillis(), "Purchase Started", new ArrayList<Map<String, String>>() {
                    {
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {
                                {
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }
                            });
                        }
                    }
                }, new ArrayList<Map<String, String>>() {
                    {
                        add(new HashMap<String, String>() {
                            {
                                put("id", "c3Fu42Njx");
                                put("name", "Period");
                                put("value", period != null ? period.toString().toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString().toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString().toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "sAf4NutJ5V");
                                put("name", "SystemPlan");
                                put("value", plan != null ? plan.toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "7yv3R__WMN");
                                put("name", "AppVersion");
                                put("value", appVersion != null ? appVersion.toString() : "");
                            }
                        });
                        add(new HashMap<String, String>() {
                            {
                                put("id", "sOzwci8jpb");
                                put("name", "CPUArchitecture");
                                put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                            }
                        });
                    }
                }, new ArrayList<Map<String, String>>() {
                });
            }

            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.strictMode)) {
				if(!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Purchase Started': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }
        if (AvoTracker.environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if(period != null){
                eventProperties.put("Period", period.toString());
            }
            if(platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if(appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if(plan != null) {
                eventProperties.put("Plan", plan);
            }
            if(appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if(cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<>();
            AvoLogger.logEvent("Purchase Started", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            if(AvoTracker.avoInspector != null) {
                Map<String, Object> props = new HashMap<>();
                if (period != null) {
                    props.put("Period", period.toString());
                }

                if (platform != null) {
                    props.put("Platform", platform.toString());
                }

                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }

                if (plan != null) {
                    props.put("Plan", plan);
                }

                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }

                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }

                // called reflectively: older inspector versions lack this method
                try {
                    Method myMethod = AvoTracker.avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    myMethod.setAccessible(true);
                    myMethod.invoke(AvoTracker.avoInspector, "Purchase Started", props, "oUGxpVEk4", "ccb4c3c0207e2d84723b27f960c7c45591297ef5c664abd2759ca1a231ac5842");
                } catch (Exception ignored) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String, Object> props = new HashMap<>();
            if (period != null) {
                props.put("Period", period.toString());
            }

            if (platform != null) {
                props.put("Platform", platform.toString());
            }

            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }

            if (plan != null) {
                props.put("Plan", plan);
            }

            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }

            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> mixpanelUserProperties = new HashMap<>();
            MixpanelWrapper.track("Purchase Started", new JSONObject(props));
        }
    }

    // A null position is skipped rather than reported. Non-null values below 0 fail, while 0 and
    // above pass.
    private static List<ValidationError> validatePosition(Integer value) {
        final List<ValidationError> errors = new ArrayList<>();
        if (value != null) {
            errors.addAll(Validators.validateMinimum("W9DBs0X2C", "Position", 0, value));
        }
        return errors;
    }

    /**
     * Validates, reports and sends one event. Outside PROD with strict mode on, any validation
     * error throws before the event reaches Mixpanel.
     */
    public static void trackRemindTeamOwnerButtonPressed(final ProceedAnswer emailClientExists) {

        // In PROD, validation runs only while the debugger is enabled, so production calls without
        // it never throw.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {

            final List<ValidationError> errors = new ArrayList<>();

            errors.addAll(emailClientRules(emailClientExists));

            errors.addAll(validatePlatform(platform));

            errors.addAll(validateAppVersion(appVersion));

            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            // The error report goes out even when the event then fails strict mode below.
            if (!trackingDisabled) {
                EventSender.sendEventSafely("9CsgnTr_Nx", "b7575befe6a1488175c737f73dee0cd66f1720e16232c16380dfb10ca6b2c7fc", errors);
            }


            // Outside PROD, publishing needs an analytics client. In PROD, only the debugger flag
            // counts.
            if ((environment != Environment2.PROD && analyticsClient != null) ||
                    (environment == Environment2.PROD && isDebuggerEnabled())) {
                // The initializer copies errors at this point, so it must stay after all
                // validation above. This list uses an empty string for a null value, while the
                // send maps below leave the key out.
                publishDebuggerEvent("9CsgnTr_Nx", System.currentTimeMillis(), "Remind Team Owner Button Pressed", new ArrayList<Map<String, String>>() {{
                        for (final ValidationError err : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", err.getTag());
                                put("propertyId", err.getPropertyId());
                                put("message", err.getMessage());
                            }});
                        }
                    }}, new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>(){{
                            put("id", "tIr37dZ2zU");
                            put("name", "EmailClientExists");
                            put("value", emailClientExists != null ? emailClientExists.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sAf4NutJ5V");
                            // Named SystemPlan here but sent as Plan below. Keep both names in
                            // step when renaming.
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }});
                    }}, new ArrayList<Map<String, String>>() {{

                    }});
                }

            // Strict mode applies only outside PROD. The throw comes after reporting and debugger
            // publishing but before local logging, the inspector and Mixpanel, so a rejected event
            // is never sent.
            if (environment == Environment2.PROD || !strictMode) {
                for (final ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else {
                if (!errors.isEmpty()) {
                    final String firstMessage = errors.get(0).getMessage();
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Remind Team Owner Button Pressed': " + firstMessage);
                }
            }
        }

        // Local log of the payload, skipped in PROD.
        if (environment != Environment2.PROD) {
            final Map<String, Object> props = new HashMap<>();
            // Null values are left out rather than sent as null. The same key set is built for the
            // local log, the inspector and Mixpanel, and the three must stay identical.
            if (emailClientExists != null) {
                props.put("EmailClientExists", emailClientExists.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                // The app version goes under this key in every send map, not under AppVersion as
                // in the debugger list.
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }
            AvoLogger.logEvent("Remind Team Owner Button Pressed", props, new HashMap<String, Object>());
        }

        // Everything below is skipped when tracking is disabled, but the validation and
        // strict-mode checks above have already run.
        if (!trackingDisabled) {
            // The inspector is optional. Mixpanel still receives the event when it is null.
            if (avoInspector != null) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    if (emailClientExists != null) {
                        props.put("EmailClientExists", emailClientExists.toString());
                    }
                    if (platform != null) {
                        props.put("Platform", platform.toString());
                    }
                    if (appSource != null) {
                        props.put("AppSource", appSource.toString());
                    }
                    if (plan != null) {
                        props.put("Plan", plan);
                    }
                    if (appVersion != null) {
                        props.put("$app_version_string", appVersion);
                    }
                    if (cpuArchitecture != null) {
                        props.put("CPUArchitecture", cpuArchitecture);
                    }

                    // Looked up by reflection since older Avo Inspector versions lack this method
                    Method m = avoInspector.getClass().getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String.class,
                            Map.class,
                            String.class,
                            String.class
                    );
                    // Needed because getDeclaredMethod can return a non-public method.
                    m.setAccessible(true);
                    // Any failure here, including an exception thrown inside the invoked method,
                    // lands in the catch. It is logged only as a version warning, and the Mixpanel
                    // send below still runs.
                    m.invoke(avoInspector,"Remind Team Owner Button Pressed", props, "9CsgnTr_Nx", "b7575befe6a1488175c737f73dee0cd66f1720e16232c16380dfb10ca6b2c7fc");
                }
                catch (Exception ex){
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            final Map<String, Object> props = new HashMap<>();
            if (emailClientExists != null) {
                props.put("EmailClientExists", emailClientExists.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }

            final Map<String, Object> personProps = new HashMap<>();

            // Requires MixpanelWrapper.init to have run first. Until then the wrapped instance is
            // null.
            MixpanelWrapper.track(
                    "Remind Team Owner Button Pressed",
                    new JSONObject(props)
            );
            
        }
    }

    /**
     * A null proxy yields one RequiredViolation with this id and the message "Proxy is a required
     * property but you provided null". Any non-null value passes.
     */
    private static List<ValidationError> validateProxy(Proxy2 proxy) {
        final List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("Ah7cxGtvs", "Proxy", proxy));
        return errors;
    }

    /**
     * Same flow and ordering as trackRemindTeamOwnerButtonPressed, with OnScreen as the event
     * property.
     */
    public static void trackSelectModeActivated(final NavigationTab onScreen) {

        if (environment != Environment2.PROD || isDebuggerEnabled()) {

            final List<ValidationError> errors = new ArrayList<>();

            errors.addAll(validateScreen(onScreen));

            errors.addAll(validatePlatform(platform));

            errors.addAll(validateAppVersion(appVersion));

            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("HoH1Ni0O-W", "c1f905204ea043f478bc6d3c8a0e6303262fc63b7dfa383708e5a7fccab9c56f", errors);
            }


            if ((environment != Environment2.PROD && analyticsClient != null) ||
                    (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("HoH1Ni0O-W", System.currentTimeMillis(), "Select Mode Activated", new ArrayList<Map<String, String>>() {{
                        for (final ValidationError err : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", err.getTag());
                                put("propertyId", err.getPropertyId());
                                put("message", err.getMessage());
                            }});
                        }
                    }}, new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>(){{
                            put("id", "B6I4Af3CH3");
                            put("name", "OnScreen");
                            put("value", onScreen != null ? onScreen.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }});
                    }}, new ArrayList<Map<String, String>>() {{

                    }});
                }

            if (environment == Environment2.PROD || !strictMode) {
                for (final ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else {
                if (!errors.isEmpty()) {
                    final String firstMessage = errors.get(0).getMessage();
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Select Mode Activated': " + firstMessage);
                }
            }
        }

        if (environment != Environment2.PROD) {
            final Map<String, Object> props = new HashMap<>();
            if (onScreen != null) {
                props.put("OnScreen", onScreen.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }
            AvoLogger.logEvent("Select Mode Activated", props, new HashMap<String, Object>());
        }

        if (!trackingDisabled) {
            if (avoInspector != null) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    if (onScreen != null) {
                        props.put("OnScreen", onScreen.toString());
                    }
                    if (platform != null) {
                        props.put("Platform", platform.toString());
                    }
                    if (appSource != null) {
                        props.put("AppSource", appSource.toString());
                    }
                    if (plan != null) {
                        props.put("Plan", plan);
                    }
                    if (appVersion != null) {
                        props.put("$app_version_string", appVersion);
                    }
                    if (cpuArchitecture != null) {
                        props.put("CPUArchitecture", cpuArchitecture);
                    }

                    // Looked up by reflection since older Avo Inspector versions lack this method
                    Method m = avoInspector.getClass().getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String.class,
                            Map.class,
                            String.class,
                            String.class
                    );
                    m.setAccessible(true);
                    m.invoke(avoInspector,"Select Mode Activated", props, "HoH1Ni0O-W", "c1f905204ea043f478bc6d3c8a0e6303262fc63b7dfa383708e5a7fccab9c56f");
                }
                catch (Exception ex){
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            final Map<String, Object> props = new HashMap<>();
            if (onScreen != null) {
                props.put("OnScreen", onScreen.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }

            final Map<String, Object> personProps = new HashMap<>();

            MixpanelWrapper.track(
                    "Select Mode Activated",
                    new JSONObject(props)
            );
            
        }
    }

    /**
     * A null reason yields one error, "Reason is a required property but you provided null". Any
     * non-null value passes.
     */
    private static List<ValidationError> validateReason(DismissReason reason) {
        final List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("zociz0dWi", "Reason", reason));
        return errors;
    }

    /**
     * Each null argument leaves the stored value as it was, so a field once set cannot be cleared
     * here. Each track call validates the stored values again itself.
     */
    public static void updateAppInfo(
            final Platform platform,
            final AppSource appSource,
            final String plan,
            final String appVersion,
            final String cpuArchitecture
    ) {
        if (platform != null) {
            AvoTracker.platform = platform;
            validatePlatform(platform);
        }
        if (appSource != null) {
            AvoTracker.appSource = appSource;
        }
        if (plan != null) {
            AvoTracker.plan = plan;
        }
        if (appVersion != null) {
            AvoTracker.appVersion = appVersion;
            validateAppVersion(appVersion);
        }
        if (cpuArchitecture != null) {
            AvoTracker.cpuArchitecture = cpuArchitecture;
            cpuArchitectureErrors(cpuArchitecture);
        }
    }

    /**
     * A null value yields one error under this id. Any non-null value passes.
     */
    private static List<ValidationError> validateRequestedConnectionProperty(AuthField requestedConnectionProperty) {
        final List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("h2glTAgvbF", "RequestedConnectionProperty", requestedConnectionProperty));
        return errors;
    }

    /**
     * Same flow and ordering as trackRemindTeamOwnerButtonPressed, with SharingButtonLocation as
     * the event property.
     */
    public static void trackShareButtonPressed(final HostMenuLocation sharingButtonLocation) {

        if (environment != Environment2.PROD || isDebuggerEnabled()) {

            final List<ValidationError> errors = new ArrayList<>();

            errors.addAll(validateSharingButtonLocation(sharingButtonLocation));

            errors.addAll(validatePlatform(platform));

            errors.addAll(validateAppVersion(appVersion));

            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("1dJvJQdl2x", "71ee25929a1d969c50d91dce337c6182061849d7332a7c053444f7e963a8673f", errors);
            }


            if ((environment != Environment2.PROD && analyticsClient != null) ||
                    (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("1dJvJQdl2x", System.currentTimeMillis(), "Share Button Pressed", new ArrayList<Map<String, String>>() {{
                        for (final ValidationError err : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", err.getTag());
                                put("propertyId", err.getPropertyId());
                                put("message", err.getMessage());
                            }});
                        }
                    }}, new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>(){{
                            put("id", "mPalehkskc");
                            put("name", "SharingButtonLocation");
                            put("value", sharingButtonLocation != null ? sharingButtonLocation.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }});
                    }}, new ArrayList<Map<String, String>>() {{

                    }});
                }

            if (environment == Environment2.PROD || !strictMode) {
                for (final ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else {
                if (!errors.isEmpty()) {
                    final String firstMessage = errors.get(0).getMessage();
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Share Button Pressed': " + firstMessage);
                }
            }
        }

        if (environment != Environment2.PROD) {
            final Map<String, Object> props = new HashMap<>();
            if (sharingButtonLocation != null) {
                props.put("SharingButtonLocation", sharingButtonLocation.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }
            AvoLogger.logEvent("Share Button Pressed", props, new HashMap<String, Object>());
        }

        if (!trackingDisabled) {
            if (avoInspector != null) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    if (sharingButtonLocation != null) {
                        props.put("SharingButtonLocation", sharingButtonLocation.toString());
                    }
                    if (platform != null) {
                        props.put("Platform", platform.toString());
                    }
                    if (appSource != null) {
                        props.put("AppSource", appSource.toString());
                    }
                    if (plan != null) {
                        props.put("Plan", plan);
                    }
                    if (appVersion != null) {
                        props.put("$app_version_string", appVersion);
                    }
                    if (cpuArchitecture != null) {
                        props.put("CPUArchitecture", cpuArchitecture);
                    }

                    // Looked up by reflection since older Avo Inspector versions lack this method
                    Method m = avoInspector.getClass().getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String.class,
                            Map.class,
                            String.class,
                            String.class
                    );
                    m.setAccessible(true);
                    m.invoke(avoInspector,"Share Button Pressed", props, "1dJvJQdl2x", "71ee25929a1d969c50d91dce337c6182061849d7332a7c053444f7e963a8673f");
                }
                catch (Exception ex){
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            final Map<String, Object> props = new HashMap<>();
            if (sharingButtonLocation != null) {
                props.put("SharingButtonLocation", sharingButtonLocation.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }

            final Map<String, Object> personProps = new HashMap<>();

            MixpanelWrapper.track(
                    "Share Button Pressed",
                    new JSONObject(props)
            );
            
        }
    }

    /**
     * As with the other enums, the string passed to the constructor is the value sent and logged.
     */
    public  enum HostMenuLocation {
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
     * Sends lowercase "yes" or "no", not the constant names.
     */
    public  enum Proxy2 {
        YES("yes"),
        NO("no");

        private String value;

        Proxy2(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Sends lowercase "yes" or "no", like Proxy2.
     */
    public  enum ProceedAnswer {
        YES("yes"),
        NO("no");

        private String value;

        ProceedAnswer(String value) {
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

    /**
     * The string given to each constant is what toString returns. That string, not the constant
     * name, is sent as the property value. Renaming a constant leaves the sent value unchanged;
     * editing the string changes it.
     */
    public enum Answer {
        YES("Yes"),
        NO("No");

        private String value;

        Answer(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * toString yields the sent value, e.g. GOOGLE_AUTH is sent as "Google Auth".
     */
    public enum AuthMethod {
        EMAIL("Email"),
        GOOGLE_AUTH("Google Auth");

        private String value;

        AuthMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * <p>
     * Specifies yes or no.
     * </p>
     * <ul>
     * <li>YES</li>
     * <li>NO</li>
     * </ul>
     */
    public enum Flag {
    
        /**
         * Success is sent as the lowercase string "yes" or "no", not as a boolean.
         */
        YES("yes"),
        NO("no");

        private String value;

        Flag(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    
    }

    /**
     * Yields at most one error, for a null value. The first argument is an opaque property id
     * reported with the error.
     */
    private static List<ValidationError> validateFlag(Flag value) {
        List<ValidationError> validationErrors = new ArrayList<>();
        validationErrors.addAll(Validators.validateRequired("B4WRezXjG", "Success", value));
        return validationErrors;
    }

    private static List<ValidationError> validateAnswer(Answer value) {
        List<ValidationError> validationErrors = new ArrayList<>();
        validationErrors.addAll(Validators.validateRequired("cCL22g8r9", "SyncKeyPasswords", value));
        return validationErrors;
    }

    /**
     * Takes no arguments; every property comes from the static context fields.
     */
    public static void trackTeamPrivateKeyGenerated() {
        // Validation runs outside PROD, or in PROD only while the debugger is enabled, so ordinary
        // production calls skip it.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(validatePlatform(platform));
            validationErrors.addAll(validateAppVersion(appVersion));
            validationErrors.addAll(
                    cpuArchitectureErrors(cpuArchitecture)
            );

            if (!trackingDisabled) {
                // The id and hash pair identify this event. The same pair goes to the inspector
                // below and the id goes to the debugger, so all three must change together.
                EventSender.sendEventSafely(
                        "gEZPcNOWjo",
                        "bd6b16e4987c511543b2250b4e94df02589fda7a303d2c9f1b2572ff579ed96d",
                        validationErrors
                );
            }

            // Outside PROD the debugger also needs an analytics client; in PROD it needs only the
            // debugger to be enabled.
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                // This runs before the strict-mode check, so the debugger receives the validation
                // errors even when the call then throws.
                publishDebuggerEvent("gEZPcNOWjo", System.currentTimeMillis(), "Team Private Key Generated", new ArrayList<Map<String, String>>() {
                            {
                                for (ValidationError error : validationErrors) {
                                    add(new HashMap<String, String>() {
                                        {
                                            put("tag", error.getTag());
                                            put("propertyId", error.getPropertyId());
                                            put("message", error.getMessage());
                                        }
                                    });
                                }
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                            {
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "ca4rUIhxtI");
                                        put("name", "Platform");
                                        // A null field is reported as "", so the debugger cannot
                                        // tell null from an empty value.
                                        String value = "";
                                        if (platform != null) {
                                            value = platform.toString();
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "XF6EVjl1BH");
                                        put("name", "AppSource");
                                        String value = "";
                                        if (appSource != null) {
                                            value = appSource.toString();
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sAf4NutJ5V");
                                        // The debugger names this property "SystemPlan", while the
                                        // event maps use the key "Plan".
                                        put("name", "SystemPlan");
                                        String value = "";
                                        if (plan != null) {
                                            value = plan;
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "7yv3R__WMN");
                                        // The debugger calls this "AppVersion", while the event
                                        // maps use "$app_version_string".
                                        put("name", "AppVersion");
                                        String value = "";
                                        if (appVersion != null) {
                                            value = appVersion;
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sOzwci8jpb");
                                        put("name", "CPUArchitecture");
                                        String value = "";
                                        if (cpuArchitecture != null) {
                                            value = cpuArchitecture;
                                        }
                                        put("value", value.toString());
                                    }
                                });
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                            {
                            }
                        }
                );
            }

            // Strict mode throws only for the first error, and only after the sender and debugger
            // have been called. The throw skips the local log and the Mixpanel call below.
            if (environment != Environment2.PROD && strictMode) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Team Private Key Generated': " + validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError validationError : validationErrors) {
                    Log.w("Avo", "[avo] " + validationError.getMessage());
                }
            }
        }

        // Local logging does not depend on trackingDisabled, so a disabled tracker still logs
        // outside PROD.
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            AvoLogger.logEvent("Team Private Key Generated", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                // The same property map is built three times, for the log, the inspector and
                // Mixpanel. A new property has to be added to every copy to stay consistent across
                // them.
                Map<String, Object> eventProperties = new HashMap<String, Object>();
                if (platform != null) {
                    eventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    eventProperties.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    eventProperties.put("Plan", plan);
                }
                if (appVersion != null) {
                    eventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    eventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                // The inspector is called by reflection, so older inspector versions without this method are tolerated.
                try {
                    Class AvoInspector_class = avoInspector.getClass();
                    // getDeclaredMethod finds only methods declared on the runtime class itself,
                    // not inherited ones. setAccessible allows a non-public method to be called.
                    Method method = AvoInspector_class.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class, Map.class, String.class, String.class});
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Team Private Key Generated", eventProperties, "gEZPcNOWjo", "bd6b16e4987c511543b2250b4e94df02589fda7a303d2c9f1b2572ff579ed96d");
                } catch (Exception exception) {
                    // Any exception, including one thrown inside the inspector method, ends up
                    // here with this version warning, and the Mixpanel call still follows.
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<>();
            // Only event properties go to Mixpanel for this event; no people properties are set.
            MixpanelWrapper.track("Team Private Key Generated", new JSONObject(eventProperties));
        }

    }

    /**
     * page may be null; it is then left out of every map and sent to the debugger as "".
     */
    public static void trackTrialDismissed(Store store, Integer page) {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> validationErrors = new ArrayList<>();
            // Store and page are validated before the shared context fields, so in strict mode an
            // error in either is the one reported.
            validationErrors.addAll(validateSource(store));
            validationErrors.addAll(validatePage(page));
            validationErrors.addAll(validatePlatform(platform));
            validationErrors.addAll(validateAppVersion(appVersion));
            validationErrors.addAll(
                    cpuArchitectureErrors(cpuArchitecture)
            );

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                        "p1OMaKKHi",
                        "3492fdccd118c2fb866126ad10add8da714d2b27f506ed45ebad1e1f71869901",
                        validationErrors
                );
            }

            // The same debugger condition as in trackTeamPrivateKeyGenerated.
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("p1OMaKKHi", System.currentTimeMillis(), "Trial Dismissed", new ArrayList<Map<String, String>>() {
                            {
                                for (ValidationError error : validationErrors) {
                                    add(new HashMap<String, String>() {
                                        {
                                            put("tag", error.getTag());
                                            put("propertyId", error.getPropertyId());
                                            put("message", error.getMessage());
                                        }
                                    });
                                }
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                            {
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "ZfA7_QPg4_");
                                        put("name", "OnPage");
                                        String value = "";
                                        if (page != null) {
                                            value = page.toString();
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "ca4rUIhxtI");
                                        put("name", "Platform");
                                        String value = "";
                                        if (platform != null) {
                                            value = platform.toString();
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "XF6EVjl1BH");
                                        put("name", "AppSource");
                                        String value = "";
                                        if (appSource != null) {
                                            value = appSource.toString();
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sAf4NutJ5V");
                                        put("name", "SystemPlan");
                                        String value = "";
                                        if (plan != null) {
                                            value = plan;
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "7yv3R__WMN");
                                        put("name", "AppVersion");
                                        String value = "";
                                        if (appVersion != null) {
                                            value = appVersion;
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sOzwci8jpb");
                                        put("name", "CPUArchitecture");
                                        String value = "";
                                        if (cpuArchitecture != null) {
                                            value = cpuArchitecture;
                                        }
                                        put("value", value.toString());
                                    }
                                });
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                            {
                            }
                        }
                );
            }

            // As in trackTeamPrivateKeyGenerated, the throw skips logging and Mixpanel for this
            // event.
            if (environment != Environment2.PROD && strictMode) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Trial Dismissed': " + validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError validationError : validationErrors) {
                    Log.w("Avo", "[avo] " + validationError.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (page != null) {
                // Stored as an Integer, not a string, in the event maps; the debugger receives its
                // toString.
                eventProperties.put("OnPage", page);
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            AvoLogger.logEvent("Trial Dismissed", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> eventProperties = new HashMap<String, Object>();
                if (page != null) {
                    eventProperties.put("OnPage", page);
                }
                if (platform != null) {
                    eventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    eventProperties.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    eventProperties.put("Plan", plan);
                }
                if (appVersion != null) {
                    eventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    eventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                // The inspector is called by reflection, so older inspector versions without this method are tolerated.
                try {
                    Class AvoInspector_class = avoInspector.getClass();
                    Method method = AvoInspector_class.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class, Map.class, String.class, String.class});
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Trial Dismissed", eventProperties, "p1OMaKKHi", "3492fdccd118c2fb866126ad10add8da714d2b27f506ed45ebad1e1f71869901");
                } catch (Exception exception) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProperties = new HashMap<>();
            if (page != null) {
                eventProperties.put("OnPage", page);
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<>();
            MixpanelWrapper.track("Trial Dismissed", new JSONObject(eventProperties));
        }

    }

    /**
     * from and store go through validation here. The other arguments are not checked and are
     * omitted from the maps when null.
     */
    public static void trackTrialStarted(String email, AppFeature from, Store store, AuthMethod authMethod, String introductoryOffer, Integer time) {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> validationErrors = new ArrayList<>();
            // Validation order decides which message strict mode reports: an error for from comes
            // first.
            validationErrors.addAll(validateFrom(from));
            validationErrors.addAll(validateSource(store));
            validationErrors.addAll(validatePlatform(platform));
            validationErrors.addAll(validateAppVersion(appVersion));
            validationErrors.addAll(
                    cpuArchitectureErrors(cpuArchitecture)
            );

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                        "FMEaeqrqC",
                        "de819e433fb7fc80e127a1ecd5b999478bef3911752c2b3c889a8f2970dced13",
                        validationErrors
                );
            }

            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("FMEaeqrqC", System.currentTimeMillis(), "Trial Started", new ArrayList<Map<String, String>>() {
                            {
                                for (ValidationError error : validationErrors) {
                                    add(new HashMap<String, String>() {
                                        {
                                            put("tag", error.getTag());
                                            put("propertyId", error.getPropertyId());
                                            put("message", error.getMessage());
                                        }
                                    });
                                }
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                            {
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "KV_0SzvdI");
                                        put("name", "Source");
                                        String value = "";
                                        if (from != null) {
                                            value = from.toString();
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "1yGELHVfm8");
                                        put("name", "AuthMethod");
                                        String value = "";
                                        if (authMethod != null) {
                                            value = authMethod.toString();
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "Lk1S4CsSou");
                                        put("name", "IntroductoryOffer");
                                        String value = "";
                                        if (introductoryOffer != null) {
                                            value = introductoryOffer;
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "kkJhdtDbsB");
                                        put("name", "Time");
                                        String value = "";
                                        if (time != null) {
                                            value = time.toString();
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "ca4rUIhxtI");
                                        put("name", "Platform");
                                        String value = "";
                                        if (platform != null) {
                                            value = platform.toString();
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "XF6EVjl1BH");
                                        put("name", "AppSource");
                                        String value = "";
                                        if (appSource != null) {
                                            value = appSource.toString();
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sAf4NutJ5V");
                                        put("name", "SystemPlan");
                                        String value = "";
                                        if (plan != null) {
                                            value = plan;
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "7yv3R__WMN");
                                        put("name", "AppVersion");
                                        String value = "";
                                        if (appVersion != null) {
                                            value = appVersion;
                                        }
                                        put("value", value.toString());
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sOzwci8jpb");
                                        put("name", "CPUArchitecture");
                                        String value = "";
                                        if (cpuArchitecture != null) {
                                            value = cpuArchitecture;
                                        }
                                        put("value", value.toString());
                                    }
                                });
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                            {
                                // Email is a user property, so it goes in the third list, separate
                                // from the event properties.
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "-R5kiliI5");
                                        put("name", "Email");
                                        String value = "";
                                        if (email != null) {
                                            value = email;
                                        }
                                        put("value", value.toString());
                                    }
                                });
                            }
                        }
                );
            }

            if (environment != Environment2.PROD && strictMode) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Trial Started': " + validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError validationError : validationErrors) {
                    Log.w("Avo", "[avo] " + validationError.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (from != null) {
                eventProperties.put("Source", from.toString());
            }
            if (authMethod != null) {
                eventProperties.put("AuthMethod", authMethod.toString());
            }
            if (introductoryOffer != null) {
                eventProperties.put("IntroductoryOffer", introductoryOffer);
            }
            if (time != null) {
                eventProperties.put("Time", time);
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            // Email is logged as a user property under "Email", while Mixpanel receives it under
            // "$email".
            if (email != null) {
                userProperties.put("Email", email);
            }
            AvoLogger.logEvent("Trial Started", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> eventProperties = new HashMap<String, Object>();
                if (from != null) {
                    eventProperties.put("Source", from.toString());
                }
                if (authMethod != null) {
                    eventProperties.put("AuthMethod", authMethod.toString());
                }
                if (introductoryOffer != null) {
                    eventProperties.put("IntroductoryOffer", introductoryOffer);
                }
                if (time != null) {
                    eventProperties.put("Time", time);
                }
                if (platform != null) {
                    eventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    eventProperties.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    eventProperties.put("Plan", plan);
                }
                if (appVersion != null) {
                    eventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    eventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                // The inspector is called by reflection, so older inspector versions without this method are tolerated.
                try {
                    Class AvoInspector_class = avoInspector.getClass();
                    Method method = AvoInspector_class.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class, Map.class, String.class, String.class});
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Trial Started", eventProperties, "FMEaeqrqC", "de819e433fb7fc80e127a1ecd5b999478bef3911752c2b3c889a8f2970dced13");
                } catch (Exception exception) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProperties = new HashMap<>();
            if (from != null) {
                eventProperties.put("Source", from.toString());
            }
            if (authMethod != null) {
                eventProperties.put("AuthMethod", authMethod.toString());
            }
            if (introductoryOffer != null) {
                eventProperties.put("IntroductoryOffer", introductoryOffer);
            }
            if (time != null) {
                eventProperties.put("time", time);
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<>();
            if (email != null) {
                // "$email" is Mixpanel's reserved people property for an email address.
                userProperties.put("$email", email);
            }
            // People properties are set before the event is tracked. This call also runs when
            // email is null, passing an empty object.
            MixpanelWrapper.setPeopleProperties(new JSONObject(userProperties));
            MixpanelWrapper.track("Trial Started", new JSONObject(eventProperties));
        }

    }

    /**
     * The property id matches the "avo-enriched-type-user-id" id used for User Id in the debugger
     * payload.
     */
    private static List<ValidationError> validateUserId(String userId) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("avo-enriched-type-user-id", "User Id", userId));
        return errors;
    }

    /**
     * @param userId User Id
     * @param email Email
     * @param plan Plan - The plan for the user
     */

    public static void trackUserLogin(String userId, String email, Plan plan) {
        // Validation runs in every non-PROD environment, and in PROD only while the debugger is
        // enabled. In PROD this block never throws; the strict-mode exception is reachable only
        // outside PROD.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateUserId(userId));
            errors.addAll(validatePlan(plan));
            // Of the system properties, only platform, app version and CPU architecture are
            // validated. appSource and the system plan are not.
            errors.addAll(validatePlatform(AvoTracker.platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            // The event is sent before the strict-mode check, so an event that is about to throw
            // is still reported together with its errors.
            if (!trackingDisabled) {
                EventSender.sendEventSafely("ySRwLYMcF", "b3dec48be7cf5f8865295c64514bdb16dab9fe777427d8fd08ccbdcf4520f9ff", errors);
            }
            // Outside PROD, debugger publishing needs analyticsClient to be set. In PROD it needs
            // the debugger to be enabled.
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                // The id "ySRwLYMcF" and the long string paired with it must stay identical to the
                // pair passed to sendEventSafely and to the inspector call for this same event.
                publishDebuggerEvent("ySRwLYMcF", System.currentTimeMillis(), "User Login", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error : errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    // Each entry pairs a fixed property id with its display name. The same id, for
                    // example "ca4rUIhxtI" for Platform, is reused across every event that carries
                    // that property.
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", (platform != null ? platform.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", (appSource != null ? appSource.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        // Here plan is qualified with AvoTracker because the parameter plan
                        // shadows the static system plan. Unqualified plan in this method always
                        // means the argument.
                        put("value", (AvoTracker.plan != null ? AvoTracker.plan.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", (appVersion != null ? appVersion.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", (cpuArchitecture != null ? cpuArchitecture.toString() : ""));
                    }});
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "avo-enriched-type-user-id");
                        put("name", "User Id");
                        put("value", (userId != null ? userId.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "-R5kiliI5");
                        put("name", "Email");
                        put("value", (email != null ? email.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "Gbo7USoaG");
                        put("name", "Plan");
                        put("value", (plan != null ? plan.toString().toString() : ""));
                    }});
                }});
            }
            // In PROD, and outside strict mode, errors become log warnings and tracking continues.
            if ((environment == Environment2.PROD || !strictMode)) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
              // Strict mode reports only the first error, so the order of the addAll calls above
              // decides which message surfaces. The throw comes after EventSender and the debugger
              // have already received the event, but before console logging and Mixpanel, so a
              // rejected call never reaches Mixpanel.
              throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'User Login': " + errors.get(0).getMessage());
            }
        }
        // Console logging is skipped entirely in PROD, even when the debugger is on.
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            // The event property Plan carries the static system plan string. The user property
            // Plan below carries the argument's display name, so the two can differ under the same
            // key.
            if (AvoTracker.plan != null) {
                eventProperties.put("Plan", AvoTracker.plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            if (email != null) {
                userProperties.put("Email", email);
            }
            if (plan != null) {
                userProperties.put("Plan", plan.toString());
            }
            AvoLogger.logEvent("User Login", eventProperties, userProperties);
        }
        // trackingDisabled gates the inspector and Mixpanel. Validation and console logging above
        // still run.
        if (!trackingDisabled) {
            // avoInspector is typed Object and reached only by reflection, so this class has no
            // compile-time dependency on the inspector's type.
            if (avoInspector != null) {
                Map<String, Object> avoInspectorEventProperties = new HashMap<String, Object>();
                if (platform != null) {
                    avoInspectorEventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    avoInspectorEventProperties.put("AppSource", appSource.toString());
                }
                if (AvoTracker.plan != null) {
                    avoInspectorEventProperties.put("Plan", AvoTracker.plan);
                }
                if (appVersion != null) {
                    avoInspectorEventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    avoInspectorEventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    // getDeclaredMethod finds only methods declared on the inspector's own runtime
                    // class, not inherited ones. Any failure lands in the catch below, including a
                    // missing method, an access error or an exception thrown inside the invoked
                    // method.
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "User Login", avoInspectorEventProperties, "ySRwLYMcF", "b3dec48be7cf5f8865295c64514bdb16dab9fe777427d8fd08ccbdcf4520f9ff");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProperties.put("Plan", AvoTracker.plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            // Mixpanel receives the key "$email", while the console log above uses "Email". The
            // logged map is not the map that gets sent.
            if (email != null) {
                userProperties.put("$email", email);
            }
            if (plan != null) {
                userProperties.put("Plan", plan.toString());
            }
            // Order is identify with userId, then people properties, then track. userId is only
            // checked by validation, which PROD skips without the debugger and which only warns
            // outside strict mode, so a null userId can still reach this call.
            MixpanelWrapper.identify(userId);
            MixpanelWrapper.setPeopleProperties(new JSONObject(userProperties));
            MixpanelWrapper.track("User Login", new JSONObject(eventProperties));
        }
    }

    /**
     * Tracks the Autocomplete event.
     *
     * @param success Success
     * @param length Length
     * @param position Position
     */

    public static void trackAutocomplete(Flag success, Integer length, Integer position) {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateFlag(success));
            errors.addAll(validateLength(length));
            errors.addAll(validatePosition(position));
            errors.addAll(validatePlatform(AvoTracker.platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("O-QPA07Fk", "71634a52740a706d102f01f3a57571ca608d4fac25c22481d8ed55e9bbc5f6e3", errors);
            }
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                // The last list is empty because Autocomplete carries no user properties.
                publishDebuggerEvent("O-QPA07Fk", System.currentTimeMillis(), "Autocomplete", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error : errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "B4WRezXjG");
                        put("name", "Success");
                        put("value", (success != null ? success.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "GM283Ov5I");
                        put("name", "Length");
                        put("value", (length != null ? length.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "W9DBs0X2C");
                        put("name", "Position");
                        put("value", (position != null ? position.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", (platform != null ? platform.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", (appSource != null ? appSource.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", (AvoTracker.plan != null ? AvoTracker.plan.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", (appVersion != null ? appVersion.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", (cpuArchitecture != null ? cpuArchitecture.toString() : ""));
                    }});
                }}, new ArrayList<Map<String, String>>() {{
                }});
            }
            if ((environment == Environment2.PROD || !strictMode)) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
              throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Autocomplete': " + errors.get(0).getMessage());
            }
        }
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (success != null) {
                eventProperties.put("Success", success.toString());
            }
            if (length != null) {
                // Length and Position go to Mixpanel and the console as Integer objects. The
                // debugger payload carries them as strings.
                eventProperties.put("Length", length);
            }
            if (position != null) {
                eventProperties.put("Position", position);
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProperties.put("Plan", AvoTracker.plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            // An empty map rather than null, so the log shows "{}" for user properties instead of
            // "empty".
            AvoLogger.logEvent("Autocomplete", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> avoInspectorEventProperties = new HashMap<String, Object>();
                if (success != null) {
                    avoInspectorEventProperties.put("Success", success.toString());
                }
                if (length != null) {
                    avoInspectorEventProperties.put("Length", length);
                }
                if (position != null) {
                    avoInspectorEventProperties.put("Position", position);
                }
                if (platform != null) {
                    avoInspectorEventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    avoInspectorEventProperties.put("AppSource", appSource.toString());
                }
                if (AvoTracker.plan != null) {
                    avoInspectorEventProperties.put("Plan", AvoTracker.plan);
                }
                if (appVersion != null) {
                    avoInspectorEventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    avoInspectorEventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Autocomplete", avoInspectorEventProperties, "O-QPA07Fk", "71634a52740a706d102f01f3a57571ca608d4fac25c22481d8ed55e9bbc5f6e3");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (success != null) {
                eventProperties.put("Success", success.toString());
            }
            if (length != null) {
                eventProperties.put("Length", length);
            }
            if (position != null) {
                eventProperties.put("Position", position);
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProperties.put("Plan", AvoTracker.plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            // Unlike login, this event does no identify and no people update; only the event
            // itself is tracked.
            MixpanelWrapper.track("Autocomplete", new JSONObject(eventProperties));
        }
    }

    /**
     * Tracks the User Logout event.
     */

    public static void trackUserLogout() {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("1jcjYb10i", "1b18797ab2a5ce13e362da82bfa14399bc22f507bffe54727b3aa3f8f034ff98", errors);
            }
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("1jcjYb10i", System.currentTimeMillis(), "User Logout", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error : errors) {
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
                        put("value", (platform != null ? platform.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", (appSource != null ? appSource.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        // trackUserLogout has no parameter named plan, so plan here is the static
                        // system plan, the same value the other events read as AvoTracker.plan.
                        put("value", (plan != null ? plan.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", (appVersion != null ? appVersion.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", (cpuArchitecture != null ? cpuArchitecture.toString() : ""));
                    }});
                }}, new ArrayList<Map<String, String>>() {{
                }});
            }
            if ((environment == Environment2.PROD || !strictMode)) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
              throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'User Logout': " + errors.get(0).getMessage());
            }
        }
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            AvoLogger.logEvent("User Logout", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> avoInspectorEventProperties = new HashMap<String, Object>();
                if (platform != null) {
                    avoInspectorEventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    avoInspectorEventProperties.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    avoInspectorEventProperties.put("Plan", plan);
                }
                if (appVersion != null) {
                    avoInspectorEventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    avoInspectorEventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "User Logout", avoInspectorEventProperties, "1jcjYb10i", "1b18797ab2a5ce13e362da82bfa14399bc22f507bffe54727b3aa3f8f034ff98");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            MixpanelWrapper.track("User Logout", new JSONObject(eventProperties));
            // Logout is the only event followed by flush, and flush runs right after its track
            // call.
            MixpanelWrapper.flush();
        }
    }

    /**
     * toString() returns the value sent in events. Renaming a constant does not change the
     * payload, but editing the string does.
     */
    public enum AutocompleteState {
		ENABLED("enabled"),
		DISABLED("disabled");
		
		private String value;
				
		AutocompleteState(String value) {
			this.value = value;
		}
		
		@Override
		public String toString() {
			return this.value;
		}
	}

	
	/**
	 * Tracks the autocomplete toggle together with the context fields. A null state is passed to
	 * validation, sent as "" to the debugger and left out of the tracked maps.
	 */
	public static void trackAutocompleteButtonPressed(final AutocompleteState autocompleteState) {
		// Validation runs outside PROD, or in PROD only when isDebuggerEnabled() is true. An
		// environment that was never set is null, which counts as non-PROD, so validation, logging
		// and strict mode all apply until a caller sets PROD.
		if (environment != Environment2.PROD || isDebuggerEnabled()) {
	    	final List<ValidationError> errors = new ArrayList<>();
	    	// The toggle is the only event-specific check. The other checks cover the shared
	    	// context fields.
	    	errors.addAll(buildToggleValidation(autocompleteState));
	    	errors.addAll(validatePlatform(platform));
	    	errors.addAll(validateAppVersion(appVersion));
	    	errors.addAll(cpuArchitectureErrors(cpuArchitecture));
	    	if (!trackingDisabled) {
	    		// These two arguments identify the event and are passed again to the Inspector
	    		// call below. Change both together. This call runs before the strict-mode check,
	    		// so a failing event still reports its errors.
	    		EventSender.sendEventSafely("jGkzw4aGqO", "b0f29b6bf54d1ff44006bbbbf825ded66829ab35a32edd889b3d7e401bf76114", errors);
	    	}
		
			// The debugger gets the event outside PROD only when analyticsClient is set, and in
			// PROD only when the debugger is enabled.
			if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {	
				// In the debugger lists a null value becomes "", but the tracked maps below leave
				// a null property out. The debugger names the plan property SystemPlan, while the
				// tracked maps use the key Plan.
				publishDebuggerEvent("jGkzw4aGqO", System.currentTimeMillis(), "Autocomplete Button Pressed", new ArrayList<Map<String, String>>() {{
					for (ValidationError error : errors) {
						add(new HashMap<String, String>() {{
							put("tag", error.getTag());
							put("propertyId", error.getPropertyId());
							put("message", error.getMessage());
						}});
					}
				}}, new ArrayList<Map<String, String>>() {{
					add(new HashMap<String, String>() {{	
						put("id", "vo76VoR02V");
						put("name", "AutocompleteState");
						put("value", autocompleteState != null ? autocompleteState.toString().toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "ca4rUIhxtI");
						put("name", "Platform");
						put("value", platform != null ? platform.toString().toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "XF6EVjl1BH");
						put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "sAf4NutJ5V");
						put("name", "SystemPlan");
						put("value", plan != null ? plan.toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "7yv3R__WMN");
						put("name", "AppVersion");
						put("value", appVersion != null ? appVersion.toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "sOzwci8jpb");
						put("name", "CPUArchitecture");
						put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
					}});
				}}, new ArrayList<Map<String, String>>() {{}});
			}
			
			// Strict mode only throws outside PROD. The throw comes after the validation report
			// and the debugger event have been sent, but before logging, the Inspector and
			// Mixpanel, so a rejected event is never tracked. Only the first error's message goes
			// into the exception. In PROD, errors are only logged and the event is still sent.
			if (environment != Environment2.PROD && strictMode) {
	    		if (!errors.isEmpty()) {
	    			// The exception reaches the caller of the track method. Outside PROD with
	    			// strict mode on, callers must pass valid values or catch it.
	    			throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Autocomplete Button Pressed': " + errors.get(0).getMessage());
	    		}
	    	} else {
	    		for (ValidationError error : errors) {
	    			Log.w("Avo", "[avo] " + error.getMessage());
	    		}
	    	}  
		}
	   
	    // The local log is only written outside PROD. It shows the same property map that is
	    // tracked.
	    if (environment != Environment2.PROD) {
			final Map<String, Object> properties = new HashMap<>();

			if (autocompleteState != null) {
				properties.put("AutocompleteState", autocompleteState.toString());
			}
			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				// App version goes under the key $app_version_string, not AppVersion. The three
				// maps for each event must use the same keys.
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			AvoLogger.logEvent("Autocomplete Button Pressed", properties, new HashMap<>());
		}
		
		// trackingDisabled only stops the Inspector and Mixpanel. Validation, strict mode and the
		// debug log above still run.
		if (!trackingDisabled) {
			if (avoInspector != null) {
				final Map<String, Object> properties = new HashMap<>();

				if (autocompleteState != null) {
					properties.put("AutocompleteState", autocompleteState.toString());
				}
				if (platform != null) {
					properties.put("Platform", platform.toString());
				}
				if (appSource != null) {
					properties.put("AppSource", appSource.toString());
				}
				if (plan != null) {
					properties.put("Plan", plan);
				}
				if (appVersion != null) {
					properties.put("$app_version_string", appVersion);
				}
				if (cpuArchitecture != null) {
					properties.put("CPUArchitecture", cpuArchitecture);
				}

				try {
					// The Inspector is held as Object and reached by reflection, so this class
					// needs no compile-time Inspector type. Any failure, such as a missing method,
					// a wrong signature or an exception inside the call, is caught and logged as a
					// warning. Tracking then goes on to Mixpanel.
					final Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					method.setAccessible(true);
					method.invoke(avoInspector, "Autocomplete Button Pressed", properties, "jGkzw4aGqO", "b0f29b6bf54d1ff44006bbbbf825ded66829ab35a32edd889b3d7e401bf76114");
				} catch (Exception e) {
					// The message says the Inspector version is the cause, but any exception from
					// the call lands here.
					AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
				}
			}
			
			final Map<String, Object> properties = new HashMap<>();

			if (autocompleteState != null) {
				properties.put("AutocompleteState", autocompleteState.toString());
			}
			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			// Throws a NullPointerException if MixpanelWrapper.init has not been called, because
			// mixpanel is still null. Only properties with non-null values are sent.
			MixpanelWrapper.track("Autocomplete Button Pressed", new JSONObject(properties));
		}
    }

    
	/**
	 * Same flow as trackAutocompleteButtonPressed, but with no event-specific property. Only the
	 * context fields are checked and sent.
	 */
	public static void trackViewS3BucketsButtonPressed() {
		if (environment != Environment2.PROD || isDebuggerEnabled()) {
	    	final List<ValidationError> errors = new ArrayList<>();
	    	errors.addAll(validatePlatform(platform));
	    	errors.addAll(validateAppVersion(appVersion));
	    	errors.addAll(cpuArchitectureErrors(cpuArchitecture));
	    	if (!trackingDisabled) {
	    		EventSender.sendEventSafely("QqKd62nTib", "5a3b3b9756e42a7626df3b22a82dcaec3a4343a4af1ebee6b96243daf14634ee", errors);
	    	}
		
			if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {	
				publishDebuggerEvent("QqKd62nTib", System.currentTimeMillis(), "View S3 Buckets Button Pressed", new ArrayList<Map<String, String>>() {{
					for (ValidationError error : errors) {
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
						put("value", platform != null ? platform.toString().toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "XF6EVjl1BH");
						put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "sAf4NutJ5V");
						put("name", "SystemPlan");
						put("value", plan != null ? plan.toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "7yv3R__WMN");
						put("name", "AppVersion");
						put("value", appVersion != null ? appVersion.toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "sOzwci8jpb");
						put("name", "CPUArchitecture");
						put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
					}});
				}}, new ArrayList<Map<String, String>>() {{}});
			}
			
			if (environment != Environment2.PROD && strictMode) {
	    		if (!errors.isEmpty()) {
	    			throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'View S3 Buckets Button Pressed': " + errors.get(0).getMessage());
	    		}
	    	} else {
	    		for (ValidationError error : errors) {
	    			Log.w("Avo", "[avo] " + error.getMessage());
	    		}
	    	}  
		}
	   
	    if (environment != Environment2.PROD) {
			final Map<String, Object> properties = new HashMap<>();

			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			AvoLogger.logEvent("View S3 Buckets Button Pressed", properties, new HashMap<>());
		}
		
		if (!trackingDisabled) {
			if (avoInspector != null) {
				final Map<String, Object> properties = new HashMap<>();

				if (platform != null) {
					properties.put("Platform", platform.toString());
				}
				if (appSource != null) {
					properties.put("AppSource", appSource.toString());
				}
				if (plan != null) {
					properties.put("Plan", plan);
				}
				if (appVersion != null) {
					properties.put("$app_version_string", appVersion);
				}
				if (cpuArchitecture != null) {
					properties.put("CPUArchitecture", cpuArchitecture);
				}

				try {
					final Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					method.setAccessible(true);
					method.invoke(avoInspector, "View S3 Buckets Button Pressed", properties, "QqKd62nTib", "5a3b3b9756e42a7626df3b22a82dcaec3a4343a4af1ebee6b96243daf14634ee");
				} catch (Exception e) {
					AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
				}
			}
			
			final Map<String, Object> properties = new HashMap<>();

			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			MixpanelWrapper.track("View S3 Buckets Button Pressed", new JSONObject(properties));
		}
    }

    
	/**
	 * Same flow as trackViewS3BucketsButtonPressed, with only the context fields and its own event
	 * id pair.
	 */
	public static void trackAwsS3CredentialsAccepted() {
		if (environment != Environment2.PROD || isDebuggerEnabled()) {
	    	final List<ValidationError> errors = new ArrayList<>();
	    	errors.addAll(validatePlatform(platform));
	    	errors.addAll(validateAppVersion(appVersion));
	    	errors.addAll(cpuArchitectureErrors(cpuArchitecture));
	    	if (!trackingDisabled) {
	    		EventSender.sendEventSafely("RdD_oUKn56", "e032b495f081499d34c07c05c5415c037af1aee862f409e6d1804aa56adf9d2a", errors);
	    	}
		
			if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {	
				publishDebuggerEvent("RdD_oUKn56", System.currentTimeMillis(), "AWS S3 Credentials Accepted", new ArrayList<Map<String, String>>() {{
					for (ValidationError error : errors) {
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
						put("value", platform != null ? platform.toString().toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "XF6EVjl1BH");
						put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "sAf4NutJ5V");
						put("name", "SystemPlan");
						put("value", plan != null ? plan.toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "7yv3R__WMN");
						put("name", "AppVersion");
						put("value", appVersion != null ? appVersion.toString() : "");
					}});
					add(new HashMap<String, String>() {{	
						put("id", "sOzwci8jpb");
						put("name", "CPUArchitecture");
						put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
					}});
				}}, new ArrayList<Map<String, String>>() {{}});
			}
			
			if (environment != Environment2.PROD && strictMode) {
	    		if (!errors.isEmpty()) {
	    			throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'AWS S3 Credentials Accepted': " + errors.get(0).getMessage());
	    		}
	    	} else {
	    		for (ValidationError error : errors) {
	    			Log.w("Avo", "[avo] " + error.getMessage());
	    		}
	    	}  
		}
	   
	    if (environment != Environment2.PROD) {
			final Map<String, Object> properties = new HashMap<>();

			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			AvoLogger.logEvent("AWS S3 Credentials Accepted", properties, new HashMap<>());
		}
		
		if (!trackingDisabled) {
			if (avoInspector != null) {
				final Map<String, Object> properties = new HashMap<>();

				if (platform != null) {
					properties.put("Platform", platform.toString());
				}
				if (appSource != null) {
					properties.put("AppSource", appSource.toString());
				}
				if (plan != null) {
					properties.put("Plan", plan);
				}
				if (appVersion != null) {
					properties.put("$app_version_string", appVersion);
				}
				if (cpuArchitecture != null) {
					properties.put("CPUArchitecture", cpuArchitecture);
				}

				try {
					final Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					method.setAccessible(true);
					method.invoke(avoInspector, "AWS S3 Credentials Accepted", properties, "RdD_oUKn56", "e032b495f081499d34c07c05c5415c037af1aee862f409e6d1804aa56adf9d2a");
				} catch (Exception e) {
					AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
				}
			}
			
			final Map<String, Object> properties = new HashMap<>();

			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			MixpanelWrapper.track("AWS S3 Credentials Accepted", new JSONObject(properties));
		}
    }

    public static void trackWelcomeScreenOpened(Store source) {
        // Validation runs only outside PROD or when the debugger is on. A PROD build with the
        // debugger off sends the event without checking any property. A null environment counts as
        // non-PROD here and in every other environment test.
        if (AvoTracker.environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<ValidationError>();
            
            errors.addAll(AvoTracker.validateSource(source));
                    
            // AppSource and Plan go out with the event but are never validated; only the source,
            // platform, version and CPU architecture are checked.
            errors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
                    
            errors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
                    
            errors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));
            
            // trackingDisabled suppresses only the remote sends: this report, the Inspector and
            // Mixpanel. Validation, the strict-mode throw and the non-PROD log still happen.
            if (!AvoTracker.trackingDisabled) {
                EventSender.sendEventSafely("_vPYKenif", "20451bd3f23dec9fff606c301b0f16ad31d66707c2816c50f6b2e5c30a423fba", errors);
            }

            // Outside PROD the debugger is fed only once analyticsClient is set; in PROD, only
            // while the debugger is enabled.
            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                // This is an alias, not a copy; the double-brace subclasses below read the same
                // list, which is not changed after this point.
                final List<ValidationError> events = errors;
                // The second list pairs each property's fixed id and name with its value, a null
                // value becoming "". The third list is always empty.
                AvoTracker.publishDebuggerEvent("_vPYKenif", System.currentTimeMillis(), "Welcome Screen Opened", new ArrayList<Map<String, String>>() {{
                    for(ValidationError verr: events) {
                        add(new HashMap<String,String>() {{
                            put("tag", verr.getTag());
                            put("propertyId", verr.getPropertyId());
                            put("message", verr.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        // Property ids belong to the property, not the event, so Platform carries
                        // this same id in every track method; keep them in step.
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
                    }});
                }}, new ArrayList<Map<String, String>>(){});
            }
            
            // Strict mode throws only after the validation report and the debugger event have gone
            // out, so both still record the failed call. The throw skips the local log, the
            // Inspector and Mixpanel, and the caller gets an IllegalArgumentException carrying
            // only the first error's message.
            if (AvoTracker.environment != Environment2.PROD && AvoTracker.strictMode)
            {
                if (!errors.isEmpty())
                {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Welcome Screen Opened': " + errors.get(0).getMessage());
                }
            }
            else
            {
                // Reached in PROD with the debugger on, or outside PROD with strict mode off.
                // Every error is logged and tracking goes on as if the event were valid.
                for (ValidationError e: errors) {
                   Log.w("Avo", "[avo] " + e.getMessage());
                }
            }
        }

        
        
        if(AvoTracker.environment != Environment2.PROD){
            // Null properties are left out of the map rather than sent as empty strings, unlike
            // the debugger list. The version goes under "$app_version_string" where the debugger
            // calls it "AppVersion", and the plan is "Plan" here but "SystemPlan" there.
            final Map<String, Object> props = new HashMap<String, Object>();
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            AvoLogger.logEvent("Welcome Screen Opened",  props, new HashMap<String, Object>());
        }
        
        
        if(!AvoTracker.trackingDisabled) {
            if (AvoTracker.avoInspector != null) {
                final Map<String, Object> eventProperties = new HashMap<String, Object>();
                if(AvoTracker.platform != null)
                eventProperties.put("Platform", AvoTracker.platform.toString());
                if(AvoTracker.appSource != null)
                eventProperties.put("AppSource", AvoTracker.appSource.toString());
                if(AvoTracker.plan != null)
                eventProperties.put("Plan", AvoTracker.plan);
                if(AvoTracker.appVersion != null)
                eventProperties.put("$app_version_string",  AvoTracker.appVersion);
                if(AvoTracker.cpuArchitecture != null)
                eventProperties.put("CPUArchitecture", AvoTracker.cpuArchitecture);
                
                try {
                    // getDeclaredMethod sees only methods declared on the Inspector's own class,
                    // not inherited ones, and setAccessible lets a non-public one be called. Any
                    // failure, including one thrown inside the invoked method, lands in the catch
                    // below and only logs a warning, so Mixpanel tracking still runs.
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class,Map.class, String.class, String.class});
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Welcome Screen Opened",  eventProperties, "_vPYKenif", "20451bd3f23dec9fff606c301b0f16ad31d66707c2816c50f6b2e5c30a423fba");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
             // A fresh map is built for Mixpanel instead of reusing eventProperties, which exists
             // only when the Inspector is set and has already been handed to it.
             final Map<String, Object> props = new HashMap<String, Object>();
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            
             // The map is converted to JSON at this point, so later changes to props do not reach
             // the tracked event.
             MixpanelWrapper.track("Welcome Screen Opened", new JSONObject(props));
        }
    }

    public static void trackAwsS3CredentialsDenied(String reason) {
        if (AvoTracker.environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<ValidationError>();
            
            // reason is a free string. Outside strict mode, a value validateS3IssueReason rejects
            // is only logged and still sent.
            errors.addAll(AvoTracker.validateS3IssueReason(reason));
                    
            errors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
                    
            errors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
                    
            errors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));
            
            if (!AvoTracker.trackingDisabled) {
                EventSender.sendEventSafely("G3DejDSwMX", "6659d53e34fdd2ac07d0cbd08e62814f9a4e5f37ead1834cd7623249d2a5ac26", errors);
            }

            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                final List<ValidationError> events = errors;
                AvoTracker.publishDebuggerEvent("G3DejDSwMX", System.currentTimeMillis(), "AWS S3 Credentials Denied", new ArrayList<Map<String, String>>() {{
                    for(ValidationError verr: events) {
                        add(new HashMap<String,String>() {{
                            put("tag", verr.getTag());
                            put("propertyId", verr.getPropertyId());
                            put("message", verr.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "IcS3jH0byG");
                        put("name", "Reason");
                        put("value", reason != null ? reason.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
                    }});
                }}, new ArrayList<Map<String, String>>(){});
            }
            
            if (AvoTracker.environment != Environment2.PROD && AvoTracker.strictMode)
            {
                if (!errors.isEmpty())
                {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'AWS S3 Credentials Denied': " + errors.get(0).getMessage());
                }
            }
            else
            {
                for (ValidationError e: errors) {
                   Log.w("Avo", "[avo] " + e.getMessage());
                }
            }
        }

        
        
        if(AvoTracker.environment != Environment2.PROD){
            final Map<String, Object> props = new HashMap<String, Object>();
            if(reason != null)
            props.put("Reason", reason);
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            AvoLogger.logEvent("AWS S3 Credentials Denied",  props, new HashMap<String, Object>());
        }
        
        
        if(!AvoTracker.trackingDisabled) {
            if (AvoTracker.avoInspector != null) {
                final Map<String, Object> eventProperties = new HashMap<String, Object>();
                if(reason != null)
                eventProperties.put("Reason", reason);
                if(AvoTracker.platform != null)
                eventProperties.put("Platform", AvoTracker.platform.toString());
                if(AvoTracker.appSource != null)
                eventProperties.put("AppSource", AvoTracker.appSource.toString());
                if(AvoTracker.plan != null)
                eventProperties.put("Plan", AvoTracker.plan);
                if(AvoTracker.appVersion != null)
                eventProperties.put("$app_version_string",  AvoTracker.appVersion);
                if(AvoTracker.cpuArchitecture != null)
                eventProperties.put("CPUArchitecture", AvoTracker.cpuArchitecture);
                
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class,Map.class, String.class, String.class});
                    method.setAccessible(true);
                    method.invoke(avoInspector, "AWS S3 Credentials Denied",  eventProperties, "G3DejDSwMX", "6659d53e34fdd2ac07d0cbd08e62814f9a4e5f37ead1834cd7623249d2a5ac26");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
             final Map<String, Object> props = new HashMap<String, Object>();
            if(reason != null)
            props.put("Reason", reason);
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            
             MixpanelWrapper.track("AWS S3 Credentials Denied", new JSONObject(props));
        }
    }

    public static void trackBellNotificationOpened(NotificationAction notificationAction, ConsentAnswer auto) {
        if (AvoTracker.environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<ValidationError>();
            
            errors.addAll(AvoTracker.notificationActionErrors(notificationAction));
                    
            // auto is sent as "yes" or "no" through ConsentAnswer.toString.
            errors.addAll(AvoTracker.buildYesNoValidation(auto));
                    
            errors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
                    
            errors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
                    
            errors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));
            
            if (!AvoTracker.trackingDisabled) {
                EventSender.sendEventSafely("rCl6j-SQFp", "53e3b77dda00da4625b121d48094298fe7f7b2368a7224388569852e00cf52fa", errors);
            }

            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                final List<ValidationError> events = errors;
                AvoTracker.publishDebuggerEvent("rCl6j-SQFp", System.currentTimeMillis(), "Bell Notification Opened", new ArrayList<Map<String, String>>() {{
                    for(ValidationError verr: events) {
                        add(new HashMap<String,String>() {{
                            put("tag", verr.getTag());
                            put("propertyId", verr.getPropertyId());
                            put("message", verr.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "1cm1oSV7u4");
                        put("name", "Action");
                        put("value", notificationAction != null ? notificationAction.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "nDljpbsRUF");
                        put("name", "Auto");
                        put("value", auto != null ? auto.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
                    }});
                }}, new ArrayList<Map<String, String>>(){});
            }
            
            if (AvoTracker.environment != Environment2.PROD && AvoTracker.strictMode)
            {
                if (!errors.isEmpty())
                {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Bell Notification Opened': " + errors.get(0).getMessage());
                }
            }
            else
            {
                for (ValidationError e: errors) {
                   Log.w("Avo", "[avo] " + e.getMessage());
                }
            }
        }

        
        
        if(AvoTracker.environment != Environment2.PROD){
            final Map<String, Object> props = new HashMap<String, Object>();
            if(notificationAction != null)
            props.put("Action", notificationAction.toString());
            if(auto != null)
            props.put("Auto", auto.toString());
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            AvoLogger.logEvent("Bell Notification Opened",  props, new HashMap<String, Object>());
        }
        
        
        if(!AvoTracker.trackingDisabled) {
            if (AvoTracker.avoInspector != null) {
                final Map<String, Object> eventProperties = new HashMap<String, Object>();
                if(notificationAction != null)
                eventProperties.put("Action", notificationAction.toString());
                if(auto != null)
                eventProperties.put("Auto", auto.toString());
                if(AvoTracker.platform != null)
                eventProperties.put("Platform", AvoTracker.platform.toString());
                if(AvoTracker.appSource != null)
                eventProperties.put("AppSource", AvoTracker.appSource.toString());
                if(AvoTracker.plan != null)
                eventProperties.put("Plan", AvoTracker.plan);
                if(AvoTracker.appVersion != null)
                eventProperties.put("$app_version_string",  AvoTracker.appVersion);
                if(AvoTracker.cpuArchitecture != null)
                eventProperties.put("CPUArchitecture", AvoTracker.cpuArchitecture);
                
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class,Map.class, String.class, String.class});
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Bell Notification Opened",  eventProperties, "rCl6j-SQFp", "53e3b77dda00da4625b121d48094298fe7f7b2368a7224388569852e00cf52fa");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
             final Map<String, Object> props = new HashMap<String, Object>();
            if(notificationAction != null)
            props.put("Action", notificationAction.toString());
            if(auto != null)
            props.put("Auto", auto.toString());
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            
             MixpanelWrapper.track("Bell Notification Opened", new JSONObject(props));
        }
    }

	/**
	 * The toString values of these enums are what gets sent, not the constant names. For example,
	 * Platform.I_O_S goes out as "iOS".
	 */
	public enum ConsentAnswer {
		YES("yes"),
		NO("no");
		private String value;

		ConsentAnswer(String value){
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}

    public static void trackChoosePlanScreenOpened(final ChoosePlanSource source) {

        // Validation runs only outside PROD or when the debugger is enabled. In PROD with no
        // enabled debugger the event goes straight to the inspector and Mixpanel.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {

            List<ValidationError> _validationErrors = new ArrayList<>();

            _validationErrors.addAll(choosePlanSourceErrors(source));
            _validationErrors.addAll(validatePlatform(platform));
            _validationErrors.addAll(validateAppVersion(appVersion));
            _validationErrors.addAll(cpuArchitectureErrors(cpuArchitecture));

            // EventSender is skipped when tracking is disabled, but the validation result is still
            // used below.
            if (!trackingDisabled) {

                EventSender.sendEventSafely("GaZWQ3Hfv", "1a8cfb42cfa51fd1433ceaed6d55463802c21b0c50906e7b56d659ce7fdccf9d", _validationErrors);
            }

            // Outside PROD any attached debugger gets the event even when it reports itself
            // disabled. In PROD it must report enabled.
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                // The anonymous list subclasses below can only read final locals, so the list is
                // bound to a final name here. The source parameter is final for the same reason.
                final List<ValidationError> validationErrors = _validationErrors;
                publishDebuggerEvent("GaZWQ3Hfv", System.currentTimeMillis(), "Choose Plan Screen Opened", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error : validationErrors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    // Each debugger property carries an id, a name and a value. A missing value
                    // still gets an entry, so the list always has one entry per property. The
                    // debugger names differ from the map keys further down; for example
                    // "SystemPlan" is used here but "Plan" below.
                    add(new HashMap<String, String>() {

                        {
                            put("id", "aiR-1EncX1");
                            put("name", "ChoosePlanSource");
                            put("value", source != null ? source.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }
                    });
                }}, new ArrayList<Map<String, String>>() {{
                }});
            }

            // This throw comes after EventSender and the debugger have already received the event.
            // It also comes before logging, the inspector and Mixpanel, so a failing event never
            // reaches those.
            if (environment != Environment2.PROD && strictMode) {
                if (_validationErrors.size() > 0) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Choose Plan Screen Opened': " + _validationErrors.get(0).getMessage());
                }
            } else {
                // Reached in PROD with the debugger on, or when strict mode is off. Errors are
                // then only logged, and tracking continues.
                for (ValidationError error : _validationErrors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // Logging happens only outside PROD. The user-property map passed here is always empty.
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();

            if (source != null) {
                eventProperties.put("ChoosePlanSource", source.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }

            Map<String, Object> userProperties = new HashMap<>();

            AvoLogger.logEvent("Choose Plan Screen Opened", eventProperties, userProperties);

        }

        if (!trackingDisabled) {
            // The inspector map uses the same keys as the Mixpanel map below. A key renamed in one
            // should be renamed in the other.
            if (avoInspector != null) {
                Map<String, Object> map = new HashMap<String, Object>();

                if (source != null) {
                    map.put("ChoosePlanSource", source.toString());
                }
                if (platform != null) {
                    map.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    map.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    map.put("Plan", plan);
                }
                if (appVersion != null) {
                    map.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    map.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    // getDeclaredMethod finds only methods declared on the inspector's own class,
                    // not inherited ones. setAccessible lets a non-public method be invoked.
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Choose Plan Screen Opened", map, "GaZWQ3Hfv", "1a8cfb42cfa51fd1433ceaed6d55463802c21b0c50906e7b56d659ce7fdccf9d");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }

            }

            // Only properties that are set become keys, so an unset plan or platform is left out
            // of the event rather than sent empty.
            Map<String, Object> mixpanelProperties = new HashMap<>();

            if (source != null) {
                mixpanelProperties.put("ChoosePlanSource", source.toString());
            }
            if (platform != null) {
                mixpanelProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                mixpanelProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                mixpanelProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                mixpanelProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                mixpanelProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> mixpanelPeopleProperties = new HashMap<>();

            // MixpanelWrapper must have been initialized before this point, since its instance is
            // null until then.
            MixpanelWrapper.track("Choose Plan Screen Opened", new JSONObject(mixpanelProperties));

        }

    }

    // Asks the mobile debugger through reflection whether it is enabled
    private static boolean isDebuggerEnabled() {
        // Called up to twice per event in PROD, and each call is a fresh reflective lookup.
        if (analyticsClient != null) {
            try {
                // getMethod finds only public methods, inherited ones included.
                Method method = analyticsClient.getClass().getMethod("isEnabled");
                // A null or non-Boolean return counts as disabled.
                return Boolean.TRUE.equals(method.invoke(analyticsClient));
            } catch (Exception e) {
                Log.e("Avo", "Mobile debugger does not have expected interface, consider updating it to the latest version.");
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Same flow as the other track methods, with only the shared properties and no event-specific
     * argument.
     */
    public static void trackConnectToS3BucketsScreenOpened() {

        if (environment != Environment2.PROD || isDebuggerEnabled()) {

            List<ValidationError> _validationErrors = new ArrayList<>();

            _validationErrors.addAll(validatePlatform(platform));
            _validationErrors.addAll(validateAppVersion(appVersion));
            _validationErrors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {

                EventSender.sendEventSafely("BkOzroeJ7C", "836755738b471a98c5a4116f48413790136e0d257b2171b6317b1f30c3371f3a", _validationErrors);
            }

            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                final List<ValidationError> validationErrors = _validationErrors;
                publishDebuggerEvent("BkOzroeJ7C", System.currentTimeMillis(), "Connect to S3 Buckets Screen Opened", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error : validationErrors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {

                        {
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }
                    });
                }}, new ArrayList<Map<String, String>>() {{
                }});
            }

            if (environment != Environment2.PROD && strictMode) {
                if (_validationErrors.size() > 0) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Connect to S3 Buckets Screen Opened': " + _validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : _validationErrors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();

            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }

            Map<String, Object> userProperties = new HashMap<>();

            AvoLogger.logEvent("Connect to S3 Buckets Screen Opened", eventProperties, userProperties);

        }

        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> map = new HashMap<String, Object>();

                if (platform != null) {
                    map.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    map.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    map.put("Plan", plan);
                }
                if (appVersion != null) {
                    map.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    map.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Connect to S3 Buckets Screen Opened", map, "BkOzroeJ7C", "836755738b471a98c5a4116f48413790136e0d257b2171b6317b1f30c3371f3a");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }

            }

            Map<String, Object> mixpanelProperties = new HashMap<>();

            if (platform != null) {
                mixpanelProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                mixpanelProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                mixpanelProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                mixpanelProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                mixpanelProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> mixpanelPeopleProperties = new HashMap<>();

            MixpanelWrapper.track("Connect to S3 Buckets Screen Opened", new JSONObject(mixpanelProperties));

        }

    }

    // Hands the event to the mobile debugger through reflection
    private static void publishDebuggerEvent(String eventId, long timestamp, String eventName, List<Map<String, String>> validationErrors, List<Map<String, String>> eventProperties, List<Map<String, String>> userProperties) {
        if (analyticsClient != null) {
            try {
                // getMethod matches parameter types exactly, so the debugger must declare a boxed
                // Long timestamp. invoke autoboxes the long argument to match it.
                Method method = analyticsClient.getClass().getMethod("publishEvent", String.class, Long.class, String.class, List.class, List.class, List.class);
                method.invoke(analyticsClient, eventId, timestamp, eventName, validationErrors, eventProperties, userProperties);
            } catch (Exception e) {
                // Errors are only logged, so publishing never stops the event from being tracked.
                Log.e("Avo", "Mobile debugger does not have expected interface, consider updating it to the latest version.");
            }
        }
    }

    /**
     * disconnectCode is a primitive, so it is always present and is never validated. Values such
     * as 0 or -1 are sent as given.
     */
    public static void trackConnectionClosed(final int disconnectCode) {

        if (environment != Environment2.PROD || isDebuggerEnabled()) {

            List<ValidationError> _validationErrors = new ArrayList<>();

            _validationErrors.addAll(validatePlatform(platform));
            _validationErrors.addAll(validateAppVersion(appVersion));
            _validationErrors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {

                EventSender.sendEventSafely("g-_H0sJ7Nw", "8b15b0decbc413f5956b7747d8848ba2c69c20d593dce53911dcc41aa7065e45", _validationErrors);
            }

            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                final List<ValidationError> validationErrors = _validationErrors;
                publishDebuggerEvent("g-_H0sJ7Nw", System.currentTimeMillis(), "Connection Closed", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error : validationErrors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {

                        {
                            put("id", "2glDq20fE6");
                            put("name", "DisconnectCode");
                            // The debugger takes string values, so for example -1 becomes "-1".
                            put("value", String.valueOf(disconnectCode));
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }
                    });
                    add(new HashMap<String, String>() {

                        {
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }
                    });
                }}, new ArrayList<Map<String, String>>() {{
                }});
            }

            if (environment != Environment2.PROD && strictMode) {
                // Only the first error's message goes into the exception.
                if (_validationErrors.size() > 0) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Connection Closed': " + _validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : _validationErrors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();

            // Put without a null check and stored boxed as an Integer, unlike the string
            // properties below.
            eventProperties.put("DisconnectCode", disconnectCode);
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }

            Map<String, Object> userProperties = new HashMap<>();

            AvoLogger.logEvent("Connection Closed", eventProperties, userProperties);

        }

        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> map = new HashMap<String, Object>();

                // Kept in step with the Mixpanel map below so both sinks see the same keys.
                map.put("DisconnectCode", disconnectCode);
                if (platform != null) {
                    map.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    map.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    map.put("Plan", plan);
                }
                if (appVersion != null) {
                    map.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    map.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Connection Closed", map, "g-_H0sJ7Nw", "8b15b0decbc413f5956b7747d8848ba2c69c20d593dce53911dcc41aa7065e45");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }

            }

            Map<String, Object> mixpanelProperties = new HashMap<>();

            mixpanelProperties.put("DisconnectCode", disconnectCode);
            if (platform != null) {
                mixpanelProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                mixpanelProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                mixpanelProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                mixpanelProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                mixpanelProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> mixpanelPeopleProperties = new HashMap<>();

            MixpanelWrapper.track("Connection Closed", new JSONObject(mixpanelProperties));

        }

    }

    public enum AuthField {
        PROTOCOL("Protocol"),
        USERNAME("Username"),
        PASSWORD("Password"),
        KEY("Key"),
        PASSPHRASE("Passphrase"),
        NEW_FINGERPRINT("New Fingerprint"),
        FINGERPRINT_CHANGED("Fingerprint Changed"),
        KEYBOARD_INTERACTIVE("Keyboard Interactive");
        private String value;

        AuthField(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    // Enums

    public enum AddressType {
        IPV4("IPv4"),
        IPV6("IPv6"),
        HOSTNAME("hostname");
        private String value;

        AddressType(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

  // Event property enums
  public enum HostChain {
    YES ("yes"),
    NO ("no");

    private String value;

    HostChain(String value) {
      this.value = value;
    }

    /**
     * Every enum in this file sends its toString() value, not name(), so renaming a constant keeps
     * the wire value and editing the string changes it.
     */
    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum ConfirmAnswer {
    YES ("yes"),
    NO ("no");

    private String value;

    ConfirmAnswer(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum SharedEntityOwner {
    YES ("yes"),
    NO ("no");

    private String value;

    SharedEntityOwner(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum AgentForwarding {
    ENABLED ("enabled"),
    DISABLED ("disabled");

    private String value;

    AgentForwarding(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum AnswerOption {
    YES ("yes"),
    NO ("no");

    private String value;

    AnswerOption(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

    /**
     * Reports which auth field the connection flow asked for. The steps run in this order:
     * validate, hand off to EventSender and the debugger, enforce strict mode, log outside PROD,
     * then send to the inspector and Mixpanel unless tracking is disabled. A null
     * requestedProperty is allowed and handled like any other null value.
     */
    public static void trackConnectionDetailsRequested(AuthField requestedProperty) {
        // Outside PROD validation always runs; in PROD it runs only when the debugger is enabled.
        // In plain PROD the errors list is never built and nothing is checked before sending.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            // appSource and plan are sent but not validated for this event.
            errors.addAll(validateRequestedConnectionProperty(requestedProperty));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // This id and hash pair identifies the event and appears again in the inspector
                // call below, so change them together.
                EventSender.sendEventSafely("EwcXY8vVHJ", "bfb4bc560bcf481ee58bd65d93aa83a266aa419fee6995931e43f4bb1fc898b7", errors);
            }
            // Outside PROD the debugger also needs a non-null analyticsClient; in PROD it needs
            // only isDebuggerEnabled(). The error list passed on is empty when every validator
            // passes.
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                // Every value in these maps is a String. A null argument or field becomes "" here,
                // whereas the maps built below leave the key out instead. For example, a null
                // requestedProperty gives value "" here and no "RequestedProperty" key in the
                // later maps.
                publishDebuggerEvent("EwcXY8vVHJ",
                        System.currentTimeMillis(),
                        "Connection Details Requested",
                        new ArrayList<Map<String, String>>() {{
                            // The double-brace lists and maps are anonymous classes, so errors and
                            // every parameter they read must stay effectively final.
                            for (ValidationError error : errors) {
                                add(new HashMap<String, String>() {{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }},
                        new ArrayList<Map<String, String>>() {{
                            // Each property id is fixed and is shared between events; Platform is
                            // "ca4rUIhxtI" in both methods here. Keep an id unchanged wherever its
                            // property appears.
                            add(new HashMap<String, String>() {{
                                put("id", "h2glTAgvbF");
                                put("name", "RequestedProperty");
                                put("value", requestedProperty != null ? requestedProperty.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "sAf4NutJ5V");
                                put("name", "SystemPlan");
                                put("value", plan != null ? plan.toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "7yv3R__WMN");
                                put("name", "AppVersion");
                                put("value", appVersion != null ? appVersion.toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "sOzwci8jpb");
                                put("name", "CPUArchitecture");
                                put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                            }});
                        }},
                        new ArrayList<Map<String, String>>() {{
                        }}
                );
            }
            // Strict mode throws only outside PROD, and only after the event has already gone to
            // EventSender and the debugger. The throw also skips the AvoLogger line and the
            // Mixpanel send below, so an invalid event never reaches Mixpanel. The message names
            // just the first error, and that comes from whichever validator was added first above,
            // so reordering the addAll calls changes it.
            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException(
                            "[Avo Strict Mode] Error sending event 'Connection Details Requested': " +
                                    errors.get(0).getMessage());
                }
            } else {
                // This branch runs in PROD with the debugger on, or outside PROD with strictMode
                // false. Errors are only logged here, and the event still goes on to be sent.
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // Outside PROD each event is also written to logcat, even when tracking is disabled.
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (requestedProperty != null) eventProperties.put("RequestedProperty", requestedProperty.toString());
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            AvoLogger.logEvent("Connection Details Requested", eventProperties, new HashMap<>());
        }
        // trackingDisabled gates only sendEventSafely, the inspector call and the Mixpanel send.
        // Validation, the debugger publish, the strict-mode throw and the AvoLogger line still run
        // when it is true.
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> eventProperties = new HashMap<>();
                if (requestedProperty != null) eventProperties.put("RequestedProperty", requestedProperty.toString());
                if (platform != null) eventProperties.put("Platform", platform.toString());
                if (appSource != null) eventProperties.put("AppSource", appSource.toString());
                if (plan != null) eventProperties.put("Plan", plan);
                if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
                if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
                try {
                    // getDeclaredMethod finds only a method declared on the inspector's own
                    // runtime class with exactly these four parameter types, so one inherited from
                    // a superclass is not found. The event id and hash given here must match the
                    // ones passed to sendEventSafely and publishDebuggerEvent above.
                    Method viewMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    // Lets the call reach the method even when it is not public.
                    viewMethod.setAccessible(true);
                    viewMethod.invoke(avoInspector, "Connection Details Requested", eventProperties, "EwcXY8vVHJ", "bfb4bc560bcf481ee58bd65d93aa83a266aa419fee6995931e43f4bb1fc898b7");
                } catch (Exception e) {
                    // Any failure lands here and becomes only a warning, whether the method is
                    // missing or throws when invoked. The Mixpanel send below still happens.
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            // This map is built again rather than reused, because the inspector's map exists only
            // when avoInspector is non-null.
            Map<String, Object> eventProperties = new HashMap<>();
            if (requestedProperty != null) eventProperties.put("RequestedProperty", requestedProperty.toString());
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            Map<String, Object> customUserProperties = new HashMap<>();
            // Only non-null values reach Mixpanel. Calling this before MixpanelWrapper.init throws
            // NullPointerException, since mixpanel is still null then.
            MixpanelWrapper.track("Connection Details Requested", new JSONObject(eventProperties));
        }
    }

    /**
     * Reports an established connection and follows the same steps as
     * trackConnectionDetailsRequested. Every argument may be null; a null one is sent as "" to the
     * debugger and left out of the property maps.
     */
    public static void trackConnectionEstablished(ConnectionProtocol protocol, HostChain hostChain, Proxy2 proxy, AgentForwarding agentForwarding, AddressType addressType, SharedEntity sharedEntity, SharedEntityOwner sharedEntityOwner, AnswerOption locationTrackingEnabled, ConfirmAnswer SEPKey, Snippet snippet) {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            // Of the parameters, only proxy, sharedEntity and snippet are validated; the rest,
            // plus appSource and plan, pass through unchecked.
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateProxy(proxy));
            errors.addAll(validateSharedEntity(sharedEntity));
            errors.addAll(validateSnippet(snippet));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // Same pairing: this id and hash recur in the inspector call below.
                EventSender.sendEventSafely("oBOl8mGks", "6b2e2384dc134fd608ef9c3cd49f88867c446c076e916bea1d775e009aeea851", errors);
            }
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("oBOl8mGks",
                        System.currentTimeMillis(),
                        "Connection Established",
                        new ArrayList<Map<String, String>>() {{
                            for (ValidationError error : errors) {
                                add(new HashMap<String, String>() {{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }},
                        new ArrayList<Map<String, String>>() {{
                            add(new HashMap<String, String>() {{
                                put("id", "4JK6HZoSy");
                                put("name", "Type");
                                put("value", protocol != null ? protocol.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "hfEMKFB-W");
                                put("name", "HostChain");
                                put("value", hostChain != null ? hostChain.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "Ah7cxGtvs");
                                put("name", "Proxy");
                                put("value", proxy != null ? proxy.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "i2MaNCX0T");
                                put("name", "AgentForwarding");
                                put("value", agentForwarding != null ? agentForwarding.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "swXL264i3");
                                put("name", "AddressType");
                                put("value", addressType != null ? addressType.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "OPNqNxEuxS");
                                put("name", "SharedEntity");
                                put("value", sharedEntity != null ? sharedEntity.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "WEcuaha6WC");
                                put("name", "IsSharedEntityOwner");
                                put("value", sharedEntityOwner != null ? sharedEntityOwner.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "_AYHwbh7r7");
                                put("name", "IsLocationTrackingEnabled");
                                put("value", locationTrackingEnabled != null ? locationTrackingEnabled.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "tlHBNp-4Ik");
                                put("name", "SEPKey");
                                put("value", SEPKey != null ? SEPKey.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "dvpH6RB7e1");
                                put("name", "Snippet");
                                put("value", snippet != null ? snippet.toString().toString() : "");
                            }});
                            // Platform through CPUArchitecture reuse the same ids as in Connection
                            // Details Requested.
                            add(new HashMap<String, String>() {{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "sAf4NutJ5V");
                                put("name", "SystemPlan");
                                put("value", plan != null ? plan.toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "7yv3R__WMN");
                                put("name", "AppVersion");
                                put("value", appVersion != null ? appVersion.toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "sOzwci8jpb");
                                put("name", "CPUArchitecture");
                                put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                            }});
                        }},
                        new ArrayList<Map<String, String>>() {{
                        }}
                );
            }
            // Same strict-mode rule as in trackConnectionDetailsRequested. A proxy error, if any,
            // is the one reported, because validateProxy is added first.
            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException(
                            "[Avo Strict Mode] Error sending event 'Connection Established': " +
                                    errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (protocol != null) eventProperties.put("Type", protocol.toString());
            if (hostChain != null) eventProperties.put("HostChain", hostChain.toString());
            if (proxy != null) eventProperties.put("Proxy", proxy.toString());
            if (agentForwarding != null) eventProperties.put("AgentForwarding", agentForwarding.toString());
            if (addressType != null) eventProperties.put("AddressType", addressType.toString());
            if (sharedEntity != null) eventProperties.put("SharedEntity", sharedEntity.toString());
            if (sharedEntityOwner != null) eventProperties.put("IsSharedEntityOwner", sharedEntityOwner.toString());
            if (locationTrackingEnabled != null) eventProperties.put("IsLocationTrackingEnabled", locationTrackingEnabled.toString());
            if (SEPKey != null) eventProperties.put("SEPKey", SEPKey.toString());
            if (snippet != null) eventProperties.put("Snippet", snippet.toString());
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            AvoLogger.logEvent("Connection Established", eventProperties, new HashMap<>());
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> eventProperties = new HashMap<>();
                if (protocol != null) eventProperties.put("Type", protocol.toString());
                if (hostChain != null) eventProperties.put("HostChain", hostChain.toString());
                if (proxy != null) eventProperties.put("Proxy", proxy.toString());
                if (agentForwarding != null) eventProperties.put("AgentForwarding", agentForwarding.toString());
                if (addressType != null) eventProperties.put("AddressType", addressType.toString());
                if (sharedEntity != null) eventProperties.put("SharedEntity", sharedEntity.toString());
                if (sharedEntityOwner != null) eventProperties.put("IsSharedEntityOwner", sharedEntityOwner.toString());
                if (locationTrackingEnabled != null) eventProperties.put("IsLocationTrackingEnabled", locationTrackingEnabled.toString());
                if (SEPKey != null) eventProperties.put("SEPKey", SEPKey.toString());
                if (snippet != null) eventProperties.put("Snippet", snippet.toString());
                if (platform != null) eventProperties.put("Platform", platform.toString());
                if (appSource != null) eventProperties.put("AppSource", appSource.toString());
                if (plan != null) eventProperties.put("Plan", plan);
                if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
                if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
                try {
                    Method viewMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    viewMethod.setAccessible(true);
                    viewMethod.invoke(avoInspector, "Connection Established", eventProperties, "oBOl8mGks", "6b2e2384dc134fd608ef9c3cd49f88867c446c076e916bea1d775e009aeea851");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String, Object> eventProperties = new HashMap<>();
            if (protocol != null) eventProperties.put("Protocol", protocol.toString());
            if (hostChain != null) eventProperties.put("HostChain", hostChain.toString());
            if (proxy != null) eventProperties.put("Proxy", proxy.toString());
            if (agentForwarding != null) eventProperties.put("AgentForwarding", agentForwarding.toString());
            if (addressType != null) eventProperties.put("AddressType", addressType.toString());
            if (sharedEntity != null) eventProperties.put("SharedEntity", sharedEntity.toString());
            if (sharedEntityOwner != null) eventProperties.put("SharedEntityOwner", sharedEntityOwner.toString());
            if (locationTrackingEnabled != null) eventProperties.put("LocationTrackingEnabled", locationTrackingEnabled.toString());
            if (SEPKey != null) eventProperties.put("SEPKey", SEPKey.toString());
            if (snippet != null) eventProperties.put("Snippet", snippet.toString());
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            Map<String, Object> customUserProperties = new HashMap<>();
            MixpanelWrapper.track("Connection Established", new JSONObject(eventProperties));
        }
    }

    public enum CancelStatus {
        CANCELED("Canceled");
        private String value;

        CancelStatus(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

  public enum ConnectionProtocol {
    SSH ("SSH"),
    TELNET ("Telnet"),
    MOSH ("Mosh"),
    SFTP ("SFTP"),
    LOCAL ("Local"),
    PORT_FORWARDING ("PortForwarding"),
    PORT_KNOCKING ("PortKnocking");

    private String value;

    ConnectionProtocol(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  /**
   * Every argument may be null. A null is sent as "" to the debugger and left out of the other
   * maps. The static fields platform, appSource, plan, appVersion and cpuArchitecture are added to
   * every map.
   */
  public static void trackConnectionFailed(ConnectionProtocol type, HostChain hostChain, Proxy2 proxy, AgentForwarding agentForwarding, AddressType addressType, SharedEntity sharedEntity, SharedEntityOwner isSharedEntityOwner, AnswerOption sessionRecordingEnabled, ConfirmAnswer sepKey, Snippet snippet, CancelStatus reason) {
    // Validation runs only outside PROD or when the debugger is on, so PROD builds without a
    // debugger never pay for the checks or throw from them.
    if (environment != Environment2.PROD || isDebuggerEnabled()) {
      // Every validator's errors go into one list, which is reported, used for strict mode, or
      // logged as warnings further down.
      final List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validateProxy(proxy));
      errors.addAll(validateSharedEntity(sharedEntity));
      errors.addAll(validateSnippet(snippet));
      errors.addAll(validatePlatform(platform));
      errors.addAll(validateAppVersion(appVersion));
      errors.addAll(cpuArchitectureErrors(cpuArchitecture));
      // trackingDisabled stops the outgoing sends (EventSender, inspector and Mixpanel), but the
      // debugger publish and the local logs below still run.
      if (!trackingDisabled) {
        EventSender.sendEventSafely("gIuHgQ8xT", "8f883a78bfcac73887b2b125faeabc49b21b659046ecf6ae6f67218a3af9cfdf", errors);
      }
      // Outside PROD the debugger event needs analyticsClient to be set. In PROD it is sent only
      // when the debugger is enabled.
      if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
        final long __timeMillis_ = System.currentTimeMillis();
        // Here a null argument is sent as an empty string. The property maps built further down
        // leave that key out entirely.
        publishDebuggerEvent("gIuHgQ8xT", __timeMillis_, "Connection Failed", new ArrayList<Map<String, String>>() {
          {
            for (final ValidationError error : errors) {
              add(new HashMap<String, String>() {{
                put("tag", error.getTag());
                put("propertyId", error.getPropertyId());
                put("message", error.getMessage());
              }});
            }
          }
        }, new ArrayList<Map<String, String>>() {
          {
            add(new HashMap<String, String>() {{
              put("id", "4JK6HZoSy");
              put("name", "Type");
              put("value", type != null ? type.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "hfEMKFB-W");
              put("name", "HostChain");
              put("value", hostChain != null ? hostChain.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "Ah7cxGtvs");
              put("name", "Proxy");
              put("value", proxy != null ? proxy.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "i2MaNCX0T");
              put("name", "AgentForwarding");
              put("value", agentForwarding != null ? agentForwarding.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "swXL264i3");
              put("name", "AddressType");
              put("value", addressType != null ? addressType.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "OPNqNxEuxS");
              put("name", "SharedEntity");
              put("value", sharedEntity != null ? sharedEntity.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "WEcuaha6WC");
              put("name", "IsSharedEntityOwner");
              put("value", isSharedEntityOwner != null ? isSharedEntityOwner.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "_AYHwbh7r7");
              put("name", "IsLocationTrackingEnabled");
              put("value", sessionRecordingEnabled != null ? sessionRecordingEnabled.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "tlHBNp-4Ik");
              put("name", "SEPKey");
              put("value", sepKey != null ? sepKey.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "dvpH6RB7e1");
              put("name", "Snippet");
              put("value", snippet != null ? snippet.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "eVNjeYObne");
              put("name", "Reason");
              put("value", reason != null ? reason.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "ca4rUIhxtI");
              put("name", "Platform");
              put("value", platform != null ? platform.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "XF6EVjl1BH");
              put("name", "AppSource");
              put("value", appSource != null ? appSource.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "sAf4NutJ5V");
              put("name", "SystemPlan");
              // Here the plan is labelled "SystemPlan". Every other map sends it as "Plan".
              put("value", plan != null ? plan.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "7yv3R__WMN");
              put("name", "AppVersion");
              put("value", appVersion != null ? appVersion.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "sOzwci8jpb");
              put("name", "CPUArchitecture");
              put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
            }});
          }
        }, new ArrayList<Map<String, String>>() {});
      }
      // Strict mode is on by default, so any validation error makes non-PROD calls throw. Only the
      // first error's message goes into the exception, and the event is not logged or sent to the
      // inspector or Mixpanel. In PROD every error is only logged as a warning.
      if ((environment != Environment2.PROD && strictMode)) {
        if (!errors.isEmpty()) {
          throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Connection Failed': " + errors.get(0).getMessage());
        }
      } else {
        for (ValidationError anError: errors) {
          Log.w("Avo", "[avo] " + anError.getMessage());
        }
      }
    }
    // Local logging happens only outside PROD. It uses the same keys as the inspector schema
    // below.
    if (environment != Environment2.PROD) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (type != null) {
        eventProperties.put("Type", type.toString());
      }
      if (hostChain != null) {
        eventProperties.put("HostChain", hostChain.toString());
      }
      if (proxy != null) {
        eventProperties.put("Proxy", proxy.toString());
      }
      if (agentForwarding != null) {
        eventProperties.put("AgentForwarding", agentForwarding.toString());
      }
      if (addressType != null) {
        eventProperties.put("AddressType", addressType.toString());
      }
      if (sharedEntity != null) {
        eventProperties.put("SharedEntity", sharedEntity.toString());
      }
      if (isSharedEntityOwner != null) {
        eventProperties.put("IsSharedEntityOwner", isSharedEntityOwner.toString());
      }
      if (sessionRecordingEnabled != null) {
        eventProperties.put("IsLocationTrackingEnabled", sessionRecordingEnabled.toString());
      }
      if (sepKey != null) {
        eventProperties.put("SEPKey", sepKey.toString());
      }
      if (snippet != null) {
        eventProperties.put("Snippet", snippet.toString());
      }
      if (reason != null) {
        eventProperties.put("Reason", reason.toString());
      }
      if (platform != null) {
        eventProperties.put("Platform", platform.toString());
      }
      if (appSource != null) {
        eventProperties.put("AppSource", appSource.toString());
      }
      if (plan != null) {
        eventProperties.put("Plan", plan);
      }
      if (appVersion != null) {
        // The app version goes under a key with a "$" prefix, not "AppVersion", in all three maps.
        eventProperties.put("$app_version_string", appVersion);
      }
      if (cpuArchitecture != null) {
        eventProperties.put("CPUArchitecture", cpuArchitecture);
      }
      AvoLogger.logEvent("Connection Failed", eventProperties, new HashMap<String, Object>());
    }
    if (!trackingDisabled)  {
      // This stays a no-op until an inspector object is set. That object is held as Object and
      // reached only by reflection.
      if (avoInspector != null) {
        Map<String, Object> props = new HashMap<String, Object>();
        if (type != null) {
          props.put("Type", type.toString());
        }
        if (hostChain != null) {
          props.put("HostChain", hostChain.toString());
        }
        if (proxy != null) {
          props.put("Proxy", proxy.toString());
        }
        if (agentForwarding != null) {
          props.put("AgentForwarding", agentForwarding.toString());
        }
        if (addressType != null) {
          props.put("AddressType", addressType.toString());
        }
        if (sharedEntity != null) {
          props.put("SharedEntity", sharedEntity.toString());
        }
        if (isSharedEntityOwner != null) {
          props.put("IsSharedEntityOwner", isSharedEntityOwner.toString());
        }
        if (sessionRecordingEnabled != null) {
          props.put("IsLocationTrackingEnabled", sessionRecordingEnabled.toString());
        }
        if (sepKey != null) {
          props.put("SEPKey", sepKey.toString());
        }
        if (snippet != null) {
          props.put("Snippet", snippet.toString());
        }
        if (reason != null) {
          props.put("Reason", reason.toString());
        }
        if (platform != null) {
          props.put("Platform", platform.toString());
        }
        if (appSource != null) {
          props.put("AppSource", appSource.toString());
        }
        if (plan != null) {
          props.put("Plan", plan);
        }
        if (appVersion != null) {
          props.put("$app_version_string", appVersion);
        }
        if (cpuArchitecture != null) {
          props.put("CPUArchitecture", cpuArchitecture);
        }
        // The inspector is reached by reflection, so older inspector versions only log a warning
        try {
          // getDeclaredMethod looks only at methods declared on the concrete class, not inherited
          // ones. A missing method, a wrong signature or an exception from the call all end in the
          // warning below.
          Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
          method.setAccessible(true);
          method.invoke(avoInspector, "Connection Failed", props, "gIuHgQ8xT", "8f883a78bfcac73887b2b125faeabc49b21b659046ecf6ae6f67218a3af9cfdf");
        } catch(Exception e) {
          AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
        }
      }
    }
    // The Mixpanel payload uses some key names that differ from the inspector's. "Type" becomes
    // "Protocol", "IsSharedEntityOwner" becomes "SharedEntityOwner" and
    // "IsLocationTrackingEnabled" becomes "LocationTrackingEnabled". Renaming a key in one map
    // leaves the others unchanged.
    if (!trackingDisabled) {
      Map<String, Object> props = new HashMap<>();
      if (type != null) {
        props.put("Protocol", type.toString());
      }
      if (hostChain != null) {
        props.put("HostChain", hostChain.toString());
      }
      if (proxy != null) {
        props.put("Proxy", proxy.toString());
      }
      if (agentForwarding != null) {
        props.put("AgentForwarding", agentForwarding.toString());
      }
      if (addressType != null) {
        props.put("AddressType", addressType.toString());
      }
      if (sharedEntity != null) {
        props.put("SharedEntity", sharedEntity.toString());
      }
      if (isSharedEntityOwner != null) {
        props.put("SharedEntityOwner", isSharedEntityOwner.toString());
      }
      if (sessionRecordingEnabled != null) {
        props.put("LocationTrackingEnabled", sessionRecordingEnabled.toString());
      }
      if (sepKey != null) {
        props.put("SEPKey", sepKey.toString());
      }
      if (snippet != null) {
        props.put("Snippet", snippet.toString());
      }
      if (reason != null) {
        props.put("Reason", reason.toString());
      }
      if (platform != null) {
        props.put("Platform", platform.toString());
      }
      if (appSource != null) {
        props.put("AppSource", appSource.toString());
      }
      if (plan != null) {
        props.put("Plan", plan);
      }
      if (appVersion != null) {
        props.put("$app_version_string", appVersion);
      }
      if (cpuArchitecture != null) {
        props.put("CPUArchitecture", cpuArchitecture);
      }
      // If MixpanelWrapper.init has not run, mixpanel is still null and this call throws a
      // NullPointerException.
      MixpanelWrapper.track("Connection Failed", new JSONObject(props));
    }
  }

  public enum ConnectionOrigin {
    HISTORY ("History"),
    SFTP_SCREEN ("SFTP Screen"),
    HOSTS_SCREEN ("Hosts Screen"),
    PORT_FORWARDING_SCREEN ("Port Forwarding Screen"),
    QUICK_CONNECT ("Quick Connect"),
    DUPLICATED_TAB ("Duplicated Tab"),
    DUPLICATED_IN_NEW_WINDOW ("Duplicated In New Window"),
    CONNECTION_FLOW ("Connection Flow"),
    LOCAL_HOST ("Local Host"),
    RECONNECT ("Reconnect");

    private String value;

    ConnectionOrigin(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  /**
   * history is a primitive int, so it is always present. It is sent as a user property, never as
   * an event property.
   */
  public static void trackConnectionInitiated (
    final ConnectionProtocol type,
    final HostChain hostChain,
    final Proxy2 proxy,
    final AgentForwarding agentForwarding,
    final AddressType addressType,
    final SharedEntity sharedEntity,
    final SharedEntityOwner sharedEntityOwner,
    final AnswerOption locationTracking,
    final ConfirmAnswer sepKey,
    final Snippet snippet,
    final ConnectionOrigin origin,
    final int history
  ) {
    // Validation runs on every call outside PROD, but in PROD only while the debugger is enabled.
    // Of the arguments, only proxy, sharedEntity and snippet are validated here.
    if (AvoTracker.environment != AvoTracker.Environment2.PROD || isDebuggerEnabled()) {
      // Firing validation of schema and custom rules
      final List<ValidationError> errors = new ArrayList<ValidationError>();
      errors.addAll(AvoTracker.validateProxy(proxy));
      errors.addAll(AvoTracker.validateSharedEntity(sharedEntity));
      errors.addAll(AvoTracker.validateSnippet(snippet));
      errors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
      errors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
      errors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));

      // Avo Inspector
      if (!trackingDisabled) {
        // The event id and the second argument are repeated in the reflective Inspector call below
        // and in publishDebuggerEvent; keep all places matching.
        EventSender.sendEventSafely("h_Qv5wNHY", "a2b476eadc1b74032898acec69977ee9150c41e09bcc9194f052889225c578d5", errors);
      }

      // Debugger and Staging
      if ((AvoTracker.environment != Environment2.PROD && AvoTracker.analyticsClient != null) ||
        (AvoTracker.environment == AvoTracker.Environment2.PROD && isDebuggerEnabled())) {
        final long timestamp = System.currentTimeMillis();
        // Double-brace initialization creates anonymous subclasses; the captured errors list must
        // stay final to be read inside.
        final List<Map<String, String>> errorData = new ArrayList<Map<String, String>>() {{
          for (ValidationError error : errors) {
            add(new HashMap<String, String>() {{
              put("tag", error.getTag());
              put("propertyId", error.getPropertyId());
              put("message", error.getMessage());
            }});
          }
        }};
        // Null arguments become "" here, so the debugger always receives all sixteen properties.
        // For example, a null proxy gives {"id":"Ah7cxGtvs","name":"Proxy","value":""}. The logger
        // and Mixpanel maps below omit null entries instead.
        final List<Map<String, String>> eventProperties = new ArrayList<Map<String, String>>() {{
          add(new HashMap<String, String>() {{
            put("id", "4JK6HZoSy");
            put("name", "Type");
            put("value", type != null ? type.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "hfEMKFB-W");
            put("name", "HostChain");
            put("value", hostChain != null ? hostChain.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "Ah7cxGtvs");
            put("name", "Proxy");
            put("value", proxy != null ? proxy.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "i2MaNCX0T");
            put("name", "AgentForwarding");
            put("value", agentForwarding != null ? agentForwarding.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "swXL264i3");
            put("name", "AddressType");
            put("value", addressType != null ? addressType.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "OPNqNxEuxS");
            put("name", "SharedEntity");
            put("value", sharedEntity != null ? sharedEntity.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "WEcuaha6WC");
            put("name", "IsSharedEntityOwner");
            put("value", sharedEntityOwner != null ? sharedEntityOwner.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "_AYHwbh7r7");
            put("name", "IsLocationTrackingEnabled");
            put("value", locationTracking != null ? locationTracking.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "tlHBNp-4Ik");
            put("name", "SEPKey");
            put("value", sepKey != null ? sepKey.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "dvpH6RB7e1");
            put("name", "Snippet");
            put("value", snippet != null ? snippet.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "53c_AHgLyJ");
            put("name", "ConnectionOrigin");
            put("value", origin != null ? origin.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "ca4rUIhxtI");
            put("name", "Platform");
            put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "XF6EVjl1BH");
            put("name", "AppSource");
            put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "sAf4NutJ5V");
            // Named SystemPlan for the debugger, but the logger, Inspector and Mixpanel maps use
            // the key "Plan".
            put("name", "SystemPlan");
            put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "7yv3R__WMN");
            put("name", "AppVersion");
            put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "sOzwci8jpb");
            put("name", "CPUArchitecture");
            put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
          }
          });
        }};
        final List<Map<String, String>> userProperties = new ArrayList<Map<String, String>>() {{
          add(new HashMap<String, String>() {{
            put("id", "btyOwlRVD");
            put("name", "History");
            // Stringified for the debugger, e.g. 3 becomes "3"; the other sinks receive it as a
            // boxed Integer.
            put("value", String.valueOf(history));
          }
          });
        }};
        publishDebuggerEvent("h_Qv5wNHY", timestamp, "Connection Initiated", errorData, eventProperties, userProperties);
      }

      // Alerting
      if (AvoTracker.environment == AvoTracker.Environment2.PROD || !AvoTracker.strictMode) {
        for (final ValidationError error : errors) {
          Log.w("Avo", "[avo] " + error.getMessage());
        }
      } else if (!errors.isEmpty()) {
        throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Connection Initiated': " + errors.get(0).getMessage());
      }

    }

    // AvoLogger
    if (AvoTracker.environment != AvoTracker.Environment2.PROD) {
      final Map<String, Object> finalEventProperties = new HashMap<String, Object>();
      if (type != null) {
        finalEventProperties.put("Type", type.toString());
      }
      if (hostChain != null) {
        finalEventProperties.put("HostChain", hostChain.toString());
      }
      if (proxy != null) {
        finalEventProperties.put("Proxy", proxy.toString());
      }
      if (agentForwarding != null) {
        finalEventProperties.put("AgentForwarding", agentForwarding.toString());
      }
      if (addressType != null) {
        finalEventProperties.put("AddressType", addressType.toString());
      }
      if (sharedEntity != null) {
        finalEventProperties.put("SharedEntity", sharedEntity.toString());
      }
      if (sharedEntityOwner != null) {
        finalEventProperties.put("IsSharedEntityOwner", sharedEntityOwner.toString());
      }
      if (locationTracking != null) {
        finalEventProperties.put("IsLocationTrackingEnabled", locationTracking.toString());
      }
      if (sepKey != null) {
        finalEventProperties.put("SEPKey", sepKey.toString());
      }
      if (snippet != null) {
        finalEventProperties.put("Snippet", snippet.toString());
      }
      if (origin != null) {
        finalEventProperties.put("ConnectionOrigin", origin.toString());
      }
      if (AvoTracker.platform != null) {
        finalEventProperties.put("Platform", AvoTracker.platform.toString());
      }
      if (AvoTracker.appSource != null) {
        finalEventProperties.put("AppSource", AvoTracker.appSource.toString());
      }
      if (AvoTracker.plan != null) {
        finalEventProperties.put("Plan", AvoTracker.plan);
      }
      if (AvoTracker.appVersion != null) {
        // App version is sent under "$app_version_string" in the logger, Inspector and Mixpanel
        // maps; only the debugger labels it AppVersion.
        finalEventProperties.put("$app_version_string", AvoTracker.appVersion);
      }
      if (AvoTracker.cpuArchitecture != null) {
        finalEventProperties.put("CPUArchitecture", AvoTracker.cpuArchitecture);
      }

      Map <String, Object> userProperties = new HashMap<String, Object>();
      userProperties.put("History", history);

      AvoLogger.logEvent("Connection Initiated", finalEventProperties, userProperties);

    }
    // Mixpanel
    if (!trackingDisabled) {
      // Avo Inspector SDK
      if(AvoTracker.avoInspector != null) {
        // Uses the same keys as the logger map above, which differ from the Mixpanel keys further
        // down.
        final Map < String, Object > finalEventProps = new HashMap< String, Object > ();
        if (type != null) {
          finalEventProps.put("Type", type.toString());
        }
        if (hostChain != null) {
          finalEventProps.put("HostChain", hostChain.toString());
        }
        if (proxy != null) {
          finalEventProps.put("Proxy", proxy.toString());
        }
        if (agentForwarding != null) {
          finalEventProps.put("AgentForwarding", agentForwarding.toString());
        }
        if (addressType != null) {
          finalEventProps.put("AddressType", addressType.toString());
        }
        if (sharedEntity != null) {
          finalEventProps.put("SharedEntity", sharedEntity.toString());
        }
        if (sharedEntityOwner != null) {
          finalEventProps.put("IsSharedEntityOwner", sharedEntityOwner.toString());
        }
        if (locationTracking != null) {
          finalEventProps.put("IsLocationTrackingEnabled", locationTracking.toString());
        }
        if (sepKey != null) {
          finalEventProps.put("SEPKey", sepKey.toString());
        }
        if (snippet != null) {
          finalEventProps.put("Snippet", snippet.toString());
        }
        if (origin != null) {
          finalEventProps.put("ConnectionOrigin", origin.toString());
        }
        if (AvoTracker.platform != null) {
          finalEventProps.put("Platform", AvoTracker.platform.toString());
        }
        if (AvoTracker.appSource != null) {
          finalEventProps.put("AppSource", AvoTracker.appSource.toString());
        }
        if (AvoTracker.plan != null) {
          finalEventProps.put("Plan", AvoTracker.plan);
        }
        if (AvoTracker.appVersion != null) {
          finalEventProps.put("$app_version_string", AvoTracker.appVersion);
        }
        if (AvoTracker.cpuArchitecture != null) {
          finalEventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
        }

        try {
          // getDeclaredMethod finds only methods declared on the runtime class itself, not
          // inherited ones; setAccessible lets a non-public method be invoked.
          final Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
          avoFunctionTrackSchemaFromEvent.setAccessible(true);
          avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "Connection Initiated", finalEventProps, "h_Qv5wNHY", "a2b476eadc1b74032898acec69977ee9150c41e09bcc9194f052889225c578d5");
        } catch (Exception e) {
          // User might not be using the latest Avo Inspector version
          AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
        }
      }

      // Events
      final Map < String, Object > mixpanelProps = new HashMap< String, Object > ();
      // Mixpanel keys differ from the other sinks: type goes to "Protocol", sharedEntityOwner to
      // "SharedEntityOwner" and locationTracking to "LocationTrackingEnabled". Renaming a key in
      // one map does not rename it in the others.
      if (type != null) {
        mixpanelProps.put("Protocol", type.toString());
      }
      if (hostChain != null) {
        mixpanelProps.put("HostChain", hostChain.toString());
      }
      if (proxy != null) {
        mixpanelProps.put("Proxy", proxy.toString());
      }
      if (agentForwarding != null) {
        mixpanelProps.put("AgentForwarding", agentForwarding.toString());
      }
      if (addressType != null) {
        mixpanelProps.put("AddressType", addressType.toString());
      }
      if (sharedEntity != null) {
        mixpanelProps.put("SharedEntity", sharedEntity.toString());
      }
      if (sharedEntityOwner != null) {
        mixpanelProps.put("SharedEntityOwner", sharedEntityOwner.toString());
      }
      if (locationTracking != null) {
        mixpanelProps.put("LocationTrackingEnabled", locationTracking.toString());
      }
      if (sepKey != null) {
        mixpanelProps.put("SEPKey", sepKey.toString());
      }
      if (snippet != null) {
        mixpanelProps.put("Snippet", snippet.toString());
      }
      if (origin != null) {
        mixpanelProps.put("ConnectionOrigin", origin.toString());
      }
      if (AvoTracker.platform != null) {
        mixpanelProps.put("Platform", AvoTracker.platform.toString());
      }
      if (AvoTracker.appSource != null) {
        mixpanelProps.put("AppSource", AvoTracker.appSource.toString());
      }
      if (AvoTracker.plan != null) {
        mixpanelProps.put("Plan", AvoTracker.plan);
      }
      if (AvoTracker.appVersion != null) {
        mixpanelProps.put("$app_version_string", AvoTracker.appVersion);
      }
      if (AvoTracker.cpuArchitecture != null) {
        mixpanelProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
      }
      // User properties
      final Map < String, Object > mixpanelUserProps = new HashMap< String, Object > ();
      mixpanelUserProps.put("History", history);
      // People properties are set before the event is tracked; both calls need
      // MixpanelWrapper.init() to have run.
      MixpanelWrapper.setPeopleProperties(new JSONObject(mixpanelUserProps));
      AvoTracker.MixpanelWrapper.track("Connection Initiated", new JSONObject(mixpanelProps));
    }
  }

  /**
   * Takes no arguments, so only the global properties are validated and sent.
   */
  public static void trackCreateNewTeamButtonPressed () {
    if (AvoTracker.environment != AvoTracker.Environment2.PROD || isDebuggerEnabled()) {
      // Firing validation of schema and custom rules
      final List<ValidationError> errors = new ArrayList<ValidationError>();
      errors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
      errors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
      errors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));

      // Avo Inspector
      if (!trackingDisabled) {
        // Same pairing rule as above: this id and the second argument recur in the Inspector call
        // and in publishDebuggerEvent.
        EventSender.sendEventSafely("rKYR_OnXg", "5912564cfa198256ea4778b1c53cb63043d17dd82fdbb7fa5a02f3ea0a6d704e", errors);
      }

      // Debugger and Staging
      if ((AvoTracker.environment != Environment2.PROD && AvoTracker.analyticsClient != null) ||
        (AvoTracker.environment == AvoTracker.Environment2.PROD && isDebuggerEnabled())) {
        final long timestamp = System.currentTimeMillis();
        final List<Map<String, String>> errorData = new ArrayList<Map<String, String>>() {{
          for (ValidationError error : errors) {
            add(new HashMap<String, String>() {{
              put("tag", error.getTag());
              put("propertyId", error.getPropertyId());
              put("message", error.getMessage());
            }});
          }
        }};
        final List<Map<String, String>> eventProperties = new ArrayList<Map<String, String>>() {{
          add(new HashMap<String, String>() {{
            put("id", "ca4rUIhxtI");
            put("name", "Platform");
            put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "XF6EVjl1BH");
            put("name", "AppSource");
            put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "sAf4NutJ5V");
            put("name", "SystemPlan");
            put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "7yv3R__WMN");
            put("name", "AppVersion");
            put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "sOzwci8jpb");
            put("name", "CPUArchitecture");
            put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
          }
          });
        }};
        // An empty list is still passed, so the debugger receives an event with no user
        // properties.
        final List<Map<String, String>> userProperties = new ArrayList<Map<String, String>>() {{
        }};
        publishDebuggerEvent("rKYR_OnXg", timestamp, "Create New Team Button Pressed", errorData, eventProperties, userProperties);
      }

      // Alerting
      if (AvoTracker.environment == AvoTracker.Environment2.PROD || !AvoTracker.strictMode) {
        for (final ValidationError error : errors) {
          Log.w("Avo", "[avo] " + error.getMessage());
        }
      } else if (!errors.isEmpty()) {
        // As in the connection event, throwing here skips the logger and Mixpanel stages for this
        // call.
        throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Create New Team Button Pressed': " + errors.get(0).getMessage());
      }

    }

    // AvoLogger
    if (AvoTracker.environment != AvoTracker.Environment2.PROD) {
      final Map<String, Object> finalEventProperties = new HashMap<String, Object>();
      if (AvoTracker.platform != null) {
        finalEventProperties.put("Platform", AvoTracker.platform.toString());
      }
      if (AvoTracker.appSource != null) {
        finalEventProperties.put("AppSource", AvoTracker.appSource.toString());
      }
      if (AvoTracker.plan != null) {
        finalEventProperties.put("Plan", AvoTracker.plan);
      }
      if (AvoTracker.appVersion != null) {
        finalEventProperties.put("$app_version_string", AvoTracker.appVersion);
      }
      if (AvoTracker.cpuArchitecture != null) {
        finalEventProperties.put("CPUArchitecture", AvoTracker.cpuArchitecture);
      }

      // Left empty on purpose of the signature; the logger still receives a map, never null.
      Map <String, Object> userProperties = new HashMap<String, Object>();

      AvoLogger.logEvent("Create New Team Button Pressed", finalEventProperties, userProperties);

    }
    // Mixpanel
    if (!trackingDisabled) {
      // Avo Inspector SDK
      if(AvoTracker.avoInspector != null) {
        final Map < String, Object > finalEventProps = new HashMap< String, Object > ();
        if (AvoTracker.platform != null) {
          finalEventProps.put("Platform", AvoTracker.platform.toString());
        }
        if (AvoTracker.appSource != null) {
          finalEventProps.put("AppSource", AvoTracker.appSource.toString());
        }
        if (AvoTracker.plan != null) {
          finalEventProps.put("Plan", AvoTracker.plan);
        }
        if (AvoTracker.appVersion != null) {
          finalEventProps.put("$app_version_string", AvoTracker.appVersion);
        }
        if (AvoTracker.cpuArchitecture != null) {
          finalEventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
        }

        try {
          final Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
          avoFunctionTrackSchemaFromEvent.setAccessible(true);
          avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "Create New Team Button Pressed", finalEventProps, "rKYR_OnXg", "5912564cfa198256ea4778b1c53cb63043d17dd82fdbb7fa5a02f3ea0a6d704e");
        } catch (Exception e) {
          // User might not be using the latest Avo Inspector version
          AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
        }
      }

      // Events
      final Map < String, Object > mixpanelProps = new HashMap< String, Object > ();
      if (AvoTracker.platform != null) {
        mixpanelProps.put("Platform", AvoTracker.platform.toString());
      }
      if (AvoTracker.appSource != null) {
        mixpanelProps.put("AppSource", AvoTracker.appSource.toString());
      }
      if (AvoTracker.plan != null) {
        mixpanelProps.put("Plan", AvoTracker.plan);
      }
      if (AvoTracker.appVersion != null) {
        mixpanelProps.put("$app_version_string", AvoTracker.appVersion);
      }
      if (AvoTracker.cpuArchitecture != null) {
        mixpanelProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
      }
      // No user properties are sent for this event
      final Map < String, Object > mixpanelUserProps = new HashMap< String, Object > ();
      // Unlike Connection Initiated, no people-properties call is made before tracking.
      AvoTracker.MixpanelWrapper.track("Create New Team Button Pressed", new JSONObject(mixpanelProps));
    }
  }

    public enum CreateTeamStep {
        DESCRIPTION("Description"),
        CREATE_TEAM("Create Team"),
        INVITE_MEMBERS("Invite Members"),
        GROUP_PICKER("Group Picker");

        private String value;

        CreateTeamStep(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Emits the App Crash event.
     *
     * @param nativeOption Field: 'Native' (dypH2dod8)
     */
    public static void trackAppCrash(ChoiceAnswer nativeOption) {
        // Validation runs outside PROD, or in PROD only while the debugger is enabled; a plain
        // PROD build skips straight to logging and sending with no checks.
        Environment2 env = environment;
        if (env != Environment2.PROD || isDebuggerEnabled()) {
            // Only the argument, platform, app version and CPU architecture are checked; appSource
            // and plan are never validated here.
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateNativeOption(nativeOption));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            // Validation errors are passed along so they are reported even when the event itself
            // later fails strict mode.
            if (!trackingDisabled)    {
                EventSender.sendEventSafely("YZHr86n_a", "be465c072c67d89d6819df9b84962208411934abd09d4bf47408d03edd1afafb", errors);
            }

            // && binds tighter than ||, so this reads (non-PROD with a client set) or (PROD with
            // debugger on).
            if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && isDebuggerEnabled()) {
                // The debugger gets every property, null ones as an empty string, whereas the maps
                // built further down omit null properties entirely.
                publishDebuggerEvent("YZHr86n_a", System.currentTimeMillis(), "App Crash", new ArrayList<Map<String, String>>() {{

                    for (ValidationError ve : errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", ve.getTag());
                            put("propertyId", ve.getPropertyId());
                            put("message", ve.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "dypH2dod8");
                        put("name", "Native");
                        ChoiceAnswer choiceAnswer = nativeOption;
                        put("value", choiceAnswer != null ? choiceAnswer.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        Platform platformEnum = platform;
                        put("value", platformEnum != null ? platformEnum.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        AppSource appSourceEnum = appSource;
                        put("value", appSourceEnum != null ? appSourceEnum.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        // The debugger names this SystemPlan while the sent event uses the key
                        // "Plan"; both carry the same value.
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", plan != null ? plan.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", appVersion != null ? appVersion.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                    }});
                }},
                        new ArrayList<Map<String, String>>() {{

                        }});
            }

            // We only throw exceptions in dev and staging environments
            if (environment != Environment2.PROD && strictMode) {
                // This throw comes after the error report and debugger publish, but before
                // logging, inspector and Mixpanel, so a strict-mode failure means the event is
                // never actually sent.
                if (!errors.isEmpty()) {
                    // In strict mode the first validation error is thrown instead of logged
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'App Crash': " + errors.get(0).getMessage());
                }
            } else {
                // Reached in PROD with the debugger on, or with strict mode off; errors are only
                // warnings and sending continues.
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // Console logging ignores trackingDisabled, so disabled builds still print every event
        // outside PROD.
        if (environment != Environment2.PROD)  {
            Map<String, Object> props = new HashMap<String, Object>();

            if (nativeOption != null) {
                props.put("Native", nativeOption.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                // Mixpanel's reserved app-version key is used rather than a plain "AppVersion".
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }

            AvoLogger.logEvent("App Crash", props, new HashMap<String, Object>());
        }

        // From here nothing happens when tracking is disabled; with it enabled, the Mixpanel send
        // below runs whether or not an inspector is set.
        if (!trackingDisabled)  {
            if (avoInspector != null) {
                Map<String, Object> props = new HashMap<String, Object>();

                if (nativeOption != null) {
                    props.put("Native", nativeOption.toString());
                }
                if (platform != null) {
                    props.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    props.put("Plan", plan);
                }
                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }

                // The inspector is called by reflection, so any failure only logs a warning
                try {
                    Class<?> c = avoInspector.getClass();
                    // getDeclaredMethod finds only a method declared on the inspector's own class,
                    // not one inherited, and setAccessible lets it reach a private one.
                    Method m = c.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    m.setAccessible(true);

                    // Arguments are event name, the non-null properties, then the event id and
                    // hash used in the error report above.
                    m.invoke(avoInspector, "App Crash", props, "YZHr86n_a", "be465c072c67d89d6819df9b84962208411934abd09d4bf47408d03edd1afafb");

                } catch (Exception ex) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String, Object> props = new HashMap<String, Object>();

            if (nativeOption != null) {
                props.put("Native", nativeOption.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }

            Map<String, Object> apProps = new HashMap<String, Object>();
            // Properties are already strings, so the JSON holds only string values; nulls were
            // left out above rather than sent as JSON null.
            JSONObject jsonObject = new JSONObject(props);

            // MixpanelWrapper.init must have run first or this throws NullPointerException.
            MixpanelWrapper.track("App Crash", jsonObject);
        }
    }

    /**
     * Emits the Create-Team Wizard View Opened event.
     *
     * @param createTeamWizardStep Field: 'CreateTeamWizardStep' (riRNOJmR8b)
     */
    public static void trackCreateTeamWizardViewOpened(CreateTeamStep createTeamWizardStep) {
        // Same sequence as trackAppCrash; only the event name, id, hash and first property differ,
        // so a change to one method usually belongs in both.
        Environment2 env = environment;
        if (env != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(createTeamRules(createTeamWizardStep));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled)    {
                EventSender.sendEventSafely("NjJ4FEIYpM", "661c12e7580f480edd70a6b7c23cf68c5454ad6ddc93208b7695dea668e84ee4", errors);
            }

            if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && isDebuggerEnabled()) {
                publishDebuggerEvent("NjJ4FEIYpM", System.currentTimeMillis(), "Create-Team Wizard View Opened", new ArrayList<Map<String, String>>() {{

                    for (ValidationError ve : errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", ve.getTag());
                            put("propertyId", ve.getPropertyId());
                            put("message", ve.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "riRNOJmR8b");
                        put("name", "CreateTeamWizardStep");
                        // Despite the variable name, this holds the wizard step; its display
                        // string such as "Create Team" is what gets sent.
                        CreateTeamStep choiceAnswer = createTeamWizardStep;
                        put("value", choiceAnswer != null ? choiceAnswer.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        Platform platformEnum = platform;
                        put("value", platformEnum != null ? platformEnum.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        AppSource appSourceEnum = appSource;
                        put("value", appSourceEnum != null ? appSourceEnum.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", plan != null ? plan.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", appVersion != null ? appVersion.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                    }});
                }},
                        new ArrayList<Map<String, String>>() {{

                        }});
            }

            // We only throw exceptions in dev and staging environments
            if (environment != Environment2.PROD && strictMode) {
                // As above, the throw skips logging, inspector and Mixpanel but not the error
                // report already made.
                if (!errors.isEmpty()) {
                    // In strict mode the first validation error is thrown instead of logged
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Create-Team Wizard View Opened': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD)  {
            Map<String, Object> props = new HashMap<String, Object>();

            if (createTeamWizardStep != null) {
                props.put("CreateTeamWizardStep", createTeamWizardStep.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }

            AvoLogger.logEvent("Create-Team Wizard View Opened", props, new HashMap<String, Object>());
        }

        // Nothing below runs when tracking is disabled, though the console log above already has.
        if (!trackingDisabled)  {
            if (avoInspector != null) {
                Map<String, Object> props = new HashMap<String, Object>();

                if (createTeamWizardStep != null) {
                    props.put("CreateTeamWizardStep", createTeamWizardStep.toString());
                }
                if (platform != null) {
                    props.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    props.put("Plan", plan);
                }
                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }

                // The inspector is called by reflection, so any failure only logs a warning
                try {
                    Class<?> c = avoInspector.getClass();
                    Method m = c.getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    m.setAccessible(true);

                    // Id and hash must stay paired with this event name; they match the values
                    // passed to sendEventSafely above.
                    m.invoke(avoInspector, "Create-Team Wizard View Opened", props, "NjJ4FEIYpM", "661c12e7580f480edd70a6b7c23cf68c5454ad6ddc93208b7695dea668e84ee4");

                } catch (Exception ex) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String, Object> props = new HashMap<String, Object>();

            if (createTeamWizardStep != null) {
                props.put("CreateTeamWizardStep", createTeamWizardStep.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }

            Map<String, Object> apProps = new HashMap<String, Object>();
            JSONObject jsonObject = new JSONObject(props);

            // Sent last, after the inspector call, which cannot stop it because its failures are
            // caught.
            MixpanelWrapper.track("Create-Team Wizard View Opened", jsonObject);
        }
    }

    public enum OptionAsMetaSetting {
        YES("Yes"),
        NO("No");
        private String value;

        OptionAsMetaSetting(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * These values are lowercase "yes"/"no", unlike Answer and OptionAsMetaSetting, which send
     * "Yes"/"No". Keep each casing as it is, or the values stop matching.
     */
    public enum HardwareKeyboardSetting {
        YES("yes"),
        NO("no");
        private String value;

        HardwareKeyboardSetting(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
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
            return this.value;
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
            return this.value;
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
            return this.value;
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
            return this.value;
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
            return this.value;
        }
    }

    /**
     * App Opened
     */
    public static void trackAppOpened(
            int hosts,
            int groups,
            int keys,
            int identities,
            int portForwardings,
            int history,
            int knownHosts,
            AvoTracker.Answer syncKeyPasswords,
            AvoTracker.ChoosePlanExperiment choosePlanExperiment,
            String teamOwner,
            AvoTracker.OptionAsMetaSetting optionAsMeta,
            AvoTracker.HardwareKeyboardSetting hardwareKeyboard,
            AvoTracker.NewTerminalEngineSetting newTerminalEngine,
            AvoTracker.AppColorTheme appColorTheme
    ) {
        // In PROD with no debugger the whole validation block is skipped. No validators run,
        // nothing is published to the debugger, and strict mode can never throw.
        if (AvoTracker.environment != AvoTracker.Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            // Event schemas defined in Avo
            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(AvoTracker.validateAnswer(syncKeyPasswords));
            validationErrors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
            validationErrors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
            validationErrors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));
            // Errors are still collected when tracking is disabled. Only the report is suppressed,
            // so strict mode still throws on a bad value.
            if (!AvoTracker.trackingDisabled) {
                // The event id and hash passed here must match the ones given to the Inspector
                // call further down.
                EventSender.sendEventSafely("RsiD2IlTr", "0dfe530bd5bcd6c4e712c4aead97cd3fd8ede2b88bcae4eb4243270d7e9528b0", validationErrors);
            }

            // Outside PROD, debugger rows are published only when analyticsClient is set. In PROD
            // they are published only with the debugger enabled, which the outer condition already
            // ensures.
            if ((AvoTracker.environment != AvoTracker.Environment2.PROD && AvoTracker.analyticsClient != null) ||
                    (AvoTracker.environment == AvoTracker.Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                long sentAt = System.currentTimeMillis();
                // Double-brace initialisation builds an anonymous subclass that captures
                // validationErrors. The list is copied row by row in validation order, so the
                // first row is also the error strict mode reports.
                List<Map<String, String>> validations = new ArrayList<Map<String, String>>(){{
                    for (ValidationError error : validationErrors) {
                        add(new HashMap<String, String>(){{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }};
                // Using `List` here to preserve the order of the properties.
                List<Map<String, String>> eventProps = new ArrayList<Map<String, String>>(){{
                            add(new HashMap<String, String>(){{
                                // The id ties this row to its property in the Avo schema. Shared
                                // properties such as Platform use the same id in every event.
                                put("id", "quzA-qa5qB");
                                put("name", "OptionAsMeta");
                                // A null argument becomes an empty string, so every schema row
                                // appears even when unset. The destination maps below drop null
                                // properties instead.
                                put("value", optionAsMeta != null ? optionAsMeta.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                put("id", "AO0nxC5_Eb");
                                put("name", "HardwareKeyboard");
                                put("value", hardwareKeyboard != null ? hardwareKeyboard.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                put("id", "ERBtQSaDvt");
                                put("name", "NewTerminalEngine");
                                put("value", newTerminalEngine != null ? newTerminalEngine.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                put("id", "U1nxNhexeT");
                                put("name", "AppColorTheme");
                                put("value", appColorTheme != null ? appColorTheme.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "ca4rUIhxtI");
                                    put("name", "Platform");
                                    put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "XF6EVjl1BH");
                                    put("name", "AppSource");
                                    put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "sAf4NutJ5V");
                                    // The debugger row is named "SystemPlan" while the destination
                                    // key is "Plan". AppVersion is likewise sent as
                                    // "$app_version_string". Renaming one side does not rename the
                                    // other.
                                    put("name", "SystemPlan");
                                    put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "7yv3R__WMN");
                                    put("name", "AppVersion");
                                    put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "sOzwci8jpb");
                                    put("name", "CPUArchitecture");
                                    put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
                            }}
                            );
                }};
                List<Map<String, String>> userProps = new ArrayList<Map<String, String>>(){{
                    add(new HashMap<String, String>(){{
                        put("id", "RQlk4dgN-");
                        put("name", "Hosts");
                        // Counts are primitives, so they are always present. A zero is sent as
                        // "0", never dropped.
                        put("value", String.valueOf(hosts));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "CLYW2g_g-");
                        put("name", "Groups");
                        put("value", String.valueOf(groups));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "C-ALvHBy4");
                        put("name", "Keys");
                        put("value", String.valueOf(keys));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "QqbeHQnj5");
                        put("name", "Identities");
                        put("value", String.valueOf(identities));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "bD0m1yMKp");
                        put("name", "PortForwardings");
                        put("value", String.valueOf(portForwardings));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "btyOwlRVD");
                        put("name", "History");
                        put("value", String.valueOf(history));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "lPyFjA1BH");
                        put("name", "KnownHosts");
                        put("value", String.valueOf(knownHosts));
                    }});
                    add(new HashMap<String, String>(){{
                                put("id", "cCL22g8r9");
                                put("name", "SyncKeyPasswords");
                                put("value", syncKeyPasswords != null ? syncKeyPasswords.toString().toString() : "");
                            }}
                    );
                            add(new HashMap<String, String>(){{
                                put("id", "2C_Wkbl02");
                                put("name", "ChoosePlanExperiment");
                                put("value", choosePlanExperiment != null ? choosePlanExperiment.toString().toString() : "");
                            }}
                    );
                            add(new HashMap<String, String>(){{
                                put("id", "fW1suTDaw");
                                put("name", "TeamOwner");
                                put("value", teamOwner != null ? teamOwner.toString() : "");
                            }}
                    );
                }};
                // Runs before the strict-mode check, so the debugger still sees an event that is
                // about to throw.
                AvoTracker.publishDebuggerEvent("RsiD2IlTr", sentAt, "App Opened", validations, eventProps, userProps);
            }

            // Strict mode applies only outside PROD. It throws with just the first error's
            // message, and the throw skips the logcat output and all destination sends below. In
            // PROD, every error is logged as a warning and the event is still sent.
            if ((AvoTracker.environment != AvoTracker.Environment2.PROD) && AvoTracker.strictMode) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'App Opened': "+validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] "+error.getMessage());
                }
            }
        }

        // Log the event to logcat if not running in production
        if (AvoTracker.environment != AvoTracker.Environment2.PROD) {
            Map<String, Object> eventProps = new HashMap<>();
            if (optionAsMeta != null) {
                eventProps.put("OptionAsMeta", optionAsMeta.toString());
            }
            if (hardwareKeyboard != null) {
                eventProps.put("HardwareKeyboard", hardwareKeyboard.toString());
            }
            if (newTerminalEngine != null) {
                eventProps.put("NewTerminalEngine", newTerminalEngine.toString());
            }
            if (appColorTheme != null) {
                eventProps.put("AppColorTheme", appColorTheme.toString());
            }
            if (AvoTracker.platform != null) {
                eventProps.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventProps.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProps.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                // The key keeps its leading "$", and the same spelling is used in the Inspector
                // and Mixpanel maps. A change must be made in all three places.
                eventProps.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }

            Map<String, Object> userProps = new HashMap<>();
            userProps.put("Hosts", hosts);
            userProps.put("Groups", groups);
            userProps.put("Keys", keys);
            userProps.put("Identities", identities);
            userProps.put("PortForwardings", portForwardings);
            userProps.put("History", history);
            userProps.put("KnownHosts", knownHosts);
            if (syncKeyPasswords != null) {
                userProps.put("SyncKeyPasswords", syncKeyPasswords.toString());
            }
            if (choosePlanExperiment != null) {
                userProps.put("ChoosePlanExperiment", choosePlanExperiment.toString());
            }
            if (teamOwner != null) {
                userProps.put("TeamOwner", teamOwner);
            }
            AvoLogger.logEvent("App Opened", eventProps, userProps);
        }

        // The Inspector schema is sent before the Mixpanel calls. A failure there only logs, so
        // the Mixpanel send still goes ahead.
        if (!AvoTracker.trackingDisabled) {// Sending to downstream destinations
            if (AvoTracker.avoInspector != null) {
                // Sending schema for function
                Map<String, Object> schemaParams = new HashMap<>();
                if (optionAsMeta != null) {
                    schemaParams.put("OptionAsMeta", optionAsMeta.toString());
                }
                if (hardwareKeyboard != null) {
                    schemaParams.put("HardwareKeyboard", hardwareKeyboard.toString());
                }
                if (newTerminalEngine != null) {
                    schemaParams.put("NewTerminalEngine", newTerminalEngine.toString());
                }
                if (appColorTheme != null) {
                    schemaParams.put("AppColorTheme", appColorTheme.toString());
                }
                if (AvoTracker.platform != null) {
                    schemaParams.put("Platform", AvoTracker.platform.toString());
                }
                if (AvoTracker.appSource != null) {
                    schemaParams.put("AppSource", AvoTracker.appSource.toString());
                }
                if (AvoTracker.plan != null) {
                    schemaParams.put("Plan", AvoTracker.plan);
                }
                if (AvoTracker.appVersion != null) {
                    schemaParams.put("$app_version_string", AvoTracker.appVersion);
                }
                if (AvoTracker.cpuArchitecture != null) {
                    schemaParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
                }
                try {
                // getDeclaredMethod finds only a method declared on the Inspector's own runtime
                // class, not an inherited one. The parameter types must match (String, Map,
                // String, String) exactly.
                Method inspectSchemaForEvent = AvoTracker.avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                // Allows the call even when the method is not public.
                inspectSchemaForEvent.setAccessible(true);
                inspectSchemaForEvent.invoke(
                        AvoTracker.avoInspector, "App Opened", schemaParams, "RsiD2IlTr", "0dfe530bd5bcd6c4e712c4aead97cd3fd8ede2b88bcae4eb4243270d7e9528b0");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProps = new HashMap<>();
            if (optionAsMeta != null) {
                eventProps.put("OptionAsMeta", optionAsMeta.toString());
            }
            if (hardwareKeyboard != null) {
                eventProps.put("HardwareKeyboard", hardwareKeyboard.toString());
            }
            if (newTerminalEngine != null) {
                eventProps.put("NewTerminalEngine", newTerminalEngine.toString());
            }
            if (appColorTheme != null) {
                eventProps.put("AppColorTheme", appColorTheme.toString());
            }
            if (AvoTracker.platform != null) {
                eventProps.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventProps.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProps.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventProps.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }

            Map<String, Object> userProps = new HashMap<>();
            userProps.put("Hosts", hosts);
            userProps.put("Groups", groups);
            userProps.put("Keys", keys);
            userProps.put("Identities", identities);
            userProps.put("PortForwardings", portForwardings);
            userProps.put("History", history);
            userProps.put("KnownHosts", knownHosts);
            if (syncKeyPasswords != null) {
                userProps.put("SyncKeyPasswords", syncKeyPasswords.toString());
            }
            if (choosePlanExperiment != null) {
                userProps.put("ChoosePlanExperiment", choosePlanExperiment.toString());
            }
            if (teamOwner != null) {
                userProps.put("TeamOwner", teamOwner);
            }

            // User properties are written before the track call. new JSONObject(Map) keeps the
            // counts as JSON numbers and the enum values as strings.
            MixpanelWrapper.setPeopleProperties(new JSONObject(userProps));

            MixpanelWrapper.track("App Opened", new JSONObject(eventProps));
        }
    }

    /**
     * Crypto Error
     */
    public static void trackCryptoError(
            AvoTracker.CipherDirection action,
            AvoTracker.EntityType entityType,
            Integer entityId,
            int cryptorVersion
    ) {
        // Validation and debugger publishing follow the same rules as in trackAppOpened.
        if (AvoTracker.environment != AvoTracker.Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            // Event schemas defined in Avo
            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(AvoTracker.validateAction(action));
            validationErrors.addAll(AvoTracker.entityRules(entityType));
            // cryptorVersion is a primitive, so it is always validated and sent. entityId is an
            // Integer and may be null, in which case it is left out of the destination maps.
            validationErrors.addAll(AvoTracker.cryptorVersionRules(cryptorVersion));
            validationErrors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
            validationErrors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
            validationErrors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));
            if (!AvoTracker.trackingDisabled) {
                EventSender.sendEventSafely("7aAZDGtTJl", "4a9f718cab7d5fc6f100744c9be2ce961e1a4c3d59ba847eca9d8817b0561b0c", validationErrors);
            }

            if ((AvoTracker.environment != AvoTracker.Environment2.PROD && AvoTracker.analyticsClient != null) ||
                    (AvoTracker.environment == AvoTracker.Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                long sentAt = System.currentTimeMillis();
                List<Map<String, String>> validations = new ArrayList<Map<String, String>>(){{
                    for (ValidationError error : validationErrors) {
                        add(new HashMap<String, String>(){{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }};
                // Using `List` here to preserve the order of the properties.
                List<Map<String, String>> eventProps = new ArrayList<Map<String, String>>(){{
                            add(new HashMap<String, String>(){{
                                put("id", "7_qQHXAyKt");
                                put("name", "Action");
                                put("value", action != null ? action.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                put("id", "IdLc6aidYP");
                                put("name", "Entity");
                                put("value", entityType != null ? entityType.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                put("id", "Gn7pMin78i");
                                put("name", "EntityID");
                                // A null entityId appears as an empty string here but is omitted
                                // from the logcat, Inspector and Mixpanel maps.
                                put("value", entityId != null ? entityId.toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "JQRgbHj1p8");
                                    put("name", "CryptorVersion");
                                    put("value", String.valueOf(cryptorVersion));
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "ca4rUIhxtI");
                                    put("name", "Platform");
                                    put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "XF6EVjl1BH");
                                    put("name", "AppSource");
                                    put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "sAf4NutJ5V");
                                    put("name", "SystemPlan");
                                    put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "7yv3R__WMN");
                                    put("name", "AppVersion");
                                    put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "sOzwci8jpb");
                                    put("name", "CPUArchitecture");
                                    put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
                            }}
                            );
                }};
                // This event defines no user properties, so an empty list is published to the
                // debugger.
                List<Map<String, String>> userProps = new ArrayList<Map<String, String>>(){{
                }};
                AvoTracker.publishDebuggerEvent("7aAZDGtTJl", sentAt, "Crypto Error", validations, eventProps, userProps);
            }

            if ((AvoTracker.environment != AvoTracker.Environment2.PROD) && AvoTracker.strictMode) {
                if (!validationErrors.isEmpty()) {
                    // As in trackAppOpened, only the first error's message is reported, and the
                    // throw skips the logging and sending below.
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Crypto Error': "+validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] "+error.getMessage());
                }
            }
        }

        // Log the event to logcat if not running in production
        if (AvoTracker.environment != AvoTracker.Environment2.PROD) {
            Map<String, Object> eventProps = new HashMap<>();
            if (action != null) {
                eventProps.put("Action", action.toString());
            }
            if (entityType != null) {
                eventProps.put("Entity", entityType.toString());
            }
            if (entityId != null) {
                // entityId is stored as an Integer, not a string, so it reaches the destinations
                // as a JSON number.
                eventProps.put("EntityID", entityId);
            }
            eventProps.put("CryptorVersion", cryptorVersion);
            if (AvoTracker.platform != null) {
                eventProps.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventProps.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProps.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventProps.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }

            // Non-null but empty, so the log line shows "{}" rather than "empty".
            Map<String, Object> userProps = new HashMap<>();

            AvoLogger.logEvent("Crypto Error", eventProps, userProps);
        }

        if (!AvoTracker.trackingDisabled) {// Sending to downstream destinations
            if (AvoTracker.avoInspector != null) {
                // Sending schema for function
                Map<String, Object> schemaParams = new HashMap<>();
                if (action != null) {
                    schemaParams.put("Action", action.toString());
                }
                if (entityType != null) {
                    schemaParams.put("Entity", entityType.toString());
                }
                if (entityId != null) {
                    schemaParams.put("EntityID", entityId);
                }
                schemaParams.put("CryptorVersion", cryptorVersion);
                if (AvoTracker.platform != null) {
                    schemaParams.put("Platform", AvoTracker.platform.toString());
                }
                if (AvoTracker.appSource != null) {
                    schemaParams.put("AppSource", AvoTracker.appSource.toString());
                }
                if (AvoTracker.plan != null) {
                    schemaParams.put("Plan", AvoTracker.plan);
                }
                if (AvoTracker.appVersion != null) {
                    schemaParams.put("$app_version_string", AvoTracker.appVersion);
                }
                if (AvoTracker.cpuArchitecture != null) {
                    schemaParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
                }
                try {
                Method inspectSchemaForEvent = AvoTracker.avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                inspectSchemaForEvent.setAccessible(true);
                inspectSchemaForEvent.invoke(
                        AvoTracker.avoInspector, "Crypto Error", schemaParams, "7aAZDGtTJl", "4a9f718cab7d5fc6f100744c9be2ce961e1a4c3d59ba847eca9d8817b0561b0c");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProps = new HashMap<>();
            if (action != null) {
                eventProps.put("Action", action.toString());
            }
            if (entityType != null) {
                eventProps.put("Entity", entityType.toString());
            }
            if (entityId != null) {
                eventProps.put("EntityID", entityId);
            }
            eventProps.put("CryptorVersion", cryptorVersion);
            if (AvoTracker.platform != null) {
                eventProps.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventProps.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProps.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventProps.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }

            Map<String, Object> userProps = new HashMap<>();


            // No people properties are set for this event; only the track call is made.
            MixpanelWrapper.track("Crypto Error", new JSONObject(eventProps));
        }
    }

    /**
     * Only FREE exists, and toString returns "Free", which is the value sent as the Plan user
     * property.
     */
    public enum Plan2 {
        FREE("Free");

        private String value;

        Plan2(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * toString returns the lowercase wire value, "yes" or "no", not the constant name.
     */
    public enum FirstTime {
        YES("yes"),
        NO("no");

        private String value;

        FirstTime(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum PromotionKind {
        TEAM_PROMOTION("Team Promotion"),
        /**
         * The display values keep their brackets and spaces as written, for example "[Owner] How
         * to share groups". The leading underscore exists only in the constant names.
         */
        _OWNER_HOW_TO_SHARE_GROUPS("[Owner] How to share groups"),
        _OWNER_DEFAULT_SHARED_GROUP("[Owner] Default shared group"),
        _TEAMMATES_NO_ACCESS_TO_SHARED_DATA("[Teammates] No Access to shared data");

        private String value;

        PromotionKind(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Builds the "App Started" event from firstTime, planType and the static global properties. It
     * then validates, reports to the debugger, logs, and sends to the inspector and Mixpanel, in
     * that order.
     */
    public static void trackAppStarted(
            Plan2 planType,
            FirstTime firstTime
    ) {
        // Validation runs only outside PROD or when the debugger is on. In plain production
        // nothing is validated, and the event goes straight to the inspector and Mixpanel below. A
        // null environment also counts as not PROD here, so it validates and, with strictMode, can
        // throw.
        if (environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(AvoTracker.validateFirstTime(firstTime));
            errors.addAll(AvoTracker.validatePlatform(platform));
            errors.addAll(AvoTracker.validateAppVersion(appVersion));
            errors.addAll(AvoTracker.cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // Reached only when validation ran, so in plain production EventSender is never
                // called.
                EventSender.sendEventSafely(
                        "_8l1mU5YYm", "83e1404f9cd51caf2175719da20fdad91a6b248dad09d1c034f28136731aa690",
                        errors
                );
            }

            // Because && binds tighter than ||, this reads as (not PROD and analyticsClient set)
            // or (PROD and debugger enabled). A non-production build with no analyticsClient
            // publishes nothing to the debugger.
            if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && AvoTracker.isDebuggerEnabled()) {
                AvoTracker.publishDebuggerEvent(
                        "_8l1mU5YYm",
                        System.currentTimeMillis(),
                        "App Started",
                        new ArrayList<Map<String, String>>() {
                            {
                                // These anonymous subclasses run their initializer at construction
                                // and read the local errors list. errors must stay effectively
                                // final or this will not compile.
                                for (ValidationError error : errors) {
                                    add(new HashMap<String, String>() {
                                        {
                                            put("tag", error.getTag());
                                            put("propertyId", error.getPropertyId());
                                            put("message", error.getMessage());
                                        }
                                    });
                                }
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                            {
                                // The ids in these maps pair with the ones the validators report.
                                // For example, "7yv3R__WMN" is used both here for AppVersion and
                                // in validateAppVersion, so the debugger can match an error to its
                                // property.
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "640FZWTj1q");
                                        put("name", "FirstTime");
                                        // Enum toString returns the display value, so FIRST time
                                        // YES shows as "yes". The debugger gets "" for a null
                                        // argument, while the maps sent to Mixpanel leave the key
                                        // out.
                                        put("value", firstTime != null ? firstTime.toString().toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "ca4rUIhxtI");
                                        put("name", "Platform");
                                        put("value", platform != null ? platform.toString().toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "XF6EVjl1BH");
                                        put("name", "AppSource");
                                        put("value", appSource != null ? appSource.toString().toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sAf4NutJ5V");
                                        // The debugger labels this global "SystemPlan", but the
                                        // event maps below send it under the key "Plan". The two
                                        // names are kept separately.
                                        put("name", "SystemPlan");
                                        put("value", plan != null ? plan.toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "7yv3R__WMN");
                                        put("name", "AppVersion");
                                        put("value", appVersion != null ? appVersion.toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sOzwci8jpb");
                                        put("name", "CPUArchitecture");
                                        put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                                    }
                                });
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                            {
                                // The third list carries user properties. planType can only be
                                // FREE, so the value is "Free" or "" when null.
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "_uox3fWEfj");
                                        put("name", "FreePlan");
                                        put("value", planType != null ? planType.toString().toString() : "");
                                    }
                                });
                            }
                        }
                );
            }

            // Strict mode throws on the first error only, and the throw comes after the event has
            // already gone to EventSender and the debugger but before the local log, the inspector
            // and Mixpanel. So outside production, an event with a null required property never
            // reaches Mixpanel.
            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'App Started': " + errors.get(0).getMessage());
                }
            } else {
                // This branch covers PROD with the debugger on, and non-PROD with strictMode off.
                // Errors are only logged as warnings here, never thrown.
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // This uses the same not-PROD test, so a null environment also logs every event locally.
        if (environment != Environment2.PROD) {
            Map<String,Object> eventProps = new HashMap<>();
            
            if (firstTime != null) {
                eventProps.put("FirstTime", firstTime.toString());
            }
            
            if (platform != null) {
                eventProps.put("Platform", platform.toString());
            }
            
            if (appSource != null) {
                eventProps.put("AppSource", appSource.toString());
            }
            
            if (plan != null) {
                eventProps.put("Plan", plan);
            }
            
            if (appVersion != null) {
                // appVersion is sent under "$app_version_string", not "AppVersion". The same key
                // is repeated in every map below.
                eventProps.put("$app_version_string", appVersion);
            }
            
            if (cpuArchitecture != null) {
                eventProps.put("CPUArchitecture", cpuArchitecture);
            }
            
            Map<String,Object> userProps = new HashMap<>();
            
            if (planType != null) {
                userProps.put("Plan", planType.toString());
            }

            AvoLogger.logEvent("App Started", eventProps, userProps);
        }

        // trackingDisabled gates the inspector and Mixpanel here, and EventSender above. It does
        // not stop validation, the debugger or the local log.
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> props = new HashMap<>();
                
                
                if (firstTime != null) {
                    props.put("FirstTime", firstTime.toString());
                }
                
                if (platform != null) {
                    props.put("Platform", platform.toString());
                }
                
                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }
                
                if (plan != null) {
                    props.put("Plan", plan);
                }
                
                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }
                
                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }
                
                // avoInspector is typed Object, so the method is found by name and exact parameter
                // types at runtime. getDeclaredMethod looks only at the runtime class itself, not
                // its superclasses. setAccessible lets a non-public method be called. Any failure,
                // from lookup or from inside the call, becomes one warning, and tracking still
                // goes on to Mixpanel.
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    // The event id and hash must match those passed to EventSender and
                    // publishDebuggerEvent above. Change all three together.
                    method.invoke(avoInspector, "App Started", props, "_8l1mU5YYm", "83e1404f9cd51caf2175719da20fdad91a6b248dad09d1c034f28136731aa690");
                } catch (Exception exception) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String,Object> props2 = new HashMap<>();
            
            if (firstTime != null) {
                props2.put("FirstTime", firstTime.toString());
            }
            
            if (platform != null) {
                props2.put("Platform", platform.toString());
            }
            
            if (appSource != null) {
                props2.put("AppSource", appSource.toString());
            }
            
            if (plan != null) {
                props2.put("Plan", plan);
            }
            
            if (appVersion != null) {
                props2.put("$app_version_string", appVersion);
            }
            
            if (cpuArchitecture != null) {
                props2.put("CPUArchitecture", cpuArchitecture);
            }
            
            Map<String,Object> peopleProps = new HashMap<>();

            if (planType != null) {
                peopleProps.put("Plan", planType.toString());
            }
            
            // People properties are set before the event is tracked. This happens even when
            // planType is null, in which case an empty JSONObject is passed.
            MixpanelWrapper.setPeopleProperties(new JSONObject(peopleProps));
            MixpanelWrapper.track("App Started", new JSONObject(props2));
        }
    }

    /**
     * Same flow as trackAppStarted, for "Daily Tip Pressed". tip is sent as "TipType", and there
     * are no user properties.
     */
    public static void trackDailyTipPressed(
            PromotionKind tip
    ) {
        if (environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(AvoTracker.validatePlatform(platform));
            errors.addAll(AvoTracker.validateAppVersion(appVersion));
            errors.addAll(AvoTracker.cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                        "vzU2jneLeI", "97887979d82107e10b67f835ed8c499b1a250602e2e96e6edd430461a00b62ba",
                        errors
                );
            }

            if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && AvoTracker.isDebuggerEnabled()) {
                AvoTracker.publishDebuggerEvent(
                        "vzU2jneLeI",
                        System.currentTimeMillis(),
                        "Daily Tip Pressed",
                        new ArrayList<Map<String, String>>() {
                            {
                                for (ValidationError error : errors) {
                                    add(new HashMap<String, String>() {
                                        {
                                            put("tag", error.getTag());
                                            put("propertyId", error.getPropertyId());
                                            put("message", error.getMessage());
                                        }
                                    });
                                }
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                            {
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "XOdZOsJrKw");
                                        put("name", "TipType");
                                        put("value", tip != null ? tip.toString().toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "ca4rUIhxtI");
                                        put("name", "Platform");
                                        put("value", platform != null ? platform.toString().toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "XF6EVjl1BH");
                                        put("name", "AppSource");
                                        put("value", appSource != null ? appSource.toString().toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sAf4NutJ5V");
                                        put("name", "SystemPlan");
                                        put("value", plan != null ? plan.toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "7yv3R__WMN");
                                        put("name", "AppVersion");
                                        put("value", appVersion != null ? appVersion.toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sOzwci8jpb");
                                        put("name", "CPUArchitecture");
                                        put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                                    }
                                });
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                        }
                );
            }

            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Daily Tip Pressed': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String,Object> eventProps = new HashMap<>();
            
            if (tip != null) {
                eventProps.put("TipType", tip.toString());
            }
            
            if (platform != null) {
                eventProps.put("Platform", platform.toString());
            }
            
            if (appSource != null) {
                eventProps.put("AppSource", appSource.toString());
            }
            
            if (plan != null) {
                eventProps.put("Plan", plan);
            }
            
            if (appVersion != null) {
                eventProps.put("$app_version_string", appVersion);
            }
            
            if (cpuArchitecture != null) {
                eventProps.put("CPUArchitecture", cpuArchitecture);
            }
            

            // An empty map, not null, is passed, so the log prints "{}" rather than "empty".
            AvoLogger.logEvent("Daily Tip Pressed", eventProps, new HashMap<>());
        }

        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> props = new HashMap<>();
                
                
                if (tip != null) {
                    props.put("TipType", tip.toString());
                }
                
                if (platform != null) {
                    props.put("Platform", platform.toString());
                }
                
                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }
                
                if (plan != null) {
                    props.put("Plan", plan);
                }
                
                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }
                
                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }
                
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Daily Tip Pressed", props, "vzU2jneLeI", "97887979d82107e10b67f835ed8c499b1a250602e2e96e6edd430461a00b62ba");
                } catch (Exception exception) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String,Object> props2 = new HashMap<>();
            
            if (tip != null) {
                props2.put("TipType", tip.toString());
            }
            
            if (platform != null) {
                props2.put("Platform", platform.toString());
            }
            
            if (appSource != null) {
                props2.put("AppSource", appSource.toString());
            }
            
            if (plan != null) {
                props2.put("Plan", plan);
            }
            
            if (appVersion != null) {
                props2.put("$app_version_string", appVersion);
            }
            
            if (cpuArchitecture != null) {
                props2.put("CPUArchitecture", cpuArchitecture);
            }
            
            Map<String,Object> peopleProps = new HashMap<>();
            

            // Only the event is tracked here. No people properties are set for this event.
            MixpanelWrapper.track("Daily Tip Pressed", new JSONObject(props2));
        }
    }

    /**
     * A null prop gives one RequiredViolation under "7_qQHXAyKt" named "Action".
     */
    private static List<ValidationError> validateAction(CipherDirection prop) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("7_qQHXAyKt", "Action", prop));
        return errors;
    }

    /**
     * Same flow as trackDailyTipPressed, under its own event name, id and hash.
     */
    public static void trackDailyTipShown(
            PromotionKind tip
    ) {
        if (environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(AvoTracker.validatePlatform(platform));
            errors.addAll(AvoTracker.validateAppVersion(appVersion));
            errors.addAll(AvoTracker.cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                EventSender.sendEventSafely(
                        "sU8Mnvlw7", "2a9b67ae13ebd0eeea4545ba3885635e8f08f36de742b128aa89227f21e081b3",
                        errors
                );
            }

            if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && AvoTracker.isDebuggerEnabled()) {
                AvoTracker.publishDebuggerEvent(
                        "sU8Mnvlw7",
                        System.currentTimeMillis(),
                        "Daily Tip Shown",
                        new ArrayList<Map<String, String>>() {
                            {
                                for (ValidationError error : errors) {
                                    add(new HashMap<String, String>() {
                                        {
                                            put("tag", error.getTag());
                                            put("propertyId", error.getPropertyId());
                                            put("message", error.getMessage());
                                        }
                                    });
                                }
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                            {
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "XOdZOsJrKw");
                                        put("name", "TipType");
                                        put("value", tip != null ? tip.toString().toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "ca4rUIhxtI");
                                        put("name", "Platform");
                                        put("value", platform != null ? platform.toString().toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "XF6EVjl1BH");
                                        put("name", "AppSource");
                                        put("value", appSource != null ? appSource.toString().toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sAf4NutJ5V");
                                        put("name", "SystemPlan");
                                        put("value", plan != null ? plan.toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "7yv3R__WMN");
                                        put("name", "AppVersion");
                                        put("value", appVersion != null ? appVersion.toString() : "");
                                    }
                                });
                                add(new HashMap<String, String>() {
                                    {
                                        put("id", "sOzwci8jpb");
                                        put("name", "CPUArchitecture");
                                        put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                                    }
                                });
                            }
                        },
                        new ArrayList<Map<String, String>>() {
                        }
                );
            }

            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Daily Tip Shown': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String,Object> eventProps = new HashMap<>();
            
            if (tip != null) {
                eventProps.put("TipType", tip.toString());
            }
            
            if (platform != null) {
                eventProps.put("Platform", platform.toString());
            }
            
            if (appSource != null) {
                eventProps.put("AppSource", appSource.toString());
            }
            
            if (plan != null) {
                eventProps.put("Plan", plan);
            }
            
            if (appVersion != null) {
                eventProps.put("$app_version_string", appVersion);
            }
            
            if (cpuArchitecture != null) {
                eventProps.put("CPUArchitecture", cpuArchitecture);
            }
            

            AvoLogger.logEvent("Daily Tip Shown", eventProps, new HashMap<>());
        }

        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> props = new HashMap<>();
                
                
                if (tip != null) {
                    props.put("TipType", tip.toString());
                }
                
                if (platform != null) {
                    props.put("Platform", platform.toString());
                }
                
                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }
                
                if (plan != null) {
                    props.put("Plan", plan);
                }
                
                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }
                
                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }
                
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Daily Tip Shown", props, "sU8Mnvlw7", "2a9b67ae13ebd0eeea4545ba3885635e8f08f36de742b128aa89227f21e081b3");
                } catch (Exception exception) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String,Object> props2 = new HashMap<>();
            
            if (tip != null) {
                props2.put("TipType", tip.toString());
            }
            
            if (platform != null) {
                props2.put("Platform", platform.toString());
            }
            
            if (appSource != null) {
                props2.put("AppSource", appSource.toString());
            }
            
            if (plan != null) {
                props2.put("Plan", plan);
            }
            
            if (appVersion != null) {
                props2.put("$app_version_string", appVersion);
            }
            
            if (cpuArchitecture != null) {
                props2.put("CPUArchitecture", cpuArchitecture);
            }
            
            Map<String,Object> peopleProps = new HashMap<>();
            

            MixpanelWrapper.track("Daily Tip Shown", new JSONObject(props2));
        }
    }

    /**
     * A null appVersion gives one RequiredViolation under "7yv3R__WMN". Any non-null string
     * passes.
     */
    private static List<ValidationError> validateAppVersion(String prop) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("7yv3R__WMN", "AppVersion", prop));
        return errors;
    }

    public enum EncryptionMigrationStep {
        BEFORE_YOU_PROCEED("BeforeYouProceed"),
        ENTER_PASSWORD("EnterPassword"),
        FORGOT_PASSWORD("ForgotPassword"),
        SUCCESS("Success");

        private String value;

        EncryptionMigrationStep(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

	private static List<ValidationError> buildYesNoValidation(ConsentAnswer auto) {
		List<ValidationError> validationErrors = new ArrayList<>();

		validationErrors.addAll(Validators.validateRequired("nDljpbsRUF", "Auto", auto));

		return validationErrors;
	}

	private static List<ValidationError> buildToggleValidation(AutocompleteState state) {
		List<ValidationError> validationErrors = new ArrayList<>();

		validationErrors.addAll(Validators.validateRequired("vo76VoR02V", "AutocompleteState", state));

		return validationErrors;
	}

    public static void trackEncryptionMigrationWizardViewOpened(final EncryptionMigrationStep encryptionMigrationWizardStep) 
    {
		// In PROD without the debugger, no validation runs at all, so bad properties are never
		// reported there.
		if (environment != Environment2.PROD || isDebuggerEnabled()) 
		{
			// The anonymous lists below capture this variable, so it must stay effectively final.
			List<ValidationError> validationErrors = new ArrayList<>();
			validationErrors.addAll(encryptionMigrationRules(encryptionMigrationWizardStep));
			validationErrors.addAll(validatePlatform(platform));
			validationErrors.addAll(validateAppVersion(appVersion));
			validationErrors.addAll(cpuArchitectureErrors(cpuArchitecture));

			if (!trackingDisabled)
				EventSender.sendEventSafely("976EzGrqCc", "a522ffaec75dec2a9aee52cbf3cae3c33bcbcb9bec6080ef0a300eb9f4687be9", validationErrors);

			// Outside PROD the debugger needs analyticsClient to be set. In PROD only
			// isDebuggerEnabled matters.
			if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && isDebuggerEnabled()) 
			{
				publishDebuggerEvent("976EzGrqCc", System.currentTimeMillis(), "Encryption Migration Wizard View Opened", new ArrayList<Map<String, String>>() 
				{{
					for (final ValidationError error : validationErrors) {
						add(new HashMap<String, String>() {{
							put("tag", error.getTag());
							put("propertyId", error.getPropertyId());
							put("message", error.getMessage());
						}});
					}
				}},new ArrayList<Map<String, String>>() {{
 
					add(new HashMap<String, String>() {{
						put("id", "qnIrkBDY3S");
						put("name", "EncryptionMigrationWizardStep");
						// The debugger payload turns null into "", while the tracked maps below
						// leave the key out entirely.
						put("value", encryptionMigrationWizardStep != null ? encryptionMigrationWizardStep.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "ca4rUIhxtI");
						put("name", "Platform");
						put("value", platform != null ? platform.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "XF6EVjl1BH");
						put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "sAf4NutJ5V");
						put("name", "SystemPlan");
						put("value", plan != null ? plan.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "7yv3R__WMN");
						put("name", "AppVersion");
						put("value", appVersion != null ? appVersion.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "sOzwci8jpb");
						put("name", "CPUArchitecture");
						put("value", cpuArchitecture != null ? cpuArchitecture.toString().toString() : "");
					}});
 
				}},new ArrayList<Map<String, String>>() {{ }});
			}

			// The throw comes after the errors have been sent and published, so they are still
			// reported. It comes before console logging and tracking, so an invalid event is never
			// tracked in strict mode. In PROD, or with strict mode off, errors are only logged and
			// the event still goes out.
			if (environment != Environment2.PROD && strictMode) 
			{
				if (!validationErrors.isEmpty()) 
					throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Encryption Migration Wizard View Opened': " + validationErrors.get(0).getMessage());
			} 
			else 
			{
				for (ValidationError error : validationErrors) 
				{
					Log.w("Avo", "[avo] " + error.getMessage());
				}
			}
		}

		// Console logging of the event happens only outside PROD, and user properties are always
		// empty here.
		if (environment != Environment2.PROD) 
		{

			Map<String, Object> eventParams = new HashMap<>();
			// Null properties are omitted rather than stored as null. The app version goes under
			// Mixpanel's "$app_version_string" key, and the plan under "Plan", though the debugger
			// names them "AppVersion" and "SystemPlan".
			if (encryptionMigrationWizardStep != null) eventParams.put("EncryptionMigrationWizardStep", encryptionMigrationWizardStep.toString());
			if (platform != null) eventParams.put("Platform", platform.toString());
			if (appSource != null) eventParams.put("AppSource", appSource.toString());
			if (plan != null) eventParams.put("Plan", plan);
			if (appVersion != null) eventParams.put("$app_version_string", appVersion);
			if (cpuArchitecture != null) eventParams.put("CPUArchitecture", cpuArchitecture);

			Map<String, Object> userPropertiesParams = new HashMap<>();

			AvoLogger.logEvent("Encryption Migration Wizard View Opened", eventParams, userPropertiesParams);
		}

		if (!trackingDisabled) 
		{
			if (avoInspector != null) 
			{
				// Keys and values must match params below, so the schema given to the inspector
				// describes the event Mixpanel actually receives.
				Map<String, Object> mixpanelParams = new HashMap<>();
				if (encryptionMigrationWizardStep != null) mixpanelParams.put("EncryptionMigrationWizardStep", encryptionMigrationWizardStep.toString());
				if (platform != null) mixpanelParams.put("Platform", platform.toString());
				if (appSource != null) mixpanelParams.put("AppSource", appSource.toString());
				if (plan != null) mixpanelParams.put("Plan", plan);
				if (appVersion != null) mixpanelParams.put("$app_version_string", appVersion);
				if (cpuArchitecture != null) mixpanelParams.put("CPUArchitecture", cpuArchitecture);
				// Looked up by reflection: older inspector versions do not have this method.
				try {
					// getDeclaredMethod only finds methods declared on the inspector's own class.
					// setAccessible allows calling the method even if it is not public.
					Method inspectorMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					inspectorMethod.setAccessible(true);
					inspectorMethod.invoke(avoInspector, "Encryption Migration Wizard View Opened", mixpanelParams, "976EzGrqCc", "a522ffaec75dec2a9aee52cbf3cae3c33bcbcb9bec6080ef0a300eb9f4687be9");
				} catch (Exception e) {
					AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
				}
			}

			Map<String, Object> params = new HashMap<>();
			Map<String, Object> people = new HashMap<>();
			if (encryptionMigrationWizardStep != null) params.put("EncryptionMigrationWizardStep", encryptionMigrationWizardStep.toString());
			if (platform != null) params.put("Platform", platform.toString());
			if (appSource != null) params.put("AppSource", appSource.toString());
			if (plan != null) params.put("Plan", plan);
			if (appVersion != null) params.put("$app_version_string", appVersion);
			if (cpuArchitecture != null) params.put("CPUArchitecture", cpuArchitecture);

			MixpanelWrapper.track("Encryption Migration Wizard View Opened", new JSONObject(params));
		}
	}

	/**
	 * Only sharedEntity is checked among the event's own properties. teamRole and groupId may be
	 * null and are then left out of what is sent.
	 */
	public static void trackGroupDeleted(final SharedEntity sharedEntity, final TeamRole teamRole, final String groupId) 
    {
		if (environment != Environment2.PROD || isDebuggerEnabled()) 
		{
			List<ValidationError> validationErrors = new ArrayList<>();
			// The shared checks on platform, appVersion and cpuArchitecture run for every event.
			// appSource and plan are never checked.
			validationErrors.addAll(validateSharedEntity(sharedEntity));
			validationErrors.addAll(validatePlatform(platform));
			validationErrors.addAll(validateAppVersion(appVersion));
			validationErrors.addAll(cpuArchitectureErrors(cpuArchitecture));

			if (!trackingDisabled)
				EventSender.sendEventSafely("X4puJJg8Yd", "6ed4be66309f631ef143baaacff586bb908fd7466e37516f8a7069f2945516b2", validationErrors);

			if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && isDebuggerEnabled()) 
			{
				publishDebuggerEvent("X4puJJg8Yd", System.currentTimeMillis(), "Group Deleted", new ArrayList<Map<String, String>>() 
				{{
					for (final ValidationError error : validationErrors) {
						add(new HashMap<String, String>() {{
							put("tag", error.getTag());
							put("propertyId", error.getPropertyId());
							put("message", error.getMessage());
						}});
					}
				}},new ArrayList<Map<String, String>>() {{
 
					add(new HashMap<String, String>() {{
						put("id", "OPNqNxEuxS");
						put("name", "SharedEntity");
						put("value", sharedEntity != null ? sharedEntity.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "6LKqiSL8zD");
						put("name", "TeamRole");
						put("value", teamRole != null ? teamRole.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "RhQWGFml-1");
						put("name", "ID");
						put("value", groupId != null ? groupId.toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "ca4rUIhxtI");
						put("name", "Platform");
						put("value", platform != null ? platform.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "XF6EVjl1BH");
						put("name", "AppSource");
						put("value", appSource != null ? appSource.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "sAf4NutJ5V");
						put("name", "SystemPlan");
						put("value", plan != null ? plan.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "7yv3R__WMN");
						put("name", "AppVersion");
						put("value", appVersion != null ? appVersion.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "sOzwci8jpb");
						put("name", "CPUArchitecture");
						put("value", cpuArchitecture != null ? cpuArchitecture.toString().toString() : "");
					}});
 
				}},new ArrayList<Map<String, String>>() {{ }});
			}

			// Same order as in the encryption migration event: report and publish first, then
			// throw or log, then track.
			if (environment != Environment2.PROD && strictMode) 
			{
				if (!validationErrors.isEmpty()) 
					throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Group Deleted': " + validationErrors.get(0).getMessage());
			} 
			else 
			{
				for (ValidationError error : validationErrors) 
				{
					Log.w("Avo", "[avo] " + error.getMessage());
				}
			}
		}

		if (environment != Environment2.PROD) 
		{

			Map<String, Object> eventParams = new HashMap<>();
			if (sharedEntity != null) eventParams.put("SharedEntity", sharedEntity.toString());
			if (teamRole != null) eventParams.put("TeamRole", teamRole.toString());
			if (groupId != null) eventParams.put("ID", groupId);
			if (platform != null) eventParams.put("Platform", platform.toString());
			if (appSource != null) eventParams.put("AppSource", appSource.toString());
			if (plan != null) eventParams.put("Plan", plan);
			if (appVersion != null) eventParams.put("$app_version_string", appVersion);
			if (cpuArchitecture != null) eventParams.put("CPUArchitecture", cpuArchitecture);

			Map<String, Object> userPropertiesParams = new HashMap<>();

			AvoLogger.logEvent("Group Deleted", eventParams, userPropertiesParams);
		}

		if (!trackingDisabled) 
		{
			if (avoInspector != null) 
			{
				Map<String, Object> mixpanelParams = new HashMap<>();
				if (sharedEntity != null) mixpanelParams.put("SharedEntity", sharedEntity.toString());
				if (teamRole != null) mixpanelParams.put("TeamRole", teamRole.toString());
				if (groupId != null) mixpanelParams.put("ID", groupId);
				if (platform != null) mixpanelParams.put("Platform", platform.toString());
				if (appSource != null) mixpanelParams.put("AppSource", appSource.toString());
				if (plan != null) mixpanelParams.put("Plan", plan);
				if (appVersion != null) mixpanelParams.put("$app_version_string", appVersion);
				if (cpuArchitecture != null) mixpanelParams.put("CPUArchitecture", cpuArchitecture);
				// Looked up by reflection: older inspector versions do not have this method.
				try {
					Method inspectorMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					inspectorMethod.setAccessible(true);
					inspectorMethod.invoke(avoInspector, "Group Deleted", mixpanelParams, "X4puJJg8Yd", "6ed4be66309f631ef143baaacff586bb908fd7466e37516f8a7069f2945516b2");
				} catch (Exception e) {
					AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
				}
			}

			Map<String, Object> params = new HashMap<>();
			Map<String, Object> people = new HashMap<>();
			if (sharedEntity != null) params.put("SharedEntity", sharedEntity.toString());
			if (teamRole != null) params.put("TeamRole", teamRole.toString());
			if (groupId != null) params.put("ID", groupId);
			if (platform != null) params.put("Platform", platform.toString());
			if (appSource != null) params.put("AppSource", appSource.toString());
			if (plan != null) params.put("Plan", plan);
			if (appVersion != null) params.put("$app_version_string", appVersion);
			if (cpuArchitecture != null) params.put("CPUArchitecture", cpuArchitecture);

			MixpanelWrapper.track("Group Deleted", new JSONObject(params));
		}
	}

    public enum HelpTopic {
        CHANGELOG("Changelog"),
        LIBRARIES("Libraries"),
        QUICK_GUIDE("Quick Guide"),
        DOCUMENTATION("Documentation"),
        FEATURE_REQUEST("Feature Request"),
        BUG_REPORT("Bug Report");
        private String value;

        HelpTopic(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    
    // A null helpTopic yields a required-property error. Outside PROD with strict mode on, that
    // error throws before anything is tracked.
    public static void trackHelpButtonPressed(final HelpTopic helpTopic) {
        // Validation runs outside PROD, or in PROD only while the debugger is enabled. Otherwise
        // no required-property check happens at all and the event goes straight to Mixpanel.
        if (AvoTracker.environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(validateHelpTopic(helpTopic));
            validationErrors.addAll(validatePlatform(AvoTracker.platform));
            validationErrors.addAll(validateAppVersion(AvoTracker.appVersion));
            validationErrors.addAll(cpuArchitectureErrors(AvoTracker.cpuArchitecture));

            if (!AvoTracker.trackingDisabled) {
                AvoTracker.EventSender.sendEventSafely("I4vx1LvxXD", "8547724d09a67a498f3a3dd2205f60bcdf24717776a885a11149ab0286e79d5a", validationErrors);
            }
            // Outside PROD the debugger event needs analyticsClient to be set. In PROD it needs
            // the debugger to be enabled. Null values are sent as "" in this list, while the
            // Mixpanel and log maps leave those keys out.
            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                AvoTracker.publishDebuggerEvent(
                    "I4vx1LvxXD",
                    System.currentTimeMillis(),
                    "Help Button Pressed", new ArrayList<Map<String, String>>() {{
                        // The copy into a final local lets the nested anonymous map capture the
                        // current error. Each error becomes one map in the list.
                        for (AvoTracker.ValidationError error : validationErrors) {
                            final AvoTracker.ValidationError err = error;
                            add(new HashMap<String, String>() {{
                                put("tag", err.getTag());
                                put("propertyId", err.getPropertyId());
                                put("message", err.getMessage());
                            }});
                        }
                    }}, new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "jcNobwqlXN");
                            put("name", "HelpTopic");
                            put("value", (helpTopic != null ? helpTopic.toString().toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", (AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", (AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", (AvoTracker.plan != null ? AvoTracker.plan.toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", (AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", (AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : ""));
                        }});
                    }}, new ArrayList<Map<String, String>>() {{
                    }}
                );
            }
        
            // A null environment counts as non-PROD in every check here, so strict mode throws
            // until an environment is set. In PROD, or with strictMode off, every validation error
            // is only logged as a warning and tracking goes on.
            if (AvoTracker.environment == Environment2.PROD || !AvoTracker.strictMode) {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!validationErrors.isEmpty()) {
                // Only the first error goes into the exception message. The others are neither
                // thrown nor logged.
                ValidationError firstError = validationErrors.get(0);
                String strictError = "[Avo Strict Mode] Error sending event 'Help Button Pressed': " + firstError.getMessage();
                // Strict mode only throws outside PROD, and only after the event has been handed
                // to sendEventSafely and the debugger, so a failing event still reaches those two
                // but never reaches logcat or Mixpanel.
                throw new IllegalArgumentException(strictError);
            }
        }

        // The readable event line is written to logcat only outside PROD, whatever the validation
        // and debugger settings.
        if (AvoTracker.environment != Environment2.PROD) {
            Map<String, Object> props = new HashMap<>();
            if (helpTopic != null) { props.put("HelpTopic", helpTopic.toString()); }
            if (AvoTracker.platform != null) { props.put("Platform", AvoTracker.platform.toString()); }
            if (AvoTracker.appSource != null) { props.put("AppSource", AvoTracker.appSource.toString()); }
            // The debugger list names this value "SystemPlan", but every map sent elsewhere keys
            // it as "Plan". The app version goes out under "$app_version_string".
            if (AvoTracker.plan != null) { props.put("Plan", AvoTracker.plan); }
            if (AvoTracker.appVersion != null) { props.put("$app_version_string", AvoTracker.appVersion); }
            if (AvoTracker.cpuArchitecture != null) { props.put("CPUArchitecture", AvoTracker.cpuArchitecture); }

            Map<String, Object> userProps = new HashMap<>();
            AvoLogger.logEvent("Help Button Pressed", props, userProps);
        }
        
        // trackingDisabled skips only the inspector and Mixpanel here and sendEventSafely above.
        // Validation, the debugger event, the logcat line and a strict-mode throw still happen.
        if (!AvoTracker.trackingDisabled) {
            if (AvoTracker.avoInspector != null) {
                Map<String, Object> schema = new HashMap<>();
                if (helpTopic != null) { schema.put("HelpTopic", helpTopic.toString()); }
                if (AvoTracker.platform != null) { schema.put("Platform", AvoTracker.platform.toString()); }
                if (AvoTracker.appSource != null) { schema.put("AppSource", AvoTracker.appSource.toString()); }
                if (AvoTracker.plan != null) { schema.put("Plan", AvoTracker.plan); }
                if (AvoTracker.appVersion != null) { schema.put("$app_version_string", AvoTracker.appVersion); }
                if (AvoTracker.cpuArchitecture != null) { schema.put("CPUArchitecture", AvoTracker.cpuArchitecture); }
                try {
                    // getDeclaredMethod finds only methods declared on the inspector's own runtime
                    // class, not inherited ones. setAccessible lets a non-public method be called.
                    // Any failure, from lookup or from inside the call, is reduced to the warning
                    // below, so Mixpanel tracking still runs.
                    Method trackSchemaMethod = AvoTracker.avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    trackSchemaMethod.setAccessible(true);
                    trackSchemaMethod.invoke(AvoTracker.avoInspector, "Help Button Pressed", schema, "I4vx1LvxXD", "8547724d09a67a498f3a3dd2205f60bcdf24717776a885a11149ab0286e79d5a");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String, Object> props = new HashMap<>();
            // Mixpanel receives the help topic under "ButtonType", while the log and the inspector
            // schema above use "HelpTopic". Renaming either key changes what each side
            // receives.
            if (helpTopic != null) { props.put("ButtonType", helpTopic.toString()); }
            if (AvoTracker.platform != null) { props.put("Platform", AvoTracker.platform.toString()); }
            if (AvoTracker.appSource != null) { props.put("AppSource", AvoTracker.appSource.toString()); }
            if (AvoTracker.plan != null) { props.put("Plan", AvoTracker.plan); }
            if (AvoTracker.appVersion != null) { props.put("$app_version_string", AvoTracker.appVersion); }
            if (AvoTracker.cpuArchitecture != null) { props.put("CPUArchitecture", AvoTracker.cpuArchitecture); }

            // The JSONObject is built from the map as it stands at this point. Reassigning props
            // afterwards does not change what is tracked.
            JSONObject mixpanelProps = new JSONObject(props);
            props = new HashMap<String, Object>();
            MixpanelWrapper.track("Help Button Pressed", mixpanelProps);
        }
    }

    // The property name reported in the error is "BellNotificationAction", not the parameter name.
    private static List<ValidationError> notificationActionErrors(NotificationAction notificationAction) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("1cm1oSV7u4", "BellNotificationAction", notificationAction));
        return errors;
    }

    // Null arguments are allowed past validation outside strict mode. Their keys are then left out
    // of the log, inspector and Mixpanel maps, and sent as "" to the debugger.
    public static void trackHostDeleted(final SharedEntity sharedEntity, final TeamRole teamRole) {
        if (AvoTracker.environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            // teamRole has no check here, so a null team role passes validation and is only left
            // out of the maps. A null sharedEntity is reported as a required-property error.
            validationErrors.addAll(validateSharedEntity(sharedEntity));
            validationErrors.addAll(validatePlatform(AvoTracker.platform));
            validationErrors.addAll(validateAppVersion(AvoTracker.appVersion));
            validationErrors.addAll(cpuArchitectureErrors(AvoTracker.cpuArchitecture));

            if (!AvoTracker.trackingDisabled) {
                AvoTracker.EventSender.sendEventSafely("OjoT1E_qmQ", "5282ed093858a0ce7f6161c769e3013e929530d17dbcbde49b8f6608d6c8a3c9", validationErrors);
            }
            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                AvoTracker.publishDebuggerEvent(
                    "OjoT1E_qmQ",
                    System.currentTimeMillis(),
                    "Host Deleted", new ArrayList<Map<String, String>>() {{
                        for (AvoTracker.ValidationError error : validationErrors) {
                            final AvoTracker.ValidationError err = error;
                            add(new HashMap<String, String>() {{
                                put("tag", err.getTag());
                                put("propertyId", err.getPropertyId());
                                put("message", err.getMessage());
                            }});
                        }
                    }}, new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "OPNqNxEuxS");
                            put("name", "SharedEntity");
                            put("value", (sharedEntity != null ? sharedEntity.toString().toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "6LKqiSL8zD");
                            put("name", "TeamRole");
                            put("value", (teamRole != null ? teamRole.toString().toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", (AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", (AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", (AvoTracker.plan != null ? AvoTracker.plan.toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", (AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", (AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : ""));
                        }});
                    }}, new ArrayList<Map<String, String>>() {{
                    }}
                );
            }
        
            if (AvoTracker.environment == Environment2.PROD || !AvoTracker.strictMode) {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!validationErrors.isEmpty()) {
                ValidationError firstError = validationErrors.get(0);
                String strictError = "[Avo Strict Mode] Error sending event 'Host Deleted': " + firstError.getMessage();
                throw new IllegalArgumentException(strictError);
            }
        }

        if (AvoTracker.environment != Environment2.PROD) {
            Map<String, Object> props = new HashMap<>();
            if (sharedEntity != null) { props.put("SharedEntity", sharedEntity.toString()); }
            if (teamRole != null) { props.put("TeamRole", teamRole.toString()); }
            if (AvoTracker.platform != null) { props.put("Platform", AvoTracker.platform.toString()); }
            if (AvoTracker.appSource != null) { props.put("AppSource", AvoTracker.appSource.toString()); }
            if (AvoTracker.plan != null) { props.put("Plan", AvoTracker.plan); }
            if (AvoTracker.appVersion != null) { props.put("$app_version_string", AvoTracker.appVersion); }
            if (AvoTracker.cpuArchitecture != null) { props.put("CPUArchitecture", AvoTracker.cpuArchitecture); }

            Map<String, Object> userProps = new HashMap<>();
            AvoLogger.logEvent("Host Deleted", props, userProps);
        }
        
        if (!AvoTracker.trackingDisabled) {
            if (AvoTracker.avoInspector != null) {
                Map<String, Object> schema = new HashMap<>();
                if (sharedEntity != null) { schema.put("SharedEntity", sharedEntity.toString()); }
                if (teamRole != null) { schema.put("TeamRole", teamRole.toString()); }
                if (AvoTracker.platform != null) { schema.put("Platform", AvoTracker.platform.toString()); }
                if (AvoTracker.appSource != null) { schema.put("AppSource", AvoTracker.appSource.toString()); }
                if (AvoTracker.plan != null) { schema.put("Plan", AvoTracker.plan); }
                if (AvoTracker.appVersion != null) { schema.put("$app_version_string", AvoTracker.appVersion); }
                if (AvoTracker.cpuArchitecture != null) { schema.put("CPUArchitecture", AvoTracker.cpuArchitecture); }
                try {
                    Method trackSchemaMethod = AvoTracker.avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    trackSchemaMethod.setAccessible(true);
                    trackSchemaMethod.invoke(AvoTracker.avoInspector, "Host Deleted", schema, "OjoT1E_qmQ", "5282ed093858a0ce7f6161c769e3013e929530d17dbcbde49b8f6608d6c8a3c9");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String, Object> props = new HashMap<>();
            if (sharedEntity != null) { props.put("SharedEntity", sharedEntity.toString()); }
            if (teamRole != null) { props.put("TeamRole", teamRole.toString()); }
            if (AvoTracker.platform != null) { props.put("Platform", AvoTracker.platform.toString()); }
            if (AvoTracker.appSource != null) { props.put("AppSource", AvoTracker.appSource.toString()); }
            if (AvoTracker.plan != null) { props.put("Plan", AvoTracker.plan); }
            if (AvoTracker.appVersion != null) { props.put("$app_version_string", AvoTracker.appVersion); }
            if (AvoTracker.cpuArchitecture != null) { props.put("CPUArchitecture", AvoTracker.cpuArchitecture); }

            JSONObject mixpanelProps = new JSONObject(props);
            props = new HashMap<String, Object>();
            MixpanelWrapper.track("Host Deleted", mixpanelProps);
        }
    }

    // CPU architecture is required. Because this check runs for every event shown, a missing value
    // is reported on each of them.
    private static List<ValidationError> cpuArchitectureErrors(String cpuArchitecture) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("sOzwci8jpb", "CPUArchitecture", cpuArchitecture));
        return errors;
    }

    // The three counts are primitive ints. They are never null, get no range check, and are always
    // put into every map, so negative values go through as given.
    public static void trackImportCompleted(final int numberOfImportedHosts, final int numberOfImportedPortForwardingRules, final int numberOfImportedKeys) {
        if (AvoTracker.environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            // Only the shared platform, app version and CPU architecture are checked for this
            // event. The counts are not validated.
            validationErrors.addAll(validatePlatform(AvoTracker.platform));
            validationErrors.addAll(validateAppVersion(AvoTracker.appVersion));
            validationErrors.addAll(cpuArchitectureErrors(AvoTracker.cpuArchitecture));

            if (!AvoTracker.trackingDisabled) {
                AvoTracker.EventSender.sendEventSafely("BVIgnmr7Ka", "953fc37497882b53f3add43ad16b9c796421ad10be2d02535f1a2440fdd903ef", validationErrors);
            }
            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                AvoTracker.publishDebuggerEvent(
                    "BVIgnmr7Ka",
                    System.currentTimeMillis(),
                    "Import Completed", new ArrayList<Map<String, String>>() {{
                        for (AvoTracker.ValidationError error : validationErrors) {
                            final AvoTracker.ValidationError err = error;
                            add(new HashMap<String, String>() {{
                                put("tag", err.getTag());
                                put("propertyId", err.getPropertyId());
                                put("message", err.getMessage());
                            }});
                        }
                    }}, new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>() {{
                            put("id", "tdIgKNAqB7");
                            put("name", "NumberOfImportedHosts");
                            put("value", String.valueOf(numberOfImportedHosts));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "uIoe8i7qon");
                            put("name", "NumberOfImportedPortForwardingRules");
                            put("value", String.valueOf(numberOfImportedPortForwardingRules));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "rllMnGbmIk");
                            put("name", "NumberOfImportedKeys");
                            put("value", String.valueOf(numberOfImportedKeys));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", (AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", (AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", (AvoTracker.plan != null ? AvoTracker.plan.toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", (AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : ""));
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", (AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : ""));
                        }});
                    }}, new ArrayList<Map<String, String>>() {{
                    }}
                );
            }
        
            if (AvoTracker.environment == Environment2.PROD || !AvoTracker.strictMode) {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!validationErrors.isEmpty()) {
                ValidationError firstError = validationErrors.get(0);
                String strictError = "[Avo Strict Mode] Error sending event 'Import Completed': " + firstError.getMessage();
                throw new IllegalArgumentException(strictError);
            }
        }

        if (AvoTracker.environment != Environment2.PROD) {
            Map<String, Object> props = new HashMap<>();
            props.put("NumberOfImportedHosts", numberOfImportedHosts);
            props.put("NumberOfImportedPortForwardingRules", numberOfImportedPortForwardingRules);
            props.put("NumberOfImportedKeys", numberOfImportedKeys);
            if (AvoTracker.platform != null) { props.put("Platform", AvoTracker.platform.toString()); }
            if (AvoTracker.appSource != null) { props.put("AppSource", AvoTracker.appSource.toString()); }
            if (AvoTracker.plan != null) { props.put("Plan", AvoTracker.plan); }
            if (AvoTracker.appVersion != null) { props.put("$app_version_string", AvoTracker.appVersion); }
            if (AvoTracker.cpuArchitecture != null) { props.put("CPUArchitecture", AvoTracker.cpuArchitecture); }

            Map<String, Object> userProps = new HashMap<>();
            AvoLogger.logEvent("Import Completed", props, userProps);
        }
        
        if (!AvoTracker.trackingDisabled) {
            if (AvoTracker.avoInspector != null) {
                Map<String, Object> schema = new HashMap<>();
                schema.put("NumberOfImportedHosts", numberOfImportedHosts);
                schema.put("NumberOfImportedPortForwardingRules", numberOfImportedPortForwardingRules);
                schema.put("NumberOfImportedKeys", numberOfImportedKeys);
                if (AvoTracker.platform != null) { schema.put("Platform", AvoTracker.platform.toString()); }
                if (AvoTracker.appSource != null) { schema.put("AppSource", AvoTracker.appSource.toString()); }
                if (AvoTracker.plan != null) { schema.put("Plan", AvoTracker.plan); }
                if (AvoTracker.appVersion != null) { schema.put("$app_version_string", AvoTracker.appVersion); }
                if (AvoTracker.cpuArchitecture != null) { schema.put("CPUArchitecture", AvoTracker.cpuArchitecture); }
                try {
                    Method trackSchemaMethod = AvoTracker.avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    trackSchemaMethod.setAccessible(true);
                    trackSchemaMethod.invoke(AvoTracker.avoInspector, "Import Completed", schema, "BVIgnmr7Ka", "953fc37497882b53f3add43ad16b9c796421ad10be2d02535f1a2440fdd903ef");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String, Object> props = new HashMap<>();
            props.put("NumberOfImportedHosts", numberOfImportedHosts);
            props.put("NumberOfImportedPortForwardingRules", numberOfImportedPortForwardingRules);
            props.put("NumberOfImportedKeys", numberOfImportedKeys);
            if (AvoTracker.platform != null) { props.put("Platform", AvoTracker.platform.toString()); }
            if (AvoTracker.appSource != null) { props.put("AppSource", AvoTracker.appSource.toString()); }
            if (AvoTracker.plan != null) { props.put("Plan", AvoTracker.plan); }
            if (AvoTracker.appVersion != null) { props.put("$app_version_string", AvoTracker.appVersion); }
            if (AvoTracker.cpuArchitecture != null) { props.put("CPUArchitecture", AvoTracker.cpuArchitecture); }

            JSONObject mixpanelProps = new JSONObject(props);
            props = new HashMap<String, Object>();
            MixpanelWrapper.track("Import Completed", mixpanelProps);
        }
    }

    private static List<ValidationError> choosePlanSourceErrors(ChoosePlanSource choosePlanSource) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("aiR-1EncX1", "ChoosePlanSource", choosePlanSource));
        return errors;
    }

    //endregion

    public enum HostImportSource {
        /**
         * toString returns the value written into event properties, not the constant name.
         * Renaming a constant is harmless, but editing a string changes the tracked value.
         */
        DIGITAL_OCEAN("DigitalOcean"),
        AWS("AWS"),
        HOST_DISCOVERY("Host Discovery"),
        SSH_CONFIG("SSH Config");

        private String value;

        HostImportSource(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Returns at most one violation, and only when type is null.
     */
    private static List<ValidationError> entityRules(EntityType type) {
        List<ValidationError> violations = new ArrayList<ValidationError>();
        violations.addAll(Validators.validateRequired("IdLc6aidYP", "Entity", type));
        return violations;
    }

    private static List<ValidationError> emailClientRules(ProceedAnswer emailClient) {
        List<ValidationError> violations = new ArrayList<ValidationError>();
        violations.addAll(Validators.validateRequired("tIr37dZ2zU", "EmailClientExists", emailClient));
        return violations;
    }

    /**
     * Accepted range is 0..4 inclusive. For example, 4 passes, while 5 and -1 each add one
     * violation. The required check never fires here, because an int is boxed and cannot be null.
     */
    private static List<ValidationError> cryptorVersionRules(int cryptorVersion) {
        List<ValidationError> violations = new ArrayList<ValidationError>();
        violations.addAll(Validators.validateRequired("JQRgbHj1p8", "CryptorVersion", cryptorVersion));
        violations.addAll(Validators.validateMinimum("JQRgbHj1p8", "CryptorVersion", 0, cryptorVersion));
        violations.addAll(Validators.validateMaximum("JQRgbHj1p8", "CryptorVersion", 4, cryptorVersion));
        return violations;
    }

    private static List<ValidationError> createTeamRules(CreateTeamStep wizardStep) {
        List<ValidationError> violations = new ArrayList<ValidationError>();
        violations.addAll(Validators.validateRequired("riRNOJmR8b", "CreateTeamWizardStep", wizardStep));
        return violations;
    }

    private static List<ValidationError> encryptionMigrationRules(EncryptionMigrationStep wizardStep) {
        List<ValidationError> violations = new ArrayList<ValidationError>();
        violations.addAll(Validators.validateRequired("qnIrkBDY3S", "EncryptionMigrationWizardStep", wizardStep));
        return violations;
    }

    /**
     * Violations are collected before anything is sent. In non-PROD strict mode the first
     * violation throws before the console, Inspector and Mixpanel steps, so the event is not
     * tracked at all.
     */
    public static void  trackImportStarted(HostImportSource importSource) {
        // Validating event's property values if needed

        if (environment != Environment2.PROD || isDebuggerEnabled()  ) {
            // Validation of property values according to the event schema.
            final List<ValidationError> violations = new ArrayList<ValidationError>();

            violations.addAll(validatePlatform(platform));
            violations.addAll(validateAppVersion(appVersion));
            violations.addAll(cpuArchitectureErrors(cpuArchitecture));

            // Runs before the strict-mode check below, so the violation report goes out even when
            // the call later throws.
            if (!trackingDisabled) {
                // This id and hash must match the pair passed to Avo Inspector further down.
                String eventHashLocal = "e0443f221233597785b88b732da2fe85457c7687418f8eb4b8022df27f4e750e";
                String eventIdLocal = "P6Fup3OE0j";
                EventSender.sendEventSafely(eventIdLocal, eventHashLocal, violations);
            }

            // Publishing event to debugger
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {

                String eventId = "P6Fup3OE0j";
                String eventName = "Import Started";
                long timeMillis = System.currentTimeMillis();

                // The double-brace initializers create anonymous subclasses that capture
                // violations, which is why it is final.
                publishDebuggerEvent(eventId, timeMillis, eventName, new ArrayList<Map<String, String>>() {{
                    for(ValidationError violation : violations) {
                        add(new HashMap<String, String>() {{
                            put("tag", violation.getTag());
                            put("propertyId", violation.getPropertyId());
                            put("message", violation.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "xmt8-f0SMH");
                        put("name", "ImportSource");

                        // A null property goes to the debugger as an empty string. The maps sent
                        // elsewhere omit the key instead.
                        String value = "";
                        if (importSource != null) {
                            value = importSource.toString().toString();
                        }
                        put("value", value);
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");

                        String value = "";
                        if (platform != null) {
                            value = platform.toString().toString();
                        }
                        put("value", value);
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");

                        String value = "";
                        if (appSource != null) {
                            value = appSource.toString().toString();
                        }
                        put("value", value);
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        // The debugger name is "SystemPlan", while the tracked key below is
                        // "Plan". Both carry the plan field.
                        put("name", "SystemPlan");

                        String value = "";
                        if (plan != null) {
                            value = plan.toString();
                        }
                        put("value", value);
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        // The debugger name is "AppVersion", while the tracked key is
                        // "$app_version_string".
                        put("name", "AppVersion");

                        String value = "";
                        if (appVersion != null) {
                            value = appVersion.toString();
                        }
                        put("value", value);
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");

                        String value = "";
                        if (cpuArchitecture != null) {
                            value = cpuArchitecture.toString();
                        }
                        put("value", value);
                    }});
                }}, new ArrayList<Map<String, String>>() {});
            }

            // Only the first violation's message is in the exception. In PROD, or with strict off,
            // every violation is logged and tracking continues.
            if (environment != Environment2.PROD && strictMode) {
                // Strict mode is enabled, if we have a violation, throw an exception
                if (!violations.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Import Started': " + violations.get(0).getMessage());
                }
            } else {
                // Strict mode is disabled, just logging the issue
                for(ValidationError violation : violations) {
                    Log.w("Avo", "[avo] " + violation.getMessage());
                }
            }
        }

        // Logging to console
        if (environment != Environment2.PROD) {
            // A null field leaves its key out of the map entirely. It is not stored as null or as
            // "".
            Map<String, Object> eventProperties = new HashMap<>();
            if (importSource != null) {
                eventProperties.put("ImportSource", importSource.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                // The app version is sent under "$app_version_string", not "AppVersion".
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            AvoLogger.logEvent("Import Started", eventProperties, new HashMap<>());
        }

        // Logging to Avo Inspector
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> eventProperties = new HashMap<>();
                if (importSource != null) {
                    eventProperties.put("ImportSource", importSource.toString());
                }
                if (platform != null) {
                    eventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    eventProperties.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    eventProperties.put("Plan", plan);
                }
                if (appVersion != null) {
                    eventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    eventProperties.put("CPUArchitecture", cpuArchitecture);
                }

                // The method is looked up by name and exact parameter types on the runtime class.
                // getDeclaredMethod does not see inherited methods. Any failure, including an
                // exception thrown inside the invoked method, is caught and turned into a warning,
                // so Mixpanel tracking below still happens.
                try {
                    Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    avoFunctionTrackSchemaFromEvent.setAccessible(true);
                    avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "Import Started", eventProperties, "P6Fup3OE0j", "e0443f221233597785b88b732da2fe85457c7687418f8eb4b8022df27f4e750e");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
        }

        // Logging to Mixpanel
        if (!trackingDisabled) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (importSource != null) {
                eventProperties.put("ImportSource", importSource.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }

            // JSONObject is built from the map, so absent (null) fields are simply not present in
            // the payload.
            JSONObject mergedProperties = new JSONObject(eventProperties);
            // Requires MixpanelWrapper.init to have run. That happens only when initAvo saw
            // noop=false and an environment of PROD, DEV or STAGING.
            MixpanelWrapper.track("Import Started", mergedProperties);
        }
    }

    /**
     * Same pipeline as trackImportStarted. The event's own failReason is validated first, so its
     * violation is the one strict mode reports when several fail.
     */
    public static void  trackImportFailed(ImportFailReason failReason) {
        // Validating event's property values if needed

        if (environment != Environment2.PROD || isDebuggerEnabled()  ) {
            // Validation of property values according to the event schema.
            final List<ValidationError> violations = new ArrayList<ValidationError>();

            violations.addAll(validateImportFailReason(failReason));
            violations.addAll(validatePlatform(platform));
            violations.addAll(validateAppVersion(appVersion));
            violations.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // Must match the id and hash passed to Avo Inspector below.
                String eventHashLocal = "82fb0676202a01ed1fd4f88a22b262328657d5d447d4b5b0be6e158070a6ce65";
                String eventIdLocal = "u9bPB1sgdE";
                EventSender.sendEventSafely(eventIdLocal, eventHashLocal, violations);
            }

            // Publishing event to debugger
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {

                String eventId = "u9bPB1sgdE";
                String eventName = "Import Failed";
                long timeMillis = System.currentTimeMillis();

                publishDebuggerEvent(eventId, timeMillis, eventName, new ArrayList<Map<String, String>>() {{
                    for(ValidationError violation : violations) {
                        add(new HashMap<String, String>() {{
                            put("tag", violation.getTag());
                            put("propertyId", violation.getPropertyId());
                            put("message", violation.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "ZJRma0YXNL");
                        put("name", "ImportFailReason");

                        String value = "";
                        // A null failReason is reported to the debugger as "" and is omitted from
                        // the tracked maps.
                        if (failReason != null) {
                            value = failReason.toString().toString();
                        }
                        put("value", value);
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");

                        String value = "";
                        if (platform != null) {
                            value = platform.toString().toString();
                        }
                        put("value", value);
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");

                        String value = "";
                        if (appSource != null) {
                            value = appSource.toString().toString();
                        }
                        put("value", value);
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");

                        String value = "";
                        if (plan != null) {
                            value = plan.toString();
                        }
                        put("value", value);
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");

                        String value = "";
                        if (appVersion != null) {
                            value = appVersion.toString();
                        }
                        put("value", value);
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");

                        String value = "";
                        if (cpuArchitecture != null) {
                            value = cpuArchitecture.toString();
                        }
                        put("value", value);
                    }});
                }}, new ArrayList<Map<String, String>>() {});
            }

            if (environment != Environment2.PROD && strictMode) {
                // Strict mode is enabled, if we have a violation, throw an exception
                if (!violations.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Import Failed': " + violations.get(0).getMessage());
                }
            } else {
                // Strict mode is disabled, just logging the issue
                for(ValidationError violation : violations) {
                    Log.w("Avo", "[avo] " + violation.getMessage());
                }
            }
        }

        // Logging to console
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (failReason != null) {
                eventProperties.put("ImportFailReason", failReason.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            AvoLogger.logEvent("Import Failed", eventProperties, new HashMap<>());
        }

        // Logging to Avo Inspector
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> eventProperties = new HashMap<>();
                if (failReason != null) {
                    eventProperties.put("ImportFailReason", failReason.toString());
                }
                if (platform != null) {
                    eventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    eventProperties.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    eventProperties.put("Plan", plan);
                }
                if (appVersion != null) {
                    eventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    eventProperties.put("CPUArchitecture", cpuArchitecture);
                }

                try {
                    Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    avoFunctionTrackSchemaFromEvent.setAccessible(true);
                    avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "Import Failed", eventProperties, "u9bPB1sgdE", "82fb0676202a01ed1fd4f88a22b262328657d5d447d4b5b0be6e158070a6ce65");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
        }

        // Logging to Mixpanel
        if (!trackingDisabled) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (failReason != null) {
                eventProperties.put("ImportFailReason", failReason.toString());
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                eventProperties.put("Plan", plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }

            JSONObject mergedProperties = new JSONObject(eventProperties);
            MixpanelWrapper.track("Import Failed", mergedProperties);
        }
    }

    /**
     * Defaults are strict=true and noop=false.
     */
    public static void initAvo(Context context, Environment2 env, Platform platformValue, AppSource appSourceValue,
            String planValue, String appVersionValue, String cpuArchitectureValue) {
        initAvo(context, env, platformValue, appSourceValue, planValue, appVersionValue, cpuArchitectureValue, true, false);
    }

    public static void initAvo(Context context, Environment2 env, Platform platformValue, AppSource appSourceValue,
            String planValue, String appVersionValue, String cpuArchitectureValue, boolean strict, boolean noop) {
        initAvoInternal(context, env, platformValue, appSourceValue, planValue, appVersionValue, cpuArchitectureValue, strict, noop);
        // initAvoInternal has already applied all settings, so a throw here still leaves Avo
        // configured.
        try {
            // Only reachable when the Avo Inspector library is on the classpath
            Class.forName("app.avo.inspector.AvoInspector");
            // In PROD the Inspector being present is not reported at all.
            if (environment != Environment2.PROD) {
                if (strictMode) {
                    // Strict mode turns the advice into an exception, and the warning below is
                    // then not logged.
                    throw new IllegalArgumentException("[Avo Strict Mode] You have Avo Inspector enabled and included in your project. You should use `initAvoWithInspector(...)` init method instead of `initAvo(...)` to utilize Avo Inspector.");
                }
                AvoLogger.logWarning("You have Avo Inspector enabled and included in your project. You should use `initAvoWithInspector(...)` init method instead of `initAvo(...)` to utilize Avo Inspector.");
            }
        } catch (ClassNotFoundException ignored) {
        }
    }

    private static void initAvoInternal(Context context, Environment2 env, Platform platformValue, AppSource appSourceValue,
            String planValue, String appVersionValue, String cpuArchitectureValue, boolean strict, boolean noop) {
        // Fields are assigned before the noop override, so trackingDisabled briefly holds the
        // requested value.
        strictMode = strict;
        environment = env;
        trackingDisabled = noop;
        // noop is ignored in PROD, and tracking is always enabled there.
        if (noop && env == Environment2.PROD) {
            AvoLogger.logWarning("****************************************************");
            AvoLogger.logWarning("Avo cannot be initialized in noop mode in production:");
            AvoLogger.logWarning("- Overwriting configuration with noop=false");
            AvoLogger.logWarning("- Please reach out if you want to be able to run Avo in production mode with noop=true");
            AvoLogger.logWarning("****************************************************");
            trackingDisabled = false;
        }
        if (trackingDisabled) {
            AvoLogger.logWarning("****************************************************");
            AvoLogger.logInfo("Avo is now initialized in noop mode. This means:");
            AvoLogger.logInfo("- No events will be sent");
            AvoLogger.logInfo("- No network requests are made");
            AvoLogger.logWarning("****************************************************");
        }
        // App info is stored even in noop mode, so console logging still shows these properties.
        updateAppInfo(platformValue, appSourceValue, planValue, appVersionValue, cpuArchitectureValue);
        // With noop on, Mixpanel is never initialized and mixpanel stays null. Any MixpanelWrapper
        // call must stay behind the same trackingDisabled check.
        if (!trackingDisabled) {
            // Exactly one token is chosen per environment. A null environment initializes none of
            // them.
            if (environment == Environment2.PROD) {
                MixpanelWrapper.init(context, "YOUR_MIXPANEL_PROD_TOKEN");
            }
            if (environment == Environment2.DEV) {
                MixpanelWrapper.init(context, "YOUR_MIXPANEL_DEV_TOKEN");
            }
            if (environment == Environment2.STAGING) {
                MixpanelWrapper.init(context, "YOUR_MIXPANEL_STAGING_TOKEN");
            }
            // The "init" event is sent only outside PROD, and with an empty violation list.
            if (environment != Environment2.PROD) {
                EventSender.sendTypedEventSafely("init", Collections.<ValidationError>emptyList());
            }
        }
    }

    /**
     * The steps run in a fixed order: validate, report, throw or warn, log locally, then send. The
     * strict-mode throw comes before the local log and the Mixpanel send. So outside PROD an
     * invalid event is never tracked, but EventSender and the debugger have already received it.
     */
    public static void trackMasterPasswordScreenOpened() {
        // Validation runs in every environment other than PROD, and in PROD only while the
        // debugger is enabled.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                // Runs before the strict-mode check, so the error list is handed over even when
                // the call then throws.
                EventSender.sendEventSafely("DZwQis784c", "c073fe6eda4b2549d339843a1b02b6d4bebd515a5ce815ba6516f500c197114d", errors);
            }
            // Outside PROD, analyticsClient must be set. In PROD, the enabled debugger alone is
            // enough.
            if ((environment != Environment2.PROD && analyticsClient != null) 
            || (environment == Environment2.PROD && isDebuggerEnabled())) {
                // The double-brace initializers run at once, so each map captures the field values
                // at call time. Here a null becomes "", whereas the property maps further down
                // leave the key out.
                publishDebuggerEvent("DZwQis784c", System.currentTimeMillis(), "Master Password Screen Opened", new ArrayList<Map<String,String>>(){{
                    for (ValidationError err : errors) {
                        add(new HashMap<String,String>(){{
                            put("tag", err.getTag());
                            put("propertyId", err.getPropertyId());
                            put("message", err.getMessage());
                        }});
                    }}}, new ArrayList<Map<String,String>>(){{
                        add(new HashMap<String,String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            // The debugger lists this property as SystemPlan, while the sent event
                            // property key is Plan.
                            put("value", plan != null ? plan.toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }});
                    }}, new ArrayList<Map<String,String>>(){{

                }});
            }
            // Only a non-PROD call with strictMode set throws, and the exception carries only the
            // first error's message. In PROD with the debugger on, or with strictMode off, every
            // error is logged as a warning and tracking goes on.
            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Master Password Screen Opened': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError err : errors) {
                    Log.w("Avo", "[avo] " + err.getMessage());
                }
            }
        }

        // Logs locally the same property map that is sent. The user map is always empty here.
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            // The app version goes under the key $app_version_string, not AppVersion.
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            Map<String, Object> userProperties = new HashMap<>();
            
            AvoLogger.logEvent("Master Password Screen Opened", eventProperties, userProperties);
        }

        // Property maps are rebuilt for the inspector and for Mixpanel, so neither call sees the
        // other's map.
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> eventProperties = new HashMap<>();
				if (platform != null) eventProperties.put("Platform", platform.toString());
				if (appSource != null) eventProperties.put("AppSource", appSource.toString());
				if (plan != null) eventProperties.put("Plan", plan);
				if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
				if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
				// getDeclaredMethod finds only a method declared on the inspector's own runtime
				// class, not an inherited one. setAccessible lets it reach a non-public method.
				// Any failure, whether in the lookup or thrown inside invoke, is caught and
				// logged, so the Mixpanel send below still happens.
				try {
					Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					avoFunctionTrackSchemaFromEvent.setAccessible(true);
					avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "Master Password Screen Opened", eventProperties, "DZwQis784c", "c073fe6eda4b2549d339843a1b02b6d4bebd515a5ce815ba6516f500c197114d");
				} catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            Map<String, Object> userProperties = new HashMap<>();
            
            // Goes through MixpanelWrapper, so it throws NullPointerException if
            // MixpanelWrapper.init has not run.
            MixpanelWrapper.track("Master Password Screen Opened", new JSONObject(eventProperties));
        }

    }

    /**
     * Yields one RequiredViolation for null and nothing otherwise. The id and the name "FirstTime"
     * identify the property in the error.
     */
    private static List<ValidationError> validateFirstTime(FirstTime enumProperty) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("640FZWTj1q", "FirstTime", enumProperty));
        

        return errors;
    }

    /**
     * Same flow as trackMasterPasswordScreenOpened with its own event id and name. An invalid call
     * throws in strict mode before anything is tracked.
     */
    public static void trackNewGroupButtonPressed() {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("XRFTg4b8L6", "58fb01c6989f82524fa1d3a670ae56f12433f1a3533f09be0ec87c457db4eaa1", errors);
            }
            if ((environment != Environment2.PROD && analyticsClient != null) 
            || (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("XRFTg4b8L6", System.currentTimeMillis(), "New Group Button Pressed", new ArrayList<Map<String,String>>(){{
                    for (ValidationError err : errors) {
                        add(new HashMap<String,String>(){{
                            put("tag", err.getTag());
                            put("propertyId", err.getPropertyId());
                            put("message", err.getMessage());
                        }});
                    }}}, new ArrayList<Map<String,String>>(){{
                        add(new HashMap<String,String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }});
                    }}, new ArrayList<Map<String,String>>(){{

                }});
            }
            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Group Button Pressed': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError err : errors) {
                    Log.w("Avo", "[avo] " + err.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            Map<String, Object> userProperties = new HashMap<>();
            
            AvoLogger.logEvent("New Group Button Pressed", eventProperties, userProperties);
        }

        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> eventProperties = new HashMap<>();
				if (platform != null) eventProperties.put("Platform", platform.toString());
				if (appSource != null) eventProperties.put("AppSource", appSource.toString());
				if (plan != null) eventProperties.put("Plan", plan);
				if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
				if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
				try {
					Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					avoFunctionTrackSchemaFromEvent.setAccessible(true);
					avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "New Group Button Pressed", eventProperties, "XRFTg4b8L6", "58fb01c6989f82524fa1d3a670ae56f12433f1a3533f09be0ec87c457db4eaa1");
				} catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProperties = new HashMap<>();
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            Map<String, Object> userProperties = new HashMap<>();
            
            MixpanelWrapper.track("New Group Button Pressed", new JSONObject(eventProperties));
        }

    }

    /**
     * Yields one RequiredViolation under the name "From" when the feature is null.
     */
    private static List<ValidationError> validateFrom(AppFeature enumProperty) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("KV_0SzvdI", "From", enumProperty));
        

        return errors;
    }

    /**
     * teamRole goes through no validator, so a null teamRole raises no error. It shows as "" to
     * the debugger and is left out of the sent properties.
     */
    public static void trackNewGroupCreated(TeamRole teamRole, SharedEntity sharedEntity) {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            // SharedEntity errors are collected first, so in strict mode a null sharedEntity's
            // message is the one in the exception.
            errors.addAll(validateSharedEntity(sharedEntity));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("2DPY9FG3-l", "925a201541f2e82dec26e82edadb2318cad889be448c3af7634856605f2b4cc3", errors);
            }
            if ((environment != Environment2.PROD && analyticsClient != null) 
            || (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("2DPY9FG3-l", System.currentTimeMillis(), "New Group Created", new ArrayList<Map<String,String>>(){{
                    for (ValidationError err : errors) {
                        add(new HashMap<String,String>(){{
                            put("tag", err.getTag());
                            put("propertyId", err.getPropertyId());
                            put("message", err.getMessage());
                        }});
                    }}}, new ArrayList<Map<String,String>>(){{
                        add(new HashMap<String,String>() {{
                            put("id", "6LKqiSL8zD");
                            put("name", "TeamRole");
                            put("value", teamRole != null ? teamRole.toString().toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "OPNqNxEuxS");
                            put("name", "SharedEntity");
                            put("value", sharedEntity != null ? sharedEntity.toString().toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }});
                        add(new HashMap<String,String>() {{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }});
                    }}, new ArrayList<Map<String,String>>(){{

                }});
            }
            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Group Created': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError err : errors) {
                    Log.w("Avo", "[avo] " + err.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (teamRole != null) eventProperties.put("TeamRole", teamRole.toString());
            if (sharedEntity != null) eventProperties.put("SharedEntity", sharedEntity.toString());
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            Map<String, Object> userProperties = new HashMap<>();
            
            AvoLogger.logEvent("New Group Created", eventProperties, userProperties);
        }

        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> eventProperties = new HashMap<>();
				if (teamRole != null) eventProperties.put("TeamRole", teamRole.toString());
				if (sharedEntity != null) eventProperties.put("SharedEntity", sharedEntity.toString());
				if (platform != null) eventProperties.put("Platform", platform.toString());
				if (appSource != null) eventProperties.put("AppSource", appSource.toString());
				if (plan != null) eventProperties.put("Plan", plan);
				if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
				if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
				try {
					Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					avoFunctionTrackSchemaFromEvent.setAccessible(true);
					avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "New Group Created", eventProperties, "2DPY9FG3-l", "925a201541f2e82dec26e82edadb2318cad889be448c3af7634856605f2b4cc3");
				} catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProperties = new HashMap<>();
            if (teamRole != null) eventProperties.put("TeamRole", teamRole.toString());
            if (sharedEntity != null) eventProperties.put("SharedEntity", sharedEntity.toString());
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            Map<String, Object> userProperties = new HashMap<>();
            
            MixpanelWrapper.track("New Group Created", new JSONObject(eventProperties));
        }

    }

    /**
     * The error names the property "HelpTopic", not the method's topic wording.
     */
    private static List<ValidationError> validateHelpTopic(HelpTopic enumProperty) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("jcNobwqlXN", "HelpTopic", enumProperty));
        

        return errors;
    }

    public static void trackNewHostButtonPressed(final HostCreationOrigin hostCreationOrigin) {
        // Validation runs only outside PROD or while the debugger is accessible. In PROD without
        // it nothing is validated and nothing can throw, so invalid values go straight to the
        // destinations below.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateHostCreationOrigin(hostCreationOrigin));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // This comes before the strict-mode check so that validation errors are reported
                // even when the call then throws.
                EventSender.sendEventSafely("JTT4rIjY5", "48417d323269bcc94e954dcae73f4e94bf533e136f02a3450a53a139227a1223", errors);
            }

            // && binds tighter than ||, so there are two cases here. Outside PROD the debugger
            // event is built only once analyticsClient is set; in PROD it is built only while the
            // debugger is accessible.
            if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && isDebuggerEnabled()) {
                final List<Map<String, String>> errorsList = new ArrayList<Map<String, String>>() {
                    {
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }
                };

                final List<Map<String, String>> propsList = new ArrayList<Map<String, String>>() {
                    {
                        add(new HashMap<String, String>() {{
                            // Each id must match the one passed to the corresponding validator
                            // (this one matches validateHostCreationOrigin) so an error can be
                            // tied to its property.
                            put("id", "CKBXncUUxf");
                            put("name", "HostCreationOrigin");
                            // A null value appears here as an empty string, while the props maps
                            // below leave the key out entirely.
                            put("value", hostCreationOrigin != null ? hostCreationOrigin.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            // The debugger payload labels this SystemPlan, while the props maps
                            // below send the same value under the key Plan.
                            put("value", plan != null ? plan.toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }});
                    }
                };

                // Stays empty; this event attaches no property values.
                final List<Map<String, String>> propertyValuesList = new ArrayList<Map<String, String>>() {
                };
                publishDebuggerEvent("JTT4rIjY5", System.currentTimeMillis(), "New Host Button Pressed", errorsList, propsList, propertyValuesList);
            }

            // Throw exceptions if we're running in Strict Mode, or write them to the logcat instead.
            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    // Only the first error's message goes into the exception; the full list was
                    // already handed to sendEventSafely and the debugger. This throw comes before
                    // the logcat and destination blocks, so in strict mode an invalid event is
                    // never logged or sent to Mixpanel.
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Host Button Pressed': " + errors.get(0).getMessage());
                }
            } else {
                for (final ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // The payload is written to logcat only outside PROD, and this happens whether or not
        // tracking is disabled.
        if (environment != Environment2.PROD) {
            final Map<String, Object> props = new HashMap<>();
            if (hostCreationOrigin != null) {
                props.put("HostCreationOrigin", hostCreationOrigin.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                // The app version is sent under $app_version_string rather than AppVersion; keep
                // the key identical in all three props maps.
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }
            AvoLogger.logEvent("New Host Button Pressed", props, new HashMap<>());
        }

        // Send event to destinations
        if (!trackingDisabled) {
            // The inspector is optional. When set, it receives the same props as Mixpanel and is
            // called before Mixpanel.
            if (avoInspector != null) {
                final Map<String, Object> props = new HashMap<>();
                if (hostCreationOrigin != null) {
                    props.put("HostCreationOrigin", hostCreationOrigin.toString());
                }
                if (platform != null) {
                    props.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    props.put("Plan", plan);
                }
                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    // The method is looked up by name and exact parameter types on every call, and
                    // setAccessible lets it be invoked even if it is not public. Any failure,
                    // whether a missing method or an exception thrown inside it, lands in the
                    // catch, is logged as a warning, and does not stop the Mixpanel call below.
                    final Method avoMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    avoMethod.setAccessible(true);
                    avoMethod.invoke(avoInspector, "New Host Button Pressed", props, "JTT4rIjY5", "48417d323269bcc94e954dcae73f4e94bf533e136f02a3450a53a139227a1223");
                } catch (final Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            {
                // This runs whenever tracking is enabled, whether or not an inspector is set.
                // MixpanelWrapper.init must have run first, because track dereferences the
                // mixpanel field.
                final Map<String, Object> props = new HashMap<>();
                if (hostCreationOrigin != null) {
                    props.put("HostCreationOrigin", hostCreationOrigin.toString());
                }
                if (platform != null) {
                    props.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    props.put("Plan", plan);
                }
                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }
                final Map<String, Object> superProps = new HashMap<>();
                // new JSONObject copies the map; keys with null values were already left out
                // above.
                MixpanelWrapper.track("New Host Button Pressed", new JSONObject(props));
            }
        }
    }

    /**
     * toString returns the display value, and that string, not the constant name, is what every
     * destination receives. For example, HOSTS_SCREEN is sent as "Hosts Screen", so renaming a
     * value changes the tracked data.
     */
    public enum HostCreationOrigin {
        HISTORY("History"),
        HOSTS_SCREEN("Hosts Screen");
        private String value;

        HostCreationOrigin(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

private static List<ValidationError> validateHostCreationOrigin(
            final HostCreationOrigin hostCreationOrigin) {
        final List<ValidationError> errors = new ArrayList<>();

        // Yields one RequiredViolation when hostCreationOrigin is null, otherwise none.
        errors.addAll(Validators.<HostCreationOrigin>validateRequired("CKBXncUUxf", "HostCreationOrigin", hostCreationOrigin));

        return errors;
    }

    public static void trackNewHostCreated(final SharedEntity sharedEntity, final TeamRole teamRole) {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            // Only sharedEntity is required. teamRole has no validator, so a null role is accepted
            // without an error and simply omitted from the props.
            errors.addAll(validateSharedEntity(sharedEntity));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // As in trackNewHostButtonPressed, this is reported before the strict-mode check
                // so the errors go out even if the call throws.
                EventSender.sendEventSafely("V7Zm_RvAu", "4d254a7b5d9d376f1ba55167dcb93dc2efa59c26abf866f05101f3715dc59c80", errors);
            }

            // Same precedence as above: outside PROD this needs analyticsClient, and in PROD it
            // needs an accessible debugger.
            if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && isDebuggerEnabled()) {
                final List<Map<String, String>> errorsList = new ArrayList<Map<String, String>>() {
                    {
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }
                };

                final List<Map<String, String>> propsList = new ArrayList<Map<String, String>>() {
                    {
                        add(new HashMap<String, String>() {{
                            put("id", "OPNqNxEuxS");
                            put("name", "SharedEntity");
                            put("value", sharedEntity != null ? sharedEntity.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "6LKqiSL8zD");
                            put("name", "TeamRole");
                            // A null teamRole shows up here as an empty value with no matching
                            // validation error.
                            put("value", teamRole != null ? teamRole.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }});
                    }
                };

                final List<Map<String, String>> propertyValuesList = new ArrayList<Map<String, String>>() {
                };
                publishDebuggerEvent("V7Zm_RvAu", System.currentTimeMillis(), "New Host Created", errorsList, propsList, propertyValuesList);
            }

            // Throw exceptions if we're running in Strict Mode, or write them to the logcat instead.
            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    // Only the first message is thrown, and the throw skips the logcat and
                    // destination blocks, so an invalid event in strict mode is not sent.
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Host Created': " + errors.get(0).getMessage());
                }
            } else {
                for (final ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            final Map<String, Object> props = new HashMap<>();
            if (sharedEntity != null) {
                props.put("SharedEntity", sharedEntity.toString());
            }
            if (teamRole != null) {
                props.put("TeamRole", teamRole.toString());
            }
            if (platform != null) {
                props.put("Platform", platform.toString());
            }
            if (appSource != null) {
                props.put("AppSource", appSource.toString());
            }
            if (plan != null) {
                props.put("Plan", plan);
            }
            if (appVersion != null) {
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }
            AvoLogger.logEvent("New Host Created", props, new HashMap<>());
        }

        // Send event to destinations
        if (!trackingDisabled) {
            if (avoInspector != null) {
                final Map<String, Object> props = new HashMap<>();
                if (sharedEntity != null) {
                    props.put("SharedEntity", sharedEntity.toString());
                }
                if (teamRole != null) {
                    props.put("TeamRole", teamRole.toString());
                }
                if (platform != null) {
                    props.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    props.put("Plan", plan);
                }
                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    final Method avoMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    avoMethod.setAccessible(true);
                    avoMethod.invoke(avoInspector, "New Host Created", props, "V7Zm_RvAu", "4d254a7b5d9d376f1ba55167dcb93dc2efa59c26abf866f05101f3715dc59c80");
                } catch (final Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            {
                // Built independently of the inspector map; keep the keys and null handling
                // identical in the logcat, inspector and Mixpanel maps.
                final Map<String, Object> props = new HashMap<>();
                if (sharedEntity != null) {
                    props.put("SharedEntity", sharedEntity.toString());
                }
                if (teamRole != null) {
                    props.put("TeamRole", teamRole.toString());
                }
                if (platform != null) {
                    props.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    props.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    props.put("Plan", plan);
                }
                if (appVersion != null) {
                    props.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    props.put("CPUArchitecture", cpuArchitecture);
                }
                final Map<String, Object> superProps = new HashMap<>();
                MixpanelWrapper.track("New Host Created", new JSONObject(props));
            }
        }
    }

    public enum Change {
        YES("Yes"),
        NO("No");
        private String value;

        Change(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ChoosePlanSource {
        TRIAL_EXPIRED("Trial Expired"),
        LEARN_MORE("Learn More"),
        TRY_PREMIUM_SCREEN("Try Premium Screen"),
        SYNCHRONIZATION_SCREEN("Synchronization Screen"),
        REMOTE_ACCESS_REVOKE_SCREEN("Remote Access Revoke Screen"),
        PATTERN_LOCK_SCREEN("Pattern Lock Screen"),
        FINGERPRINT_UNLOCK_SCREEN("Fingerprint Unlock Screen"),
        FINGERPRINT_GESTURES_SCREEN("Fingerprint Gestures Screen"),
        SNIPPETS_SCREEN("Snippets Screen"),
        AGENT_FORWARDING_SCREEN("Agent Forwarding Screen"),
        HOST_CHAINING_SCREEN("Host Chaining Screen"),
        PROXIES_SCREEN("Proxies Screen"),
        ENVIRONMENT_VARIABLES_SCREEN("Environment2 Variables Screen"),
        LOGOUT_SCREEN("Logout Screen"),
        ENABLE_SYNC_WARNING("Enable Sync Warning"),
        AWS_DO_SCREEN("AWS & DO Screen"),
        PROFILE_SCREEN_GO_PREMIUM("Profile Screen Go Premium");
        private String value;

        ChoosePlanSource(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ConfirmIncludeIdentitiesAnswer {
        YES("yes"),
        NO("no");
        private String value;

        ConfirmIncludeIdentitiesAnswer(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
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
}
