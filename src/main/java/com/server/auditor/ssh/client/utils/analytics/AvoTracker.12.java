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

@SuppressWarnings("all")
public final class AvoTracker {

  private static Environment2 environment;

  private static Platform platform;

  private static String cpuArchitecture;

  private static AppSource appSource;

  private static String plan;

  private static String appVersion;

  private static Object analyticsClient;

  private static Object avoInspector;

  private static boolean trackingDisabled;

  /**
   * Defaults to true, so non-PROD calls throw on validation errors unless this is turned off.
   */
  private static boolean strictMode = true;

  /**
   * Only the PROD/non-PROD split is checked in this file. STAGING and DEV behave the same here.
   */
  public enum Environment2 {PROD,STAGING,DEV;


  }

  /**
   * In each of these enums, toString returns the string that gets sent. Renaming a constant
   * changes nothing downstream, but editing its string changes every payload and log.
   */
  public enum SharedEntity {YES("yes"),NO("no");

    private String value;

    SharedEntity(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  /**
   * The string values contain spaces, for example "Google Play", and are sent exactly as written.
   */
  public enum AppSource {APP_STORE("App Store"),GOOGLE_PLAY("Google Play"),MAC_APP_STORE("Mac App Store"),MICROSOFT_STORE("Microsoft Store"),SNAPCRAFT("Snapcraft"),WEBSITE("Website"),BETA("Beta"),BACKEND("Backend"),DEBIAN_PACKAGE("Debian Package");

    private String value;

    AppSource(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  public enum AgentForwarding {ENABLED("enabled"),DISABLED("disabled");

    private String value;

    AgentForwarding(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  public enum SharedEntityOwner {YES("yes"),NO("no");

    private String value;

    SharedEntityOwner(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  public enum Snippet {YES("yes"),NO("no");

    private String value;

    Snippet(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  public enum ConfirmAnswer {YES("yes"),NO("no");

    private String value;

    ConfirmAnswer(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  public enum AnswerOption {YES("yes"),NO("no");

    private String value;

    AnswerOption(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  public enum CancelStatus {CANCELED("Canceled");

    private String value;

    CancelStatus(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  public enum ConnectionProtocol {SSH("SSH"),TELNET("Telnet"),MOSH("Mosh"),SFTP("SFTP"),LOCAL("Local"),PORT_FORWARDING("PortForwarding"),PORT_KNOCKING("PortKnocking");

    private String value;

    ConnectionProtocol(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  public enum Platform {I_O_S("iOS"),ANDROID("Android"),DESKTOP("Desktop"),ACCOUNT_MANAGEMENT("AccountManagement"),BACKEND("Backend"),WEBSITE("Website"),CLI("CLI");

    private String value;

    Platform(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  public enum HostChain {YES("yes"),NO("no");

    private String value;

    HostChain(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  public enum AddressType {IPV4("IPv4"),IPV6("IPv6"),HOSTNAME("hostname");

    private String value;

    AddressType(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  public enum Proxy2 {YES("yes"),NO("no");

    private String value;

    Proxy2(String value) {
      this.value = value;
    }

    public String toString() {
      return value;
    }
  }

  /**
   * Each error has a tag, a property id and a message. Strict mode and the warning log use only
   * the message.
   */
  private interface ValidationError {

    public String getTag();

    public String getPropertyId();

    public String getMessage();
  }

  /**
   * Every argument may be null. A null is sent as "" to the debugger and left out of the other
   * maps. The static fields platform, appSource, plan, appVersion and cpuArchitecture are added to
   * every map.
   */
  public static void trackConnectionFailed(ConnectionProtocol type, HostChain hostChain, Proxy2 proxy, AgentForwarding agentForwarding, AddressType addressType, SharedEntity sharedEntity, SharedEntityOwner isSharedEntityOwner, AnswerOption sessionRecordingEnabled, ConfirmAnswer sepKey, Snippet snippet, CancelStatus reason) {
    // Validation runs only outside PROD or when the debugger is on, so PROD builds without a
    // debugger never pay for the checks or throw from them.
    if (environment != Environment2.PROD || isDebuggerEnabled()) {
      // Every validator's errors go into one list, which is reported, used for strict mode, or
      // logged as warnings further down.
      final List<ValidationError> errors = new ArrayList<>();
      errors.addAll(validateProxy(proxy));
      errors.addAll(validateSharedEntity(sharedEntity));
      errors.addAll(validateSnippet(snippet));
      errors.addAll(validatePlatform(platform));
      errors.addAll(validateAppVersion(appVersion));
      errors.addAll(cpuArchitectureErrors(cpuArchitecture));
      // trackingDisabled stops the outgoing sends (EventSender, inspector and Mixpanel), but the
      // debugger publish and the local logs below still run.
      if (!trackingDisabled) {
        EventSender.sendEventSafely("gIuHgQ8xT", "8f883a78bfcac73887b2b125faeabc49b21b659046ecf6ae6f67218a3af9cfdf", errors);
      }
      // Outside PROD the debugger event needs analyticsClient to be set. In PROD it is sent only
      // when the debugger is enabled.
      if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {
        final long __timeMillis_ = System.currentTimeMillis();
        // Here a null argument is sent as an empty string. The property maps built further down
        // leave that key out entirely.
        publishDebuggerEvent("gIuHgQ8xT", __timeMillis_, "Connection Failed", new ArrayList<Map<String, String>>() {
          {
            for (final ValidationError error : errors) {
              add(new HashMap<String, String>() {{
                put("tag", error.getTag());
                put("propertyId", error.getPropertyId());
                put("message", error.getMessage());
              }});
            }
          }
        }, new ArrayList<Map<String, String>>() {
          {
            add(new HashMap<String, String>() {{
              put("id", "4JK6HZoSy");
              put("name", "Type");
              put("value", type != null ? type.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "hfEMKFB-W");
              put("name", "HostChain");
              put("value", hostChain != null ? hostChain.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "Ah7cxGtvs");
              put("name", "Proxy");
              put("value", proxy != null ? proxy.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "i2MaNCX0T");
              put("name", "AgentForwarding");
              put("value", agentForwarding != null ? agentForwarding.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "swXL264i3");
              put("name", "AddressType");
              put("value", addressType != null ? addressType.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "OPNqNxEuxS");
              put("name", "SharedEntity");
              put("value", sharedEntity != null ? sharedEntity.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "WEcuaha6WC");
              put("name", "IsSharedEntityOwner");
              put("value", isSharedEntityOwner != null ? isSharedEntityOwner.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "_AYHwbh7r7");
              put("name", "IsLocationTrackingEnabled");
              put("value", sessionRecordingEnabled != null ? sessionRecordingEnabled.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "tlHBNp-4Ik");
              put("name", "SEPKey");
              put("value", sepKey != null ? sepKey.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "dvpH6RB7e1");
              put("name", "Snippet");
              put("value", snippet != null ? snippet.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "eVNjeYObne");
              put("name", "Reason");
              put("value", reason != null ? reason.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "ca4rUIhxtI");
              put("name", "Platform");
              put("value", platform != null ? platform.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "XF6EVjl1BH");
              put("name", "AppSource");
              put("value", appSource != null ? appSource.toString() : "");
            }});
            add(new HashMap<String, String>() {{
              put("id", "sAf4NutJ5V");
              put("name", "SystemPlan");
              // Here the plan is labelled "SystemPlan". Every other map sends it as "Plan".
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
        }, new ArrayList<Map<String, String>>() {});
      }
      // Strict mode is on by default, so any validation error makes non-PROD calls throw. Only the
      // first error's message goes into the exception, and the event is not logged or sent to the
      // inspector or Mixpanel. In PROD every error is only logged as a warning.
      if ((environment != Environment2.PROD && strictMode)) {
        if (!errors.isEmpty()) {
          throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Connection Failed': " + errors.get(0).getMessage());
        }
      } else {
        for (ValidationError anError: errors) {
          Log.w("Avo", "[avo] " + anError.getMessage());
        }
      }
    }
    // Local logging happens only outside PROD. It uses the same keys as the inspector schema
    // below.
    if (environment != Environment2.PROD) {
      Map<String, Object> eventProperties = new HashMap<>();
      if (type != null) {
        eventProperties.put("Type", type.toString());
      }
      if (hostChain != null) {
        eventProperties.put("HostChain", hostChain.toString());
      }
      if (proxy != null) {
        eventProperties.put("Proxy", proxy.toString());
      }
      if (agentForwarding != null) {
        eventProperties.put("AgentForwarding", agentForwarding.toString());
      }
      if (addressType != null) {
        eventProperties.put("AddressType", addressType.toString());
      }
      if (sharedEntity != null) {
        eventProperties.put("SharedEntity", sharedEntity.toString());
      }
      if (isSharedEntityOwner != null) {
        eventProperties.put("IsSharedEntityOwner", isSharedEntityOwner.toString());
      }
      if (sessionRecordingEnabled != null) {
        eventProperties.put("IsLocationTrackingEnabled", sessionRecordingEnabled.toString());
      }
      if (sepKey != null) {
        eventProperties.put("SEPKey", sepKey.toString());
      }
      if (snippet != null) {
        eventProperties.put("Snippet", snippet.toString());
      }
      if (reason != null) {
        eventProperties.put("Reason", reason.toString());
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
        // The app version goes under a key with a "$" prefix, not "AppVersion", in all three maps.
        eventProperties.put("$app_version_string", appVersion);
      }
      if (cpuArchitecture != null) {
        eventProperties.put("CPUArchitecture", cpuArchitecture);
      }
      AvoLogger.logEvent("Connection Failed", eventProperties, new HashMap<String, Object>());
    }
    if (!trackingDisabled)  {
      // This stays a no-op until an inspector object is set. That object is held as Object and
      // reached only by reflection.
      if (avoInspector != null) {
        Map<String, Object> props = new HashMap<String, Object>();
        if (type != null) {
          props.put("Type", type.toString());
        }
        if (hostChain != null) {
          props.put("HostChain", hostChain.toString());
        }
        if (proxy != null) {
          props.put("Proxy", proxy.toString());
        }
        if (agentForwarding != null) {
          props.put("AgentForwarding", agentForwarding.toString());
        }
        if (addressType != null) {
          props.put("AddressType", addressType.toString());
        }
        if (sharedEntity != null) {
          props.put("SharedEntity", sharedEntity.toString());
        }
        if (isSharedEntityOwner != null) {
          props.put("IsSharedEntityOwner", isSharedEntityOwner.toString());
        }
        if (sessionRecordingEnabled != null) {
          props.put("IsLocationTrackingEnabled", sessionRecordingEnabled.toString());
        }
        if (sepKey != null) {
          props.put("SEPKey", sepKey.toString());
        }
        if (snippet != null) {
          props.put("Snippet", snippet.toString());
        }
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
        // The inspector is reached by reflection, so older inspector versions only log a warning
        try {
          // getDeclaredMethod looks only at methods declared on the concrete class, not inherited
          // ones. A missing method, a wrong signature or an exception from the call all end in the
          // warning below.
          Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
          method.setAccessible(true);
          method.invoke(avoInspector, "Connection Failed", props, "gIuHgQ8xT", "8f883a78bfcac73887b2b125faeabc49b21b659046ecf6ae6f67218a3af9cfdf");
        } catch(Exception e) {
          AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
        }
      }
    }
    // The Mixpanel payload uses some key names that differ from the inspector's. "Type" becomes
    // "Protocol", "IsSharedEntityOwner" becomes "SharedEntityOwner" and
    // "IsLocationTrackingEnabled" becomes "LocationTrackingEnabled". Renaming a key in one map
    // leaves the others unchanged.
    if (!trackingDisabled) {
      Map<String, Object> props = new HashMap<>();
      if (type != null) {
        props.put("Protocol", type.toString());
      }
      if (hostChain != null) {
        props.put("HostChain", hostChain.toString());
      }
      if (proxy != null) {
        props.put("Proxy", proxy.toString());
      }
      if (agentForwarding != null) {
        props.put("AgentForwarding", agentForwarding.toString());
      }
      if (addressType != null) {
        props.put("AddressType", addressType.toString());
      }
      if (sharedEntity != null) {
        props.put("SharedEntity", sharedEntity.toString());
      }
      if (isSharedEntityOwner != null) {
        props.put("SharedEntityOwner", isSharedEntityOwner.toString());
      }
      if (sessionRecordingEnabled != null) {
        props.put("LocationTrackingEnabled", sessionRecordingEnabled.toString());
      }
      if (sepKey != null) {
        props.put("SEPKey", sepKey.toString());
      }
      if (snippet != null) {
        props.put("Snippet", snippet.toString());
      }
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
      // If MixpanelWrapper.init has not run, mixpanel is still null and this call throws a
      // NullPointerException.
      MixpanelWrapper.track("Connection Failed", new JSONObject(props));
    }
  }

  /**
   * Holds the Mixpanel instance and token as static state, shared by every caller in the process.
   * init must run before track, setPeopleProperties, identify or flush.
   */
  static class MixpanelWrapper {

    public static String getToken() { return mixpanelToken; }

    public static j getMixpanel() { return mixpanel; }

    /**
     * This stays empty until init runs. getToken returns it unchanged.
     */
    private static String mixpanelToken = "";

    private static j mixpanel;

    /**
     * A later call replaces both the token and the instance, so the last caller's token wins.
     */
    static void init(Context context, String token) {
      mixpanelToken = token;
      // The application context is passed so the instance does not hold on to the caller's
      // Activity or Service.
      mixpanel = j.z(context.getApplicationContext(), token);
    }

    static void track(String eventName, JSONObject props) {
      mixpanel.X(eventName, props);
    }

    static void setPeopleProperties(JSONObject props) {
      mixpanel.C().e(props);
    }

    /**
     * The same identity is applied twice, once on the instance and once through C().
     */
    static void identify(String identity) {
      mixpanel.G(identity);
      mixpanel.C().j(identity);
    }

    static void flush() {
      mixpanel.S();
    }
  }

  /**
   * Every message is prefixed with "[avo]" under the "Avo" log tag, so one logcat filter catches
   * all of them.
   */
  static class AvoLogger {
    static void logEvent(String name, Map<String, Object> props, Map<String, Object> userProps) {
      // A null map prints as "empty" rather than "null". An empty map prints as "{}".
      Log.i("Avo", "[avo] Event Sent: " + name + " Event Props: " + (props == null ? "empty" : props) + " User Props: " + (userProps == null ? "empty" : userProps));
    }

    static void logInfo(String message) {
      Log.i("Avo", "[avo] " + message);
    }

    static void logWarning(String message) {
      Log.w("Avo", "[avo] Warning! " + message);
    }
  }

}
