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

/**
 * Static-only tracker. Each track method runs up to four stages in a fixed order: validation,
 * debugger publishing, logging and sending to Mixpanel. Platform, app source, plan, app version
 * and CPU architecture are read from the static fields below and attached to every event.
 */
public final class AvoTracker {

  /**
   * Defaults to true. Outside PROD, a track call with any validation error throws
   * IllegalArgumentException instead of logging a warning.
   */
  private static boolean strictMode = true;
  /**
   * Stays null until assigned. Since null != PROD, an unset environment takes the non-PROD paths:
   * validation, the logger and strict-mode throwing.
   */
  private static Environment environment;
  /**
   * Defaults to false. When true it skips the Inspector and Mixpanel sends, but validation,
   * debugger publishing and the logger still run.
   */
  private static boolean trackingDisabled;
  /**
   * Held as Object and only reached through reflection. When it is null, schema reporting is
   * skipped and the Mixpanel send still happens.
   */
  private static Object avoInspector;
  /**
   * Only checked for null here; outside PROD a non-null value enables debugger publishing.
   */
  private static Object analyticsClient;
  private static Platform platform;
  private static AppSource appSource;
  private static String plan;
  private static String appVersion;
  private static String cpuArchitecture;

  // Event property enums
  public enum HostChain {
    YES ("yes"),
    NO ("no");

    private String value;

    HostChain(String value) {
      this.value = value;
    }

