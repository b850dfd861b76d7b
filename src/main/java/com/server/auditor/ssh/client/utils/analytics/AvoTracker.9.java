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

// Tracking functions for the welcome screen, the S3 credentials denial and the bell notification,
// together with their nested types and the logging and Mixpanel helpers. Members used here but
// declared elsewhere in this class:
//   private static List<ValidationError> validateSource(Store store)
//   private static List<ValidationError> validatePlatform(Platform platform)
//   private static List<ValidationError> validateS3IssueReason(String reason)
//   private static List<ValidationError> validateAppVersion(String appVersion)
//   private static List<ValidationError> cpuArchitectureErrors(String cpuArchitecture)
//   private static List<ValidationError> buildYesNoValidation(ConsentAnswer consent)
//   private static List<ValidationError> notificationActionErrors(NotificationAction notificationAction)
//   private static boolean isDebuggerEnabled()
//   private static void publishDebuggerEvent(String eventName, long timestamp, String title,
//           List<Map<String, String>> list, List<Map<String, String>> list1, List<Map<String, String>> list2)
//   EventSender.sendEventSafely(String, String, List<ValidationError>)
public final class AvoTracker {

    private static Environment2 environment;
    /**
     * Defaults to true, so a non-PROD build throws on the first invalid event unless this is
     * cleared.
     */
    private static boolean strictMode = true;

    private static Object avoInspector = null;
    private static Object analyticsClient = null;

    // Main Properties
    private static Platform platform = null;
    /**
     * A null field is omitted from the sent properties and shown to the debugger as "".
     */
    private static AppSource appSource = null;
    private static String plan = null;
    private static String appVersion = null;
    private static boolean trackingDisabled = false;
    private static String cpuArchitecture = null;

    /**
     * toString returns the value that gets sent, not the constant name; for example I_O_S goes out
     * as "iOS". Renaming a constant changes nothing on the wire, while editing the string does.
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

        private Platform(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

    }

    /**
     * These values differ from Store's for the same outlet, e.g. "Google Play" here against
     * "GooglePlay" in Store, so the two enums are not interchangeable.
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

        private AppSource(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

    }

    /**
     * Only PROD is tested in this class, so STAGING and DEV behave identically.
     */
    public enum Environment2 {
        PROD, STAGING, DEV
    }

    public static void trackWelcomeScreenOpened(Store source) {
        // Validation runs only outside PROD or when the debugger is on. A PROD build with the
        // debugger off sends the event without checking any property. A null environment counts as
        // non-PROD here and in every other environment test.
        if (AvoTracker.environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<ValidationError>();
            
            errors.addAll(AvoTracker.validateSource(source));
                    
            // AppSource and Plan go out with the event but are never validated; only the source,
            // platform, version and CPU architecture are checked.
            errors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
                    
            errors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
                    
            errors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));
            
            // trackingDisabled suppresses only the remote sends: this report, the Inspector and
            // Mixpanel. Validation, the strict-mode throw and the non-PROD log still happen.
            if (!AvoTracker.trackingDisabled) {
                EventSender.sendEventSafely("_vPYKenif", "20451bd3f23dec9fff606c301b0f16ad31d66707c2816c50f6b2e5c30a423fba", errors);
            }

            // Outside PROD the debugger is fed only once analyticsClient is set; in PROD, only
            // while the debugger is enabled.
            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                // This is an alias, not a copy; the double-brace subclasses below read the same
                // list, which is not changed after this point.
                final List<ValidationError> events = errors;
                // The second list pairs each property's fixed id and name with its value, a null
                // value becoming "". The third list is always empty.
                AvoTracker.publishDebuggerEvent("_vPYKenif", System.currentTimeMillis(), "Welcome Screen Opened", new ArrayList<Map<String, String>>() {{
                    for(ValidationError verr: events) {
                        add(new HashMap<String,String>() {{
                            put("tag", verr.getTag());
                            put("propertyId", verr.getPropertyId());
                            put("message", verr.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        // Property ids belong to the property, not the event, so Platform carries
                        // this same id in every track method; keep them in step.
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
                    }});
                }}, new ArrayList<Map<String, String>>(){});
            }
            
            // Strict mode throws only after the validation report and the debugger event have gone
            // out, so both still record the failed call. The throw skips the local log, the
            // Inspector and Mixpanel, and the caller gets an IllegalArgumentException carrying
            // only the first error's message.
            if (AvoTracker.environment != Environment2.PROD && AvoTracker.strictMode)
            {
                if (!errors.isEmpty())
                {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Welcome Screen Opened': " + errors.get(0).getMessage());
                }
            }
            else
            {
                // Reached in PROD with the debugger on, or outside PROD with strict mode off.
                // Every error is logged and tracking goes on as if the event were valid.
                for (ValidationError e: errors) {
                   Log.w("Avo", "[avo] " + e.getMessage());
                }
            }
        }

        
        
