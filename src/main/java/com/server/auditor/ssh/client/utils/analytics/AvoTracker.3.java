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
 * Every track method follows the same order: validate, hand errors to EventSender, publish to the
 * debugger, apply strict mode, log, call the inspector, then track in Mixpanel. A new event needs
 * to keep that order so strict mode still stops the send.
 */
@SuppressWarnings({"RedundantIfStatement", "WeakerAccess"})
public final class AvoTracker {

    // toString returns the display value, and that value is what the events carry. Renaming a
    // constant leaves tracked data unchanged, but editing the string changes it; CONNECTION_ISSUE,
    // for example, is sent as "Connection Issue".
    public enum DismissReason {
        BILLING_ISSUE("Billing Issue"),
        ERROR("Error"),
        ITEM_ISSUE("Item Issue"),
        CONNECTION_ISSUE("Connection Issue"),
        USER_CANCELED("User Canceled");

        private String value;

        DismissReason(final String str) {
            value = str;
        }

        public String toString() {
            return value;
        }
    }

    // I_O_S is sent as "iOS" because properties always go through toString, never name().
    public enum Platform {
        I_O_S("iOS"),
        ANDROID("Android"),
        DESKTOP("Desktop"),
        ACCOUNT_MANAGEMENT("AccountManagement"),
        BACKEND("Backend"),
        WEBSITE("Website"),
        CLI("CLI");

        private String value;

        Platform(final String str) {
            value = str;
        }

        public String toString() {
            return value;
        }
    }

    public enum BillingPeriod {
        MONTHLY("monthly"),
        YEARLY("yearly");

        private String value;

        BillingPeriod(final String str) {
            value = str;
        }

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

        AppSource(final String str) {
            value = str;
        }

        public String toString() {
            return value;
        }
    }

    public enum Plan {
        FREE("Free"),
        TRIAL("Trial"),
        PREMIUM("Premium"),
        TEAM("Team"),
        GITHUB_STUDENT_DEVELOPER_PACK("GitHub Student Developer Pack"),
        TEAM_EXPIRED("Team Expired"),
        GITHUB_TEACHER_TOOLKIT("GitHub Teacher Toolkit");

        private String value;

        Plan(final String str) {
            value = str;
        }

        public String toString() {
            return value;
        }
    }

    // These constants have no display strings; they are only compared by identity against PROD.
    public enum Environment2 {
        PROD,
        STAGING,
        DEV
    }

    private interface ValidationError {
        String getTag();

        String getPropertyId();

        String getMessage();
    }

    // Null until assigned. Every check treats null as not PROD, so validation, console logging and
    // strict mode all apply to an unset environment.
    private static Environment2 environment = null;

    private static boolean trackingDisabled = false;

    // Defaults to true, so outside PROD a missing required value throws unless this is turned off.
    private static boolean strictMode = true;

    private static Object avoInspector = null;

    private static Object analyticsClient = null;

    private static Platform platform = null;

    // appSource, appVersion and cpuArchitecture start null. While null they are dropped from every
    // property map and shown as empty strings to the debugger.
    private static AppSource appSource;

    private static String plan = null;

    private static String appVersion;

    private static String cpuArchitecture;

    static class MixpanelWrapper {
        private static String token = "";
        private static MixpanelAPI mixpanel;

        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        /**
         * The same identity is set on the tracker and on the people profile, so events and people
         * properties attach to one user.
         */
        static void identify(String identity) {
            mixpanel.identify(identity);
            mixpanel.getPeople().identify(identity);
        }

        static void track(String avoEventId, JSONObject properties) {
            mixpanel.track(avoEventId, properties);
        }

        /**
         * The application context is passed so the shared Mixpanel instance does not hold on to a
         * short-lived context such as an Activity.
         */
        static void init(Context context, String masterToken) {
            token = masterToken;
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), masterToken);
        }

        static void setPeopleProperties(JSONObject people) {
            mixpanel.getPeople().set(people);

        }

        static void flush() {
            mixpanel.flush();
        }
    }

    // A null map prints "empty", while an empty map prints "{}". The trackers here always pass
    // non-null maps.
    static class AvoLogger {
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            StringBuilder logMessage = new StringBuilder();
            logMessage.append("[avo] Event Sent: ").append(eventName).append(" Event Props: ");
            if(eventProperties == null) {
                logMessage.append("empty");
            } else {
                logMessage.append(eventProperties);
            }
            logMessage.append(" User Props: ");
            if(userProperties == null) {
                logMessage.append("empty");
            } else {
                logMessage.append(userProperties);
            }

            Log.i("Avo", logMessage.toString());
        }

        static void logInfo(String message) {
            Log.i("Avo", "[avo] " + message);
        }
        static void logWarning(String message) {
            Log.w("Avo", "[avo] Warning! " + message);
        }
    }

    static class Validators {
        /**
         * The maximum is inclusive: with maximum 10, a value of 10 passes and 11 fails. A pass
         * returns an empty list and a failure a single-element list, so callers can simply addAll.
         */
        static List<ValidationError> validateMaximum(String propertyId, String message, int maximum, int value) {
            if (value > maximum) {
                return Collections.singletonList((ValidationError) new MaxViolation(propertyId, message + " has a maximum value of " + maximum + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }

        /**
         * The minimum is inclusive: with minimum 0, a value of 0 passes and -1 fails.
         */
        static List<ValidationError> validateMinimum(String propertyId, String message, int minimum, int value) {
            if (value < minimum) {
                return Collections.singletonList((ValidationError) new MinViolation(propertyId, message + " has a minimum value of " + minimum + " but you provided the value " + value));
            }
            return Collections.emptyList();
        }

        /**
         * Only null is rejected; an empty string or any other non-null value passes.
         */
        static <T> List<ValidationError> validateRequired(String propertyId, String message, T value) {
            if (value == null) {
                return Collections.singletonList((ValidationError) new RequiredViolation(propertyId, message + " is a required property but you provided null"));
            }
            return Collections.emptyList();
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
            errors.addAll(validateDismissReason(reason));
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

}
