package com.server.auditor.ssh.client.utils.analytics;

import android.content.Context;
import android.util.Log;

import com.mixpanel.android.mpmetrics.j;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;

// This file shows one part of the AvoTracker class: the code that builds and sends the
// connection-details-requested and connection-established events, with their debugger and
// production handling. The other parts of the class declare the members listed below that
// this part uses:
//   private static List<ValidationError> validateSharedEntity(SharedEntity sharedEntity)
//   private static List<ValidationError> validateProxy(Proxy2 proxy)
//   private static List<ValidationError> validateAuthField(AuthField authField)
//   private static List<ValidationError> validatePlatform(Platform platform)
//   private static List<ValidationError> validateSnippet(Snippet snippet)
//   private static List<ValidationError> validateAppVersion(String appVersion)
//   private static List<ValidationError> cpuArchitectureErrors(String cpuArchitecture)
//   private static boolean isDebuggerEnabled()
//   private static void publishDebuggerEvent(String eventId, long timestamp, String eventName,
//           List<Map<String, String>> eventProperties, List<Map<String, String>> userProperties,
//           List<Map<String, String>> extraProperties)
//   enum ConnectionProtocol
//   static class EventSender
public final class AvoTracker {

    /**
     * The code here tells only PROD apart; STAGING and DEV behave the same.
     */
    public enum Environment2 {
        PROD, STAGING, DEV;
    }

    /**
     * Defaults to true, so any validation error outside PROD throws unless this is switched off.
     */
    private static boolean strictMode = true;

    /**
     * When true this stops the sends, but not validation, the debugger or logging.
     */
    private static boolean trackingDisabled = false;
    /**
     * A null environment counts as not PROD, so it gets full validation and strict mode.
     */
    private static Environment2 environment;
    private static Object analyticsClient;
    private static Object avoInspector;

    /**
     * These fields are read on every track call, so a change applies to the next event. A null one
     * goes to the debugger as "" and is left out of the property maps.
     */
    private static Platform platform;
    private static AppSource appSource;
    private static String plan;
    private static String appVersion;
    private static String cpuArchitecture;

    public enum Snippet { YES("yes"), NO("no"), ;

        private String value;

