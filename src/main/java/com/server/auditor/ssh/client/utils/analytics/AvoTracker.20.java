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
 * Tracking facade built only on static state. Every track call reads whatever platform, appSource,
 * plan, appVersion and cpuArchitecture hold at that moment. A null field is left out of the sent
 * properties rather than sent as null.
 */
public final class AvoTracker {

    /**
     * Held as Object and reached only by reflection, so no inspector type is needed at compile
     * time. While it is null, every track method skips the schema step.
     */
    private static Object avoInspector = null;
    /**
     * Only ever checked for null. Outside PROD, a non-null value turns on debugger publishing.
     */
    private static Object analyticsClient = null;
    /**
     * Stops the EventSender, inspector and Mixpanel sends only. Validation, strict-mode throws and
     * local logging still run.
     */
    private static boolean trackingDisabled = false;

    /**
     * toString returns the constructor string, and that string is what gets sent. A constant can
     * be renamed freely, but changing its string changes the recorded data.
     */
    public enum AppSource {

        APP_STORE("App Store"), GOOGLE_PLAY("Google Play"), MAC_APP_STORE("Mac App Store"), MICROSOFT_STORE("Microsoft Store"), SNAPCRAFT("Snapcraft"), WEBSITE("Website"), BETA("Beta"), BACKEND("Backend"), DEBIAN_PACKAGE("Debian Package");

        private final String value;

        AppSource(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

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

    /**
     * A null environment is not equal to PROD, so while it is unset every track call validates,
     * may throw in strict mode and logs locally.
     */
    private static Environment environment;

    /**
     * If enabled, validation errors throw outside of production; otherwise they are logged as warnings.
     */
    private static boolean strictMode = true;

    private static Platform platform;

    private static AppSource appSource;

    private static String plan;

    private static String appVersion;

    private static String cpuArchitecture;

    /**
     * The steps run in a fixed order: validate, report, throw or warn, log locally, then send. The
     * strict-mode throw comes before the local log and the Mixpanel send. So outside PROD an
     * invalid event is never tracked, but EventSender and the debugger have already received it.
     */
    public static void trackMasterPasswordScreenOpened() {
        // Validation runs in every environment other than PROD, and in PROD only while the
        // debugger is enabled.
        if (environment != Environment.PROD || isDebuggerEnabled()) {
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
            if ((environment != Environment.PROD && analyticsClient != null) 
            || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            if (environment != Environment.PROD && strictMode) {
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
        if (environment != Environment.PROD) {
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

    public enum FirstTime {

        YES("yes"), NO("no");

        private final String value;

        FirstTime(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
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
        if (environment != Environment.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("XRFTg4b8L6", "58fb01c6989f82524fa1d3a670ae56f12433f1a3533f09be0ec87c457db4eaa1", errors);
            }
            if ((environment != Environment.PROD && analyticsClient != null) 
            || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            if (environment != Environment.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Group Button Pressed': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError err : errors) {
                    Log.w("Avo", "[avo] " + err.getMessage());
                }
            }
        }

        if (environment != Environment.PROD) {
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
        if (environment != Environment.PROD || isDebuggerEnabled()) {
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
            if ((environment != Environment.PROD && analyticsClient != null) 
            || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            if (environment != Environment.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Group Created': " + errors.get(0).getMessage());
                }
            } else {
                for (ValidationError err : errors) {
                    Log.w("Avo", "[avo] " + err.getMessage());
                }
            }
        }

        if (environment != Environment.PROD) {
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
     * Sent as the display strings, with spaces, such as "Quick Guide".
     */
    public enum HelpButtonType {

        CHANGELOG("Changelog"), LIBRARIES("Libraries"), QUICK_GUIDE("Quick Guide"), DOCUMENTATION("Documentation"), FEATURE_REQUEST("Feature Request"), BUG_REPORT("Bug Report");

        private final String value;

        HelpButtonType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * toString gives the sent value, e.g. I_O_S sends "iOS".
     */
    public enum Platform {

        I_O_S("iOS"), ANDROID("Android"), DESKTOP("Desktop"), ACCOUNT_MANAGEMENT("AccountManagement"), BACKEND("Backend"), WEBSITE("Website"), CLI("CLI");

        private final String value;

        Platform(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    public enum TeamRole {

        OWNER("Owner"), EDITOR("Editor"), MEMBER("Member");

        private final String value;

        TeamRole(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

    }

    /**
     * The error names the property "HelpButtonType", not the method's topic wording.
     */
    private static List<ValidationError> validateHelpTopic(HelpButtonType enumProperty) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("jcNobwqlXN", "HelpButtonType", enumProperty));
        

        return errors;
    }

    /**
     * Each error fills the debugger map as tag, propertyId and message. Only the message reaches
     * exceptions and log lines.
     */
    private interface ValidationError {

        String getTag();

        String getMessage();

        String getPropertyId();

    }

    /**
     * Code here only compares against PROD, so STAGING and DEV behave alike.
     */
    public enum Environment {
        PROD, STAGING, DEV
    }

    static class Validators {

        /**
         * Null is the only failure. The returned lists are immutable, so callers copy them with
         * addAll into their own list instead of adding to them.
         */
        static <T> List<ValidationError> validateRequired(String id, String name, T value) {
            if (value == null) {
                return Collections.singletonList(new RequiredViolation(id, name + " is a required property but you provided null"));
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * The bound is inclusive. With minValue 1, a value of 1 passes and 0 gives "... has a
         * minimum value of 1 but you provided the value 0".
         */
        static List<ValidationError> validateMinimum(String id, String name, int minValue, int value) {
            if (value < minValue) {
                return Collections.singletonList(new MinViolation(id, name + " has a minimum value of " + minValue + " but you provided the value " + value));
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * The bound is inclusive. With maxValue 10, a value of 10 passes and 11 fails.
         */
        static List<ValidationError> validateMaximum(String id, String name, int maxValue, int value) {
            if (value > maxValue) {
                return Collections.singletonList(new MaxViolation(id, name + " has a maximum value of " + maxValue + " but you provided the value " + value));
            } else {
                return Collections.emptyList();
            }
        }

    }

    static class AvoLogger {

        /**
         * A null map prints as "empty", while an empty map prints as {}.
         */
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            Log.i("Avo", "[avo] Event Sent: " + eventName + " Event Props: " + (eventProperties != null ? eventProperties : "empty") + " User Props: " + (userProperties != null ? userProperties : "empty"));
        }

        static void logInfo(String message) {
            Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(String message) {
            Log.w("Avo", "[avo] Warning! " + message);
        }

    }

    /**
     * Every method except the two getters uses the static mixpanel field. That field stays null
     * until init, so any such call made earlier throws NullPointerException.
     */
    static class MixpanelWrapper {

        /**
         * getToken returns "" until init has run.
         */
        private static String token = "";
        private static MixpanelAPI mixpanel;
        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        static void identify(String distinctId) {
            mixpanel.G(distinctId);
            mixpanel.getPeople().j(distinctId);
        }

        /**
         * Precondition: init must have been called.
         */
        static void track(String eventName, JSONObject props) {
            mixpanel.track(eventName, props);
        }

        /**
         * The application context is passed so the static instance never holds an Activity. A
         * later init call replaces both the token and the instance.
         */
        static void init(Context context, String token) {
            MixpanelWrapper.token = token;
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), token);
        }

        static void setPeopleProperties(JSONObject props) {
            mixpanel.getPeople().e(props);
        }

        static void flush() {
            mixpanel.S();
        }

    }
}
