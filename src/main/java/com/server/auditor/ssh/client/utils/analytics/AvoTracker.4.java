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

// Sends analytics events through Avo, the Avo Inspector and Mixpanel.
public final class AvoTracker {
    /**
     * Held as Object and reached only through reflection in the track methods. When it is null,
     * the schema-tracking step is skipped.
     */
    private static Object avoInspector;
    /**
     * Only checked for null here. Outside PROD, a non-null value enables publishing to the
     * debugger.
     */
    private static Object analyticsClient;
    /**
     * Until this is set it is null, and null compares unequal to PROD. An unset environment
     * therefore acts as non-production: validation runs, strict mode can throw and events are
     * logged locally.
     */
    private static Environment2 environment;
    /**
     * Defaults to true. Outside PROD, the first validation error throws unless this is turned off.
     */
    private static boolean strictMode = true;
    /**
     * Stops error reporting, the inspector call and the Mixpanel send. Validation, the strict-mode
     * throw and local logging still happen.
     */
    private static boolean trackingDisabled;
   /**
    * These values are attached to every event. They are set through updateAppInfo, which never
    * puts null back into them.
    */
   private static Platform platform;
   private static AppSource appSource;
   private static String plan;
   private static String appVersion;
   private static String cpuArchitecture;

    /**
     * Validates, reports and sends one event. Outside PROD with strict mode on, any validation
     * error throws before the event reaches Mixpanel.
     */
    public static void trackRemindTeamOwnerButtonPressed(final ProceedAnswer emailClientExists) {

        // In PROD, validation runs only while the debugger is enabled, so production calls without
        // it never throw.
        if (environment != Environment2.PROD || isDebuggerEnabled()) {

            final List<ValidationError> errors = new ArrayList<>();

            errors.addAll(emailClientRules(emailClientExists));

            errors.addAll(validatePlatform(platform));

            errors.addAll(validateAppVersion(appVersion));

            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            // The error report goes out even when the event then fails strict mode below.
            if (!trackingDisabled) {
                EventSender.sendEventSafely("9CsgnTr_Nx", "b7575befe6a1488175c737f73dee0cd66f1720e16232c16380dfb10ca6b2c7fc", errors);
            }


            // Outside PROD, publishing needs an analytics client. In PROD, only the debugger flag
            // counts.
            if ((environment != Environment2.PROD && analyticsClient != null) ||
                    (environment == Environment2.PROD && isDebuggerEnabled())) {
                // The initializer copies errors at this point, so it must stay after all
                // validation above. This list uses an empty string for a null value, while the
                // send maps below leave the key out.
                publishDebuggerEvent("9CsgnTr_Nx", System.currentTimeMillis(), "Remind Team Owner Button Pressed", new ArrayList<Map<String, String>>() {{
                        for (final ValidationError err : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", err.getTag());
                                put("propertyId", err.getPropertyId());
                                put("message", err.getMessage());
                            }});
                        }
                    }}, new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>(){{
                            put("id", "tIr37dZ2zU");
                            put("name", "EmailClientExists");
                            put("value", emailClientExists != null ? emailClientExists.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sAf4NutJ5V");
                            // Named SystemPlan here but sent as Plan below. Keep both names in
                            // step when renaming.
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }});
                    }}, new ArrayList<Map<String, String>>() {{

                    }});
                }

            // Strict mode applies only outside PROD. The throw comes after reporting and debugger
            // publishing but before local logging, the inspector and Mixpanel, so a rejected event
            // is never sent.
            if (environment == Environment2.PROD || !strictMode) {
                for (final ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else {
                if (!errors.isEmpty()) {
                    final String firstMessage = errors.get(0).getMessage();
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Remind Team Owner Button Pressed': " + firstMessage);
                }
            }
        }

        // Local log of the payload, skipped in PROD.
        if (environment != Environment2.PROD) {
            final Map<String, Object> props = new HashMap<>();
            // Null values are left out rather than sent as null. The same key set is built for the
            // local log, the inspector and Mixpanel, and the three must stay identical.
            if (emailClientExists != null) {
                props.put("EmailClientExists", emailClientExists.toString());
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
                // The app version goes under this key in every send map, not under AppVersion as
                // in the debugger list.
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }
            AvoLogger.logEvent("Remind Team Owner Button Pressed", props, new HashMap<String, Object>());
        }

        // Everything below is skipped when tracking is disabled, but the validation and
        // strict-mode checks above have already run.
        if (!trackingDisabled) {
            // The inspector is optional. Mixpanel still receives the event when it is null.
            if (avoInspector != null) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    if (emailClientExists != null) {
                        props.put("EmailClientExists", emailClientExists.toString());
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

                    // Looked up by reflection since older Avo Inspector versions lack this method
                    Method m = avoInspector.getClass().getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String.class,
                            Map.class,
                            String.class,
                            String.class
                    );
                    // Needed because getDeclaredMethod can return a non-public method.
                    m.setAccessible(true);
                    // Any failure here, including an exception thrown inside the invoked method,
                    // lands in the catch. It is logged only as a version warning, and the Mixpanel
                    // send below still runs.
                    m.invoke(avoInspector,"Remind Team Owner Button Pressed", props, "9CsgnTr_Nx", "b7575befe6a1488175c737f73dee0cd66f1720e16232c16380dfb10ca6b2c7fc");
                }
                catch (Exception ex){
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            final Map<String, Object> props = new HashMap<>();
            if (emailClientExists != null) {
                props.put("EmailClientExists", emailClientExists.toString());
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

            final Map<String, Object> personProps = new HashMap<>();

            // Requires MixpanelWrapper.init to have run first. Until then the wrapped instance is
            // null.
            MixpanelWrapper.track(
                    "Remind Team Owner Button Pressed",
                    new JSONObject(props)
            );
            
        }
    }

    /**
     * A null proxy yields one RequiredViolation with this id and the message "Proxy is a required
     * property but you provided null". Any non-null value passes.
     */
    private static List<ValidationError> validateProxy(Proxy2 proxy) {
        final List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("Ah7cxGtvs", "Proxy", proxy));
        return errors;
    }

    /**
     * Same flow and ordering as trackRemindTeamOwnerButtonPressed, with OnScreen as the event
     * property.
     */
    public static void trackSelectModeActivated(final NavigationTab onScreen) {

        if (environment != Environment2.PROD || isDebuggerEnabled()) {

            final List<ValidationError> errors = new ArrayList<>();

            errors.addAll(validateScreen(onScreen));

            errors.addAll(validatePlatform(platform));

            errors.addAll(validateAppVersion(appVersion));

            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("HoH1Ni0O-W", "c1f905204ea043f478bc6d3c8a0e6303262fc63b7dfa383708e5a7fccab9c56f", errors);
            }


            if ((environment != Environment2.PROD && analyticsClient != null) ||
                    (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("HoH1Ni0O-W", System.currentTimeMillis(), "Select Mode Activated", new ArrayList<Map<String, String>>() {{
                        for (final ValidationError err : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", err.getTag());
                                put("propertyId", err.getPropertyId());
                                put("message", err.getMessage());
                            }});
                        }
                    }}, new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>(){{
                            put("id", "B6I4Af3CH3");
                            put("name", "OnScreen");
                            put("value", onScreen != null ? onScreen.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }});
                    }}, new ArrayList<Map<String, String>>() {{

                    }});
                }

            if (environment == Environment2.PROD || !strictMode) {
                for (final ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else {
                if (!errors.isEmpty()) {
                    final String firstMessage = errors.get(0).getMessage();
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Select Mode Activated': " + firstMessage);
                }
            }
        }

        if (environment != Environment2.PROD) {
            final Map<String, Object> props = new HashMap<>();
            if (onScreen != null) {
                props.put("OnScreen", onScreen.toString());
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
            AvoLogger.logEvent("Select Mode Activated", props, new HashMap<String, Object>());
        }

        if (!trackingDisabled) {
            if (avoInspector != null) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    if (onScreen != null) {
                        props.put("OnScreen", onScreen.toString());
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

                    // Looked up by reflection since older Avo Inspector versions lack this method
                    Method m = avoInspector.getClass().getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String.class,
                            Map.class,
                            String.class,
                            String.class
                    );
                    m.setAccessible(true);
                    m.invoke(avoInspector,"Select Mode Activated", props, "HoH1Ni0O-W", "c1f905204ea043f478bc6d3c8a0e6303262fc63b7dfa383708e5a7fccab9c56f");
                }
                catch (Exception ex){
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            final Map<String, Object> props = new HashMap<>();
            if (onScreen != null) {
                props.put("OnScreen", onScreen.toString());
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

            final Map<String, Object> personProps = new HashMap<>();

            MixpanelWrapper.track(
                    "Select Mode Activated",
                    new JSONObject(props)
            );
            
        }
    }

    /**
     * A null reason yields one error, "Reason is a required property but you provided null". Any
     * non-null value passes.
     */
    private static List<ValidationError> validateReason(DismissReason reason) {
        final List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("zociz0dWi", "Reason", reason));
        return errors;
    }

    /**
     * Each null argument leaves the stored value as it was, so a field once set cannot be cleared
     * here. Each track call validates the stored values again itself.
     */
    public static void updateAppInfo(
            final Platform platform,
            final AppSource appSource,
            final String plan,
            final String appVersion,
            final String cpuArchitecture
    ) {
        if (platform != null) {
            AvoTracker.platform = platform;
            validatePlatform(platform);
        }
        if (appSource != null) {
            AvoTracker.appSource = appSource;
        }
        if (plan != null) {
            AvoTracker.plan = plan;
        }
        if (appVersion != null) {
            AvoTracker.appVersion = appVersion;
            validateAppVersion(appVersion);
        }
        if (cpuArchitecture != null) {
            AvoTracker.cpuArchitecture = cpuArchitecture;
            cpuArchitectureErrors(cpuArchitecture);
        }
    }

    /**
     * A null value yields one error under this id. Any non-null value passes.
     */
    private static List<ValidationError> validateRequestedConnectionProperty(AuthField requestedConnectionProperty) {
        final List<ValidationError> errors = new ArrayList<>();
        errors.addAll(Validators.validateRequired("h2glTAgvbF", "RequestedConnectionProperty", requestedConnectionProperty));
        return errors;
    }

    /**
     * Same flow and ordering as trackRemindTeamOwnerButtonPressed, with SharingButtonLocation as
     * the event property.
     */
    public static void trackShareButtonPressed(final HostMenuLocation sharingButtonLocation) {

        if (environment != Environment2.PROD || isDebuggerEnabled()) {

            final List<ValidationError> errors = new ArrayList<>();

            errors.addAll(validateSharingButtonLocation(sharingButtonLocation));

            errors.addAll(validatePlatform(platform));

            errors.addAll(validateAppVersion(appVersion));

            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                EventSender.sendEventSafely("1dJvJQdl2x", "71ee25929a1d969c50d91dce337c6182061849d7332a7c053444f7e963a8673f", errors);
            }


            if ((environment != Environment2.PROD && analyticsClient != null) ||
                    (environment == Environment2.PROD && isDebuggerEnabled())) {
                publishDebuggerEvent("1dJvJQdl2x", System.currentTimeMillis(), "Share Button Pressed", new ArrayList<Map<String, String>>() {{
                        for (final ValidationError err : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", err.getTag());
                                put("propertyId", err.getPropertyId());
                                put("message", err.getMessage());
                            }});
                        }
                    }}, new ArrayList<Map<String, String>>() {{
                        add(new HashMap<String, String>(){{
                            put("id", "mPalehkskc");
                            put("name", "SharingButtonLocation");
                            put("value", sharingButtonLocation != null ? sharingButtonLocation.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "ca4rUIhxtI");
                            put("name", "Platform");
                            put("value", platform != null ? platform.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "XF6EVjl1BH");
                            put("name", "AppSource");
                            put("value", appSource != null ? appSource.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sAf4NutJ5V");
                            put("name", "SystemPlan");
                            put("value", plan != null ? plan.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "7yv3R__WMN");
                            put("name", "AppVersion");
                            put("value", appVersion != null ? appVersion.toString() : "");
                        }});
                        add(new HashMap<String, String>(){{
                            put("id", "sOzwci8jpb");
                            put("name", "CPUArchitecture");
                            put("value", cpuArchitecture != null ? cpuArchitecture.toString() : "");
                        }});
                    }}, new ArrayList<Map<String, String>>() {{

                    }});
                }

            if (environment == Environment2.PROD || !strictMode) {
                for (final ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            } else {
                if (!errors.isEmpty()) {
                    final String firstMessage = errors.get(0).getMessage();
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Share Button Pressed': " + firstMessage);
                }
            }
        }

        if (environment != Environment2.PROD) {
            final Map<String, Object> props = new HashMap<>();
            if (sharingButtonLocation != null) {
                props.put("SharingButtonLocation", sharingButtonLocation.toString());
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
            AvoLogger.logEvent("Share Button Pressed", props, new HashMap<String, Object>());
        }

        if (!trackingDisabled) {
            if (avoInspector != null) {
                try {
                    final Map<String, Object> props = new HashMap<>();

                    if (sharingButtonLocation != null) {
                        props.put("SharingButtonLocation", sharingButtonLocation.toString());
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

                    // Looked up by reflection since older Avo Inspector versions lack this method
                    Method m = avoInspector.getClass().getDeclaredMethod(
                            "avoFunctionTrackSchemaFromEvent",
                            String.class,
                            Map.class,
                            String.class,
                            String.class
                    );
                    m.setAccessible(true);
                    m.invoke(avoInspector,"Share Button Pressed", props, "1dJvJQdl2x", "71ee25929a1d969c50d91dce337c6182061849d7332a7c053444f7e963a8673f");
                }
                catch (Exception ex){
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }

            final Map<String, Object> props = new HashMap<>();
            if (sharingButtonLocation != null) {
                props.put("SharingButtonLocation", sharingButtonLocation.toString());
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

            final Map<String, Object> personProps = new HashMap<>();

            MixpanelWrapper.track(
                    "Share Button Pressed",
                    new JSONObject(props)
            );
            
        }
    }

    /**
     * toString returns the constructor string, not the constant name, and that string is what gets
     * sent. Renaming a constant changes nothing downstream, but editing the string changes the
     * tracked value.
     */
    public  enum DismissReason {
        BILLING_ISSUE("Billing Issue"),
        ERROR("Error"),
        ITEM_ISSUE("Item Issue"),
        CONNECTION_ISSUE("Connection Issue"),
        USER_CANCELED("User Canceled");

        private String value;

        DismissReason(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Has no display strings. In this class it is only compared with ==, never sent.
     */
    public  enum Environment2 {
        PROD,
        STAGING,
        DEV
    }

    /**
     * As with the other enums, the string passed to the constructor is the value sent and logged.
     */
    public  enum HostMenuLocation {
        GROUP_CONTEXT_MENU("Group Context Menu"),
        GROUP_EDIT_SCREEN("Group Edit Screen"),
        NAVIGATION_BAR("Navigation Bar"),
        HOST_EDIT_SCREEN("Host Edit Screen"),
        HOST_CONTEXT_MENU("Host Context Menu");

        private String value;

        HostMenuLocation(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * The value that lands in the Platform property is the display string, e.g. "Android" for
     * ANDROID.
     */
    public  enum Platform {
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

    public  enum AppSource {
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

    public  enum NavigationTab {
        HOSTS("Hosts"),
        TERMINALS("Terminals"),
        PORT_FORWARDING("Port Forwarding"),
        KEYCHAIN("Keychain"),
        HISTORY("History"),
        KNOWN_HOSTS("Known Hosts"),
        SNIPPETS("Snippets"),
        SFTP("SFTP"),
        SETTINGS("Settings");

        private String value;

        NavigationTab(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Sends lowercase "yes" or "no", not the constant names.
     */
    public  enum Proxy2 {
        YES("yes"),
        NO("no");

        private String value;

        Proxy2(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Sends lowercase "yes" or "no", like Proxy2.
     */
    public  enum ProceedAnswer {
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

    static class Validators {
        /**
         * Returns an immutable list. Callers copy it into their own ArrayList with addAll before
         * adding more.
         */
        static <T> List<ValidationError> validateRequired(String propertyId, String propertyName, T value) {
            if (value == null) {
                return Collections.<ValidationError>singletonList(new RequiredViolation(propertyId, propertyName + " is a required property but you provided null"));
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * The bound is inclusive. With min 1, value 1 passes and value 0 gives "X has a minimum
         * value of 1 but you provided the value 0".
         */
        static List<ValidationError> validateMinimum(String propertyId, String propertyName, int min, int value) {
            if (value < min) {
                return Collections.<ValidationError>singletonList(new MinViolation(propertyId, propertyName + " has a minimum value of " + min + " but you provided the value " + value));
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * The bound is inclusive. With max 10, value 10 passes and value 11 gives "X has a maximum
         * value of 10 but you provided the value 11".
         */
        static List<ValidationError> validateMaximum(String propertyId, String propertyName, int max, int value) {
            if (value > max) {
                return Collections.<ValidationError>singletonList(new MaxViolation(propertyId, propertyName + " has a maximum value of " + max + " but you provided the value " + value));
            } else {
                return Collections.emptyList();
            }
        }
    }

    static class AvoLogger {
        /**
         * A null map prints as "empty", while an empty map prints as {}. The track methods always
         * pass an empty map for user props, so their logs show {}.
         */
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            String message = "[avo] Event Sent: " + eventName +
                    " Event Props: " + (eventProperties == null ? "empty" : eventProperties) +
                    " User Props: " + (userProperties == null ? "empty" : userProperties);
            Log.i("Avo",message);
        }

        static void logInfo(String message) {
            Log.i("Avo","[avo] " + message);
        }

        static void logWarning(String message) {
            Log.w("Avo","[avo] Warning! " + message);
        }
    }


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
         * Must run before identify, track, setPeopleProperties or flush, which all dereference the
         * instance set here. Passing the application context keeps the instance from holding on to
         * a shorter-lived context such as an Activity.
         */
        static void init(Context context, String mixpanelToken) {
            token = mixpanelToken;
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), mixpanelToken);
        }

        static void identify(String distinctId) {
            mixpanel.G(distinctId);
            mixpanel.C().j(distinctId);
        }

        static void track(String eventName, JSONObject props) {
            mixpanel.X(eventName, props);

        }


        static void setPeopleProperties(JSONObject props) {
            mixpanel.C().e(props);
        }

        static void flush() {
            mixpanel.S();
        }
    }

    /**
     * Tag, property id and message are all copied into the debugger payload. Only the message goes
     * to the log or into the strict-mode exception.
     */
    private interface ValidationError {
        String getTag();
        String getPropertyId();
        String getMessage();
    }
}