    /**
     * Every enum in this file sends its toString() value, not name(), so renaming a constant keeps
     * the wire value and editing the string changes it.
     */
    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum SharedEntity {
    YES ("yes"),
    NO ("no");

    private String value;

    SharedEntity(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum AgentForwarding {
    ENABLED ("enabled"),
    DISABLED ("disabled");

    private String value;

    AgentForwarding(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum SharedEntityOwner {
    YES ("yes"),
    NO ("no");

    private String value;

    SharedEntityOwner(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum Proxy2 {
    YES ("yes"),
    NO ("no");

    private String value;

    Proxy2(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum AddressType {
    IPV4 ("IPv4"),
    IPV6 ("IPv6"),
    HOSTNAME ("hostname");

    private String value;

    AddressType(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum Snippet {
    YES ("yes"),
    NO ("no");

    private String value;

    Snippet(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum ConfirmAnswer {
    YES ("yes"),
    NO ("no");

    private String value;

    ConfirmAnswer(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum Platform {
    I_O_S ("iOS"),
    ANDROID ("Android"),
    DESKTOP ("Desktop"),
    ACCOUNT_MANAGEMENT ("AccountManagement"),
    BACKEND ("Backend"),
    WEBSITE ("Website"),
    CLI ("CLI");

    private String value;

    Platform(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum AnswerOption {
    YES ("yes"),
    NO ("no");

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
   * Values are sent verbatim, spaces included, e.g. "Google Play".
   */
  public enum AppSource {
    APP_STORE ("App Store"),
    GOOGLE_PLAY ("Google Play"),
    MAC_APP_STORE ("Mac App Store"),
    MICROSOFT_STORE ("Microsoft Store"),
    SNAPCRAFT ("Snapcraft"),
    WEBSITE ("Website"),
    BETA ("Beta"),
    BACKEND ("Backend"),
    DEBIAN_PACKAGE ("Debian Package");

    private String value;

    AppSource(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum ConnectionOrigin {
    HISTORY ("History"),
    SFTP_SCREEN ("SFTP Screen"),
    HOSTS_SCREEN ("Hosts Screen"),
    PORT_FORWARDING_SCREEN ("Port Forwarding Screen"),
    QUICK_CONNECT ("Quick Connect"),
    DUPLICATED_TAB ("Duplicated Tab"),
    DUPLICATED_IN_NEW_WINDOW ("Duplicated In New Window"),
    CONNECTION_FLOW ("Connection Flow"),
    LOCAL_HOST ("Local Host"),
    RECONNECT ("Reconnect");

    private String value;

    ConnectionOrigin(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  public enum ConnectionProtocol {
    SSH ("SSH"),
    TELNET ("Telnet"),
    MOSH ("Mosh"),
    SFTP ("SFTP"),
    LOCAL ("Local"),
    PORT_FORWARDING ("PortForwarding"),
    PORT_KNOCKING ("PortKnocking");

    private String value;

    ConnectionProtocol(String value) {
      this.value = value;
    }

    @Override
    public String toString() {
      return this.value;
    }
  }

  // Thin wrapper around the Mixpanel instance
  static class MixpanelWrapper {
    /**
     * Null until initialize() runs; every other wrapper method dereferences it and would throw
     * NullPointerException before that.
     */
    private static j mixpanel;
    /**
     * getToken() returns "" until initialize() replaces it.
     */
    private static String token = "";

    public static String getToken() {
      return token;
    }

    public static j getMixpanel() {
      return mixpanel;
    }

    /**
     * Requires initialize() first; both calls receive the same userId.
     */
    static void identify(String userId) {
      mixpanel.G(userId);
      mixpanel.C().j(userId);
    }

    static void track(String eventName, JSONObject properties) {
      mixpanel.X(eventName, properties);
    }

    static void initialize(Context context, String newToken) {
      token = newToken;
      // Passing the application context keeps the stored instance from holding a short-lived
      // Activity context.
      mixpanel = j.z(context.getApplicationContext(), newToken);
    }

    static void setPeopleProperties(JSONObject properties) {
      mixpanel.C().e(properties);
    }

    static void reset() {
      mixpanel.S();
    }
  }

  /**
   * tag, propertyId and message are copied into the debugger payload. message alone is used for
   * warnings and the strict-mode exception.
   */
  private interface ValidationError {
    String getMessage();

    String getPropertyId();

    String getTag();
  }

  public enum Environment {
    PROD,
    STAGING,
    DEV
  }

  /**
   * history is a primitive int, so it is always present. It is sent as a user property, never as
   * an event property.
   */
  public static void trackConnectionInitiated (
    final ConnectionProtocol type,
    final HostChain hostChain,
    final Proxy2 proxy,
    final AgentForwarding agentForwarding,
    final AddressType addressType,
    final SharedEntity sharedEntity,
    final SharedEntityOwner sharedEntityOwner,
    final AnswerOption locationTracking,
    final ConfirmAnswer sepKey,
    final Snippet snippet,
    final ConnectionOrigin origin,
    final int history
  ) {
    // Validation runs on every call outside PROD, but in PROD only while the debugger is enabled.
    // Of the arguments, only proxy, sharedEntity and snippet are validated here.
    if (AvoTracker.environment != AvoTracker.Environment.PROD || isDebuggerEnabled()) {
      // Firing validation of schema and custom rules
      final List<ValidationError> errors = new ArrayList<ValidationError>();
      errors.addAll(AvoTracker.validateProxy(proxy));
      errors.addAll(AvoTracker.validateSharedEntity(sharedEntity));
      errors.addAll(AvoTracker.validateSnippet(snippet));
      errors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
      errors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
      errors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));

      // Avo Inspector
      if (!trackingDisabled) {
        // The event id and the second argument are repeated in the reflective Inspector call below
        // and in publishDebuggerEvent; keep all places matching.
        EventSender.sendEventSafely("h_Qv5wNHY", "a2b476eadc1b74032898acec69977ee9150c41e09bcc9194f052889225c578d5", errors);
      }

      // Debugger and Staging
      if ((AvoTracker.environment != Environment.PROD && AvoTracker.analyticsClient != null) ||
        (AvoTracker.environment == AvoTracker.Environment.PROD && isDebuggerEnabled())) {
        final long timestamp = System.currentTimeMillis();
        // Double-brace initialization creates anonymous subclasses; the captured errors list must
        // stay final to be read inside.
        final List<Map<String, String>> errorData = new ArrayList<Map<String, String>>() {{
          for (ValidationError error : errors) {
            add(new HashMap<String, String>() {{
              put("tag", error.getTag());
              put("propertyId", error.getPropertyId());
              put("message", error.getMessage());
            }});
          }
        }};
        // Null arguments become "" here, so the debugger always receives all sixteen properties.
        // For example, a null proxy gives {"id":"Ah7cxGtvs","name":"Proxy","value":""}. The logger
        // and Mixpanel maps below omit null entries instead.
        final List<Map<String, String>> eventProperties = new ArrayList<Map<String, String>>() {{
          add(new HashMap<String, String>() {{
            put("id", "4JK6HZoSy");
            put("name", "Type");
            put("value", type != null ? type.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "hfEMKFB-W");
            put("name", "HostChain");
            put("value", hostChain != null ? hostChain.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "Ah7cxGtvs");
            put("name", "Proxy");
            put("value", proxy != null ? proxy.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "i2MaNCX0T");
            put("name", "AgentForwarding");
            put("value", agentForwarding != null ? agentForwarding.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "swXL264i3");
            put("name", "AddressType");
            put("value", addressType != null ? addressType.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "OPNqNxEuxS");
            put("name", "SharedEntity");
            put("value", sharedEntity != null ? sharedEntity.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "WEcuaha6WC");
            put("name", "IsSharedEntityOwner");
            put("value", sharedEntityOwner != null ? sharedEntityOwner.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "_AYHwbh7r7");
            put("name", "IsLocationTrackingEnabled");
            put("value", locationTracking != null ? locationTracking.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "tlHBNp-4Ik");
            put("name", "SEPKey");
            put("value", sepKey != null ? sepKey.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "dvpH6RB7e1");
            put("name", "Snippet");
            put("value", snippet != null ? snippet.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "53c_AHgLyJ");
            put("name", "ConnectionOrigin");
            put("value", origin != null ? origin.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "ca4rUIhxtI");
            put("name", "Platform");
            put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "XF6EVjl1BH");
            put("name", "AppSource");
            put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "sAf4NutJ5V");
            // Named SystemPlan for the debugger, but the logger, Inspector and Mixpanel maps use
            // the key "Plan".
            put("name", "SystemPlan");
            put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "7yv3R__WMN");
            put("name", "AppVersion");
            put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "sOzwci8jpb");
            put("name", "CPUArchitecture");
            put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
          }
          });
        }};
        final List<Map<String, String>> userProperties = new ArrayList<Map<String, String>>() {{
          add(new HashMap<String, String>() {{
            put("id", "btyOwlRVD");
            put("name", "History");
            // Stringified for the debugger, e.g. 3 becomes "3"; the other sinks receive it as a
            // boxed Integer.
            put("value", String.valueOf(history));
          }
          });
        }};
        publishDebuggerEvent("h_Qv5wNHY", timestamp, "Connection Initiated", errorData, eventProperties, userProperties);
      }

      // Alerting
      if (AvoTracker.environment == AvoTracker.Environment.PROD || !AvoTracker.strictMode) {
        for (final ValidationError error : errors) {
          Log.w("Avo", "[avo] " + error.getMessage());
        }
      } else if (!errors.isEmpty()) {
        throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Connection Initiated': " + errors.get(0).getMessage());
      }

    }

    // AvoLogger
    if (AvoTracker.environment != AvoTracker.Environment.PROD) {
      final Map<String, Object> finalEventProperties = new HashMap<String, Object>();
      if (type != null) {
        finalEventProperties.put("Type", type.toString());
      }
      if (hostChain != null) {
        finalEventProperties.put("HostChain", hostChain.toString());
      }
      if (proxy != null) {
        finalEventProperties.put("Proxy", proxy.toString());
      }
      if (agentForwarding != null) {
        finalEventProperties.put("AgentForwarding", agentForwarding.toString());
      }
      if (addressType != null) {
        finalEventProperties.put("AddressType", addressType.toString());
      }
      if (sharedEntity != null) {
        finalEventProperties.put("SharedEntity", sharedEntity.toString());
      }
      if (sharedEntityOwner != null) {
        finalEventProperties.put("IsSharedEntityOwner", sharedEntityOwner.toString());
      }
      if (locationTracking != null) {
        finalEventProperties.put("IsLocationTrackingEnabled", locationTracking.toString());
      }
      if (sepKey != null) {
        finalEventProperties.put("SEPKey", sepKey.toString());
      }
      if (snippet != null) {
        finalEventProperties.put("Snippet", snippet.toString());
      }
      if (origin != null) {
        finalEventProperties.put("ConnectionOrigin", origin.toString());
      }
      if (AvoTracker.platform != null) {
        finalEventProperties.put("Platform", AvoTracker.platform.toString());
      }
      if (AvoTracker.appSource != null) {
        finalEventProperties.put("AppSource", AvoTracker.appSource.toString());
      }
      if (AvoTracker.plan != null) {
        finalEventProperties.put("Plan", AvoTracker.plan);
      }
      if (AvoTracker.appVersion != null) {
        // App version is sent under "$app_version_string" in the logger, Inspector and Mixpanel
        // maps; only the debugger labels it AppVersion.
        finalEventProperties.put("$app_version_string", AvoTracker.appVersion);
      }
      if (AvoTracker.cpuArchitecture != null) {
        finalEventProperties.put("CPUArchitecture", AvoTracker.cpuArchitecture);
      }

      Map <String, Object> userProperties = new HashMap<String, Object>();
      userProperties.put("History", history);

      AvoLogger.logEvent("Connection Initiated", finalEventProperties, userProperties);

    }
    // Mixpanel
    if (!trackingDisabled) {
      // Avo Inspector SDK
      if(AvoTracker.avoInspector != null) {
        // Uses the same keys as the logger map above, which differ from the Mixpanel keys further
        // down.
        final Map < String, Object > finalEventProps = new HashMap< String, Object > ();
        if (type != null) {
          finalEventProps.put("Type", type.toString());
        }
        if (hostChain != null) {
          finalEventProps.put("HostChain", hostChain.toString());
        }
        if (proxy != null) {
          finalEventProps.put("Proxy", proxy.toString());
        }
        if (agentForwarding != null) {
          finalEventProps.put("AgentForwarding", agentForwarding.toString());
        }
        if (addressType != null) {
          finalEventProps.put("AddressType", addressType.toString());
        }
        if (sharedEntity != null) {
          finalEventProps.put("SharedEntity", sharedEntity.toString());
        }
        if (sharedEntityOwner != null) {
          finalEventProps.put("IsSharedEntityOwner", sharedEntityOwner.toString());
        }
        if (locationTracking != null) {
          finalEventProps.put("IsLocationTrackingEnabled", locationTracking.toString());
        }
        if (sepKey != null) {
          finalEventProps.put("SEPKey", sepKey.toString());
        }
        if (snippet != null) {
          finalEventProps.put("Snippet", snippet.toString());
        }
        if (origin != null) {
          finalEventProps.put("ConnectionOrigin", origin.toString());
        }
        if (AvoTracker.platform != null) {
          finalEventProps.put("Platform", AvoTracker.platform.toString());
        }
        if (AvoTracker.appSource != null) {
          finalEventProps.put("AppSource", AvoTracker.appSource.toString());
        }
        if (AvoTracker.plan != null) {
          finalEventProps.put("Plan", AvoTracker.plan);
        }
        if (AvoTracker.appVersion != null) {
          finalEventProps.put("$app_version_string", AvoTracker.appVersion);
        }
        if (AvoTracker.cpuArchitecture != null) {
          finalEventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
        }

        try {
          // getDeclaredMethod finds only methods declared on the runtime class itself, not
          // inherited ones; setAccessible lets a non-public method be invoked.
          final Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
          avoFunctionTrackSchemaFromEvent.setAccessible(true);
          avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "Connection Initiated", finalEventProps, "h_Qv5wNHY", "a2b476eadc1b74032898acec69977ee9150c41e09bcc9194f052889225c578d5");
        } catch (Exception e) {
          // User might not be using the latest Avo Inspector version
          AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
        }
      }

      // Events
      final Map < String, Object > mixpanelProps = new HashMap< String, Object > ();
      // Mixpanel keys differ from the other sinks: type goes to "Protocol", sharedEntityOwner to
      // "SharedEntityOwner" and locationTracking to "LocationTrackingEnabled". Renaming a key in
      // one map does not rename it in the others.
      if (type != null) {
        mixpanelProps.put("Protocol", type.toString());
      }
      if (hostChain != null) {
        mixpanelProps.put("HostChain", hostChain.toString());
      }
      if (proxy != null) {
        mixpanelProps.put("Proxy", proxy.toString());
      }
      if (agentForwarding != null) {
        mixpanelProps.put("AgentForwarding", agentForwarding.toString());
      }
      if (addressType != null) {
        mixpanelProps.put("AddressType", addressType.toString());
      }
      if (sharedEntity != null) {
        mixpanelProps.put("SharedEntity", sharedEntity.toString());
      }
      if (sharedEntityOwner != null) {
        mixpanelProps.put("SharedEntityOwner", sharedEntityOwner.toString());
      }
      if (locationTracking != null) {
        mixpanelProps.put("LocationTrackingEnabled", locationTracking.toString());
      }
      if (sepKey != null) {
        mixpanelProps.put("SEPKey", sepKey.toString());
      }
      if (snippet != null) {
        mixpanelProps.put("Snippet", snippet.toString());
      }
      if (origin != null) {
        mixpanelProps.put("ConnectionOrigin", origin.toString());
      }
      if (AvoTracker.platform != null) {
        mixpanelProps.put("Platform", AvoTracker.platform.toString());
      }
      if (AvoTracker.appSource != null) {
        mixpanelProps.put("AppSource", AvoTracker.appSource.toString());
      }
      if (AvoTracker.plan != null) {
        mixpanelProps.put("Plan", AvoTracker.plan);
      }
      if (AvoTracker.appVersion != null) {
        mixpanelProps.put("$app_version_string", AvoTracker.appVersion);
      }
      if (AvoTracker.cpuArchitecture != null) {
        mixpanelProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
      }
      // User properties
      final Map < String, Object > mixpanelUserProps = new HashMap< String, Object > ();
      mixpanelUserProps.put("History", history);
      // People properties are set before the event is tracked; both calls need
      // MixpanelWrapper.initialize() to have run.
      MixpanelWrapper.setPeopleProperties(new JSONObject(mixpanelUserProps));
      AvoTracker.MixpanelWrapper.track("Connection Initiated", new JSONObject(mixpanelProps));
    }
  }

  /**
   * Takes no arguments, so only the global properties are validated and sent.
   */
  public static void trackCreateNewTeamButtonPressed () {
    if (AvoTracker.environment != AvoTracker.Environment.PROD || isDebuggerEnabled()) {
      // Firing validation of schema and custom rules
      final List<ValidationError> errors = new ArrayList<ValidationError>();
      errors.addAll(AvoTracker.validatePlatform(AvoTracker.platform));
      errors.addAll(AvoTracker.validateAppVersion(AvoTracker.appVersion));
      errors.addAll(AvoTracker.cpuArchitectureErrors(AvoTracker.cpuArchitecture));

      // Avo Inspector
      if (!trackingDisabled) {
        // Same pairing rule as above: this id and the second argument recur in the Inspector call
        // and in publishDebuggerEvent.
        EventSender.sendEventSafely("rKYR_OnXg", "5912564cfa198256ea4778b1c53cb63043d17dd82fdbb7fa5a02f3ea0a6d704e", errors);
      }

      // Debugger and Staging
      if ((AvoTracker.environment != Environment.PROD && AvoTracker.analyticsClient != null) ||
        (AvoTracker.environment == AvoTracker.Environment.PROD && isDebuggerEnabled())) {
        final long timestamp = System.currentTimeMillis();
        final List<Map<String, String>> errorData = new ArrayList<Map<String, String>>() {{
          for (ValidationError error : errors) {
            add(new HashMap<String, String>() {{
              put("tag", error.getTag());
              put("propertyId", error.getPropertyId());
              put("message", error.getMessage());
            }});
          }
        }};
        final List<Map<String, String>> eventProperties = new ArrayList<Map<String, String>>() {{
          add(new HashMap<String, String>() {{
            put("id", "ca4rUIhxtI");
            put("name", "Platform");
            put("value", AvoTracker.platform != null ? AvoTracker.platform.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "XF6EVjl1BH");
            put("name", "AppSource");
            put("value", AvoTracker.appSource != null ? AvoTracker.appSource.toString().toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "sAf4NutJ5V");
            put("name", "SystemPlan");
            put("value", AvoTracker.plan != null ? AvoTracker.plan.toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "7yv3R__WMN");
            put("name", "AppVersion");
            put("value", AvoTracker.appVersion != null ? AvoTracker.appVersion.toString() : "");
          }
          });
          add(new HashMap<String, String>() {{
            put("id", "sOzwci8jpb");
            put("name", "CPUArchitecture");
            put("value", AvoTracker.cpuArchitecture != null ? AvoTracker.cpuArchitecture.toString() : "");
          }
          });
        }};
        // An empty list is still passed, so the debugger receives an event with no user
        // properties.
        final List<Map<String, String>> userProperties = new ArrayList<Map<String, String>>() {{
        }};
        publishDebuggerEvent("rKYR_OnXg", timestamp, "Create New Team Button Pressed", errorData, eventProperties, userProperties);
      }

      // Alerting
      if (AvoTracker.environment == AvoTracker.Environment.PROD || !AvoTracker.strictMode) {
        for (final ValidationError error : errors) {
          Log.w("Avo", "[avo] " + error.getMessage());
        }
      } else if (!errors.isEmpty()) {
        // As in the connection event, throwing here skips the logger and Mixpanel stages for this
        // call.
        throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Create New Team Button Pressed': " + errors.get(0).getMessage());
      }

    }

    // AvoLogger
    if (AvoTracker.environment != AvoTracker.Environment.PROD) {
      final Map<String, Object> finalEventProperties = new HashMap<String, Object>();
      if (AvoTracker.platform != null) {
        finalEventProperties.put("Platform", AvoTracker.platform.toString());
      }
      if (AvoTracker.appSource != null) {
        finalEventProperties.put("AppSource", AvoTracker.appSource.toString());
      }
      if (AvoTracker.plan != null) {
        finalEventProperties.put("Plan", AvoTracker.plan);
      }
      if (AvoTracker.appVersion != null) {
        finalEventProperties.put("$app_version_string", AvoTracker.appVersion);
      }
      if (AvoTracker.cpuArchitecture != null) {
        finalEventProperties.put("CPUArchitecture", AvoTracker.cpuArchitecture);
      }

      // Left empty on purpose of the signature; the logger still receives a map, never null.
      Map <String, Object> userProperties = new HashMap<String, Object>();

      AvoLogger.logEvent("Create New Team Button Pressed", finalEventProperties, userProperties);

    }
    // Mixpanel
    if (!trackingDisabled) {
      // Avo Inspector SDK
      if(AvoTracker.avoInspector != null) {
        final Map < String, Object > finalEventProps = new HashMap< String, Object > ();
        if (AvoTracker.platform != null) {
          finalEventProps.put("Platform", AvoTracker.platform.toString());
        }
        if (AvoTracker.appSource != null) {
          finalEventProps.put("AppSource", AvoTracker.appSource.toString());
        }
        if (AvoTracker.plan != null) {
          finalEventProps.put("Plan", AvoTracker.plan);
        }
        if (AvoTracker.appVersion != null) {
          finalEventProps.put("$app_version_string", AvoTracker.appVersion);
        }
        if (AvoTracker.cpuArchitecture != null) {
          finalEventProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
        }

        try {
          final Method avoFunctionTrackSchemaFromEvent = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
          avoFunctionTrackSchemaFromEvent.setAccessible(true);
          avoFunctionTrackSchemaFromEvent.invoke(avoInspector, "Create New Team Button Pressed", finalEventProps, "rKYR_OnXg", "5912564cfa198256ea4778b1c53cb63043d17dd82fdbb7fa5a02f3ea0a6d704e");
        } catch (Exception e) {
          // User might not be using the latest Avo Inspector version
          AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
        }
      }

      // Events
      final Map < String, Object > mixpanelProps = new HashMap< String, Object > ();
      if (AvoTracker.platform != null) {
        mixpanelProps.put("Platform", AvoTracker.platform.toString());
      }
      if (AvoTracker.appSource != null) {
        mixpanelProps.put("AppSource", AvoTracker.appSource.toString());
      }
      if (AvoTracker.plan != null) {
        mixpanelProps.put("Plan", AvoTracker.plan);
      }
      if (AvoTracker.appVersion != null) {
        mixpanelProps.put("$app_version_string", AvoTracker.appVersion);
      }
      if (AvoTracker.cpuArchitecture != null) {
        mixpanelProps.put("CPUArchitecture", AvoTracker.cpuArchitecture);
      }
      // No user properties are sent for this event
      final Map < String, Object > mixpanelUserProps = new HashMap< String, Object > ();
      // Unlike Connection Initiated, no people-properties call is made before tracking.
      AvoTracker.MixpanelWrapper.track("Create New Team Button Pressed", new JSONObject(mixpanelProps));
    }
  }

}
