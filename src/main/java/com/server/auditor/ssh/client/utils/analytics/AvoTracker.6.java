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
 * Static facade for analytics events. Each track method can validate, report to the debugger, log
 * locally outside PROD and, unless tracking is disabled, pass the event to the inspector and to
 * Mixpanel. All state is static, so one configuration applies to the whole process.
 */
public final class AvoTracker {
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
     * As with Answer, the quoted string is the value that gets sent.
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
     * These values are lowercase, unlike Answer's "Yes" and "No", so the two enums send different
     * strings and cannot stand in for each other.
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
            return this.value;
        }
    }

    /**
     * The quoted string is the sent value, whatever the constant is called.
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
            return this.value;
        }
    }

    /**
     * Several constant names differ from their strings. Look up a sent value by its string, not by
     * the constant name.
     */
    public enum Store {
        GOOGLE_PLAY("GooglePlay"),
        AMAZON_APP_STORE("AmazonAppStore"),
        MAC_APP_STORE("MacAppStore"),
        APP_STORE("AppStore"),
        TERMIUS_WEBSITE("AcmeWebsite"),
        MICROSOFT_APP_STORE("MicrosoftAppStore"),
        SNAPCRAFT("Snapcraft"),
        TERMIUS_COM("AcmeCom");

        private String value;

        Store(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * When true, nothing goes to the event sender, the inspector or Mixpanel. Validation and the
     * local non-PROD log still run.
     */
    private static boolean trackingDisabled = false;

    /**
     * Each check returns an unmodifiable list, either a singleton or empty. Callers copy results
     * into their own list with addAll and must not add to a returned list directly.
     */
    static class Validators {
        /**
         * Only null fails. Any non-null value, including an empty string, passes.
         */
        static <T> List<ValidationError> validateRequired(String propertyId, String propertyName, T value) {
            if (value == null) {
                return Collections.<ValidationError>singletonList(new RequiredViolation(propertyId, propertyName + " is a required property but you provided null"));
            }
            return Collections.emptyList();
        }

        /**
         * The bound is inclusive: with minimum 1, a value of 1 passes and 0 yields one
         * MinViolation.
         */
        static List<ValidationError> validateMinimum(String propertyId, String propertyName, int minimum, int value) {
            if (value < minimum) {
                return Collections.<ValidationError>singletonList(new MinViolation(propertyId, propertyName + " has a minimum value of " + minimum + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }

        /**
         * The bound is inclusive: with maximum 10, a value of 10 passes and 11 yields one
         * MaxViolation.
         */
        static List<ValidationError> validateMaximum(String propertyId, String propertyName, int maximum, int value) {
            if (value > maximum) {
                return Collections.<ValidationError>singletonList(new MaxViolation(propertyId, propertyName + " has a maximum value of " + maximum + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }
    }

    /**
     * Holds one Mixpanel instance for the process. init must run before any track call made while
     * tracking is enabled, because track uses the instance without a null check.
     */
    static class MixpanelWrapper {
        private static String token = "";

        private static MixpanelAPI mixpanel;

        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        static void init(Context context, String token) {
            MixpanelWrapper.token = token;
            // The application context is passed so the shared instance does not keep a
            // shorter-lived context, such as an Activity, alive.
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), token);
        }

        static void identify(String distinctId) {
            mixpanel.G(distinctId);
            mixpanel.C().j(distinctId);
        }

        static void setPeopleProperties(JSONObject peopleProperties) {
            mixpanel.C().e(peopleProperties);
        }

        static void track(String name, JSONObject properties) {
            mixpanel.track(name, properties);
        }

        static void flush() {
            mixpanel.S();
        }
    }

    static class AvoLogger {
        static void logInfo(String message) {
            Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(String message) {
            Log.w("Avo", "[avo] Warning! " + message);
        }

        /**
         * Null maps print as "empty". The track methods always pass non-null maps, so an event
         * with no properties prints "{}" instead.
         */
        static void logEvent(String name, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            String displayedEventProperties = eventProperties != null ? eventProperties.toString() : "empty";
            String displayedUserProperties = userProperties != null ? userProperties.toString() : "empty";
            Log.i("Avo", "[avo] Event Sent: " + name +
                    " Event Props: " + displayedEventProperties +
                    " User Props: " + displayedUserProperties);
        }
    }

    private interface ValidationError {
        String getTag();

        String getPropertyId();

        String getMessage();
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
     * Starts as null. Every check compares against PROD, so an unset environment behaves like a
     * non-PROD one: events are validated and logged locally, and strict mode can throw.
     */
    private static Environment environment;

    public enum Environment {
        PROD,
        STAGING,
        DEV,
    }

    /**
     * On by default. Outside PROD it turns the first validation error into an
     * IllegalArgumentException. In PROD, or when it is off, errors are only logged as warnings.
     */
    private static boolean strictMode = true;

    /**
     * Kept as Object and reached only through reflection, so no compile-time inspector type is
     * needed here.
     */
    private static Object avoInspector;

    /**
     * Only checked for null, to decide whether non-PROD events are published to the debugger.
     */
    private static Object analyticsClient;

    /**
     * These context values are attached to every event. A field left null is omitted from the
     * logged, inspected and Mixpanel properties, and is sent to the debugger as an empty string.
     */
    private static Platform platform = null;

    private static AppSource appSource = null;

    private static String appVersion = null;

    private static String plan = null;

    private static String cpuArchitecture = null;

    /**
     * Takes no arguments; every property comes from the static context fields.
     */
    public static void trackTeamPrivateKeyGenerated() {
        // Validation runs outside PROD, or in PROD only while the debugger is enabled, so ordinary
        // production calls skip it.
        if (environment != Environment.PROD || isDebuggerEnabled()) {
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
            if ((environment != Environment.PROD && analyticsClient != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            if (environment != Environment.PROD && strictMode) {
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
        if (environment != Environment.PROD) {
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
        if (environment != Environment.PROD || isDebuggerEnabled()) {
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
            if ((environment != Environment.PROD && analyticsClient != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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
            if (environment != Environment.PROD && strictMode) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Trial Dismissed': " + validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError validationError : validationErrors) {
                    Log.w("Avo", "[avo] " + validationError.getMessage());
                }
            }
        }

        if (environment != Environment.PROD) {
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
        if (environment != Environment.PROD || isDebuggerEnabled()) {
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

            if ((environment != Environment.PROD && analyticsClient != null) || (environment == Environment.PROD && isDebuggerEnabled())) {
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

            if (environment != Environment.PROD && strictMode) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Trial Started': " + validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError validationError : validationErrors) {
                    Log.w("Avo", "[avo] " + validationError.getMessage());
                }
            }
        }

        if (environment != Environment.PROD) {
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

}
