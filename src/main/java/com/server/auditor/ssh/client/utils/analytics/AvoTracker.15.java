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
 * Sends analytics events to the configured destinations and checks
 * their properties against the schemas defined in Avo.
 */
public final class AvoTracker {


    // Enums
    public enum Answer {
        /**
         * Each enum's toString returns the exact string sent to the destinations and shown in the
         * debugger. Renaming a constant changes nothing on the wire, but editing the string does.
         */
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

    public enum Platform {
        /**
         * The constant is spelled I_O_S, but the value sent is "iOS".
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

    public enum OptionAsMetaSetting {
        YES("Yes"),
        NO("No");
        private String value;

        OptionAsMetaSetting(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * These values are lowercase "yes"/"no", unlike Answer and OptionAsMetaSetting, which send
     * "Yes"/"No". Keep each casing as it is, or the values stop matching.
     */
    public enum HardwareKeyboardSetting {
        YES("yes"),
        NO("no");
        private String value;

        HardwareKeyboardSetting(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum NewTerminalEngineSetting {
        YES("yes"),
        NO("no");
        private String value;

        NewTerminalEngineSetting(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum AppColorTheme {
        LIGHT("Light"),
        DARK("Dark"),
        BLACK("Black");
        private String value;

        AppColorTheme(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum ChoosePlanExperiment {
        DIRECT_COMPARISON_EXPERIMENT_NEW_DESIGN("DirectComparisonExperimentNewDesign"),
        DIRECT_COMPARISON_EXPERIMENT_OLD_DESIGN("DirectComparisonExperimentOldDesign");
        private String value;

        ChoosePlanExperiment(String value) {
            this.value = value;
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

        CipherDirection(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    public enum EntityType {
        HOST("Host"),
        GROUP("Group"),
        CONNECTION("Connection"),
        SNIPPET("Snippet"),
        KNOWN_HOST("KnownHost"),
        PORT_FORWARDING_RULE("PortForwardingRule"),
        IDENTITY("Identity"),
        PRIVATE_KEY("PrivateKey"),
        PROXY("Proxy"),
        SSHCONFIG("SSHConfig"),
        TELNET_CONFIG("TelnetConfig"),
        TAG("Tag"),
        PORT_KNOCKING_RULE("PortKnockingRule");
        private String value;

        EntityType(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }


    /**
     * Enum representing various environments for Avo.
     */
    public enum Environment2 {
        /**
         * Only PROD is tested in the shown code. STAGING, DEV and an unset (null) environment all
         * count as "not PROD", so they get validation, strict mode and logcat output.
         */
        PROD,
        STAGING,
        DEV,
    }

    static class MixpanelWrapper {
        /**
         * Both fields stay at their defaults until init runs. Until then, identify,
         * setPeopleProperties, flush and track dereference a null client and throw
         * NullPointerException.
         */
        private static MixpanelAPI mixpanel;
        private static String token = "";

        public static String getToken() {
            return token;
        }

        public static MixpanelAPI getMixpanel() {
            return mixpanel;
        }

        static void init(Context context, String token) {
            MixpanelWrapper.token = token;
            // Passing the application context keeps the Mixpanel instance from holding on to an
            // Activity that was passed in.
            MixpanelWrapper.mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), token);
        }

        /**
         * Requires init to have run first; the same distinct id is passed to both calls.
         */
        static void identify(String distinctId) {
            MixpanelWrapper.mixpanel.G(distinctId);
            MixpanelWrapper.mixpanel.getPeople().j(distinctId);
        }

        static void setPeopleProperties(JSONObject properties) {
            MixpanelWrapper.mixpanel.getPeople().e(properties);
        }

        static void flush() {
            MixpanelWrapper.mixpanel.S();
        }

        static void track(String eventName, JSONObject properties) {
            MixpanelWrapper.mixpanel.track(eventName, properties);
        }
    }

    static class AvoLogger {
        static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
            // A null map is printed as "empty". An empty but non-null map prints as "{}", as
            // Crypto Error's user properties do.
            Log.i("Avo", "[avo] Event Sent: " + eventName + " Event Props: " + (eventProperties == null ? "empty" : eventProperties) + " User Props: " + (userProperties == null ? "empty" : userProperties));
        }

        static void logInfo(String message) {
            Log.i("Avo", "[avo] " + message);
        }

        static void logWarning(String message) {
            Log.w("Avo", "[avo] Warning! " + message);
        }
    }

    // A schema mismatch found while validating an event property
    private interface ValidationError {
        String getMessage();

        String getPropertyId();

        String getTag();
    }

    /**
     * Held as Object and only checked for null here. Outside PROD it decides whether debugger
     * events are published.
     */
    private static Object analyticsClient;
    /**
     * Held as Object and called through reflection, so any Inspector class exposing the expected
     * method works. If it is null, schema reporting is skipped.
     */
    private static Object avoInspector;
    private static Platform platform;
    private static AppSource appSource;
    private static String plan;
    private static String appVersion;
    private static String cpuArchitecture;
    private static boolean trackingDisabled;
    /**
     * Defaults to true. Outside PROD, any validation error then throws instead of logging, unless
     * this is turned off.
     */
    private static boolean strictMode = true;
    /**
     * If this is never set it stays null, which compares unequal to PROD, so the app behaves as a
     * non-production build.
     */
    private static Environment2 environment;

    /**
     * App Opened
     */
    public static void trackAppOpened(
            int hosts,
            int groups,
            int keys,
            int identities,
            int portForwardings,
            int history,
            int knownHosts,
            AvoTracker.Answer syncKeyPasswords,
            AvoTracker.ChoosePlanExperiment choosePlanExperiment,
            String teamOwner,
            AvoTracker.OptionAsMetaSetting optionAsMeta,
            AvoTracker.HardwareKeyboardSetting hardwareKeyboard,
            AvoTracker.NewTerminalEngineSetting newTerminalEngine,
            AvoTracker.AppColorTheme appColorTheme
    ) {
        // In PROD with no debugger the whole validation block is skipped. No validators run,
        // nothing is published to the debugger, and strict mode can never throw.
        if (AvoTracker.environment != AvoTracker.Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            // Event schemas defined in Avo
            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(AvoTracker.validateAnswer(syncKeyPasswords));
            validationErrors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
            validationErrors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
            validationErrors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));
            // Errors are still collected when tracking is disabled. Only the report is suppressed,
            // so strict mode still throws on a bad value.
            if (!AvoTracker.trackingDisabled) {
                // The event id and hash passed here must match the ones given to the Inspector
                // call further down.
                EventSender.sendEventSafely("RsiD2IlTr", "0dfe530bd5bcd6c4e712c4aead97cd3fd8ede2b88bcae4eb4243270d7e9528b0", validationErrors);
            }

            // Outside PROD, debugger rows are published only when analyticsClient is set. In PROD
            // they are published only with the debugger enabled, which the outer condition already
            // ensures.
            if ((AvoTracker.environment != AvoTracker.Environment2.PROD && AvoTracker.analyticsClient != null) ||
                    (AvoTracker.environment == AvoTracker.Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                long sentAt = System.currentTimeMillis();
                // Double-brace initialisation builds an anonymous subclass that captures
                // validationErrors. The list is copied row by row in validation order, so the
                // first row is also the error strict mode reports.
                List<Map<String, String>> validations = new ArrayList<Map<String, String>>(){{
                    for (ValidationError error : validationErrors) {
                        add(new HashMap<String, String>(){{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }};
                // Using `List` here to preserve the order of the properties.
                List<Map<String, String>> eventProps = new ArrayList<Map<String, String>>(){{
                            add(new HashMap<String, String>(){{
                                // The id ties this row to its property in the Avo schema. Shared
                                // properties such as Platform use the same id in every event.
                                put("id", "quzA-qa5qB");
                                put("name", "OptionAsMeta");
                                // A null argument becomes an empty string, so every schema row
                                // appears even when unset. The destination maps below drop null
                                // properties instead.
                                put("value", optionAsMeta != null ? optionAsMeta.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                put("id", "AO0nxC5_Eb");
                                put("name", "HardwareKeyboard");
                                put("value", hardwareKeyboard != null ? hardwareKeyboard.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                put("id", "ERBtQSaDvt");
                                put("name", "NewTerminalEngine");
                                put("value", newTerminalEngine != null ? newTerminalEngine.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                put("id", "U1nxNhexeT");
                                put("name", "AppColorTheme");
                                put("value", appColorTheme != null ? appColorTheme.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "ca4rUIhxtI");
                                    put("name", "Platform");
                                    put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "XF6EVjl1BH");
                                    put("name", "AppSource");
                                    put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "sAf4NutJ5V");
                                    // The debugger row is named "SystemPlan" while the destination
                                    // key is "Plan". AppVersion is likewise sent as
                                    // "$app_version_string". Renaming one side does not rename the
                                    // other.
                                    put("name", "SystemPlan");
                                    put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "7yv3R__WMN");
                                    put("name", "AppVersion");
                                    put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "sOzwci8jpb");
                                    put("name", "CPUArchitecture");
                                    put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
                            }}
                            );
                }};
                List<Map<String, String>> userProps = new ArrayList<Map<String, String>>(){{
                    add(new HashMap<String, String>(){{
                        put("id", "RQlk4dgN-");
                        put("name", "Hosts");
                        // Counts are primitives, so they are always present. A zero is sent as
                        // "0", never dropped.
                        put("value", String.valueOf(hosts));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "CLYW2g_g-");
                        put("name", "Groups");
                        put("value", String.valueOf(groups));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "C-ALvHBy4");
                        put("name", "Keys");
                        put("value", String.valueOf(keys));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "QqbeHQnj5");
                        put("name", "Identities");
                        put("value", String.valueOf(identities));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "bD0m1yMKp");
                        put("name", "PortForwardings");
                        put("value", String.valueOf(portForwardings));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "btyOwlRVD");
                        put("name", "History");
                        put("value", String.valueOf(history));
                    }});
                    add(new HashMap<String, String>(){{
                        put("id", "lPyFjA1BH");
                        put("name", "KnownHosts");
                        put("value", String.valueOf(knownHosts));
                    }});
                    add(new HashMap<String, String>(){{
                                put("id", "cCL22g8r9");
                                put("name", "SyncKeyPasswords");
                                put("value", syncKeyPasswords != null ? syncKeyPasswords.toString().toString() : "");
                            }}
                    );
                            add(new HashMap<String, String>(){{
                                put("id", "2C_Wkbl02");
                                put("name", "ChoosePlanExperiment");
                                put("value", choosePlanExperiment != null ? choosePlanExperiment.toString().toString() : "");
                            }}
                    );
                            add(new HashMap<String, String>(){{
                                put("id", "fW1suTDaw");
                                put("name", "TeamOwner");
                                put("value", teamOwner != null ? teamOwner.toString() : "");
                            }}
                    );
                }};
                // Runs before the strict-mode check, so the debugger still sees an event that is
                // about to throw.
                AvoTracker.publishDebuggerEvent("RsiD2IlTr", sentAt, "App Opened", validations, eventProps, userProps);
            }

            // Strict mode applies only outside PROD. It throws with just the first error's
            // message, and the throw skips the logcat output and all destination sends below. In
            // PROD, every error is logged as a warning and the event is still sent.
            if ((AvoTracker.environment != AvoTracker.Environment2.PROD) && AvoTracker.strictMode) {
                if (!validationErrors.isEmpty()) {
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'App Opened': "+validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] "+error.getMessage());
                }
            }
        }

        // Log the event to logcat if not running in production
        if (AvoTracker.environment != AvoTracker.Environment2.PROD) {
            Map<String, Object> eventProps = new HashMap<>();
            if (optionAsMeta != null) {
                eventProps.put("OptionAsMeta", optionAsMeta.toString());
            }
            if (hardwareKeyboard != null) {
                eventProps.put("HardwareKeyboard", hardwareKeyboard.toString());
            }
            if (newTerminalEngine != null) {
                eventProps.put("NewTerminalEngine", newTerminalEngine.toString());
            }
            if (appColorTheme != null) {
                eventProps.put("AppColorTheme", appColorTheme.toString());
            }
            if (AvoTracker.platform != null) {
                eventProps.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventProps.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProps.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                // The key keeps its leading "$", and the same spelling is used in the Inspector
                // and Mixpanel maps. A change must be made in all three places.
                eventProps.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }

            Map<String, Object> userProps = new HashMap<>();
            userProps.put("Hosts", hosts);
            userProps.put("Groups", groups);
            userProps.put("Keys", keys);
            userProps.put("Identities", identities);
            userProps.put("PortForwardings", portForwardings);
            userProps.put("History", history);
            userProps.put("KnownHosts", knownHosts);
            if (syncKeyPasswords != null) {
                userProps.put("SyncKeyPasswords", syncKeyPasswords.toString());
            }
            if (choosePlanExperiment != null) {
                userProps.put("ChoosePlanExperiment", choosePlanExperiment.toString());
            }
            if (teamOwner != null) {
                userProps.put("TeamOwner", teamOwner);
            }
            AvoLogger.logEvent("App Opened", eventProps, userProps);
        }

        // The Inspector schema is sent before the Mixpanel calls. A failure there only logs, so
        // the Mixpanel send still goes ahead.
        if (!AvoTracker.trackingDisabled) {// Sending to downstream destinations
            if (AvoTracker.avoInspector != null) {
                // Sending schema for function
                Map<String, Object> schemaParams = new HashMap<>();
                if (optionAsMeta != null) {
                    schemaParams.put("OptionAsMeta", optionAsMeta.toString());
                }
                if (hardwareKeyboard != null) {
                    schemaParams.put("HardwareKeyboard", hardwareKeyboard.toString());
                }
                if (newTerminalEngine != null) {
                    schemaParams.put("NewTerminalEngine", newTerminalEngine.toString());
                }
                if (appColorTheme != null) {
                    schemaParams.put("AppColorTheme", appColorTheme.toString());
                }
                if (AvoTracker.platform != null) {
                    schemaParams.put("Platform", AvoTracker.platform.toString());
                }
                if (AvoTracker.appSource != null) {
                    schemaParams.put("AppSource", AvoTracker.appSource.toString());
                }
                if (AvoTracker.plan != null) {
                    schemaParams.put("Plan", AvoTracker.plan);
                }
                if (AvoTracker.appVersion != null) {
                    schemaParams.put("$app_version_string", AvoTracker.appVersion);
                }
                if (AvoTracker.cpuArchitecture != null) {
                    schemaParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
                }
                try {
                // getDeclaredMethod finds only a method declared on the Inspector's own runtime
                // class, not an inherited one. The parameter types must match (String, Map,
                // String, String) exactly.
                Method inspectSchemaForEvent = AvoTracker.avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                // Allows the call even when the method is not public.
                inspectSchemaForEvent.setAccessible(true);
                inspectSchemaForEvent.invoke(
                        AvoTracker.avoInspector, "App Opened", schemaParams, "RsiD2IlTr", "0dfe530bd5bcd6c4e712c4aead97cd3fd8ede2b88bcae4eb4243270d7e9528b0");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProps = new HashMap<>();
            if (optionAsMeta != null) {
                eventProps.put("OptionAsMeta", optionAsMeta.toString());
            }
            if (hardwareKeyboard != null) {
                eventProps.put("HardwareKeyboard", hardwareKeyboard.toString());
            }
            if (newTerminalEngine != null) {
                eventProps.put("NewTerminalEngine", newTerminalEngine.toString());
            }
            if (appColorTheme != null) {
                eventProps.put("AppColorTheme", appColorTheme.toString());
            }
            if (AvoTracker.platform != null) {
                eventProps.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventProps.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProps.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventProps.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }

            Map<String, Object> userProps = new HashMap<>();
            userProps.put("Hosts", hosts);
            userProps.put("Groups", groups);
            userProps.put("Keys", keys);
            userProps.put("Identities", identities);
            userProps.put("PortForwardings", portForwardings);
            userProps.put("History", history);
            userProps.put("KnownHosts", knownHosts);
            if (syncKeyPasswords != null) {
                userProps.put("SyncKeyPasswords", syncKeyPasswords.toString());
            }
            if (choosePlanExperiment != null) {
                userProps.put("ChoosePlanExperiment", choosePlanExperiment.toString());
            }
            if (teamOwner != null) {
                userProps.put("TeamOwner", teamOwner);
            }

            // User properties are written before the track call. new JSONObject(Map) keeps the
            // counts as JSON numbers and the enum values as strings.
            MixpanelWrapper.setPeopleProperties(new JSONObject(userProps));

            MixpanelWrapper.track("App Opened", new JSONObject(eventProps));
        }
    }

    /**
     * Crypto Error
     */
    public static void trackCryptoError(
            AvoTracker.CipherDirection action,
            AvoTracker.EntityType entityType,
            Integer entityId,
            int cryptorVersion
    ) {
        // Validation and debugger publishing follow the same rules as in trackAppOpened.
        if (AvoTracker.environment != AvoTracker.Environment2.PROD || AvoTracker.isDebuggerEnabled()) {
            // Event schemas defined in Avo
            List<ValidationError> validationErrors = new ArrayList<>();
            validationErrors.addAll(AvoTracker.validateAction(action));
            validationErrors.addAll(AvoTracker.entityRules(entityType));
            // cryptorVersion is a primitive, so it is always validated and sent. entityId is an
            // Integer and may be null, in which case it is left out of the destination maps.
            validationErrors.addAll(AvoTracker.cryptorVersionRules(cryptorVersion));
            validationErrors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
            validationErrors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
            validationErrors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));
            if (!AvoTracker.trackingDisabled) {
                EventSender.sendEventSafely("7aAZDGtTJl", "4a9f718cab7d5fc6f100744c9be2ce961e1a4c3d59ba847eca9d8817b0561b0c", validationErrors);
            }

            if ((AvoTracker.environment != AvoTracker.Environment2.PROD && AvoTracker.analyticsClient != null) ||
                    (AvoTracker.environment == AvoTracker.Environment2.PROD && AvoTracker.isDebuggerEnabled())) {
                long sentAt = System.currentTimeMillis();
                List<Map<String, String>> validations = new ArrayList<Map<String, String>>(){{
                    for (ValidationError error : validationErrors) {
                        add(new HashMap<String, String>(){{
                            put("tag", error.getTag());
                            put("propertyId", error.getPropertyId());
                            put("message", error.getMessage());
                        }});
                    }
                }};
                // Using `List` here to preserve the order of the properties.
                List<Map<String, String>> eventProps = new ArrayList<Map<String, String>>(){{
                            add(new HashMap<String, String>(){{
                                put("id", "7_qQHXAyKt");
                                put("name", "Action");
                                put("value", action != null ? action.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                put("id", "IdLc6aidYP");
                                put("name", "Entity");
                                put("value", entityType != null ? entityType.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                put("id", "Gn7pMin78i");
                                put("name", "EntityID");
                                // A null entityId appears as an empty string here but is omitted
                                // from the logcat, Inspector and Mixpanel maps.
                                put("value", entityId != null ? entityId.toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "JQRgbHj1p8");
                                    put("name", "CryptorVersion");
                                    put("value", String.valueOf(cryptorVersion));
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "ca4rUIhxtI");
                                    put("name", "Platform");
                                    put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "XF6EVjl1BH");
                                    put("name", "AppSource");
                                    put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "sAf4NutJ5V");
                                    put("name", "SystemPlan");
                                    put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "7yv3R__WMN");
                                    put("name", "AppVersion");
                                    put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
                            }}
                            );
                            add(new HashMap<String, String>(){{
                                    put("id", "sOzwci8jpb");
                                    put("name", "CPUArchitecture");
                                    put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
                            }}
                            );
                }};
                // This event defines no user properties, so an empty list is published to the
                // debugger.
                List<Map<String, String>> userProps = new ArrayList<Map<String, String>>(){{
                }};
                AvoTracker.publishDebuggerEvent("7aAZDGtTJl", sentAt, "Crypto Error", validations, eventProps, userProps);
            }

            if ((AvoTracker.environment != AvoTracker.Environment2.PROD) && AvoTracker.strictMode) {
                if (!validationErrors.isEmpty()) {
                    // As in trackAppOpened, only the first error's message is reported, and the
                    // throw skips the logging and sending below.
                    throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Crypto Error': "+validationErrors.get(0).getMessage());
                }
            } else {
                for (ValidationError error : validationErrors) {
                    Log.w("Avo", "[avo] "+error.getMessage());
                }
            }
        }

        // Log the event to logcat if not running in production
        if (AvoTracker.environment != AvoTracker.Environment2.PROD) {
            Map<String, Object> eventProps = new HashMap<>();
            if (action != null) {
                eventProps.put("Action", action.toString());
            }
            if (entityType != null) {
                eventProps.put("Entity", entityType.toString());
            }
            if (entityId != null) {
                // entityId is stored as an Integer, not a string, so it reaches the destinations
                // as a JSON number.
                eventProps.put("EntityID", entityId);
            }
            eventProps.put("CryptorVersion", cryptorVersion);
            if (AvoTracker.platform != null) {
                eventProps.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventProps.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProps.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventProps.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }

            // Non-null but empty, so the log line shows "{}" rather than "empty".
            Map<String, Object> userProps = new HashMap<>();

            AvoLogger.logEvent("Crypto Error", eventProps, userProps);
        }

        if (!AvoTracker.trackingDisabled) {// Sending to downstream destinations
            if (AvoTracker.avoInspector != null) {
                // Sending schema for function
                Map<String, Object> schemaParams = new HashMap<>();
                if (action != null) {
                    schemaParams.put("Action", action.toString());
                }
                if (entityType != null) {
                    schemaParams.put("Entity", entityType.toString());
                }
                if (entityId != null) {
                    schemaParams.put("EntityID", entityId);
                }
                schemaParams.put("CryptorVersion", cryptorVersion);
                if (AvoTracker.platform != null) {
                    schemaParams.put("Platform", AvoTracker.platform.toString());
                }
                if (AvoTracker.appSource != null) {
                    schemaParams.put("AppSource", AvoTracker.appSource.toString());
                }
                if (AvoTracker.plan != null) {
                    schemaParams.put("Plan", AvoTracker.plan);
                }
                if (AvoTracker.appVersion != null) {
                    schemaParams.put("$app_version_string", AvoTracker.appVersion);
                }
                if (AvoTracker.cpuArchitecture != null) {
                    schemaParams.put("CPUArchitecture", AvoTracker.cpuArchitecture);
                }
                try {
                Method inspectSchemaForEvent = AvoTracker.avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
                inspectSchemaForEvent.setAccessible(true);
                inspectSchemaForEvent.invoke(
                        AvoTracker.avoInspector, "Crypto Error", schemaParams, "7aAZDGtTJl", "4a9f718cab7d5fc6f100744c9be2ce961e1a4c3d59ba847eca9d8817b0561b0c");
                } catch (Exception e) {
                    AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
                }
            }
            Map<String, Object> eventProps = new HashMap<>();
            if (action != null) {
                eventProps.put("Action", action.toString());
            }
            if (entityType != null) {
                eventProps.put("Entity", entityType.toString());
            }
            if (entityId != null) {
                eventProps.put("EntityID", entityId);
            }
            eventProps.put("CryptorVersion", cryptorVersion);
            if (AvoTracker.platform != null) {
                eventProps.put("Platform", AvoTracker.platform.toString());
            }
            if (AvoTracker.appSource != null) {
                eventProps.put("AppSource", AvoTracker.appSource.toString());
            }
            if (AvoTracker.plan != null) {
                eventProps.put("Plan", AvoTracker.plan);
            }
            if (AvoTracker.appVersion != null) {
                eventProps.put("$app_version_string", AvoTracker.appVersion);
            }
            if (AvoTracker.cpuArchitecture != null) {
                eventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
            }

            Map<String, Object> userProps = new HashMap<>();


            // No people properties are set for this event; only the track call is made.
            MixpanelWrapper.track("Crypto Error", new JSONObject(eventProps));
        }
    }
}
