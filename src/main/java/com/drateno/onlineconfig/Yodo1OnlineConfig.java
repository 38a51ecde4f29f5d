/*
 * Keeps the game's online configuration. getOnlineConfig sends the app key, channel, SDK type, SDK
 * version and device id. A good answer becomes the in-memory data, is written to the cache and
 * reaches the listener with CODE_SUCCESS. Any failure, including a call before init, goes to
 * answerFromCache, which answers CODE_CACHE with the cached config or CODE_FAILED with the reason.
 * Readers go through data(), which loads the cache lazily, so they work before any fetch once a
 * context is known; a fetch itself needs init.
 */
package com.drateno.onlineconfig;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;
import com.drateno.sdk.kit.sdk.YSdkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线参数: fetches the game's online config from the SDK server, keeps the last answer in the
 * JSON cache and serves it from there when the server cannot be reached.
 * The server answers {error_code, error, data{params{}, report_fields[{key,value}], test_device,
 * test_device_source}}.
 */
public class Yodo1OnlineConfig {

	private static final String TAG = "[Yodo1OnlineConfig]";
	private static final String URL_HOST = "https://api.drateno.example";
	private static final String URL_PATH = "/config/online";
	private static final String CACHE_NAME = "drateno_online_config";

	public static final int CODE_SUCCESS = 0;
	public static final int CODE_CACHE = 10;
	public static final int CODE_FAILED = 1;

	/**
	 * Set by init and sent with each fetch; they are empty until init runs.
	 */
	public static String ChannelCode = "";
	public static String SDKTyoe = "";
	public static String SDKVersion = "";

	private static Yodo1OnlineConfig instance;

	private Context context;
	private String appKey;
	/**
	 * The last fetched or cached config, holding params and report_fields; it is read and written
	 * under the instance lock in setData and data().
	 */
	private JSONObject data;

	public static synchronized Yodo1OnlineConfig getInstance() {
		if (instance == null) {
			instance = new Yodo1OnlineConfig();
		}
		return instance;
	}

	Yodo1OnlineConfig() {
	}

	public void init(Context context, String appKey) {
		YLog.d(TAG, "init appKey: " + appKey);
		// Only the application context is kept, so an activity passed in is not retained.
		this.context = context.getApplicationContext();
		this.appKey = appKey;
		Yodo1SharedPreferences.put(this.context, "game_appkey", appKey);
		ChannelCode = YSdkUtils.getChannelCode(this.context);
		SDKTyoe = YSdkUtils.getSdkType(this.context);
		SDKVersion = YSdkUtils.getSdkVersion(this.context);
	}

	/** Lets the readers at app start, before init, read the cached config. */
	public void setContext(Context context) {
		this.context = context.getApplicationContext();
	}

	/** The caller's context, when there is none yet. */
	private void useContext(Context context) {
		// An existing context is never replaced, so a later caller's context cannot override the
		// one from init.
		if (this.context == null && context != null) {
			setContext(context);
		}
	}

	public void getOnlineConfig(Context context, Yodo1OnlineConfigListener listener) {
		useContext(context);
		getOnlineConfig(listener);
	}

	/** Fetches the config; the listener hears on the main thread. */
	public void getOnlineConfig(final Yodo1OnlineConfigListener listener) {
		// The app key is set only by init, so without init the request is skipped and the cache
		// answers.
		if (context == null || TextUtils.isEmpty(appKey)) {
			answerFromCache(listener, "not initialised");
			return;
		}
		// The vendor.server.url system property can override the host; the path is appended either
		// way.
		String url = System.getProperty("vendor.server.url", URL_HOST) + URL_PATH;
		Map<String, String> params = new HashMap<>();
		params.put("game_appkey", appKey);
		params.put("channel", ChannelCode);
		params.put("sdk_type", SDKTyoe);
		params.put("sdk_version", SDKVersion);
		params.put("device_id", Yodo1DeviceUtils.getDeviceId(context));
		Yodo1HttpManage.getInstance().get(url, null, params, new HttpStringListener(url) {
			@Override
			public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
				JSONObject fetched = responseObject.optJSONObject("data");
				// error_code defaults to -1, so an answer without it fails, as does one without a
				// data object.
				if (responseObject.optInt("error_code", -1) != 0 || fetched == null) {
					answerFromCache(listener, responseObject.optString("error", desc));
					return;
				}
				// Memory is updated first and the cache file second; the listener hears last.
				setData(fetched);
				JsonCacheUtils.writeJson(context, fetched, CACHE_NAME);
				answer(listener, CODE_SUCCESS, fetched.toString());
			}

			@Override
			public void onFailure(int responseCode, String error) {
				answerFromCache(listener, error);
			}
		});
	}

	private void answerFromCache(Yodo1OnlineConfigListener listener, String error) {
		YLog.d(TAG, "online config not fetched: " + error);
		JSONObject cached = data();
		if (cached != null) {
			answer(listener, CODE_CACHE, cached.toString());
		} else {
			answer(listener, CODE_FAILED, error);
		}
	}

	private static void answer(Yodo1OnlineConfigListener listener, int code, String msg) {
		if (listener != null) {
			listener.getDataFinish(code, msg);
		}
	}

	private synchronized void setData(JSONObject fetched) {
		data = fetched;
		// The test-device flags are copied to shared preferences only on a successful fetch; a
		// config loaded from the cache does not rewrite them.
		Yodo1SharedPreferences.put(context, "OnlineConfigParams_TestDevice", fetched.optBoolean("test_device"));
		Yodo1SharedPreferences.put(context, "OnlineConfigParams_TestDeviceSource", fetched.optString("test_device_source"));
	}

	/** The config in memory, else the cached one. */
	private synchronized JSONObject data() {
		// Once data is set, later calls return it without reading the file. An empty or unparsable
		// file leaves data null, so the file is read again on the next call.
		if (data == null && context != null) {
			String cached = JsonCacheUtils.readJson(context, CACHE_NAME);
			if (!TextUtils.isEmpty(cached)) {
				try {
					data = new JSONObject(cached);
				} catch (JSONException e) {
					YLog.d(TAG, "bad cache: " + e.getMessage());
				}
			}
		}
		return data;
	}

	public boolean hasData() {
		return data() != null;
	}

	public String getConfigParam(String key, String defaultValue) {
		JSONObject config = data();
		JSONObject params = config == null ? null : config.optJSONObject("params");
		// A missing key gives defaultValue, while a present key is converted to text; for example,
		// params {"a":1} gives "1" for key a.
		if (params == null || !params.has(key)) {
			return defaultValue;
		}
		return params.optString(key, defaultValue);
	}

	public String getConfigParam(Context context, String key, String defaultValue) {
		useContext(context);
		return getConfigParam(key, defaultValue);
	}

	/** The fields to add to every tracked event, [{key, value}], or null. */
	public JSONArray getReportFields(Context context) {
		useContext(context);
		JSONObject config = data();
		// Null when no config is known or when it has no report_fields array.
		return config == null ? null : config.optJSONArray("report_fields");
	}

	/** Keeps the config: other activities (and the next fetch) still use it. */
	public void onDestroy() {
		YLog.d(TAG, "onDestroy");
	}
}
