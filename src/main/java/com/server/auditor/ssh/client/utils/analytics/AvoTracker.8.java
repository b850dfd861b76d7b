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

public final class AvoTracker {    
	
	/**
	 * A null environment is not PROD, so until it is set every event is validated and strict mode
	 * can throw.
	 */
	private static Environment2 environment;
	/**
	 * Inspector calls are skipped while this is null.
	 */
	private static Object avoInspector;
	private static Object analyticsClient = null;
	// Set to true to enable strict mode, which causes Avo Functions to throw an IllegalArgumentException 
	// when an invalid value is passed to an event. 
	private static boolean strictMode = true;
	// Set to true to prevent Avo Functions from sending events.
	private static boolean trackingDisabled = false;

    /**
     * toString() returns the value sent in events. Renaming a constant does not change the
     * payload, but editing the string does.
     */
    public enum AutocompleteState {
		ENABLED("enabled"),
		DISABLED("disabled");
		
		private String value;
				
		AutocompleteState(String value) {
			this.value = value;
		}
		
		@Override
		public String toString() {
			return this.value;
		}
	}
	
	/**
	 * Each string here is the value sent as Platform. Only toString() is used when tracking.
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
				
		Platform(String value) {
			this.value = value;
		}
		
		@Override
		public String toString() {
			return this.value;
		}
	}
	
	/**
	 * Each string here is the value sent as AppSource. Some contain spaces, so the constant name
	 * is not the wire value.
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
	 * Only PROD turns off validation, strict mode and the debug log. STAGING and DEV behave the
	 * same in this class.
	 */
	public enum Environment2 {
		PROD,
		STAGING,
		DEV
	}
	
	/**
	 * These context values are added to every event. Null values are left out of tracked payloads
	 * and sent as "" to the debugger.
	 */
	private static Platform platform;
	private static AppSource appSource;
	private static String plan;
	private static String appVersion;
	private static String cpuArchitecture;
	

	/**
	 * Every line is tagged "Avo" and prefixed with "[avo]". A null map is printed as "empty".
	 */
	static class AvoLogger {
	   
	    static void logEvent(String eventName, Map<String, Object> eventProperties, Map<String, Object> userProperties) {
	        Log.i("Avo", "[avo] " +
	                "Event Sent: " + eventName +
	                " Event Props: " + (eventProperties == null ? "empty" : eventProperties) +
	                " User Props: " + (userProperties == null ? "empty" : userProperties));
	    }
	
	    static void logInfo(String message) {
	        Log.i("Avo", "[avo] " + message);
	    }
	
	    static void logWarning(String message) {
	        Log.w("Avo", "[avo] Warning! " + message);
	    }
	}
	

	/**
	 * Holds a single shared Mixpanel instance. Call init before identify, track,
	 * setPeopleProperties or flush, or they throw a NullPointerException.
	 */
	static class MixpanelWrapper {
	   
	    private static MixpanelAPI mixpanel;
	    private static String token = "";
	
	    public static String getToken() {
	        return token;
	    }
	
	    public static MixpanelAPI getMixpanel() {
	        return mixpanel;
	    }
	
	    /**
	     * Forwards the same id to the instance and to its people object.
	     */
	    static void identify(String userId) {
	        mixpanel.G(userId);
	        mixpanel.getPeople().j(userId);
	    }
	
	    static void track(String eventName, JSONObject properties) {
	        mixpanel.track(eventName, properties);
	    }
	
	    /**
	     * The application context is used, so the shared instance keeps no reference to an
	     * Activity. Calling init again replaces the instance and the token.
	     */
	    static void init(Context context, String token) {
	        MixpanelWrapper.token = token;
	        MixpanelWrapper.mixpanel = MixpanelAPI.getInstance(context.getApplicationContext(), token);
	    }
	
	    static void setPeopleProperties(JSONObject props) {
	        mixpanel.getPeople().e(props);
	    }
	
	    static void flush() {
	        mixpanel.S();
	    }
	}
	
