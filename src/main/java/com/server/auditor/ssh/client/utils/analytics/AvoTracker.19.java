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
import java.util.Objects;
import org.json.JSONObject;

/**
 * Generated tracking facade kept as static state. Every track method runs the same order: validate
 * (in non-PROD or with the debugger on), report to the debugger, apply strict mode, log to
 * console, send to Avo Inspector, then send to Mixpanel. initAvo must run first, because every
 * step reads the fields below.
 */
public final class AvoTracker {

    /**
     * Defaults to true until initAvo sets it. In non-PROD a single validation violation then
     * throws IllegalArgumentException from the track call.
     */
    private static boolean strictMode = true;

    /**
     * Stays null until initAvo. A null value is not PROD, so before init every non-PROD branch
     * runs, validation and console logging included.
     */
    private static Environment2 environment;

    /**
     * Never true in PROD, because initAvoInternal overrides noop there.
     */
    private static boolean trackingDisabled = false;

    private static Object avoInspector;

    private static Object analyticsClient;

    //region: App info

    private static Platform platform;

    private static AppSource appSource;

    private static String plan;

    private static String appVersion;

    private static String cpuArchitecture;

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

    public enum ProceedAnswer {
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

    /**
     * The wire strings differ from the constant names, for example I_O_S is sent as "iOS".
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
     * PROD turns off validation (unless the debugger is enabled), strict-mode throws, console
     * logging and the "init" event.
     */
    public enum Environment2 {
        PROD, STAGING, DEV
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
        setAppInfo(platformValue, appSourceValue, planValue, appVersionValue, cpuArchitectureValue);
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
                EventSender.sendEvent("init", Collections.emptyList());
            }
        }
    }

    //region Avo Boilerplate

    private interface ValidationError {
        String getTag();
        String getPropertyId();
        String getMessage();
    }

    /**
     * Validators return an empty list rather than null, so callers can always addAll.
     */
    static class Validators {

        /**
         * Only null fails. Any non-null value passes, and a boxed primitive always does.
         */
        static <T> List<ValidationError> validateRequired(String propertyId, String propertyDescription, T value) {
            if (value == null) {
                return Collections.<ValidationError>singletonList(new RequiredViolation(propertyId, propertyDescription + " is a required property but you provided null"));
            }
            return Collections.emptyList();
        }

        /**
         * The bound is inclusive, so an actualValue equal to expectedMinimum passes. For example,
         * with a minimum of 0, 0 passes and -1 fails.
         */
        static List<ValidationError> validateMinimum(String propertyId, String propertyDescription, int expectedMinimum, int actualValue) {
            if (actualValue < expectedMinimum) {
                return Collections.<ValidationError>singletonList(new MinViolation(propertyId, propertyDescription + " has a minimum value of " + expectedMinimum + " but you provided the value " + actualValue));
            }
            return Collections.emptyList();
        }

        /**
         * The bound is inclusive, so with a maximum of 4, 4 passes and 5 fails.
         */
        static List<ValidationError> validateMaximum(String propertyId, String propertyDescription, int expectedMaximum, int actualValue) {
            if (actualValue > expectedMaximum) {
                return Collections.<ValidationError>singletonList(new MaxViolation(propertyId, propertyDescription + " has a maximum value of " + expectedMaximum + " but you provided the value " + actualValue));
            }
            return Collections.emptyList();
        }
    }

    static class AvoLogger {

        static void logEvent(String name, Map<String, Object> eventProps, Map<String, Object> userProps) {

            // "empty" replaces only a null map. An empty map prints as "{}".
            String message = "[avo] " + "Event Sent: " + name +
                    " Event Props: " + Objects.toString(eventProps, "empty") +
                    " User Props: " + Objects.toString(userProps, "empty");

            // Log.i output depends on the device log level and is not tied to environment. Callers
            // already restrict this to non-PROD.
            Log.i("Avo", message);
        }

        static void logInfo(String message) {
            Log.i("Avo", "[avo] " + message);
        }

        /**
         * Warnings are prefixed "[avo] Warning! ", which sets them apart from logInfo output under
         * the same "Avo" tag.
         */
        static void logWarning(String message) {
            Log.w("Avo", "[avo] Warning! " + message);
        }
    }

    static class MixpanelWrapper {

        /**
         * Stays "" until init runs, so getToken returns "" before initialization.
         */
        private static String token = "";

        /**
         * Null until init. The methods below dereference it without a check.
         */
        private static MixpanelAPI mixpanel;

        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        /**
         * Requires init to have run first.
         */
        static void identify(String userId) {
            mixpanel.G(userId);
            mixpanel.C().j(userId);
        }

        static void track(String eventName, JSONObject eventProps) {
            mixpanel.X(eventName, eventProps);
        }

        /**
         * A later call replaces both the token and the instance.
         */
        static void init(Context context, String token) {
            MixpanelWrapper.token = token;
            // The application context keeps the long-lived Mixpanel instance from holding on to
            // the passed context, such as an Activity.
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), token);
        }

        static void setPeopleProperties(JSONObject properties) {
            mixpanel.C().e(properties);
        }

        static void flush() {
            mixpanel.S();
        }
    }
    //endregion
}