        if(AvoTracker.environment != Environment2.PROD){
            // Null properties are left out of the map rather than sent as empty strings, unlike
            // the debugger list. The version goes under "$app_version_string" where the debugger
            // calls it "AppVersion", and the plan is "Plan" here but "SystemPlan" there.
            final Map<String, Object> props = new HashMap<String, Object>();
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            AvoLogger.logEvent("Welcome Screen Opened",  props, new HashMap<String, Object>());
        }
        
        
        if(!AvoTracker.trackingDisabled) {
            if (AvoTracker.avoInspector != null) {
                final Map<String, Object> eventProperties = new HashMap<String, Object>();
                if(AvoTracker.platform != null)
                eventProperties.put("Platform", AvoTracker.platform.toString());
                if(AvoTracker.appSource != null)
                eventProperties.put("AppSource", AvoTracker.appSource.toString());
                if(AvoTracker.plan != null)
                eventProperties.put("Plan", AvoTracker.plan);
                if(AvoTracker.appVersion != null)
                eventProperties.put("$app_version_string",  AvoTracker.appVersion);
                if(AvoTracker.cpuArchitecture != null)
                eventProperties.put("CPUArchitecture", AvoTracker.cpuArchitecture);
                
                try {
                    // getDeclaredMethod sees only methods declared on the Inspector's own class,
                    // not inherited ones, and setAccessible lets a non-public one be called. Any
                    // failure, including one thrown inside the invoked method, lands in the catch
                    // below and only logs a warning, so Mixpanel tracking still runs.
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class,Map.class, String.class, String.class});
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Welcome Screen Opened",  eventProperties, "_vPYKenif", "20451bd3f23dec9fff606c301b0f16ad31d66707c2816c50f6b2e5c30a423fba");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
             // A fresh map is built for Mixpanel instead of reusing eventProperties, which exists
             // only when the Inspector is set and has already been handed to it.
             final Map<String, Object> props = new HashMap<String, Object>();
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            
             // The map is converted to JSON at this point, so later changes to props do not reach
             // the tracked event.
             MixpanelWrapper.track("Welcome Screen Opened", new JSONObject(props));
        }
    }
    public static void trackAwsS3CredentialsDenied(String reason) {
        if (AvoTracker.environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<ValidationError>();
            
            // reason is a free string. Outside strict mode, a value validateS3IssueReason rejects
            // is only logged and still sent.
            errors.addAll(AvoTracker.validateS3IssueReason(reason));
                    
            errors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
                    
            errors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
                    
            errors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));
            
            if (!AvoTracker.trackingDisabled) {
                EventSender.sendEventSafely("G3DejDSwMX", "6659d53e34fdd2ac07d0cbd08e62814f9a4e5f37ead1834cd7623249d2a5ac26", errors);
            }

            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                final List<ValidationError> events = errors;
                AvoTracker.publishDebuggerEvent("G3DejDSwMX", System.currentTimeMillis(), "AWS S3 Credentials Denied", new ArrayList<Map<String, String>>() {{
                    for(ValidationError verr: events) {
                        add(new HashMap<String,String>() {{
                            put("tag", verr.getTag());
                            put("propertyId", verr.getPropertyId());
                            put("message", verr.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "IcS3jH0byG");
                        put("name", "Reason");
                        put("value", reason != null ? reason.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
                    }});
                }}, new ArrayList<Map<String, String>>(){});
            }
            
            if (AvoTracker.environment != Environment2.PROD && AvoTracker.strictMode)
            {
                if (!errors.isEmpty())
                {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'AWS S3 Credentials Denied': " + errors.get(0).getMessage());
                }
            }
            else
            {
                for (ValidationError e: errors) {
                   Log.w("Avo", "[avo] " + e.getMessage());
                }
            }
        }

        
        
        if(AvoTracker.environment != Environment2.PROD){
            final Map<String, Object> props = new HashMap<String, Object>();
            if(reason != null)
            props.put("Reason", reason);
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            AvoLogger.logEvent("AWS S3 Credentials Denied",  props, new HashMap<String, Object>());
        }
        
        
        if(!AvoTracker.trackingDisabled) {
            if (AvoTracker.avoInspector != null) {
                final Map<String, Object> eventProperties = new HashMap<String, Object>();
                if(reason != null)
                eventProperties.put("Reason", reason);
                if(AvoTracker.platform != null)
                eventProperties.put("Platform", AvoTracker.platform.toString());
                if(AvoTracker.appSource != null)
                eventProperties.put("AppSource", AvoTracker.appSource.toString());
                if(AvoTracker.plan != null)
                eventProperties.put("Plan", AvoTracker.plan);
                if(AvoTracker.appVersion != null)
                eventProperties.put("$app_version_string",  AvoTracker.appVersion);
                if(AvoTracker.cpuArchitecture != null)
                eventProperties.put("CPUArchitecture", AvoTracker.cpuArchitecture);
                
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class,Map.class, String.class, String.class});
                    method.setAccessible(true);
                    method.invoke(avoInspector, "AWS S3 Credentials Denied",  eventProperties, "G3DejDSwMX", "6659d53e34fdd2ac07d0cbd08e62814f9a4e5f37ead1834cd7623249d2a5ac26");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
             final Map<String, Object> props = new HashMap<String, Object>();
            if(reason != null)
            props.put("Reason", reason);
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            
             MixpanelWrapper.track("AWS S3 Credentials Denied", new JSONObject(props));
        }
    }
    public static void trackBellNotificationOpened(NotificationAction notificationAction, ConsentAnswer auto) {
        if (AvoTracker.environment != Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<ValidationError>();
            
            errors.addAll(AvoTracker.notificationActionErrors(notificationAction));
                    
            // auto is sent as "yes" or "no" through ConsentAnswer.toString.
            errors.addAll(AvoTracker.buildYesNoValidation(auto));
                    
            errors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
                    
            errors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
                    
            errors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));
            
            if (!AvoTracker.trackingDisabled) {
                EventSender.sendEventSafely("rCl6j-SQFp", "53e3b77dda00da4625b121d48094298fe7f7b2368a7224388569852e00cf52fa", errors);
            }

            if ((AvoTracker.environment != Environment2.PROD && AvoTracker.analyticsClient != null) || (AvoTracker.environment == Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                final List<ValidationError> events = errors;
                AvoTracker.publishDebuggerEvent("rCl6j-SQFp", System.currentTimeMillis(), "Bell Notification Opened", new ArrayList<Map<String, String>>() {{
                    for(ValidationError verr: events) {
                        add(new HashMap<String,String>() {{
                            put("tag", verr.getTag());
                            put("propertyId", verr.getPropertyId());
                            put("message", verr.getMessage());
                        }});
                    }
                }}, new ArrayList<Map<String, String>>() {{
                    add(new HashMap<String, String>() {{
                        put("id", "1cm1oSV7u4");
                        put("name", "Action");
                        put("value", notificationAction != null ? notificationAction.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "nDljpbsRUF");
                        put("name", "Auto");
                        put("value", auto != null ? auto.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "ca4rUIhxtI");
                        put("name", "Platform");
                        put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "XF6EVjl1BH");
                        put("name", "AppSource");
                        put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sAf4NutJ5V");
                        put("name", "SystemPlan");
                        put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "7yv3R__WMN");
                        put("name", "AppVersion");
                        put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
                    }});
                    add(new HashMap<String, String>() {{
                        put("id", "sOzwci8jpb");
                        put("name", "CPUArchitecture");
                        put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
                    }});
                }}, new ArrayList<Map<String, String>>(){});
            }
            
            if (AvoTracker.environment != Environment2.PROD && AvoTracker.strictMode)
            {
                if (!errors.isEmpty())
                {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Bell Notification Opened': " + errors.get(0).getMessage());
                }
            }
            else
            {
                for (ValidationError e: errors) {
                   Log.w("Avo", "[avo] " + e.getMessage());
                }
            }
        }

        
        
        if(AvoTracker.environment != Environment2.PROD){
            final Map<String, Object> props = new HashMap<String, Object>();
            if(notificationAction != null)
            props.put("Action", notificationAction.toString());
            if(auto != null)
            props.put("Auto", auto.toString());
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            AvoLogger.logEvent("Bell Notification Opened",  props, new HashMap<String, Object>());
        }
        
        
        if(!AvoTracker.trackingDisabled) {
            if (AvoTracker.avoInspector != null) {
                final Map<String, Object> eventProperties = new HashMap<String, Object>();
                if(notificationAction != null)
                eventProperties.put("Action", notificationAction.toString());
                if(auto != null)
                eventProperties.put("Auto", auto.toString());
                if(AvoTracker.platform != null)
                eventProperties.put("Platform", AvoTracker.platform.toString());
                if(AvoTracker.appSource != null)
                eventProperties.put("AppSource", AvoTracker.appSource.toString());
                if(AvoTracker.plan != null)
                eventProperties.put("Plan", AvoTracker.plan);
                if(AvoTracker.appVersion != null)
                eventProperties.put("$app_version_string",  AvoTracker.appVersion);
                if(AvoTracker.cpuArchitecture != null)
                eventProperties.put("CPUArchitecture", AvoTracker.cpuArchitecture);
                
                try {
                    Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", new Class[]{String.class,Map.class, String.class, String.class});
                    method.setAccessible(true);
                    method.invoke(avoInspector, "Bell Notification Opened",  eventProperties, "rCl6j-SQFp", "53e3b77dda00da4625b121d48094298fe7f7b2368a7224388569852e00cf52fa");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
             final Map<String, Object> props = new HashMap<String, Object>();
            if(notificationAction != null)
            props.put("Action", notificationAction.toString());
            if(auto != null)
            props.put("Auto", auto.toString());
            if(AvoTracker.platform != null)
            props.put("Platform", AvoTracker.platform.toString());
            if(AvoTracker.appSource != null)
            props.put("AppSource", AvoTracker.appSource.toString());
            if(AvoTracker.plan != null)
            props.put("Plan", AvoTracker.plan);
            if(AvoTracker.appVersion != null)
            props.put("$app_version_string",  AvoTracker.appVersion);
            if(AvoTracker.cpuArchitecture != null)
            props.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            
             MixpanelWrapper.track("Bell Notification Opened", new JSONObject(props));
        }
    }

    /**
     * Values are written without spaces, unlike AppSource; toString gives the sent form.
     */
    public enum Store {
        GOOGLE_PLAY("GooglePlay"),
        AMAZON_APP_STORE("AmazonAppStore"),
        MAC_APP_STORE("MacAppStore"),
        APP_STORE("AppStore"),
        TERMIUS_WEBSITE("TermiusWebsite"),
        MICROSOFT_APP_STORE("MicrosoftAppStore"),
        SNAPCRAFT("Snapcraft"),
        TERMIUS_COM("TermiusCom");

        private String value;

        private Store(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

    }

    /**
     * Sent in lower case, as "yes" and "no".
     */
    public enum ConsentAnswer {
        YES("yes"),
        NO("no");

        private String value;

        private ConsentAnswer(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

    }

    public enum NotificationAction {
        NEW_ENCRYPTION("NewEncryption");

        private String value;

        private NotificationAction(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

    }

    /**
     * Writes to the Android log under the tag "Avo". logEvent prints "empty" for a null map,
     * though the callers here always pass maps and the user-property map is always empty.
     */
    static class AvoLogger {
        static void logEvent(String eventName, Map<String, Object> props, Map<String, Object> superProps) {
            Log.i("Avo", "[avo] Event Sent: " +  eventName + " Event Props: " + (props == null ? "empty" : props) + " User Props: " + (superProps == null ? "empty" : superProps));
        }

        static void logInfo(String message) {
            Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(String message) {
            Log.w("Avo", "[avo] Warning! " + message);
        }
    }


    /**
     * Every call here goes through the static mixpanel instance, which stays null until init runs.
     * Calling track, identify, setPeopleProperties or flush before that throws a
     * NullPointerException.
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

        static void identify(String distinctId){
            mixpanel.G(distinctId);
            mixpanel.C().j(distinctId);
        }

        static void track(String eventName, JSONObject props){
            mixpanel.track(eventName,props);
        }

        static void init(Context context, String mixpanelToken) {
            token = mixpanelToken;
            // The application context is passed so the shared instance does not keep a
            // shorter-lived context such as an Activity alive. Calling init again replaces both
            // the token and the instance.
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), mixpanelToken);
        }

        static void setPeopleProperties(JSONObject props){
            mixpanel.C().e(props);
        }

        static void flush(){
            mixpanel.S();
        }
    }

    /**
     * Tag, property id and message are all copied into the debugger report; only the message
     * reaches the log or the strict-mode exception.
     */
    private interface ValidationError {
        String getTag();
        String getPropertyId();
        String getMessage();
    }

}
