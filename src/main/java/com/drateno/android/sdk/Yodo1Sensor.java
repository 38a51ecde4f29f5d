/*
 * Turns an analytics helper on or off from an online switch, then forwards events, user
 * properties, login state and id lookups to it. init must run first. It stores the Context that
 * every online config lookup here reads, checks the switch, and resolves the collector URL and app
 * id from local properties that online config can override. Only after that does it start the
 * helper. Each forwarding call returns early, or returns an empty string, while the static enabled
 * flag is false. track also merges the report fields from online config into the event's
 * properties before sending.
 */
package com.drateno.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1PropertiesUtils;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sensor.Yodo1SensorHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1Sensor {

	private static final String TAG = "[Yodo1ThinkingData]";

	private static final String KEY_TD_SWITCH = "TD_Switch";
	private static final String KEY_TD_SERVER_URL = "TD_ConfigUrl";
	private static final String KEY_TD_API_KEY = "TD_AppId";

	private static final String KEY_APP_URL = "dmp_key_thinkingdata_url";
	private static final String KEY_APP_KEY = "dmp_key_thinkingdata_appId";
	private static final String DEFAULT_PRODUCTION_URL = "https://collector.example/";

	private static Yodo1SensorHelper helper = Yodo1SensorHelper.getInstance();

    private static Context mContext;
	/**
	 * Written only by init, so it stays false until init runs and finds the switch on. It becomes
	 * true before the URL and key checks, so calls are still forwarded to the helper even when
	 * those checks skip helper.init.
	 */
	private static boolean enabled = false;

    /**
     * A missing online value defaults to "on", so analytics stays on unless online config supplies
     * something else. The comparison is case-sensitive, so "On" turns it off. Reads mContext, so
     * it depends on init having stored it.
     */
    private static boolean isEnabled() {
		String on = "on";
		String mSwitch = Yodo1OnlineConfig
				.getInstance()
				.getConfigParam(mContext, KEY_TD_SWITCH, on);
		YLog.d(TAG, "The thinkingdata debugMode enabled = " + mSwitch);

		return mSwitch.equals("on");
    }

	/**
	 * The online TD_ConfigUrl value wins, then the local property, then the built-in default when
	 * the local value is empty. The context argument is not read; the lookup uses mContext.
	 */
	private static String getServerUrl(Context context) {
		String url = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_APP_URL);
		if (TextUtils.isEmpty(url)) {
			url = DEFAULT_PRODUCTION_URL;
		}

		String serverUrl = Yodo1OnlineConfig
				.getInstance()
				.getConfigParam(mContext, KEY_TD_SERVER_URL, url);
		return serverUrl;
	}
	
	/**
	 * Unlike the URL there is no built-in fallback. With neither a local nor an online app id the
	 * result may be null or empty, and init then logs and leaves the helper unstarted.
	 */
	private static String getApiKey(Context context) {
		String key = Yodo1PropertiesUtils.getInstance().getBasicConfigValue(KEY_APP_KEY);
		String keyId = Yodo1OnlineConfig
				.getInstance()
				.getConfigParam(mContext, KEY_TD_API_KEY, key);
		return keyId;
	}
	
    public static void init(Context context) {
		if (helper.isInitialized()) {
			YLog.e(TAG, "The Yodo1Sensor have been inited,return.");
			return;
		}
			
		YLog.d(TAG, "The Yodo1Sensor init  method is called...");
        // Assigned before isEnabled because that check and the URL and key lookups all pass
        // mContext to online config.
        mContext = context;
        if (isEnabled()) {
        	enabled = true;
    		YLog.d(TAG, "The thinkingdata is turn on....");
    		
    		String serverUrl = getServerUrl(context);
    		String keyId = getApiKey(context);
    		YLog.d(TAG, "serverUrl:" + serverUrl + "  keyId:" + keyId);
    		if (TextUtils.isEmpty(serverUrl)) {
				YLog.e(TAG, "ServerUrl is null,return.");
    		} else if (TextUtils.isEmpty(keyId)) {
				YLog.e(TAG, "TA_APP_ID is null,return.");
    		} else {
				helper.init(context, serverUrl, keyId, YLog.isOnDebug());
    		}
    	} else {
        	enabled = false;
    		YLog.d(TAG, "The thinkingdata is turn off....");
    	}

	}

	public static void track(final String eventId, final JSONObject properties) {
		if (!enabled) {
			return;
		}

		YLog.d(TAG, "The track method is called...");
		// Mutates the caller's JSONObject in place, and runs before the helper's null check. A
		// null properties skips this step and is left to the helper.
		if (properties != null) {
			appendReportFields(properties);
		}
		helper.track(eventId, properties);
	}
	public static void profileSet(final JSONObject properties) {
		if (!enabled) {
			return;
		}

		YLog.d(TAG, "The profileSet method is called...");

		helper.profileSet(properties);
	}

	public static String getAnonymousId() {
		if (!enabled) {
			return "";
		}

		YLog.d(TAG, "The getAnonymousId method is called...");

		return helper.getAnonymousId();
	}

	public static String getDeviceId() {
		if (!enabled) {
			return "";
		}

		YLog.d(TAG, "The getDeviceId method is called...");

		return helper.getDeviceId();
	}

	public static void login(String accountId) {
		if (!enabled) {
			return;
		}

		YLog.d(TAG, "The login method is called...");

		helper.login(accountId);
	}

	public static void loginOut() {
		if (!enabled) {
			return;
		}

		YLog.d(TAG, "The loginOut method is called...");

		helper.loginOut();
	}

	/**
	 * Each array entry should be an object with "key" and "value". For example
	 * [{"key":"ab","value":"1"}] puts ab=1, overwriting any ab the caller set. An entry with an
	 * empty or missing key is skipped. A missing value puts null, which Android's JSONObject
	 * treats as removing that key. An entry that is not an object is logged and skipped without
	 * stopping the loop.
	 */
	private static void appendReportFields(final JSONObject properties) {
		JSONArray reportFieldsArray = Yodo1OnlineConfig.getInstance().getReportFields(mContext);
		if (reportFieldsArray == null) {
			return;
		}

		for (int i = 0; i < reportFieldsArray.length(); i++) {
			try {
				JSONObject object = reportFieldsArray.getJSONObject(i);

				String key = null;
				if (object.has("key")) {
					key = object.getString("key");
				}

				String value = null;
				if (object.has("value")) {
					value = object.getString("value");
				}

				if (!TextUtils.isEmpty(key)) {
					properties.put(key, value);
				}
			} catch (JSONException e) {
				YLog.d(TAG, e);
			}
		}
	}
}
