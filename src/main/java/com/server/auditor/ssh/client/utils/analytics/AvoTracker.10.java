package com.server.auditor.ssh.client.utils.analytics;

import android.content.Context;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

/**
 * Sends each event to up to four sinks in a fixed order: EventSender, the mobile debugger, the
 * logcat log, and then the inspector and Mixpanel. All state is static and shared by every call.
 */
public final class AvoTracker {

    /**
     * PROD turns off validation, logging and strict mode unless the debugger is enabled.
     */
    public enum Environment2 {
        PROD,
        STAGING,
        DEV
    }

    /**
     * toString returns the display value, and that value is what gets sent. Renaming a constant
     * changes nothing downstream, but changing a value string does.
     */
    public enum Platform {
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
            return value;
        }
    }

    /**
     * As with Platform, the value string, not the constant name, is what gets sent.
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
            return value;
        }
    }

    /**
     * mixpanel stays null until initialize runs, so identify, track, setUserProperties and reset
     * all require initialize first.
     */
    static class MixpanelWrapper {
        private static MixpanelAPI mixpanel;
        /**
         * Empty until initialize runs.
         */
        private static String token = "";

        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        static void identify(String userId) {
            mixpanel.G(userId);
            mixpanel.C().j(userId);
        }

        static void track(String eventName, JSONObject properties) {
            mixpanel.track(eventName, properties);
        }

        static void initialize(Context context, String mixpanelToken) {
            token = mixpanelToken;
            // The application context is used, so the instance never holds on to an Activity.
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), mixpanelToken);
        }

        static void setUserProperties(JSONObject properties) {
            mixpanel.C().e(properties);
        }

        static void reset() {
            mixpanel.S();
        }
    }

    static class AvoLogger {
        /**
         * A null map is printed as "empty", while an empty map prints as {}.
         */
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            Log.i("Avo", "[avo] Event Sent: " + eventName
                    + " Event Props: " + (eventProperties == null ? "empty" : (Object) eventProperties)
                    + " User Props: " + (userProperties == null ? "empty" : (Object) userProperties));
        }

        static void logInfo(String message) {
            Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(String message) {
            Log.w("Avo", "[avo] Warning! " + message);
        }
    }

    /**
     * If this is never set it stays null, and null counts as not PROD everywhere below. Events
     * then get validated, logged and can throw in strict mode.
     */
    private static Environment2 environment;

    private static Platform platform;
    private static AppSource appSource;
    private static String plan;
    private static String appVersion;
    private static String cpuArchitecture;
    /**
     * Blocks EventSender, the inspector and Mixpanel, but not validation, the debugger, logging or
     * the strict-mode throw.
     */
    private static boolean trackingDisabled = false;
    /**
     * Has an effect only outside PROD. When true, the first validation error throws instead of
     * being logged.
     */
    private static boolean strictMode = true;

    /**
     * Reached only by reflection on avoFunctionTrackSchemaFromEvent(String, Map, String, String).
     * When it is null, inspector reporting is skipped.
     */
    private static Object avoInspector;
    // Mobile debugger, reached through reflection
    private static Object analyticsClient;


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


    /**
     * Each error supplies the tag, property id and message that are copied into the debugger's
     * error list.
     */
    private interface ValidationError {
        String getMessage();

        String getPropertyId();

        String getTag();
    }

}
