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
    /**
     * Picks the validation path. Anything other than PROD, including null, validates and logs, and
     * can throw under strictMode.
     */
    public enum Environment2 {
        PROD, STAGING, DEV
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

    /**
     * The string, not the constant name, is what is sent. For example, I_O_S is sent as "iOS".
     * Renaming a constant changes nothing that is sent; editing its string does.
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

        Platform(String val) {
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
     * As with the other enums, only the string value is sent, so WEBSITE here and Platform.WEBSITE
     * both send "Website".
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

        AppSource(String val) {
            this.value = val;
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

        CipherDirection(String val) {
            this.value = val;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    // Global properties
    private static Environment2 environment;
    private static boolean strictMode = true; // Outside production, validation errors throw instead of being logged

    /**
     * Both are typed Object. The inspector is reached only through reflection, and analyticsClient
     * is only compared with null in the code here.
     */
    private static Object avoInspector;
    private static Object analyticsClient;
    private static boolean trackingDisabled;

    // Global event properties
    private static Platform platform;
    private static AppSource appSource;
    private static String plan;
    private static String appVersion;
    private static String cpuArchitecture;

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

    /**
     * Each error feeds the tag, propertyId and message entries of the debugger maps. getMessage
     * also supplies the strict-mode exception text and the warnings.
     */
    private interface ValidationError {
        String getTag();

        String getPropertyId();

        String getMessage();
    }

    static class Validators {
        /**
         * Only null is rejected, so any non-null value passes. The returned lists are immutable.
         * Callers copy them with addAll and must not add to them directly.
         */
        static <T> List<ValidationError> validateRequired(String propertyId, String propertyName, T prop) {
            if (prop == null) {
                return Collections.singletonList(
                        new RequiredViolation(propertyId, propertyName + " is a required property but you provided null")
                );
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * The minimum is inclusive. With minimum 1, the value 1 passes and 0 gives one
         * MinViolation.
         */
        static List<ValidationError> validateMinimum(String propertyId, String propertyName, int minimum, int value) {
            if (value < minimum) {
                return Collections.singletonList(
                        new MinViolation(
                                propertyId, propertyName + " has a minimum value of " + minimum + " but you provided the value " + value
                        )
                );
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * The maximum is inclusive. With maximum 10, the value 10 passes and 11 gives one
         * MaxViolation.
         */
        static List<ValidationError> validateMaximum(String propertyId, String propertyName, int maximum, int value) {
            if (value > maximum) {
                return Collections.singletonList(
                        new MaxViolation(
                                propertyId, propertyName + " has a maximum value of " + maximum + " but you provided the value " + value
                        )
                );
            } else {
                return Collections.emptyList();
            }
        }
    }

    static class AvoLogger {
        static void logEvent(String eventName, Map<String, Object> props, Map<String, Object> userProps) {
            // A null map prints as "empty", while an empty map prints as "{}".
            Log.i("Avo", "[avo] Event Sent: " + eventName + " Event Props: " + (props != null ? props : "empty") + " User Props: " + (userProps != null ? userProps : "empty"));
        }

        static void logInfo(String info) {
            Log.i("Avo", "[avo] " + info);
        }

        static void logWarning(String warning) {
            Log.w("Avo", "[avo] Warning! " + warning);
        }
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
            mixpanel.G(distinctId);
            mixpanel.getPeople().j(distinctId);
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
            mixpanel.S();
        }

        /**
         * This needs init first. trackAppStarted calls it on every run when tracking is enabled.
         */
        static void setPeopleProperties(JSONObject props) {
            mixpanel.getPeople().e(props);
        }
    }
}
