package com.server.auditor.ssh.client.utils.analytics;

import android.content.Context;
import android.util.Log;

import com.mixpanel.android.mpmetrics.j;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

public final class AvoTracker {
    /**
     * Defaults to on, so outside PROD an event with any validation error throws unless strictMode
     * is turned off.
     */
    private static boolean strictMode = true;
    private static boolean trackingDisabled;
    /**
     * Stays null until set, and null is treated as a non-PROD environment by every check in the
     * track methods.
     */
    private static Environment2 environment;
    private static AppSource appSource;
    private static Platform platform;
    private static String plan;
    private static String appVersion;
    private static String cpuArchitecture;
    private static Object analyticsClient;
    private static Object avoInspector;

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

    public enum ChoiceAnswer {
        YES("yes"), NO("no");
        private String value;

        ChoiceAnswer(String value) {
            this.value = value;
        }

        public String toString() {
            return this.value;
        }
    }

    /**
     * The display strings, such as "Port Forwarding", are the recorded values; constant names
     * never leave the class.
     */
    public enum NavigationTab {
        HOSTS("Hosts"), TERMINALS("Terminals"), PORT_FORWARDING("Port Forwarding"), KEYCHAIN("Keychain"), HISTORY("History"), KNOWN_HOSTS("Known Hosts"), SNIPPETS("Snippets"), SFTP("SFTP"), SETTINGS("Settings");
        private String value;

        NavigationTab(String value) {
            this.value = value;
        }

        public String toString() {
            return this.value;
        }
    }

    public enum NotificationAction {
        NEW_ENCRYPTION("NewEncryption");
        private String value;

        NotificationAction(String value) {
            this.value = value;
        }

        public String toString() {
            return this.value;
        }
    }

    /**
     * Platform's string is what every event records under "Platform"; a null platform is omitted
     * or sent as "".
     */
    public enum Platform {
        I_O_S("iOS"), ANDROID("Android"), DESKTOP("Desktop"), ACCOUNT_MANAGEMENT("AccountManagement"), BACKEND("Backend"), WEBSITE("Website"), CLI("CLI");
        private String value;

        Platform(String value) {
            this.value = value;
        }

        public String toString() {
            return this.value;
        }
    }

    /**
     * AppSource values are recorded by their display string, such as "Google Play", not by
     * constant name.
     */
    public enum AppSource {
        APP_STORE("App Store"), GOOGLE_PLAY("Google Play"), MAC_APP_STORE("Mac App Store"), MICROSOFT_STORE("Microsoft Store"), SNAPCRAFT("Snapcraft"), WEBSITE("Website"), BETA("Beta"), BACKEND("Backend"), DEBIAN_PACKAGE("Debian Package");
        private String value;

        AppSource(String value) {
            this.value = value;
        }

        public String toString() {
            return this.value;
        }
    }

    /**
     * Unlike the other enums, this has no custom toString; the track methods only compare it
     * against PROD.
     */
    public enum Environment2 {
        PROD, STAGING, DEV
    }

    static class MixpanelWrapper {
        private static j mixpanel;
        private static String token = "";

        public static String getToken() {
            return token;
        }

        public static j getMixpanel() {
            return mixpanel;
        }

        /**
         * The token is stored before the client is created. Only the application context, not a
         * passed-in Activity, reaches the client.
         */
        static void init(Context context, String mixpanelToken) {
            token = mixpanelToken;
            mixpanel = j.z(context.getApplicationContext(), mixpanelToken);
        }

        static void identify(String userId) {
            getMixpanel().G(userId);
            getMixpanel().C().j(userId);
        }

        static void setPeopleProperties(JSONObject json) {
            getMixpanel().C().e(json);
        }

        static void track(String eventName, JSONObject properties) {
            getMixpanel().X(eventName, properties);
        }

        static void flush() {
            getMixpanel().S();
        }
    }

    static class AvoLogger {
        /**
         * Null maps print as "empty". The track methods pass an empty map for user properties,
         * which prints as {}.
         */
        static void logEvent(String eventName, Map<String, Object> eventProps, Map<String, Object> userProps) {
            Log.i("Avo", "[avo] Event Sent: " + eventName + " Event Props: "
                    + (eventProps == null ? "empty" : eventProps) + " User Props: "
                    + (userProps == null ? "empty" : userProps));
        }

        static void log(String message) {
            Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(String message) {
            Log.w("Avo", "[avo] Warning! " + message);
        }
    }

    static class PropertyValidator {
        /**
         * Bounds are inclusive: max 4 with value 4 passes, value 5 yields one MaximumValueError.
         * The returned list is immutable, so callers copy it into their own ArrayList.
         */
        static List<ValidationError> validateMaximum(String propertyId, String propertyName, int max, int value) {
            if (value > max) {
                return Collections.singletonList(new MaximumValueError(propertyId,
                        propertyName + " has a maximum value of " + max + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }

        /**
         * Inclusive lower bound: min 0 with value -1 yields one error, value 0 passes.
         */
        static List<ValidationError> validateMinimum(String propertyId, String propertyName, int min, int value) {
            if (value < min) {
                return Collections.singletonList(new MinimumValueError(propertyId,
                        propertyName + " has a minimum value of " + min + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }

        /**
         * Only null fails; any non-null value passes.
         */
        static <T> List<ValidationError> validateRequired(String propertyId, String propertyName, T value) {
            if (value == null) {
                return Collections.singletonList(new RequiredPropertyError(propertyId,
                        propertyName + " is a required property but you provided null"));
            }
            return Collections.emptyList();
        }
    }

    /**
     * All three fields feed the debugger payload; getMessage alone is used for the warning logs
     * and strict-mode exceptions.
     */
    private interface ValidationError {
        String getMessage();

        String getPropertyId();

        String getTag();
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
     * Native is required: null gives exactly one RequiredPropertyError.
     */
    private static List<ValidationError> validateNativeOption(ChoiceAnswer obj) {
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        validationErrors.addAll(PropertyValidator.validateRequired("dypH2dod8", "Native", obj));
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
            validationErrors.addAll((PropertyValidator.validateMinimum("ZfA7_QPg4_", "OnPage", 0, obj)));
            validationErrors.addAll((PropertyValidator.validateMaximum("ZfA7_QPg4_", "OnPage", 4, obj)));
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
     * OnScreen is required: null gives exactly one RequiredPropertyError.
     */
    private static List<ValidationError> validateScreen(NavigationTab obj) {
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        validationErrors.addAll(PropertyValidator.validateRequired("B6I4Af3CH3", "OnScreen", obj));
        return validationErrors;
    }

}
