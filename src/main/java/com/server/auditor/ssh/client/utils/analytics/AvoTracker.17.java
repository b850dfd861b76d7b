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

// Analytics event tracking through Avo and Mixpanel.
public final class AvoTracker {

	/**
	 * Held as a plain Object and reached only through reflection, so no particular inspector class
	 * is needed at compile time. While null, the schema step is skipped and Mixpanel tracking
	 * still runs.
	 */
	private static Object avoInspector;
	/**
	 * Only checked for null. Outside PROD, debugger events are published only once this is set.
	 */
	private static Object analyticsClient;
	/**
	 * Decides how much checking runs. Anything other than PROD validates every event, logs it to
	 * the console and may throw in strict mode.
	 */
	public enum Environment2 {
		PROD,
		STAGING,
		DEV,
	}
	private static Environment2 environment;
	/**
	 * On by default. Outside PROD, this makes the first validation error throw instead of being
	 * logged.
	 */
	private static boolean strictMode = true;
	/**
	 * Blocks the validation report, the inspector and Mixpanel. Console logging outside PROD and
	 * the strict mode throw still happen.
	 */
	private static boolean trackingDisabled;
	private static String appVersion;
	private static String cpuArchitecture;
	private static Platform platform;
	private static AppSource appSource;
	private static String plan;

	/**
	 * The toString values of these enums are what gets sent, not the constant names. For example,
	 * Platform.I_O_S goes out as "iOS".
	 */
	public enum ConsentAnswer {
		YES("yes"),
		NO("no");
		private String value;