	/**
	 * Tracks the autocomplete toggle together with the context fields. A null state is passed to
	 * validation, sent as "" to the debugger and left out of the tracked maps.
	 */
	public static void trackAutocompleteButtonPressed(final AutocompleteState autocompleteState) {
		// Validation runs outside PROD, or in PROD only when isDebuggerEnabled() is true. An
		// environment that was never set is null, which counts as non-PROD, so validation, logging
		// and strict mode all apply until a caller sets PROD.
		if (environment != Environment2.PROD || isDebuggerEnabled()) {
	    	final List<ValidationError> errors = new ArrayList<>();
	    	// The toggle is the only event-specific check. The other checks cover the shared
	    	// context fields.
	    	errors.addAll(buildToggleValidation(autocompleteState));
	    	errors.addAll(validatePlatform(platform));
	    	errors.addAll(validateAppVersion(appVersion));
	    	errors.addAll(cpuArchitectureErrors(cpuArchitecture));
	    	if (!trackingDisabled) {
	    		// These two arguments identify the event and are passed again to the Inspector
	    		// call below. Change both together. This call runs before the strict-mode check,
	    		// so a failing event still reports its errors.
	    		EventSender.sendEventSafely("jGkzw4aGqO", "b0f29b6bf54d1ff44006bbbbf825ded66829ab35a32edd889b3d7e401bf76114", errors);
	    	}
		
			// The debugger gets the event outside PROD only when analyticsClient is set, and in
			// PROD only when the debugger is enabled.
			if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {	
				// In the debugger lists a null value becomes "", but the tracked maps below leave
				// a null property out. The debugger names the plan property SystemPlan, while the
				// tracked maps use the key Plan.
				publishDebuggerEvent("jGkzw4aGqO", System.currentTimeMillis(), "Autocomplete Button Pressed", new ArrayList<Map<String, String>>() {{
					for (ValidationError error : errors) {
						add(new HashMap<String, String>() {{
							put("tag", error.getTag());
							put("propertyId", error.getPropertyId());
							put("message", error.getMessage());
						}});
					}
				}}, new ArrayList<Map<String, String>>() {{
					add(new HashMap<String, String>() {{	
						put("id", "vo76VoR02V");
						put("name", "AutocompleteState");
						put("value", autocompleteState != null ? autocompleteState.toString().toString() : "");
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
				}}, new ArrayList<Map<String, String>>() {{}});
			}
			
			// Strict mode only throws outside PROD. The throw comes after the validation report
			// and the debugger event have been sent, but before logging, the Inspector and
			// Mixpanel, so a rejected event is never tracked. Only the first error's message goes
			// into the exception. In PROD, errors are only logged and the event is still sent.
			if (environment != Environment2.PROD && strictMode) {
	    		if (!errors.isEmpty()) {
	    			// The exception reaches the caller of the track method. Outside PROD with
	    			// strict mode on, callers must pass valid values or catch it.
	    			throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'Autocomplete Button Pressed': " + errors.get(0).getMessage());
	    		}
	    	} else {
	    		for (ValidationError error : errors) {
	    			Log.w("Avo", "[avo] " + error.getMessage());
	    		}
	    	}  
		}
	   
	    // The local log is only written outside PROD. It shows the same property map that is
	    // tracked.
	    if (environment != Environment2.PROD) {
			final Map<String, Object> properties = new HashMap<>();

			if (autocompleteState != null) {
				properties.put("AutocompleteState", autocompleteState.toString());
			}
			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				// App version goes under the key $app_version_string, not AppVersion. The three
				// maps for each event must use the same keys.
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			AvoLogger.logEvent("Autocomplete Button Pressed", properties, new HashMap<>());
		}
		
		// trackingDisabled only stops the Inspector and Mixpanel. Validation, strict mode and the
		// debug log above still run.
		if (!trackingDisabled) {
			if (avoInspector != null) {
				final Map<String, Object> properties = new HashMap<>();

				if (autocompleteState != null) {
					properties.put("AutocompleteState", autocompleteState.toString());
				}
				if (platform != null) {
					properties.put("Platform", platform.toString());
				}
				if (appSource != null) {
					properties.put("AppSource", appSource.toString());
				}
				if (plan != null) {
					properties.put("Plan", plan);
				}
				if (appVersion != null) {
					properties.put("$app_version_string", appVersion);
				}
				if (cpuArchitecture != null) {
					properties.put("CPUArchitecture", cpuArchitecture);
				}

				try {
					// The Inspector is held as Object and reached by reflection, so this class
					// needs no compile-time Inspector type. Any failure, such as a missing method,
					// a wrong signature or an exception inside the call, is caught and logged as a
					// warning. Tracking then goes on to Mixpanel.
					final Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					method.setAccessible(true);
					method.invoke(avoInspector, "Autocomplete Button Pressed", properties, "jGkzw4aGqO", "b0f29b6bf54d1ff44006bbbbf825ded66829ab35a32edd889b3d7e401bf76114");
				} catch (Exception e) {
					// The message says the Inspector version is the cause, but any exception from
					// the call lands here.
					AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
				}
			}
			
			final Map<String, Object> properties = new HashMap<>();

			if (autocompleteState != null) {
				properties.put("AutocompleteState", autocompleteState.toString());
			}
			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			// Throws a NullPointerException if MixpanelWrapper.init has not been called, because
			// mixpanel is still null. Only properties with non-null values are sent.
			MixpanelWrapper.track("Autocomplete Button Pressed", new JSONObject(properties));
		}
    }
    
	/**
	 * Same flow as trackAutocompleteButtonPressed, but with no event-specific property. Only the
	 * context fields are checked and sent.
	 */
	public static void trackViewS3BucketsButtonPressed() {
		if (environment != Environment2.PROD || isDebuggerEnabled()) {
	    	final List<ValidationError> errors = new ArrayList<>();
	    	errors.addAll(validatePlatform(platform));
	    	errors.addAll(validateAppVersion(appVersion));
	    	errors.addAll(cpuArchitectureErrors(cpuArchitecture));
	    	if (!trackingDisabled) {
	    		EventSender.sendEventSafely("QqKd62nTib", "5a3b3b9756e42a7626df3b22a82dcaec3a4343a4af1ebee6b96243daf14634ee", errors);
	    	}
		
			if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {	
				publishDebuggerEvent("QqKd62nTib", System.currentTimeMillis(), "View S3 Buckets Button Pressed", new ArrayList<Map<String, String>>() {{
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
				}}, new ArrayList<Map<String, String>>() {{}});
			}
			
			if (environment != Environment2.PROD && strictMode) {
	    		if (!errors.isEmpty()) {
	    			throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'View S3 Buckets Button Pressed': " + errors.get(0).getMessage());
	    		}
	    	} else {
	    		for (ValidationError error : errors) {
	    			Log.w("Avo", "[avo] " + error.getMessage());
	    		}
	    	}  
		}
	   
	    if (environment != Environment2.PROD) {
			final Map<String, Object> properties = new HashMap<>();

			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			AvoLogger.logEvent("View S3 Buckets Button Pressed", properties, new HashMap<>());
		}
		
		if (!trackingDisabled) {
			if (avoInspector != null) {
				final Map<String, Object> properties = new HashMap<>();

				if (platform != null) {
					properties.put("Platform", platform.toString());
				}
				if (appSource != null) {
					properties.put("AppSource", appSource.toString());
				}
				if (plan != null) {
					properties.put("Plan", plan);
				}
				if (appVersion != null) {
					properties.put("$app_version_string", appVersion);
				}
				if (cpuArchitecture != null) {
					properties.put("CPUArchitecture", cpuArchitecture);
				}

				try {
					final Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					method.setAccessible(true);
					method.invoke(avoInspector, "View S3 Buckets Button Pressed", properties, "QqKd62nTib", "5a3b3b9756e42a7626df3b22a82dcaec3a4343a4af1ebee6b96243daf14634ee");
				} catch (Exception e) {
					AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
				}
			}
			
			final Map<String, Object> properties = new HashMap<>();

			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			MixpanelWrapper.track("View S3 Buckets Button Pressed", new JSONObject(properties));
		}
    }
    
	/**
	 * Same flow as trackViewS3BucketsButtonPressed, with only the context fields and its own event
	 * id pair.
	 */
	public static void trackAwsS3CredentialsAccepted() {
		if (environment != Environment2.PROD || isDebuggerEnabled()) {
	    	final List<ValidationError> errors = new ArrayList<>();
	    	errors.addAll(validatePlatform(platform));
	    	errors.addAll(validateAppVersion(appVersion));
	    	errors.addAll(cpuArchitectureErrors(cpuArchitecture));
	    	if (!trackingDisabled) {
	    		EventSender.sendEventSafely("RdD_oUKn56", "e032b495f081499d34c07c05c5415c037af1aee862f409e6d1804aa56adf9d2a", errors);
	    	}
		
			if ((environment != Environment2.PROD && analyticsClient != null) || (environment == Environment2.PROD && isDebuggerEnabled())) {	
				publishDebuggerEvent("RdD_oUKn56", System.currentTimeMillis(), "AWS S3 Credentials Accepted", new ArrayList<Map<String, String>>() {{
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
				}}, new ArrayList<Map<String, String>>() {{}});
			}
			
			if (environment != Environment2.PROD && strictMode) {
	    		if (!errors.isEmpty()) {
	    			throw new IllegalArgumentException("[Avo Strict Mode] Error sending event 'AWS S3 Credentials Accepted': " + errors.get(0).getMessage());
	    		}
	    	} else {
	    		for (ValidationError error : errors) {
	    			Log.w("Avo", "[avo] " + error.getMessage());
	    		}
	    	}  
		}
	   
	    if (environment != Environment2.PROD) {
			final Map<String, Object> properties = new HashMap<>();

			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			AvoLogger.logEvent("AWS S3 Credentials Accepted", properties, new HashMap<>());
		}
		
		if (!trackingDisabled) {
			if (avoInspector != null) {
				final Map<String, Object> properties = new HashMap<>();

				if (platform != null) {
					properties.put("Platform", platform.toString());
				}
				if (appSource != null) {
					properties.put("AppSource", appSource.toString());
				}
				if (plan != null) {
					properties.put("Plan", plan);
				}
				if (appVersion != null) {
					properties.put("$app_version_string", appVersion);
				}
				if (cpuArchitecture != null) {
					properties.put("CPUArchitecture", cpuArchitecture);
				}

				try {
					final Method method = avoInspector.getClass().getDeclaredMethod("avoFunctionTrackSchemaFromEvent", String.class, Map.class, String.class, String.class);
					method.setAccessible(true);
					method.invoke(avoInspector, "AWS S3 Credentials Accepted", properties, "RdD_oUKn56", "e032b495f081499d34c07c05c5415c037af1aee862f409e6d1804aa56adf9d2a");
				} catch (Exception e) {
					AvoLogger.logWarning("Included Avo Inspector version does not support the latest features used in Avo functions. Please update your Avo Inspector to the latest version.");
				}
			}
			
			final Map<String, Object> properties = new HashMap<>();

			if (platform != null) {
				properties.put("Platform", platform.toString());
			}
			if (appSource != null) {
				properties.put("AppSource", appSource.toString());
			}
			if (plan != null) {
				properties.put("Plan", plan);
			}
			if (appVersion != null) {
				properties.put("$app_version_string", appVersion);
			}
			if (cpuArchitecture != null) {
				properties.put("CPUArchitecture", cpuArchitecture);
			}

			MixpanelWrapper.track("AWS S3 Credentials Accepted", new JSONObject(properties));
		}
    }
    
    /**
     * tag, propertyId and message are copied into the debugger error list. The first error's
     * message becomes the strict-mode exception text.
     */
    private interface ValidationError {
		String getMessage();
		String getPropertyId();
		String getTag();
	}
}
