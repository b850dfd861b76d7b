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

@SuppressWarnings({"all", "deprecation", "unused"})
public final class AvoTracker {
    // Only PROD changes behaviour: it turns off validation unless the debugger is on, turns off
    // logcat event lines, and turns strict-mode throws into warnings.
    public enum Environment {PROD, STAGING, DEV};
    // toString returns the display string, and that string is what gets sent and logged. Renaming
    // a constant does not change tracked data, but editing its string does.
    public enum Platform {I_O_S("iOS"), ANDROID("Android"), DESKTOP("Desktop"), ACCOUNT_MANAGEMENT("AccountManagement"), BACKEND("Backend"), WEBSITE("Website"), CLI("CLI");

        private String value;
        Platform(String str) {
            value = str;
        }

        public String toString() {
            return value;
        }
    }
    // Sent values are the quoted display strings, so "App Store", with its space, is what appears
    // downstream.
    public enum AppSource {APP_STORE("App Store"), GOOGLE_PLAY("Google Play"), MAC_APP_STORE("Mac App Store"), MICROSOFT_STORE("Microsoft Store"), SNAPCRAFT("Snapcraft"), WEBSITE("Website"), BETA("Beta"), BACKEND("Backend"), DEBIAN_PACKAGE("Debian Package");

        private String value;
        AppSource(String str) {
            value = str;
        }

        public String toString() {
            return value;
        }
    }
    // Tracked as lowercase "yes" or "no", not as the constant names.
    public enum SharedEntity {YES("yes"), NO("no");

        private String value;
        SharedEntity(String str) {
            value = str;
        }

        public String toString() {
            return value;
        }
    }
    public enum TeamRole {OWNER("Owner"), EDITOR("Editor"), MEMBER("Member");

        private String value;
        TeamRole(String str) {
            value = str;
        }

        public String toString() {
            return value;
        }
    }
    public enum HelpTopic {CHANGELOG("Changelog"), LIBRARIES("Libraries"), QUICK_GUIDE("Quick Guide"), DOCUMENTATION("Documentation"), FEATURE_REQUEST("Feature Request"), BUG_REPORT("Bug Report");

        private String value;
        HelpTopic(String str) {
            value = str;
        }

        public String toString() {
            return value;
        }
    }
    public enum NotificationAction {NEW_ENCRYPTION("NewEncryption");

        private String value;
        NotificationAction(String str) {
            value = str;
        }

        public String toString() {
            return value;
        }
    }

    // Each error carries a tag, a readable message and the property id. The debugger payload
    // copies all three, keyed "tag", "message" and "propertyId".
    private interface ValidationError {
        public String getTag();
        public String getMessage();
        public String getPropertyId();
    }

    // Each check returns an immutable list with at most one error, or the shared empty list.
    // Callers copy results with addAll into their own ArrayList and never add to these directly.
    static class Validators {
        /**
         * Only null is rejected. An empty string or any enum constant passes.
         */
        static <T> List<ValidationError> validateRequired(String propertyId, String propertyName, T value) {
            if (value == null) {
                return Collections.singletonList(new RequiredViolation(propertyId, propertyName + " is a required property but you provided null"));
            }
            return Collections.emptyList();
        }