		ConsentAnswer(String value){
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
	public enum Platform {
		I_O_S("iOS"),
		ANDROID("Android"),
		DESKTOP("Desktop"),
		ACCOUNT_MANAGEMENT("AccountManagement"),
		BACKEND("Backend"),
		WEBSITE("Website"),
		CLI("CLI");
		private String value;

		Platform(String value){
			this.value = value;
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

		AppSource(String value){
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
	public enum SharedEntity {
		YES("yes"),
		NO("no");
		private String value;

		SharedEntity(String value){
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
	public enum TeamRole {
		OWNER("Owner"),
		EDITOR("Editor"),
		MEMBER("Member");
		private String value;

		TeamRole(String value){
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
	public enum AutocompleteState {
		ENABLED("enabled"),
		DISABLED("disabled");
		private String value;

		AutocompleteState(String value){
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}
	public enum EncryptionMigrationStep {
		BEFORE_YOU_PROCEED("BeforeYouProceed"),
		ENTER_PASSWORD("EnterPassword"),
		FORGOT_PASSWORD("ForgotPassword"),
		SUCCESS("Success");
		private String value;

		EncryptionMigrationStep(String value){
			this.value = value;
		}

		public String toString() {
			return value;
		}
	}

	static class AvoLogger {
		static void logWarning(String message) {
			Log.w("Avo", "[avo] Warning! " + message);
		}

		static void logEvent(String eventName, Map<String, Object> eventParams, Map<String, Object> userPropertiesParams) {
			// A null map prints as "empty", so a logged event never shows "null" for its props.
			Log.i("Avo", "[avo] Event Sent: " + eventName + " Event Props: " + (eventParams == null ? "empty" : eventParams) + " User Props: " + (userPropertiesParams == null ? "empty" : userPropertiesParams));
		}

		static void logInfo(String message) {
			Log.i("Avo", "[avo] " + message);
		}
	}

	static class MixpanelWrapper {
		/**
		 * Stays "" until init runs.
		 */
		private static String token = "";
		private static MixpanelAPI mixpanel;
		/**
		 * Must run before track, identify, setPeopleProperties or flush, because the Mixpanel
		 * instance is only assigned here.
		 */
		static void init(Context context, String token) {
			MixpanelWrapper.token = token;
			// The application context is used so the instance does not keep the passed context
			// (often an Activity) alive.
			mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), token);
		}

		public static String getToken() {
			return token;
		}

		public static MixpanelAPI getMixpanel() {
			return mixpanel;
		}

		static void track(String eventName, JSONObject eventParams) {
			mixpanel.X(eventName, eventParams);
		}

		static void identify(String distinctId) {
			mixpanel.G(distinctId);
			mixpanel.C().j(distinctId);
		}

		static void setPeopleProperties(JSONObject properties) {
			mixpanel.C().e(properties);
		}

		static void flush() {
			mixpanel.S();
		}
	}

	private static List<ValidationError> buildYesNoValidation(ConsentAnswer auto) {
		List<ValidationError> validationErrors = new ArrayList<>();

		validationErrors.addAll(Validators.validateRequired("nDljpbsRUF", "Auto", auto));

		return validationErrors;
	}

	private static List<ValidationError> buildToggleValidation(AutocompleteState state) {
		List<ValidationError> validationErrors = new ArrayList<>();

		validationErrors.addAll(Validators.validateRequired("vo76VoR02V", "AutocompleteState", state));

		return validationErrors;
	}

	static class Validators {

		/**
		 * The returned lists come from Collections and cannot be modified. Callers copy them with
		 * addAll into their own ArrayList.
		 */
		static <T> List<ValidationError> validateRequired(String propertyId, String propertyName, T propertyValue) {
			return propertyValue != null ? Collections.emptyList() : Collections.singletonList(new RequiredViolation(propertyId, (propertyName + " is a required property but you provided null")));
		}

		/**
		 * Both bounds are inclusive. With minimum 0, a value of 0 passes and -1 yields "... has a
		 * minimum value of 0 but you provided the value -1".
		 */
		static List<ValidationError> validateMinimum(String propertyId, String propertyName, int minimum, int value) {
			return value >= minimum ? Collections.emptyList() : Collections.singletonList(new MinViolation(propertyId, (propertyName + " has a minimum value of " + minimum + " but you provided the value " + value)));
		}

		static List<ValidationError> validateMaximum(String propertyId, String propertyName, int max, int value) {
			return value <= max ? Collections.emptyList() : Collections.singletonList(new MaxViolation(propertyId, (propertyName + " has a maximum value of " + max + " but you provided the value " + value)));
		}

	}

    public static void trackEncryptionMigrationWizardViewOpened(final EncryptionMigrationStep encryptionMigrationWizardStep) 
    {
		// In PROD without the debugger, no validation runs at all, so bad properties are never
		// reported there.
		if (environment != Environment2.PROD || isDebuggerEnabled()) 
		{
			// The anonymous lists below capture this variable, so it must stay effectively final.
			List<ValidationError> validationErrors = new ArrayList<>();
			validationErrors.addAll(encryptionMigrationRules(encryptionMigrationWizardStep));
			validationErrors.addAll(validatePlatform(platform));
			validationErrors.addAll(validateAppVersion(appVersion));
			validationErrors.addAll(cpuArchitectureErrors(cpuArchitecture));

			if (!trackingDisabled)
				EventSender.sendEventSafely("976EzGrqCc", "a522ffaec75dec2a9aee52cbf3cae3c33bcbcb9bec6080ef0a300eb9f4687be9", validationErrors);

			// Outside PROD the debugger needs analyticsClient to be set. In PROD only
			// isDebuggerEnabled matters.
			if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && isDebuggerEnabled()) 
			{
				publishDebuggerEvent("976EzGrqCc", System.currentTimeMillis(), "Encryption Migration Wizard View Opened", new ArrayList<Map<String, String>>() 
				{{
					for (final ValidationError error : validationErrors) {
						add(new HashMap<String, String>() {{
							put("tag", error.getTag());
							put("propertyId", error.getPropertyId());
							put("message", error.getMessage());
						}});
					}
				}},new ArrayList<Map<String, String>>() {{
 
					add(new HashMap<String, String>() {{
						put("id", "qnIrkBDY3S");
						put("name", "EncryptionMigrationWizardStep");
						// The debugger payload turns null into "", while the tracked maps below
						// leave the key out entirely.
						put("value", encryptionMigrationWizardStep != null ? encryptionMigrationWizardStep.toString().toString() : "");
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
						put("value", plan != null ? plan.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "7yv3R__WMN");
						put("name", "AppVersion");
						put("value", appVersion != null ? appVersion.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "sOzwci8jpb");
						put("name", "CPUArchitecture");
						put("value", cpuArchitecture != null ? cpuArchitecture.toString().toString() : "");
					}});
 
				}},new ArrayList<Map<String, String>>() {{ }});
			}

			// The throw comes after the errors have been sent and published, so they are still
			// reported. It comes before console logging and tracking, so an invalid event is never
			// tracked in strict mode. In PROD, or with strict mode off, errors are only logged and
			// the event still goes out.
			if (environment != Environment2.PROD && strictMode) 
			{
				if (!validationErrors.isEmpty()) 
					throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Encryption Migration Wizard View Opened': " + validationErrors.get(0).getMessage());
			} 
			else 
			{
				for (ValidationError error : validationErrors) 
				{
					Log.w("Avo", "[avo] " + error.getMessage());
				}
			}
		}

		// Console logging of the event happens only outside PROD, and user properties are always
		// empty here.
		if (environment != Environment2.PROD) 
		{

			Map<String, Object> eventParams = new HashMap<>();
			// Null properties are omitted rather than stored as null. The app version goes under
			// Mixpanel's "$app_version_string" key, and the plan under "Plan", though the debugger
			// names them "AppVersion" and "SystemPlan".
			if (encryptionMigrationWizardStep != null) eventParams.put("EncryptionMigrationWizardStep", encryptionMigrationWizardStep.toString());
			if (platform != null) eventParams.put("Platform", platform.toString());
			if (appSource != null) eventParams.put("AppSource", appSource.toString());
			if (plan != null) eventParams.put("Plan", plan);
			if (appVersion != null) eventParams.put("$app_version_string", appVersion);
			if (cpuArchitecture != null) eventParams.put("CPUArchitecture", cpuArchitecture);

			Map<String, Object> userPropertiesParams = new HashMap<>();

			AvoLogger.logEvent("Encryption Migration Wizard View Opened", eventParams, userPropertiesParams);
		}

		if (!trackingDisabled) 
		{
			if (avoInspector != null) 
			{
				// Keys and values must match params below, so the schema given to the inspector
				// describes the event Mixpanel actually receives.
				Map<String, Object> mixpanelParams = new HashMap<>();
				if (encryptionMigrationWizardStep != null) mixpanelParams.put("EncryptionMigrationWizardStep", encryptionMigrationWizardStep.toString());
				if (platform != null) mixpanelParams.put("Platform", platform.toString());
				if (appSource != null) mixpanelParams.put("AppSource", appSource.toString());
				if (plan != null) mixpanelParams.put("Plan", plan);
				if (appVersion != null) mixpanelParams.put("$app_version_string", appVersion);
				if (cpuArchitecture != null) mixpanelParams.put("CPUArchitecture", cpuArchitecture);
				// Looked up by reflection: older inspector versions do not have this method.
				try {
					// getDeclaredMethod only finds methods declared on the inspector's own class.
					// setAccessible allows calling the method even if it is not public.
					Method inspectorMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					inspectorMethod.setAccessible(true);
					inspectorMethod.invoke(avoInspector, "Encryption Migration Wizard View Opened", mixpanelParams, "976EzGrqCc", "a522ffaec75dec2a9aee52cbf3cae3c33bcbcb9bec6080ef0a300eb9f4687be9");
				} catch (Exception e) {
					AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
				}
			}

			Map<String, Object> params = new HashMap<>();
			Map<String, Object> people = new HashMap<>();
			if (encryptionMigrationWizardStep != null) params.put("EncryptionMigrationWizardStep", encryptionMigrationWizardStep.toString());
			if (platform != null) params.put("Platform", platform.toString());
			if (appSource != null) params.put("AppSource", appSource.toString());
			if (plan != null) params.put("Plan", plan);
			if (appVersion != null) params.put("$app_version_string", appVersion);
			if (cpuArchitecture != null) params.put("CPUArchitecture", cpuArchitecture);

			MixpanelWrapper.track("Encryption Migration Wizard View Opened", new JSONObject(params));
		}
	}


	/**
	 * Only sharedEntity is checked among the event's own properties. teamRole and groupId may be
	 * null and are then left out of what is sent.
	 */
	public static void trackGroupDeleted(final SharedEntity sharedEntity, final TeamRole teamRole, final String groupId) 
    {
		if (environment != Environment2.PROD || isDebuggerEnabled()) 
		{
			List<ValidationError> validationErrors = new ArrayList<>();
			// The shared checks on platform, appVersion and cpuArchitecture run for every event.
			// appSource and plan are never checked.
			validationErrors.addAll(validateSharedEntity(sharedEntity));
			validationErrors.addAll(validatePlatform(platform));
			validationErrors.addAll(validateAppVersion(appVersion));
			validationErrors.addAll(cpuArchitectureErrors(cpuArchitecture));

			if (!trackingDisabled)
				EventSender.sendEventSafely("X4puJJg8Yd", "6ed4be66309f631ef143baaacff586bb908fd7466e37516f8a7069f2945516b2", validationErrors);

			if (environment != Environment2.PROD && analyticsClient != null || environment == Environment2.PROD && isDebuggerEnabled()) 
			{
				publishDebuggerEvent("X4puJJg8Yd", System.currentTimeMillis(), "Group Deleted", new ArrayList<Map<String, String>>() 
				{{
					for (final ValidationError error : validationErrors) {
						add(new HashMap<String, String>() {{
							put("tag", error.getTag());
							put("propertyId", error.getPropertyId());
							put("message", error.getMessage());
						}});
					}
				}},new ArrayList<Map<String, String>>() {{
 
					add(new HashMap<String, String>() {{
						put("id", "OPNqNxEuxS");
						put("name", "SharedEntity");
						put("value", sharedEntity != null ? sharedEntity.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "6LKqiSL8zD");
						put("name", "TeamRole");
						put("value", teamRole != null ? teamRole.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "RhQWGFml-1");
						put("name", "ID");
						put("value", groupId != null ? groupId.toString() : "");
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
						put("value", plan != null ? plan.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "7yv3R__WMN");
						put("name", "AppVersion");
						put("value", appVersion != null ? appVersion.toString().toString() : "");
					}});
 
					add(new HashMap<String, String>() {{
						put("id", "sOzwci8jpb");
						put("name", "CPUArchitecture");
						put("value", cpuArchitecture != null ? cpuArchitecture.toString().toString() : "");
					}});
 
				}},new ArrayList<Map<String, String>>() {{ }});
			}

			// Same order as in the encryption migration event: report and publish first, then
			// throw or log, then track.
			if (environment != Environment2.PROD && strictMode) 
			{
				if (!validationErrors.isEmpty()) 
					throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Group Deleted': " + validationErrors.get(0).getMessage());
			} 
			else 
			{
				for (ValidationError error : validationErrors) 
				{
					Log.w("Avo", "[avo] " + error.getMessage());
				}
			}
		}

		if (environment != Environment2.PROD) 
		{

			Map<String, Object> eventParams = new HashMap<>();
			if (sharedEntity != null) eventParams.put("SharedEntity", sharedEntity.toString());
			if (teamRole != null) eventParams.put("TeamRole", teamRole.toString());
			if (groupId != null) eventParams.put("ID", groupId);
			if (platform != null) eventParams.put("Platform", platform.toString());
			if (appSource != null) eventParams.put("AppSource", appSource.toString());
			if (plan != null) eventParams.put("Plan", plan);
			if (appVersion != null) eventParams.put("$app_version_string", appVersion);
			if (cpuArchitecture != null) eventParams.put("CPUArchitecture", cpuArchitecture);

			Map<String, Object> userPropertiesParams = new HashMap<>();

			AvoLogger.logEvent("Group Deleted", eventParams, userPropertiesParams);
		}

		if (!trackingDisabled) 
		{
			if (avoInspector != null) 
			{
				Map<String, Object> mixpanelParams = new HashMap<>();
				if (sharedEntity != null) mixpanelParams.put("SharedEntity", sharedEntity.toString());
				if (teamRole != null) mixpanelParams.put("TeamRole", teamRole.toString());
				if (groupId != null) mixpanelParams.put("ID", groupId);
				if (platform != null) mixpanelParams.put("Platform", platform.toString());
				if (appSource != null) mixpanelParams.put("AppSource", appSource.toString());
				if (plan != null) mixpanelParams.put("Plan", plan);
				if (appVersion != null) mixpanelParams.put("$app_version_string", appVersion);
				if (cpuArchitecture != null) mixpanelParams.put("CPUArchitecture", cpuArchitecture);
				// Looked up by reflection: older inspector versions do not have this method.
				try {
					Method inspectorMethod = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					inspectorMethod.setAccessible(true);
					inspectorMethod.invoke(avoInspector, "Group Deleted", mixpanelParams, "X4puJJg8Yd", "6ed4be66309f631ef143baaacff586bb908fd7466e37516f8a7069f2945516b2");
				} catch (Exception e) {
					AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
				}
			}

			Map<String, Object> params = new HashMap<>();
			Map<String, Object> people = new HashMap<>();
			if (sharedEntity != null) params.put("SharedEntity", sharedEntity.toString());
			if (teamRole != null) params.put("TeamRole", teamRole.toString());
			if (groupId != null) params.put("ID", groupId);
			if (platform != null) params.put("Platform", platform.toString());
			if (appSource != null) params.put("AppSource", appSource.toString());
			if (plan != null) params.put("Plan", plan);
			if (appVersion != null) params.put("$app_version_string", appVersion);
			if (cpuArchitecture != null) params.put("CPUArchitecture", cpuArchitecture);

			MixpanelWrapper.track("Group Deleted", new JSONObject(params));
		}
	}

    /**
     * tag, propertyId and message are copied as-is into the debugger payload, one map per error.
     */
    private interface ValidationError {
        String getMessage();
        String getPropertyId();
        String getTag();
    }
}
