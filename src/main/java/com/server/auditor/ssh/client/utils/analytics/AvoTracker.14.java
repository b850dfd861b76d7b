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
 * Generated tracking plan. Each track method validates, reports to the debugger, logs, then sends
 * to the inspector and Mixpanel, all driven by the static state below.
 */
public final class AvoTracker {

    public enum Environment {
        PROD,
        STAGING,
        DEV,
    }

    public enum AppSource {
        /**
         * Each constant's string, not its name, is the value sent as the property, so renaming a
         * constant changes nothing downstream but editing a string does.
         */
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
     * One entry per failed check; tag, propertyId and message are copied verbatim into the maps
     * sent to publishEvent.
     */
    private interface ValidationError {
        String getTag();
        String getPropertyId();
        String getMessage();
    }

    /**
     * Blocks sending (sendEventSafely, inspector, Mixpanel) but not validation or console logging.
     */
    private static boolean trackingDisabled = false;
    /**
     * While still null this compares unequal to PROD, so events are validated and strict mode can
     * throw as if in a non-prod build.
     */
    private static Environment environment;

    /**
     * On by default: outside PROD the first validation error throws instead of being logged.
     */
    private static boolean strictMode = true;

    private static Object avoInspector;
    private static Object analyticsClient;
    private static String cpuArchitecture;
    private static Platform platform;
    private static String plan;
    private static String appVersion;
    private static AppSource appSource;

    static class MixpanelWrapper {

        /**
         * Empty until init runs; mixpanel stays null until then, so every other method here throws
         * NullPointerException if called before init.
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
            mixpanel.C().j(distinctId);
        }

        static void track(String eventName, JSONObject properties) {
            mixpanel.track(eventName, properties);
        }

        /**
         * Storing the application context keeps the Mixpanel instance from holding on to an
         * Activity passed by the caller.
         */
        static void init(Context context, String token) {
            MixpanelWrapper.token = token;
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), token);
        }

        static void setPeopleProperties(JSONObject properties) {
            mixpanel.C().e(properties);
        }

        static void flush() {
            mixpanel.S();
        }
    }


    static class AvoLogger {
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userPropertiesChanges) {
            // Null property maps print as "empty" rather than "null".
            Log.i("Avo", new StringBuilder().append("[avo] Event Sent: ").append(eventName)
                    .append(" Event Props: ").append(eventProperties == null ? "empty" :eventProperties)
                    .append(" User Props: ").append(userPropertiesChanges == null ? "empty" : userPropertiesChanges)
                    .toString());
        }

        static void logInfo(String msg) {
            Log.i("Avo", new StringBuilder().append("[avo] ").append(msg).toString());
        }

        static void logWarning(String msg) {
            Log.w("Avo", new StringBuilder().append("[avo] Warning! ").append(msg).toString());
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
        Environment env = environment;
        if (env != Environment.PROD || isDebuggerEnabled()) {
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
            if (environment != Environment.PROD && analyticsClient != null || environment == Environment.PROD && isDebuggerEnabled()) {
                // The debugger gets every property, null ones as an empty string, whereas the maps
                // built further down omit null properties entirely.
                publishEvent("YZHr86n_a", System.currentTimeMillis(), "App Crash", new ArrayList<Map<String, String>>() {{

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
            if (environment != Environment.PROD && strictMode) {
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
        if (environment != Environment.PROD)  {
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
        Environment env = environment;
        if (env != Environment.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(createTeamRules(createTeamWizardStep));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled)    {
                EventSender.sendEventSafely("NjJ4FEIYpM", "661c12e7580f480edd70a6b7c23cf68c5454ad6ddc93208b7695dea668e84ee4", errors);
            }

            if (environment != Environment.PROD && analyticsClient != null || environment == Environment.PROD && isDebuggerEnabled()) {
                publishEvent("NjJ4FEIYpM", System.currentTimeMillis(), "Create-Team Wizard View Opened", new ArrayList<Map<String, String>>() {{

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
            if (environment != Environment.PROD && strictMode) {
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

        if (environment != Environment.PROD)  {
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

}