        /**
         * Example: minimum 0 and value -1 give one MinViolation, "X has a minimum value of 0 but
         * you provided the value -1". A value equal to the minimum passes.
         */
        static List<ValidationError> validateMinimum(String propertyId, String propertyName, int minimum, int value) {
            if (value < minimum) {
                return Collections.singletonList(new MinViolation(propertyId, propertyName + " has a minimum value of " + minimum + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }

        /**
         * Inclusive bound: a value equal to maximum passes, and only a value above it yields a
         * MaxViolation.
         */
        static List<ValidationError> validateMaximum(String propertyId, String propertyName, int maximum, int value) {
            if (value > maximum) {
                return Collections.singletonList(new MaxViolation(propertyId, propertyName + " has a maximum value of " + maximum + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }
    }

    // Holds one process-wide Mixpanel instance in static fields, so every tracker call shares it.
    static class MixpanelWrapper {

        private static String token = "";
        private static MixpanelAPI mixpanel = null;

        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        /**
         * This must run before any other method of this class. setPeopleProperties, identify,
         * track and flush all dereference mixpanel, which stays null until then and throws
         * NullPointerException. A later call replaces both the token and the instance. The
         * application context is passed so the instance does not hold an Activity.
         */
        static void init(Context context, String token) {
            MixpanelWrapper.token = token;
            MixpanelWrapper.mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), MixpanelWrapper.token);
        }

        static void setPeopleProperties(JSONObject properties) {
            mixpanel.getPeople().set(properties);
        }

        /**
         * Sets the distinct id on both the event stream and the people profile, so later events
         * and people properties attach to the same user.
         */
        static void identify(String distinctId) {
            mixpanel.identify(distinctId);
            mixpanel.getPeople().identify(distinctId);
        }

        static void track(String eventName, JSONObject properties) {
            mixpanel.track(eventName, properties);
        }

        static void flush() {
            mixpanel.flush();
        }
    }

    static class AvoLogger {
        /**
         * A null map prints as "empty", but an empty map prints as "{}". Callers here always pass
         * a new empty map for user props, so their line ends in "User Props: {}".
         */
        static void logEvent(String eventName, Map<String, Object> props, Map<String, Object> userProps) {
            String message = "[avo] Event Sent: " + eventName
                + " Event Props: " + (props == null ? "empty" : props)
                + " User Props: " + (userProps == null ? "empty" : userProps);
            Log.i("Avo", message);
        }

        static void logInfo(String message) {
            // Every line uses tag "Avo" and a "[avo]" prefix, so one logcat filter on that tag
            // captures all tracker output.
            Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(String warning) {
            Log.w("Avo", "[avo] Warning! " + warning);
        }
    }

    // Strict mode is on unless changed, so outside PROD the first validation error throws instead
    // of being logged.
    private static boolean strictMode = true;
    private static Environment environment;
    private static String appVersion;
    private static String cpuArchitecture;
    private static AppSource appSource;
    private static Platform platform;
    // Kept as Object and reached only through reflection, so any inspector class can be stored
    // here. An incompatible one only produces a warning.
    private static Object avoInspector;
    private static String plan;
    // Outside PROD this field is only tested for null, to decide whether the debugger event is
    // published.
    private static Object analyticsClient;
    private static boolean trackingDisabled;
    
    // A null helpTopic yields a required-property error. Outside PROD with strict mode on, that
    // error throws before anything is tracked.
    public static void trackHelpButtonPressed(final HelpTopic helpTopic) {
        // Validation runs outside PROD, or in PROD only while the debugger is enabled. Otherwise
        // no required-property check happens at all and the event goes straight to Mixpanel.
        if (AvoTracker.environment != Environment.PROD || AvoTracker.isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(helpTopicErrors(helpTopic));
            validationErrors.addAll(platformErrors(AvoTracker.platform));
            validationErrors.addAll(appVersionErrors(AvoTracker.appVersion));
            validationErrors.addAll(cpuArchitectureErrors(AvoTracker.cpuArchitecture));

            if (!AvoTracker.trackingDisabled) {
                AvoTracker.EventSender.sendEventSafely("I4vx1LvxXD", "8547724d09a67a498f3a3dd2205f60bcdf24717776a885a11149ab0286e79d5a", validationErrors);
            }
            // Outside PROD the debugger event needs analyticsClient to be set. In PROD it needs
            // the debugger to be enabled. Null values are sent as "" in this list, while the
            // Mixpanel and log maps leave those keys out.
            if ((AvoTracker.environment != Environment.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment.PROD && AvoTracker.isDebuggerEnabled())) {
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
                            put("name", "HelpButtonType");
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
            if (AvoTracker.environment == Environment.PROD || !AvoTracker.strictMode) {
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
        if (AvoTracker.environment != Environment.PROD) {
            Map<String, Object> props = new HashMap<>();
            if (helpTopic != null) { props.put("HelpButtonType", helpTopic.toString()); }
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
                if (helpTopic != null) { schema.put("HelpButtonType", helpTopic.toString()); }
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
            // schema above use "HelpButtonType". Renaming either key changes what each side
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
        if (AvoTracker.environment != Environment.PROD || AvoTracker.isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            // teamRole has no check here, so a null team role passes validation and is only left
            // out of the maps. A null sharedEntity is reported as a required-property error.
            validationErrors.addAll(sharedEntityErrors(sharedEntity));
            validationErrors.addAll(platformErrors(AvoTracker.platform));
            validationErrors.addAll(appVersionErrors(AvoTracker.appVersion));
            validationErrors.addAll(cpuArchitectureErrors(AvoTracker.cpuArchitecture));

            if (!AvoTracker.trackingDisabled) {
                AvoTracker.EventSender.sendEventSafely("OjoT1E_qmQ", "5282ed093858a0ce7f6161c769e3013e929530d17dbcbde49b8f6608d6c8a3c9", validationErrors);
            }
            if ((AvoTracker.environment != Environment.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment.PROD && AvoTracker.isDebuggerEnabled())) {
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
        
            if (AvoTracker.environment == Environment.PROD || !AvoTracker.strictMode) {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!validationErrors.isEmpty()) {
                ValidationError firstError = validationErrors.get(0);
                String strictError = "[Avo Strict Mode] Error sending event 'Host Deleted': " + firstError.getMessage();
                throw new IllegalArgumentException(strictError);
            }
        }

        if (AvoTracker.environment != Environment.PROD) {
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
        if (AvoTracker.environment != Environment.PROD || AvoTracker.isDebuggerEnabled()) {
            final List<ValidationError> validationErrors = new ArrayList<>();
            // Only the shared platform, app version and CPU architecture are checked for this
            // event. The counts are not validated.
            validationErrors.addAll(platformErrors(AvoTracker.platform));
            validationErrors.addAll(appVersionErrors(AvoTracker.appVersion));
            validationErrors.addAll(cpuArchitectureErrors(AvoTracker.cpuArchitecture));

            if (!AvoTracker.trackingDisabled) {
                AvoTracker.EventSender.sendEventSafely("BVIgnmr7Ka", "953fc37497882b53f3add43ad16b9c796421ad10be2d02535f1a2440fdd903ef", validationErrors);
            }
            if ((AvoTracker.environment != Environment.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment.PROD && AvoTracker.isDebuggerEnabled())) {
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
        
            if (AvoTracker.environment == Environment.PROD || !AvoTracker.strictMode) {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!validationErrors.isEmpty()) {
                ValidationError firstError = validationErrors.get(0);
                String strictError = "[Avo Strict Mode] Error sending event 'Import Completed': " + firstError.getMessage();
                throw new IllegalArgumentException(strictError);
            }
        }

        if (AvoTracker.environment != Environment.PROD) {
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
}
