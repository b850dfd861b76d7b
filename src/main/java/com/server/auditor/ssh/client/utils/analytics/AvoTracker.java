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

public final class AvoTracker {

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
        AppSource(String value)
        {
            this.value = value;
        }

        /**
         * toString returns the tracked string, and that is what goes into event properties.
         * Renaming a constant leaves tracked data unchanged, but editing the string changes it.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    public enum Platform {
        /**
         * The constant is spelled I_O_S, and its tracked string is "iOS".
         */
        I_O_S("iOS"),
        ANDROID("Android"),
        DESKTOP("Desktop"),
        ACCOUNT_MANAGEMENT("AccountManagement"),
        BACKEND("Backend"),
        WEBSITE("Website"),
        CLI("CLI");

        private String value;
        Platform(String value)
        {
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
        LeakedOption(String value)
        {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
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

    public enum SharedEntity {
        YES("yes"),
        NO("no");

        private String value;
        SharedEntity(String value)
        {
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

    /**
     * This is compared only against PROD, so STAGING and DEV behave the same everywhere in this
     * file.
     */
    public enum Environment {
        PROD,
        STAGING,
        DEV
    }

    static class MixpanelWrapper {
        private static MixpanelAPI mixpanel;
        private static String token = "";

        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        /**
         * This requires init to have run first, because mixpanel is null until then.
         */
        static void identify(String userId) {
            mixpanel.G(userId);
            mixpanel.getPeople().j(userId);
        }

        static void track(String eventName, JSONObject eventProperties) {
            mixpanel.track(eventName, eventProperties);
        }

        static void init(Context context, String mixpanelToken) {
            // The token is stored before the instance is fetched, so getToken reflects the latest
            // init. The application context is passed so the static instance does not hold the
            // caller's Context.
            token = mixpanelToken;
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), mixpanelToken);
        }

        /**
         * This requires init to have run first, because mixpanel is null until then.
         */
        static void setUserProperties(JSONObject userProperties) {
            mixpanel.getPeople().e(userProperties);
        }

        /**
         * This requires init to have run first, because mixpanel is null until then.
         */
        static void reset() {
            mixpanel.S();
        }
    }

    static class AvoLogger {
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            // Null maps print as "empty". An empty map prints as {}.
            Log.i("Avo", "[avo] Event Sent: " + eventName
                    + " Event Props: " + (eventProperties == null ? "empty" : eventProperties)
                    + " User Props: " + (userProperties == null ? "empty" : userProperties));
        }

        static void logMessage(String message) {
            Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(String message) {
            Log.w("Avo", "[avo] Warning! " + message);
        }
    }

    static class Validators {
        /**
         * The maximum is inclusive. With maximum 10, a value of 10 passes and 11 yields one
         * MaximumValueError.
         */
        static List<ValidationError> validateMaximum(String propertyId, String propertyName, int maximum, int value) {
            if (value > maximum) {
                return Collections.singletonList(new MaximumValueError(propertyId,
                        propertyName + " has a maximum value of " + maximum + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }

        /**
         * The minimum is inclusive. With minimum 0 and value -1 the message reads "Length has a
         * minimum value of 0 but you provided the value -1".
         */
        static List<ValidationError> validateMinimum(String propertyId, String propertyName, int minimum, int value) {
            if (value < minimum) {
                return Collections.singletonList(new MinimumValueError(propertyId,
                        propertyName + " has a minimum value of " + minimum + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }

        /**
         * This only checks for null. The returned lists are immutable, so callers copy them into
         * their own list with addAll.
         */
        static <T> List<ValidationError> validateRequired(String propertyId, String propertyName, T value) {
            if (value == null) {
                return Collections.singletonList(new RequiredPropertyError(propertyId, propertyName + " is a required property but you provided null"));
            }
            return Collections.emptyList();
        }
    }

    /**
     * Tag, property id and message are copied into the debugger payload for each error.
     */
    private interface ValidationError {
        String getMessage();

        String getPropertyId();

        String getTag();
    }

    // Validation failures throw outside production while this is set
    private static boolean strictMode = true;
    /**
     * This stays null until set, and null compares as not PROD in every check below.
     */
    private static Environment environment;
    /**
     * This is false by default, so sending is on unless it is turned off.
     */
    private static boolean trackingDisabled;
    private static Object avoInspector;
    private static Object analyticsClient;
    private static Platform platform;
    private static AppSource appSource;
    private static String plan;
    private static String appVersion;
    private static String cpuArchitecture;

    /**
     * TeamRole is not validated, so a null teamRole is simply left out of every map. A null
     * sharedEntity produces a required-property error.
     */
    public static void trackNewIdentitySetUp(final SharedEntity sharedEntity, final TeamRole teamRole) {
        // Validation runs outside production, or in production only when the debugger is enabled.
        // A null environment is not PROD, so before the environment is set this block runs and
        // strict mode can throw.
        if (environment != Environment.PROD || isDebuggerEnabled()) {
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
            if ((environment != Environment.PROD && analyticsClient != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            if (environment == Environment.PROD || !strictMode) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
                throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Identity Set Up': " + errors.get(0).getMessage());
            }
        }
        if (environment != Environment.PROD) {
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
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                // The id and hash pair must match the inspector call below.
                EventSender.sendEventSafely("0pzgLeQLg4", "04e647d67d68a45ef542e49616a5ee23d132ebf794f8409964237b9f06611c0c", errors);
            }
            if ((environment != Environment.PROD && analyticsClient != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            if (environment == Environment.PROD || !strictMode) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
                throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Port Forwarding Rule Button Pressed': " + errors.get(0).getMessage());
            }
        }
        if (environment != Environment.PROD) {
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
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                // The id and hash pair must match the inspector call below.
                EventSender.sendEventSafely("m0fm_KJ6fF", "c181ee5516043fae709026b59fa6fc68b00cc5088a71fbb5cb5b66e473e994fd", errors);
            }
            if ((environment != Environment.PROD && analyticsClient != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            if (environment == Environment.PROD || !strictMode) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
                throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Port Forwarding Rule Created': " + errors.get(0).getMessage());
            }
        }
        if (environment != Environment.PROD) {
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
}