        Snippet(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * The string is what is sent; for example, NEW_FINGERPRINT goes out as "New Fingerprint".
     */
    public enum AuthField { PROTOCOL("Protocol"), USERNAME("Username"), PASSWORD("Password"), KEY("Key"), PASSPHRASE("Passphrase"), NEW_FINGERPRINT("New Fingerprint"), FINGERPRINT_CHANGED("Fingerprint Changed"), KEYBOARD_INTERACTIVE("Keyboard Interactive"), ;

        private String value;

        AuthField(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * The string is what is sent; for example, HOSTNAME goes out in lower case as "hostname".
     */
    public enum AddressType { IPV4("IPv4"), IPV6("IPv6"), HOSTNAME("hostname"), ;

        private String value;

        AddressType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum HostChain { YES("yes"), NO("no"), ;

        private String value;

        HostChain(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ConfirmAnswer { YES("yes"), NO("no"), ;

        private String value;

        ConfirmAnswer(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum SharedEntityOwner { YES("yes"), NO("no"), ;

        private String value;

        SharedEntityOwner(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum AgentForwarding { ENABLED("enabled"), DISABLED("disabled"), ;

        private String value;

        AgentForwarding(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum SharedEntity { YES("yes"), NO("no"), ;

        private String value;

        SharedEntity(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum Proxy2 { YES("yes"), NO("no"), ;

        private String value;

        Proxy2(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum AnswerOption { YES("yes"), NO("no"), ;

        private String value;

        AnswerOption(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * The string is what is sent; for example, GOOGLE_PLAY goes out as "Google Play".
     */
    public enum AppSource { APP_STORE("App Store"), GOOGLE_PLAY("Google Play"), MAC_APP_STORE("Mac App Store"), MICROSOFT_STORE("Microsoft Store"), SNAPCRAFT("Snapcraft"), WEBSITE("Website"), BETA("Beta"), BACKEND("Backend"), DEBIAN_PACKAGE("Debian Package"), ;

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
     * toString gives the string that is sent; for example, I_O_S goes out as "iOS". Renaming a
     * constant leaves the sent value alone, but editing the string changes it.
     */
    public enum Platform { I_O_S("iOS"), ANDROID("Android"), DESKTOP("Desktop"), ACCOUNT_MANAGEMENT("AccountManagement"), BACKEND("Backend"), WEBSITE("Website"), CLI("CLI"), ;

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
     * Reports which auth field the connection flow asked for. The steps run in this order:
     * validate, hand off to EventSender and the debugger, enforce strict mode, log outside PROD,
     * then send to the inspector and Mixpanel unless tracking is disabled. A null
     * requestedProperty is allowed and handled like any other null value.
     */
    public static void trackConnectionDetailsRequested(AuthField requestedProperty) {
        // Outside PROD validation always runs; in PROD it runs only when the debugger is enabled.
        // In plain PROD the errors list is never built and nothing is checked before sending.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            List<ValidationError> errors = new ArrayList<>();
            // appSource and plan are sent but not validated for this event.
            errors.addAll(validateAuthField(requestedProperty));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // This id and hash pair identifies the event and appears again in the inspector
                // call below, so change them together.
                EventSender.sendEventSafely("EwcXY8vVHJ", "bfb4bc560bcf481ee58bd65d93aa83a266aa419fee6995931e43f4bb1fc898b7", errors);
            }
            // Outside PROD the debugger also needs a non-null analyticsClient; in PROD it needs
            // only isDebuggerEnabled(). The error list passed on is empty when every validator
            // passes.
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                // Every value in these maps is a String. A null argument or field becomes "" here,
                // whereas the maps built below leave the key out instead. For example, a null
                // requestedProperty gives value "" here and no "RequestedProperty" key in the
                // later maps.
                publishDebuggerEvent("EwcXY8vVHJ",
                        System.currentTimeMillis(),
                        "Connection Details Requested",
                        new ArrayList<Map<String, String>>() {{
                            // The double-brace lists and maps are anonymous classes, so errors and
                            // every parameter they read must stay effectively final.
                            for (ValidationError error : errors) {
                                add(new HashMap<String, String>() {{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }},
                        new ArrayList<Map<String, String>>() {{
                            // Each property id is fixed and is shared between events; Platform is
                            // "ca4rUIhxtI" in both methods here. Keep an id unchanged wherever its
                            // property appears.
                            add(new HashMap<String, String>() {{
                                put("id", "h2glTAgvbF");
                                put("name", "RequestedProperty");
                                put("value", requestedProperty != null ? requestedProperty.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString().toString() : "");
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
                        }}
                );
            }
            // Strict mode throws only outside PROD, and only after the event has already gone to
            // EventSender and the debugger. The throw also skips the AvoLogger line and the
            // Mixpanel send below, so an invalid event never reaches Mixpanel. The message names
            // just the first error, and that comes from whichever validator was added first above,
            // so reordering the addAll calls changes it.
            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException(
                            "[Avo Strict Mode] Error sending event 'Connection Details Requested': " +
                                    errors.get(0).getMessage());
                }
            } else {
                // This branch runs in PROD with the debugger on, or outside PROD with strictMode
                // false. Errors are only logged here, and the event still goes on to be sent.
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // Outside PROD each event is also written to logcat, even when tracking is disabled.
        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (requestedProperty != null) eventProperties.put("RequestedProperty", requestedProperty.toString());
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            AvoLogger.logEvent("Connection Details Requested", eventProperties, new HashMap<>());
        }
        // trackingDisabled gates only sendEventSafely, the inspector call and the Mixpanel send.
        // Validation, the debugger publish, the strict-mode throw and the AvoLogger line still run
        // when it is true.
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> eventProperties = new HashMap<>();
                if (requestedProperty != null) eventProperties.put("RequestedProperty", requestedProperty.toString());
                if (platform != null) eventProperties.put("Platform", platform.toString());
                if (appSource != null) eventProperties.put("AppSource", appSource.toString());
                if (plan != null) eventProperties.put("Plan", plan);
                if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
                if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
                try {
                    // getDeclaredMethod finds only a method declared on the inspector's own
                    // runtime class with exactly these four parameter types, so one inherited from
                    // a superclass is not found. The event id and hash given here must match the
                    // ones passed to sendEventSafely and publishDebuggerEvent above.
                    Method viewMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    // Lets the call reach the method even when it is not public.
                    viewMethod.setAccessible(true);
                    viewMethod.invoke(avoInspector, "Connection Details Requested", eventProperties, "EwcXY8vVHJ", "bfb4bc560bcf481ee58bd65d93aa83a266aa419fee6995931e43f4bb1fc898b7");
                } catch (Exception e) {
                    // Any failure lands here and becomes only a warning, whether the method is
                    // missing or throws when invoked. The Mixpanel send below still happens.
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            // This map is built again rather than reused, because the inspector's map exists only
            // when avoInspector is non-null.
            Map<String, Object> eventProperties = new HashMap<>();
            if (requestedProperty != null) eventProperties.put("RequestedProperty", requestedProperty.toString());
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            Map<String, Object> customUserProperties = new HashMap<>();
            // Only non-null values reach Mixpanel. Calling this before MixpanelWrapper.init throws
            // NullPointerException, since mixpanel is still null then.
            MixpanelWrapper.track("Connection Details Requested", new JSONObject(eventProperties));
        }
    }

    /**
     * Reports an established connection and follows the same steps as
     * trackConnectionDetailsRequested. Every argument may be null; a null one is sent as "" to the
     * debugger and left out of the property maps.
     */
    public static void trackConnectionEstablished(ConnectionProtocol protocol, HostChain hostChain, Proxy2 proxy, AgentForwarding agentForwarding, AddressType addressType, SharedEntity sharedEntity, SharedEntityOwner sharedEntityOwner, AnswerOption locationTrackingEnabled, ConfirmAnswer SEPKey, Snippet snippet) {
        if (environment != Environment2.PROD || isDebuggerEnabled()) {
            // Of the parameters, only proxy, sharedEntity and snippet are validated; the rest,
            // plus appSource and plan, pass through unchecked.
            List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateProxy(proxy));
            errors.addAll(validateSharedEntity(sharedEntity));
            errors.addAll(validateSnippet(snippet));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // Same pairing: this id and hash recur in the inspector call below.
                EventSender.sendEventSafely("oBOl8mGks", "6b2e2384dc134fd608ef9c3cd49f88867c446c076e916bea1d775e009aeea851", errors);
            }
            if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("oBOl8mGks",
                        System.currentTimeMillis(),
                        "Connection Established",
                        new ArrayList<Map<String, String>>() {{
                            for (ValidationError error : errors) {
                                add(new HashMap<String, String>() {{
                                    put("tag", error.getTag());
                                    put("propertyId", error.getPropertyId());
                                    put("message", error.getMessage());
                                }});
                            }
                        }},
                        new ArrayList<Map<String, String>>() {{
                            add(new HashMap<String, String>() {{
                                put("id", "4JK6HZoSy");
                                put("name", "Type");
                                put("value", protocol != null ? protocol.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "hfEMKFB-W");
                                put("name", "HostChain");
                                put("value", hostChain != null ? hostChain.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "Ah7cxGtvs");
                                put("name", "Proxy");
                                put("value", proxy != null ? proxy.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "i2MaNCX0T");
                                put("name", "AgentForwarding");
                                put("value", agentForwarding != null ? agentForwarding.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "swXL264i3");
                                put("name", "AddressType");
                                put("value", addressType != null ? addressType.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "OPNqNxEuxS");
                                put("name", "SharedEntity");
                                put("value", sharedEntity != null ? sharedEntity.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "WEcuaha6WC");
                                put("name", "IsSharedEntityOwner");
                                put("value", sharedEntityOwner != null ? sharedEntityOwner.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "_AYHwbh7r7");
                                put("name", "IsLocationTrackingEnabled");
                                put("value", locationTrackingEnabled != null ? locationTrackingEnabled.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "tlHBNp-4Ik");
                                put("name", "SEPKey");
                                put("value", SEPKey != null ? SEPKey.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "dvpH6RB7e1");
                                put("name", "Snippet");
                                put("value", snippet != null ? snippet.toString().toString() : "");
                            }});
                            // Platform through CPUArchitecture reuse the same ids as in Connection
                            // Details Requested.
                            add(new HashMap<String, String>() {{
                                put("id", "ca4rUIhxtI");
                                put("name", "Platform");
                                put("value", platform != null ? platform.toString().toString() : "");
                            }});
                            add(new HashMap<String, String>() {{
                                put("id", "XF6EVjl1BH");
                                put("name", "AppSource");
                                put("value", appSource != null ? appSource.toString().toString() : "");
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
                        }}
                );
            }
            // Same strict-mode rule as in trackConnectionDetailsRequested. A proxy error, if any,
            // is the one reported, because validateProxy is added first.
            if (environment != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    throw new IllegalArgumentException(
                            "[Avo Strict Mode] Error sending event 'Connection Established': " +
                                    errors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        if (environment != Environment2.PROD) {
            Map<String, Object> eventProperties = new HashMap<>();
            if (protocol != null) eventProperties.put("Type", protocol.toString());
            if (hostChain != null) eventProperties.put("HostChain", hostChain.toString());
            if (proxy != null) eventProperties.put("Proxy", proxy.toString());
            if (agentForwarding != null) eventProperties.put("AgentForwarding", agentForwarding.toString());
            if (addressType != null) eventProperties.put("AddressType", addressType.toString());
            if (sharedEntity != null) eventProperties.put("SharedEntity", sharedEntity.toString());
            if (sharedEntityOwner != null) eventProperties.put("IsSharedEntityOwner", sharedEntityOwner.toString());
            if (locationTrackingEnabled != null) eventProperties.put("IsLocationTrackingEnabled", locationTrackingEnabled.toString());
            if (SEPKey != null) eventProperties.put("SEPKey", SEPKey.toString());
            if (snippet != null) eventProperties.put("Snippet", snippet.toString());
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            AvoLogger.logEvent("Connection Established", eventProperties, new HashMap<>());
        }
        if (!trackingDisabled) {
            if (avoInspector != null) {
                Map<String, Object> eventProperties = new HashMap<>();
                if (protocol != null) eventProperties.put("Type", protocol.toString());
                if (hostChain != null) eventProperties.put("HostChain", hostChain.toString());
                if (proxy != null) eventProperties.put("Proxy", proxy.toString());
                if (agentForwarding != null) eventProperties.put("AgentForwarding", agentForwarding.toString());
                if (addressType != null) eventProperties.put("AddressType", addressType.toString());
                if (sharedEntity != null) eventProperties.put("SharedEntity", sharedEntity.toString());
                if (sharedEntityOwner != null) eventProperties.put("IsSharedEntityOwner", sharedEntityOwner.toString());
                if (locationTrackingEnabled != null) eventProperties.put("IsLocationTrackingEnabled", locationTrackingEnabled.toString());
                if (SEPKey != null) eventProperties.put("SEPKey", SEPKey.toString());
                if (snippet != null) eventProperties.put("Snippet", snippet.toString());
                if (platform != null) eventProperties.put("Platform", platform.toString());
                if (appSource != null) eventProperties.put("AppSource", appSource.toString());
                if (plan != null) eventProperties.put("Plan", plan);
                if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
                if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
                try {
                    Method viewMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    viewMethod.setAccessible(true);
                    viewMethod.invoke(avoInspector, "Connection Established", eventProperties, "oBOl8mGks", "6b2e2384dc134fd608ef9c3cd49f88867c446c076e916bea1d775e009aeea851");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            Map<String, Object> eventProperties = new HashMap<>();
            if (protocol != null) eventProperties.put("Protocol", protocol.toString());
            if (hostChain != null) eventProperties.put("HostChain", hostChain.toString());
            if (proxy != null) eventProperties.put("Proxy", proxy.toString());
            if (agentForwarding != null) eventProperties.put("AgentForwarding", agentForwarding.toString());
            if (addressType != null) eventProperties.put("AddressType", addressType.toString());
            if (sharedEntity != null) eventProperties.put("SharedEntity", sharedEntity.toString());
            if (sharedEntityOwner != null) eventProperties.put("SharedEntityOwner", sharedEntityOwner.toString());
            if (locationTrackingEnabled != null) eventProperties.put("LocationTrackingEnabled", locationTrackingEnabled.toString());
            if (SEPKey != null) eventProperties.put("SEPKey", SEPKey.toString());
            if (snippet != null) eventProperties.put("Snippet", snippet.toString());
            if (platform != null) eventProperties.put("Platform", platform.toString());
            if (appSource != null) eventProperties.put("AppSource", appSource.toString());
            if (plan != null) eventProperties.put("Plan", plan);
            if (appVersion != null) eventProperties.put("$app_version_string", appVersion);
            if (cpuArchitecture != null) eventProperties.put("CPUArchitecture", cpuArchitecture);
            Map<String, Object> customUserProperties = new HashMap<>();
            MixpanelWrapper.track("Connection Established", new JSONObject(eventProperties));
        }
    }

    /**
     * The debugger receives all three values for each error. Logs and the strict-mode exception
     * use only getMessage.
     */
    private interface ValidationError {
        String getTag();

        String getMessage();

        String getPropertyId();
    }

    /**
     * Every method except getToken and getMixpanel uses mixpanel, so init must run before them.
     */
    static class MixpanelWrapper {
        private static j mixpanel;
        /**
         * Stays "" until init has run.
         */
        private static String token = "";

        public static String getToken() {
            return token;
        }

        public static j getMixpanel() {
            return mixpanel;
        }

        static void identify(String distinctId) {
            mixpanel.G(distinctId);
            mixpanel.C().j(distinctId);
        }

        static void track(String eventName, JSONObject customProperties) {
            mixpanel.X(eventName, customProperties);
        }

        static void init(Context context, String key) {
            // The token is stored before the instance is created, so getToken returns the key even
            // if the next line throws.
            token = key;
            // The application context is passed on, not the context that was given.
            mixpanel = j.z(context.getApplicationContext(), key);
        }

        static void setPeopleProperties(JSONObject setProperties) {
            mixpanel.C().e(setProperties);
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
         * A null map prints as "empty". A non-null map prints through Map.toString, and a HashMap
         * gives no fixed key order.
         */
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            logInfo("Event Sent: " + eventName + " Event Props: " + (eventProperties == null ? "empty" : eventProperties) + " User Props: " + (userProperties == null ? "empty" : userProperties));
        }
    }
}
