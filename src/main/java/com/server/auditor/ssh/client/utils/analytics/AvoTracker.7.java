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
     * <p>
     * Specifies the platform the event is sent from.
     * </p>
     * <ul>
     * <li>I_O_S</li>
     * <li>ANDROID</li>
     * <li>DESKTOP</li>
     * <li>ACCOUNT_MANAGEMENT</li>
     * <li>BACKEND</li>
     * <li>WEBSITE</li>
     * <li>CLI</li>
     * </ul>
     */
    public enum Platform {
    
        /**
         * The string, not the constant name, is what gets sent, so I_O_S goes out as "iOS".
         * Renaming a constant changes nothing that is sent; changing its string does.
         */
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
     * <p>
     * Specifies the app source.
     * </p>
     * <ul>
     * <li>App Store</li>
     * <li>Google Play</li>
     * <li>Mac App Store</li>
     * <li>Microsoft Store</li>
     * <li>Snapcraft</li>
     * <li>Website</li>
     * <li>Beta</li>
     * <li>Backend</li>
     * <li>Debian Package</li>
     * </ul>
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
     * <p>
     * Specifies the plan of the user.
     * </p>
     * <ul>
     * <li>FREE</li>
     * <li>TRIAL</li>
     * <li>PREMIUM</li>
     * <li>TEAM</li>
     * <li>GITHUB_STUDENT_DEVELOPER_PACK</li>
     * <li>TEAM_EXPIRED</li>
     * <li>GITHUB_TEACHER_TOOLKIT</li>
     * </ul>
     */
    public enum Plan {
    
        /**
         * toString returns the display string, so TEAM_EXPIRED is sent as "Team Expired".
         */
        FREE("Free"),
        TRIAL("Trial"),
        PREMIUM("Premium"),
        TEAM("Team"),
        GITHUB_STUDENT_DEVELOPER_PACK("GitHub Student Developer Pack"),
        TEAM_EXPIRED("Team Expired"),
        GITHUB_TEACHER_TOOLKIT("GitHub Teacher Toolkit");

        private String value;

        Plan(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    
    }

    /**
     * <p>
     * Specifies yes or no.
     * </p>
     * <ul>
     * <li>YES</li>
     * <li>NO</li>
     * </ul>
     */
    public enum Flag {
    
        /**
         * Success is sent as the lowercase string "yes" or "no", not as a boolean.
         */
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
     * Holds process-wide static state. init must run before identify, track, flush or
     * setPeopleProperties; until then mixpanel is null and those calls throw NullPointerException.
     */
    static class MixpanelWrapper {

        /**
         * Stays empty until init stores the token.
         */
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
            // Passing the application context keeps the shared instance from holding a
            // shorter-lived Context such as an Activity.
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), token);
        }


        static void identify(String userId) {
            mixpanel.G(userId);
            mixpanel.C().j(userId);
        }

        static void track(String eventName, JSONObject properties) {
            mixpanel.track(eventName, properties);
        }

        static void flush() {
            mixpanel.S();
        }

        static void setPeopleProperties(JSONObject properties) {
            mixpanel.C().e(properties);
        }

    }

    /**
     * Logs events to the console.
     */

    static class AvoLogger {

        /**
         * A null map prints as "empty" and an empty map prints as "{}". The shown callers never
         * pass null.
         */
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            String eventPropertyText;
            String userPropertyText;
            if (eventProperties == null) {
              eventPropertyText = "empty";
            } else {
              eventPropertyText = eventProperties.toString();
            }
            
            if (userProperties == null) {
              userPropertyText = "empty";
            } else {
              userPropertyText = userProperties.toString();
            }

            String result = "[avo] Event Sent: " + eventName + " Event Props: " + eventPropertyText + " User Props: " + userPropertyText;
            Log.i("Avo", result);
        }

        static void logInfo(String info) {
            Log.i("Avo", "[avo] " + info);
        }

        static void logWarning(String warning) {
            Log.w("Avo", "[avo] Warning! " + warning);
        }
        
    }

    /**
     * Validators produce this type, and each error's tag, property id and message are copied into
     * the debugger payload.
     */
    private interface ValidationError {
        String getPropertyId();
        String getTag();
        String getMessage();
    }

    static class Validators {
  
        /**
         * The bound is inclusive: with max 10, a value of 10 passes and 11 yields one
         * MaxViolation.
         */
        static List<ValidationError> validateMaximum(String propertyId, String name, int max, int value) {
          if (value > max) {
              return Collections.singletonList((ValidationError) new MaxViolation(propertyId, name + " has a maximum value of " + max + " but you provided the value " + value));
          } else {
              return Collections.emptyList();
          }
        }
        /**
         * The bound is inclusive: with min 0, a value of 0 passes and -1 yields one MinViolation.
         */
        static List<ValidationError> validateMinimum(String propertyId, String name, int min, int value) {
          if (value < min) {
              return Collections.singletonList((ValidationError) new MinViolation(propertyId, name + " has a minimum value of " + min + " but you provided the value " + value));
          } else {
              return Collections.emptyList();
          }
        }
  
        /**
         * Only null fails; any non-null value, including an empty string, passes. Each validator
         * returns an immutable singleton or empty list, which callers copy into their own
         * ArrayList.
         */
        static <T> List<ValidationError> validateRequired(String propertyId, String name, T value) {
          if (value == null) {
              return Collections.singletonList((ValidationError) new RequiredViolation(propertyId, name + " is a required property but you provided null"));
          } else {
              return Collections.emptyList();
          }
        }
      }

    /**
     * PROD suppresses console logging and strict-mode exceptions. It also skips validation unless
     * the debugger is enabled.
     */
    public enum Environment2 {
        PROD,
        STAGING,
        DEV
    }

    /**
     * environment stays null until set. Null counts as not PROD in every comparison here, so
     * validation, strict mode and console logging all apply.
     */
    private static Environment2 environment;

    /**
     * When true, nothing goes to EventSender, the inspector or Mixpanel. Validation and console
     * logging still run.
     */
    private static boolean trackingDisabled;

    /**
     * Strict mode is on by default, so outside PROD the first validation error throws unless this
     * is turned off.
     */
    private static boolean strictMode = true;

    private static Object avoInspector;

    private static Object analyticsClient;

    private static Platform platform;

    private static AppSource appSource;

    // System plan sent with every event
    private static String plan;

    private static String appVersion;

    private static String cpuArchitecture;

    /**
     * The property id matches the "avo-enriched-type-user-id" id used for User Id in the debugger
     * payload.
     */
    private static List<ValidationError> validateUserId(String userId) {
        List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("avo-enriched-type-user-id", "User Id", userId));
        return errors;
    }

    /**
     * @param userId User Id
     * @param email Email
     * @param plan Plan - The plan for the user
     */

    public static void trackUserLogin(String userId, String email, Plan plan) {
        // Validation runs in every non-PROD environment, and in PROD only while the debugger is
        // enabled. In PROD this block never throws; the strict-mode exception is reachable only
        // outside PROD.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateUserId(userId));
            errors.addAll(validatePlan(plan));
            // Of the system properties, only platform, app version and CPU architecture are
            // validated. appSource and the system plan are not.
            errors.addAll(validatePlatform(AvoTracker.platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            // The event is sent before the strict-mode check, so an event that is about to throw
            // is still reported together with its errors.
            if (!trackingDisabled) {
                EventSender.sendEventSafely("ySRwLYMcF", "b3dec48be7cf5f8865295c64514bdb16dab9fe777427d8fd08ccbdcf4520f9ff", errors);
            }
            // Outside PROD, debugger publishing needs analyticsClient to be set. In PROD it needs
            // the debugger to be enabled.
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                // The id "ySRwLYMcF" and the long string paired with it must stay identical to the
                // pair passed to sendEventSafely and to the inspector call for this same event.
                publishDebuggerEvent("ySRwLYMcF", System.currentTimeMillis(), "User Login", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error : errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    // Each entry pairs a fixed property id with its display name. The same id, for
                    // example "ca4rUIhxtI" for Platform, is reused across every event that carries
                    // that property.
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", (platform != null ? platform.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", (appSource != null ? appSource.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        // Here plan is qualified with AvoTracker because the parameter plan
                        // shadows the static system plan. Unqualified plan in this method always
                        // means the argument.
                        put("value", (AvoTracker.plan != null ? AvoTracker.plan.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", (appVersion != null ? appVersion.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", (cpuArchitecture != null ? cpuArchitecture.toString() : ""));
                    }});
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "avo-enriched-type-user-id");
                        put("name", "User Id");
                        put("value", (userId != null ? userId.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "-R5kiliI5");
                        put("name", "Email");
                        put("value", (email != null ? email.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "Gbo7USoaG");
                        put("name", "Plan");
                        put("value", (plan != null ? plan.toString().toString() : ""));
                    }});
                }});
            }
            // In PROD, and outside strict mode, errors become log warnings and tracking continues.
            if ((environment == Environment2.PROD || !strictMode)) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
              // Strict mode reports only the first error, so the order of the addAll calls above
              // decides which message surfaces. The throw comes after EventSender and the debugger
              // have already received the event, but before console logging and Mixpanel, so a
              // rejected call never reaches Mixpanel.
              throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'User Login': " + errors.get(0).getMessage());
            }
        }
        // Console logging is skipped entirely in PROD, even when the debugger is on.
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            // The event property Plan carries the static system plan string. The user property
            // Plan below carries the argument's display name, so the two can differ under the same
            // key.
            if (AvoTracker.plan != null) {
                eventProperties.put("Plan", AvoTracker.plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            if (email != null) {
                userProperties.put("Email", email);
            }
            if (plan != null) {
                userProperties.put("Plan", plan.toString());
            }
            AvoLogger.logEvent("User Login", eventProperties, userProperties);
        }
        // trackingDisabled gates the inspector and Mixpanel. Validation and console logging above
        // still run.
        if (!trackingDisabled) {
            // avoInspector is typed Object and reached only by reflection, so this class has no
            // compile-time dependency on the inspector's type.
            if (avoInspector != null) {
                Map<String, Object> avoInspectorEventProperties = new HashMap<String, Object>();
                if (platform != null) {
                    avoInspectorEventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    avoInspectorEventProperties.put("AppSource", appSource.toString());
                }
                if (AvoTracker.plan != null) {
                    avoInspectorEventProperties.put("Plan", AvoTracker.plan);
                }
                if (appVersion != null) {
                    avoInspectorEventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    avoInspectorEventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    // getDeclaredMethod finds only methods declared on the inspector's own runtime
                    // class, not inherited ones. Any failure lands in the catch below, including a
                    // missing method, an access error or an exception thrown inside the invoked
                    // method.
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "User Login", avoInspectorEventProperties, "ySRwLYMcF", "b3dec48be7cf5f8865295c64514bdb16dab9fe777427d8fd08ccbdcf4520f9ff");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProperties.put("Plan", AvoTracker.plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            // Mixpanel receives the key "$email", while the console log above uses "Email". The
            // logged map is not the map that gets sent.
            if (email != null) {
                userProperties.put("$email", email);
            }
            if (plan != null) {
                userProperties.put("Plan", plan.toString());
            }
            // Order is identify with userId, then people properties, then track. userId is only
            // checked by validation, which PROD skips without the debugger and which only warns
            // outside strict mode, so a null userId can still reach this call.
            MixpanelWrapper.identify(userId);
            MixpanelWrapper.setPeopleProperties(new JSONObject(userProperties));
            MixpanelWrapper.track("User Login", new JSONObject(eventProperties));
        }
    }

    /**
     * Tracks the Autocomplete event.
     *
     * @param success Success
     * @param length Length
     * @param position Position
     */

    public static void trackAutocomplete(Flag success, Integer length, Integer position) {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateSuccess(success));
            errors.addAll(validateLength(length));
            errors.addAll(validatePosition(position));
            errors.addAll(validatePlatform(AvoTracker.platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("O-QPA07Fk", "71634a52740a706d102f01f3a57571ca608d4fac25c22481d8ed55e9bbc5f6e3", errors);
            }
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                // The last list is empty because Autocomplete carries no user properties.
                publishDebuggerEvent("O-QPA07Fk", System.currentTimeMillis(), "Autocomplete", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error : errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "B4WRezXjG");
                        put("name", "Success");
                        put("value", (success != null ? success.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "GM283Ov5I");
                        put("name", "Length");
                        put("value", (length != null ? length.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "W9DBs0X2C");
                        put("name", "Position");
                        put("value", (position != null ? position.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", (platform != null ? platform.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", (appSource != null ? appSource.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", (AvoTracker.plan != null ? AvoTracker.plan.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", (appVersion != null ? appVersion.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", (cpuArchitecture != null ? cpuArchitecture.toString() : ""));
                    }});
                }}, new ArrayList<Map<String, String>>() {{
                }});
            }
            if ((environment == Environment2.PROD || !strictMode)) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
              throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Autocomplete': " + errors.get(0).getMessage());
            }
        }
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (success != null) {
                eventProperties.put("Success", success.toString());
            }
            if (length != null) {
                // Length and Position go to Mixpanel and the console as Integer objects. The
                // debugger payload carries them as strings.
                eventProperties.put("Length", length);
            }
            if (position != null) {
                eventProperties.put("Position", position);
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProperties.put("Plan", AvoTracker.plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            // An empty map rather than null, so the log shows "{}" for user properties instead of
            // "empty".
            AvoLogger.logEvent("Autocomplete", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> avoInspectorEventProperties = new HashMap<String, Object>();
                if (success != null) {
                    avoInspectorEventProperties.put("Success", success.toString());
                }
                if (length != null) {
                    avoInspectorEventProperties.put("Length", length);
                }
                if (position != null) {
                    avoInspectorEventProperties.put("Position", position);
                }
                if (platform != null) {
                    avoInspectorEventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    avoInspectorEventProperties.put("AppSource", appSource.toString());
                }
                if (AvoTracker.plan != null) {
                    avoInspectorEventProperties.put("Plan", AvoTracker.plan);
                }
                if (appVersion != null) {
                    avoInspectorEventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    avoInspectorEventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Autocomplete", avoInspectorEventProperties, "O-QPA07Fk", "71634a52740a706d102f01f3a57571ca608d4fac25c22481d8ed55e9bbc5f6e3");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProperties = new HashMap<String, Object>();
            if (success != null) {
                eventProperties.put("Success", success.toString());
            }
            if (length != null) {
                eventProperties.put("Length", length);
            }
            if (position != null) {
                eventProperties.put("Position", position);
            }
            if (platform != null) {
                eventProperties.put("Platform", platform.toString());
            }
            if (appSource != null) {
                eventProperties.put("AppSource", appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProperties.put("Plan", AvoTracker.plan);
            }
            if (appVersion != null) {
                eventProperties.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                eventProperties.put("CPUArchitecture", cpuArchitecture);
            }
            Map<String, Object> userProperties = new HashMap<String, Object>();
            // Unlike login, this event does no identify and no people update; only the event
            // itself is tracked.
            MixpanelWrapper.track("Autocomplete", new JSONObject(eventProperties));
        }
    }

    /**
     * Tracks the User Logout event.
     */

    public static void trackUserLogout() {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));
            if (!trackingDisabled) {
                EventSender.sendEventSafely("1jcjYb10i", "1b18797ab2a5ce13e362da82bfa14399bc22f507bffe54727b3aa3f8f034ff98", errors);
            }
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("1jcjYb10i", System.currentTimeMillis(), "User Logout", new ArrayList<Map<String, String>>() {{
                    for (ValidationError error : errors) {
                        add(new HashMap<String, String>() {{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", (platform != null ? platform.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", (appSource != null ? appSource.toString().toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        // trackUserLogout has no parameter named plan, so plan here is the static
                        // system plan, the same value the other events read as AvoTracker.plan.
                        put("value", (plan != null ? plan.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", (appVersion != null ? appVersion.toString() : ""));
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", (cpuArchitecture != null ? cpuArchitecture.toString() : ""));
                    }});
                }}, new ArrayList<Map<String, String>>() {{
                }});
            }
            if ((environment == Environment2.PROD || !strictMode)) {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else if (!errors.isEmpty()) {
              throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'User Logout': " + errors.get(0).getMessage());
            }
        }
        if (environment != Environment2.PROD) {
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
            AvoLogger.logEvent("User Logout", eventProperties, userProperties);
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> avoInspectorEventProperties = new HashMap<String, Object>();
                if (platform != null) {
                    avoInspectorEventProperties.put("Platform", platform.toString());
                }
                if (appSource != null) {
                    avoInspectorEventProperties.put("AppSource", appSource.toString());
                }
                if (plan != null) {
                    avoInspectorEventProperties.put("Plan", plan);
                }
                if (appVersion != null) {
                    avoInspectorEventProperties.put("$app_version_string", appVersion);
                }
                if (cpuArchitecture != null) {
                    avoInspectorEventProperties.put("CPUArchitecture", cpuArchitecture);
                }
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    method.setAccessible(true);
                    method.invoke(avoInspector, "User Logout", avoInspectorEventProperties, "1jcjYb10i", "1b18797ab2a5ce13e362da82bfa14399bc22f507bffe54727b3aa3f8f034ff98");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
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
            MixpanelWrapper.track("User Logout", new JSONObject(eventProperties));
            // Logout is the only event followed by flush, and flush runs right after its track
            // call.
            MixpanelWrapper.flush();
        }
    }

}
