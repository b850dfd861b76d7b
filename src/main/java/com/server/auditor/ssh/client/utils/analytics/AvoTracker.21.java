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
 * All state here is static, so one configuration covers every track method. Each method validates
 * its arguments and the shared properties, optionally publishes a debugger event, then sends the
 * event.
 */
public final class AvoTracker {

    /**
     * Strict mode is on by default, so outside PROD the first validation error throws unless this
     * is turned off.
     */
    private static boolean strictMode = true;
    /**
     * When true, nothing goes to sendEventSafely, the inspector or Mixpanel; validation, the
     * debugger event and the logcat output still run.
     */
    private static boolean trackingDisabled = false;
    /**
     * While env is still null it compares unequal to PROD, so every check here treats an unset
     * environment as non-PROD, including the strict-mode throw.
     */
    private static Environment2 env;
    private static String appVersion;
    private static AppSource appSource;
    private static Platform platform;
    private static String plan;

    private static String cpuArchitecture;

    /**
     * Only compared against null here; it decides whether debugger events are published outside
     * PROD.
     */
    private static Object analyticsClient;

    private static Object avoInspector;

    public static void trackNewHostButtonPressed(final HostCreationOrigin hostCreationOrigin) {
        // Validation runs only outside PROD or while the debugger is accessible. In PROD without
        // it nothing is validated and nothing can throw, so invalid values go straight to the
        // destinations below.
        if (env != Environment2.PROD || isDebuggerAccessible()) {
            final List<ValidationError> errors = new ArrayList<>();
            errors.addAll(validateHostCreationOrigin(hostCreationOrigin));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // This comes before the strict-mode check so that validation errors are reported
                // even when the call then throws.
                EventSender.sendEventSafely("JTT4rIjY5", "48417d323269bcc94e954dcae73f4e94bf533e136f02a3450a53a139227a1223", errors);
            }

            // && binds tighter than ||, so there are two cases here. Outside PROD the debugger
            // event is built only once analyticsClient is set; in PROD it is built only while the
            // debugger is accessible.
            if (env != Environment2.PROD && analyticsClient != null || env == Environment2.PROD && isDebuggerAccessible()) {
                final List<Map<String, String>> errorsList = new ArrayList<Map<String, String>>() {
                    {
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }
                };

                final List<Map<String, String>> propsList = new ArrayList<Map<String, String>>() {
                    {
                        add(new HashMap<String, String>() {{
                            // Each id must match the one passed to the corresponding validator
                            // (this one matches validateHostCreationOrigin) so an error can be
                            // tied to its property.
                            put("id", "CKBXncUUxf");
                            put("name", "HostCreationOrigin");
                            // A null value appears here as an empty string, while the props maps
                            // below leave the key out entirely.
                            put("value", hostCreationOrigin != null ? hostCreationOrigin.toString().toString() : "");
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
                            // The debugger payload labels this SystemPlan, while the props maps
                            // below send the same value under the key Plan.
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
                    }
                };

                // Stays empty; this event attaches no property values.
                final List<Map<String, String>> propertyValuesList = new ArrayList<Map<String, String>>() {
                };
                publishDebuggerEvent("JTT4rIjY5", System.currentTimeMillis(), "New Host Button Pressed", errorsList, propsList, propertyValuesList);
            }

            // Throw exceptions if we're running in Strict Mode, or write them to the logcat instead.
            if (env != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    // Only the first error's message goes into the exception; the full list was
                    // already handed to sendEventSafely and the debugger. This throw comes before
                    // the logcat and destination blocks, so in strict mode an invalid event is
                    // never logged or sent to Mixpanel.
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Host Button Pressed': " + errors.get(0).getMessage());
                }
            } else {
                for (final ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        // The payload is written to logcat only outside PROD, and this happens whether or not
        // tracking is disabled.
        if (env != Environment2.PROD) {
            final Map<String, Object> props = new HashMap<>();
            if (hostCreationOrigin != null) {
                props.put("HostCreationOrigin", hostCreationOrigin.toString());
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
                // The app version is sent under $app_version_string rather than AppVersion; keep
                // the key identical in all three props maps.
                props.put("$app_version_string", appVersion);
            }
            if (cpuArchitecture != null) {
                props.put("CPUArchitecture", cpuArchitecture);
            }
            AvoLogger.logEvent("New Host Button Pressed", props, new HashMap<>());
        }

        // Send event to destinations
        if (!trackingDisabled) {
            // The inspector is optional. When set, it receives the same props as Mixpanel and is
            // called before Mixpanel.
            if (avoInspector != null) {
                final Map<String, Object> props = new HashMap<>();
                if (hostCreationOrigin != null) {
                    props.put("HostCreationOrigin", hostCreationOrigin.toString());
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
                    // The method is looked up by name and exact parameter types on every call, and
                    // setAccessible lets it be invoked even if it is not public. Any failure,
                    // whether a missing method or an exception thrown inside it, lands in the
                    // catch, is logged as a warning, and does not stop the Mixpanel call below.
                    final Method avoMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    avoMethod.setAccessible(true);
                    avoMethod.invoke(avoInspector, "New Host Button Pressed", props, "JTT4rIjY5", "48417d323269bcc94e954dcae73f4e94bf533e136f02a3450a53a139227a1223");
                } catch (final Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            {
                // This runs whenever tracking is enabled, whether or not an inspector is set.
                // MixpanelWrapper.init must have run first, because track dereferences the
                // mixpanel field.
                final Map<String, Object> props = new HashMap<>();
                if (hostCreationOrigin != null) {
                    props.put("HostCreationOrigin", hostCreationOrigin.toString());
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
                final Map<String, Object> superProps = new HashMap<>();
                // new JSONObject copies the map; keys with null values were already left out
                // above.
                MixpanelWrapper.track("New Host Button Pressed", new JSONObject(props));
            }
        }
    }
    /**
     * toString returns the display value, and that string, not the constant name, is what every
     * destination receives. For example, HOSTS_SCREEN is sent as "Hosts Screen", so renaming a
     * value changes the tracked data.
     */
    public enum HostCreationOrigin {
        HISTORY("History"),
        HOSTS_SCREEN("Hosts Screen");
        private String value;

        HostCreationOrigin(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }private static List<ValidationError> validateHostCreationOrigin(
            final HostCreationOrigin hostCreationOrigin) {
        final List<ValidationError> errors = new ArrayList<>();

        // Yields one RequiredViolation when hostCreationOrigin is null, otherwise none.
        errors.addAll(Validators.<HostCreationOrigin>validateRequired("CKBXncUUxf", "HostCreationOrigin", hostCreationOrigin));

        return errors;
    }
    public static void trackNewHostCreated(final SharedEntity sharedEntity, final TeamRole teamRole) {
        if (env != Environment2.PROD || isDebuggerAccessible()) {
            final List<ValidationError> errors = new ArrayList<>();
            // Only sharedEntity is required. teamRole has no validator, so a null role is accepted
            // without an error and simply omitted from the props.
            errors.addAll(validateSharedEntity(sharedEntity));
            errors.addAll(validatePlatform(platform));
            errors.addAll(validateAppVersion(appVersion));
            errors.addAll(cpuArchitectureErrors(cpuArchitecture));

            if (!trackingDisabled) {
                // As in trackNewHostButtonPressed, this is reported before the strict-mode check
                // so the errors go out even if the call throws.
                EventSender.sendEventSafely("V7Zm_RvAu", "4d254a7b5d9d376f1ba55167dcb93dc2efa59c26abf866f05101f3715dc59c80", errors);
            }

            // Same precedence as above: outside PROD this needs analyticsClient, and in PROD it
            // needs an accessible debugger.
            if (env != Environment2.PROD && analyticsClient != null || env == Environment2.PROD && isDebuggerAccessible()) {
                final List<Map<String, String>> errorsList = new ArrayList<Map<String, String>>() {
                    {
                        for (ValidationError error : errors) {
                            add(new HashMap<String, String>() {{
                                put("tag", error.getTag());
                                put("propertyId", error.getPropertyId());
                                put("message", error.getMessage());
                            }});
                        }
                    }
                };

                final List<Map<String, String>> propsList = new ArrayList<Map<String, String>>() {
                    {
                        add(new HashMap<String, String>() {{
                            put("id", "OPNqNxEuxS");
                            put("name", "SharedEntity");
                            put("value", sharedEntity != null ? sharedEntity.toString().toString() : "");
                        }});
                        add(new HashMap<String, String>() {{
                            put("id", "6LKqiSL8zD");
                            put("name", "TeamRole");
                            // A null teamRole shows up here as an empty value with no matching
                            // validation error.
                            put("value", teamRole != null ? teamRole.toString().toString() : "");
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
                    }
                };

                final List<Map<String, String>> propertyValuesList = new ArrayList<Map<String, String>>() {
                };
                publishDebuggerEvent("V7Zm_RvAu", System.currentTimeMillis(), "New Host Created", errorsList, propsList, propertyValuesList);
            }

            // Throw exceptions if we're running in Strict Mode, or write them to the logcat instead.
            if (env != Environment2.PROD && strictMode) {
                if (!errors.isEmpty()) {
                    // Only the first message is thrown, and the throw skips the logcat and
                    // destination blocks, so an invalid event in strict mode is not sent.
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'New Host Created': " + errors.get(0).getMessage());
                }
            } else {
                for (final ValidationError error : errors) {
                    Log.w("Avo", "[avo] " + error.getMessage());
                }
            }
        }

        if (env != Environment2.PROD) {
            final Map<String, Object> props = new HashMap<>();
            if (sharedEntity != null) {
                props.put("SharedEntity", sharedEntity.toString());
            }
            if (teamRole != null) {
                props.put("TeamRole", teamRole.toString());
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
            AvoLogger.logEvent("New Host Created", props, new HashMap<>());
        }

        // Send event to destinations
        if (!trackingDisabled) {
            if (avoInspector != null) {
                final Map<String, Object> props = new HashMap<>();
                if (sharedEntity != null) {
                    props.put("SharedEntity", sharedEntity.toString());
                }
                if (teamRole != null) {
                    props.put("TeamRole", teamRole.toString());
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
                    final Method avoMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                    avoMethod.setAccessible(true);
                    avoMethod.invoke(avoInspector, "New Host Created", props, "V7Zm_RvAu", "4d254a7b5d9d376f1ba55167dcb93dc2efa59c26abf866f05101f3715dc59c80");
                } catch (final Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            {
                // Built independently of the inspector map; keep the keys and null handling
                // identical in the logcat, inspector and Mixpanel maps.
                final Map<String, Object> props = new HashMap<>();
                if (sharedEntity != null) {
                    props.put("SharedEntity", sharedEntity.toString());
                }
                if (teamRole != null) {
                    props.put("TeamRole", teamRole.toString());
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
                final Map<String, Object> superProps = new HashMap<>();
                MixpanelWrapper.track("New Host Created", new JSONObject(props));
            }
        }
    }
    // Enums

    public enum AddressType {
        IPV4("IPv4"),
        IPV6("IPv6"),
        HOSTNAME("hostname");
        private String value;

        AddressType(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum AgentForwarding {
        ENABLED("enabled"),
        DISABLED("disabled");
        private String value;

        AgentForwarding(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum Answer {
        YES("Yes"),
        NO("No");
        private String value;

        Answer(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum AnswerOption {
        YES("yes"),
        NO("no");
        private String value;

        AnswerOption(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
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

        AppSource(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum AuthField {
        PROTOCOL("Protocol"),
        USERNAME("Username"),
        PASSWORD("Password"),
        KEY("Key"),
        PASSPHRASE("Passphrase"),
        NEW_FINGERPRINT("New Fingerprint"),
        FINGERPRINT_CHANGED("Fingerprint Changed"),
        KEYBOARD_INTERACTIVE("Keyboard Interactive");
        private String value;

        AuthField(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum AutocompleteState {
        ENABLED("enabled"),
        DISABLED("disabled");
        private String value;

        AutocompleteState(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum BillingPeriod {
        MONTHLY("monthly"),
        YEARLY("yearly");
        private String value;

        BillingPeriod(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum CancelStatus {
        CANCELED("Canceled");
        private String value;

        CancelStatus(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum Change {
        YES("Yes"),
        NO("No");
        private String value;

        Change(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ChoiceAnswer {
        YES("yes"),
        NO("no");
        private String value;

        ChoiceAnswer(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ChoosePlanSource {
        TRIAL_EXPIRED("Trial Expired"),
        LEARN_MORE("Learn More"),
        TRY_PREMIUM_SCREEN("Try Premium Screen"),
        SYNCHRONIZATION_SCREEN("Synchronization Screen"),
        REMOTE_ACCESS_REVOKE_SCREEN("Remote Access Revoke Screen"),
        PATTERN_LOCK_SCREEN("Pattern Lock Screen"),
        FINGERPRINT_UNLOCK_SCREEN("Fingerprint Unlock Screen"),
        FINGERPRINT_GESTURES_SCREEN("Fingerprint Gestures Screen"),
        SNIPPETS_SCREEN("Snippets Screen"),
        AGENT_FORWARDING_SCREEN("Agent Forwarding Screen"),
        HOST_CHAINING_SCREEN("Host Chaining Screen"),
        PROXIES_SCREEN("Proxies Screen"),
        ENVIRONMENT_VARIABLES_SCREEN("Environment Variables Screen"),
        LOGOUT_SCREEN("Logout Screen"),
        ENABLE_SYNC_WARNING("Enable Sync Warning"),
        AWS_DO_SCREEN("AWS & DO Screen"),
        PROFILE_SCREEN_GO_PREMIUM("Profile Screen Go Premium");
        private String value;

        ChoosePlanSource(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ConfirmAnswer {
        YES("yes"),
        NO("no");
        private String value;

        ConfirmAnswer(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ConfirmIncludeIdentitiesAnswer {
        YES("yes"),
        NO("no");
        private String value;

        ConfirmIncludeIdentitiesAnswer(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ConsentAnswer {
        YES("yes"),
        NO("no");
        private String value;

        ConsentAnswer(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum CreateTeamStep {
        DESCRIPTION("Description"),
        CREATE_TEAM("Create Team"),
        INVITE_MEMBERS("Invite Members"),
        GROUP_PICKER("Group Picker");
        private String value;

        CreateTeamStep(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum DismissReason {
        BILLING_ISSUE("Billing Issue"),
        ERROR("Error"),
        ITEM_ISSUE("Item Issue"),
        CONNECTION_ISSUE("Connection Issue"),
        USER_CANCELED("User Canceled");
        private String value;

        DismissReason(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum EncryptionMigrationStep {
        BEFORE_YOU_PROCEED("BeforeYouProceed"),
        ENTER_PASSWORD("EnterPassword"),
        FORGOT_PASSWORD("ForgotPassword"),
        SUCCESS("Success");
        private String value;

        EncryptionMigrationStep(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Has no display values; it is only compared against PROD.
     */
    public enum Environment2 {
        PROD,
        STAGING,
        DEV
    }

    public enum HelpTopic {
        CHANGELOG("Changelog"),
        LIBRARIES("Libraries"),
        QUICK_GUIDE("Quick Guide"),
        DOCUMENTATION("Documentation"),
        FEATURE_REQUEST("Feature Request"),
        BUG_REPORT("Bug Report");
        private String value;

        HelpTopic(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum HostChain {
        YES("yes"),
        NO("no");
        private String value;

        HostChain(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum HostImportSource {
        DIGITAL_OCEAN("DigitalOcean"),
        AWS("AWS"),
        HOST_DISCOVERY("Host Discovery"),
        SSH_CONFIG("SSH Config");
        private String value;

        HostImportSource(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum HostMenuLocation {
        GROUP_CONTEXT_MENU("Group Context Menu"),
        GROUP_EDIT_SCREEN("Group Edit Screen"),
        NAVIGATION_BAR("Navigation Bar"),
        HOST_EDIT_SCREEN("Host Edit Screen"),
        HOST_CONTEXT_MENU("Host Context Menu");
        private String value;

        HostMenuLocation(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum Plan2 {
        FREE("Free");
        private String value;

        Plan2(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * validatePlatform runs on the shared platform for every event, so it must be set before
     * tracking when validation is active.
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

        Platform(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ProceedAnswer {
        YES("yes"),
        NO("no");
        private String value;

        ProceedAnswer(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum SharedEntity {
        YES("yes"),
        NO("no");
        private String value;

        SharedEntity(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum TeamRole {
        OWNER("Owner"),
        EDITOR("Editor"),
        MEMBER("Member");
        private String value;

        TeamRole(final String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Each validator returns at most one error, so callers can collect several checks into one
     * list with addAll.
     */
    static class Validators {
        /**
         * Returns immutable lists from Collections; callers copy them into their own list rather
         * than adding to them.
         */
        static <T> List<ValidationError> validateRequired(final String propertyId, final String propertyName, final T propertyValue) {
            if (propertyValue == null) {
                return Collections.<ValidationError>singletonList(new RequiredViolation(propertyId, propertyName + " is a required property but you provided null"));
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * The bound is inclusive: with a minimum of 1, a value of 1 passes and 0 gives one
         * MinViolation.
         */
        static List<ValidationError> validateMinimum(final String propertyId, final String propertyName, final int minimum, final int propertyValue) {
            if (propertyValue < minimum) {
                return Collections.<ValidationError>singletonList(new MinViolation(propertyId, propertyName + " has a minimum value of " + minimum + " but you provided the value " + propertyValue));
            } else {
                return Collections.emptyList();
            }
        }

        /**
         * Also inclusive: with a maximum of 10, a value of 10 passes and 11 gives one
         * MaxViolation.
         */
        static List<ValidationError> validateMaximum(final String propertyId, final String propertyName, final int maximum, final int propertyValue) {
            if (propertyValue > maximum) {
                return Collections.<ValidationError>singletonList(new MaxViolation(propertyId, propertyName + " has a maximum value of " + maximum + " but you provided the value " + propertyValue));
            } else {
                return Collections.emptyList();
            }
        }
    }

    /**
     * Holds the single Mixpanel instance used by all track methods. init must be called before
     * identify, track, setUserProperties or reset.
     */
    static class MixpanelWrapper {
        /**
         * Null until init runs, and every other method here dereferences it.
         */
        private static MixpanelAPI mixpanel;
        private static String token = "";

        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        static void identify(final String userId) {
            mixpanel.G(userId);
            mixpanel.getPeople().j(userId);
        }

        static void track(final String eventName, final JSONObject eventProperties) {
            mixpanel.track(eventName, eventProperties);
        }

        static void init(final Context context, final String mixpanelToken) {
            // The token is stored before the instance is created, so getToken reflects the last
            // init call.
            token = mixpanelToken;
            // The application context keeps the long-lived instance from holding on to an Activity
            // passed in as context.
            mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), mixpanelToken);
        }

        static void setUserProperties(final JSONObject userProperties) {
            mixpanel.getPeople().e(userProperties);
        }

        static void reset() {
            mixpanel.S();
        }
    }

    static class AvoLogger {
        static void logInfo(final String message) {
            Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(final String message) {
            Log.w("Avo", "[avo] Warning! " + message);
        }

        /**
         * A null map prints as "empty"; otherwise the map's own toString is used, so key order
         * follows the HashMap.
         */
        static void logEvent(final String eventName, final Map<String, Object> eventProperties, final Map<String, Object> userProperties) {
            final StringBuilder readable = new StringBuilder();
            readable.append("[avo] Event Sent: ")
                    .append(eventName)
                    .append(" Event Props: ")
                    .append(eventProperties == null ? "empty" : (Object) eventProperties)
                    .append(" User Props: ")
                    .append(userProperties == null ? "empty" : (Object) userProperties);
            Log.i("Avo", readable.toString());
        }
    }

    /**
     * getPropertyId carries the same id used in the debugger props list, which lets an error be
     * matched to its property.
     */
    private interface ValidationError {
        String getPropertyId();

        String getTag();

        String getMessage();
    }
}
