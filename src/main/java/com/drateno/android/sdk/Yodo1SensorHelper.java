/*
 * Wraps one ThinkingAnalyticsSDK instance behind a lazily created singleton. init builds a
 * TDConfig whose debug or normal mode follows YLog, creates the SDK instance, then registers
 * device and game super properties, identifies with the device id and enables auto-tracked app
 * events. track, profileSet, login, loginOut and both id getters check isInit first, and without
 * it they log and return early or return an empty string. track and profileSet catch exceptions
 * from the SDK and only log them.
 */
package com.drateno.android.sdk;

import android.content.Context;
import android.text.TextUtils;

import cn.thinkingdata.android.TDConfig;
import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.drateno.android.sdk.kit.YDeviceUtils;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSdkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1SensorHelper {

	private static final String TAG = "[Yodo1ThinkingDataHelper]";

	private ThinkingAnalyticsSDK tdInstance;

	private static Yodo1SensorHelper instance;
	private boolean isInit =false;

	public static Yodo1SensorHelper getInstance() {
		if (instance == null) {
			instance = new Yodo1SensorHelper();
		}
		return instance;
	}

	public void init(Context context, String serverUrl, String appId) {
		if (isInit) {
			YLog.d(TAG, "禁止多次初始化 ");
			return;
		}
		// Set before the SDK instance exists so that the guard in registerSuperProperties, reached
		// at the end of init, passes. Nothing resets it, so on this singleton init does its work
		// at most once per process.
		isInit = true;
		YLog.i(TAG, "Initialize ThinkingData SDK with AppKey:" + appId + " serverURL:" + serverUrl);
		TDConfig config = TDConfig.getInstance(context, appId, serverUrl);
		config.setTrackOldData(true);

		if (YLog.isOnDebug()) {
			config.setMode(TDConfig.ModeEnum.DEBUG);
			ThinkingAnalyticsSDK.enableTrackLog(true);
		} else {
			config.setMode(TDConfig.ModeEnum.NORMAL);
			ThinkingAnalyticsSDK.enableTrackLog(false);
		}
		config.setMutiprocess(true);
		tdInstance = ThinkingAnalyticsSDK.sharedInstance(config);

		registerSuperProperties(context);
		return;
	}

	public boolean isInitialized() {
		return isInit;
	}

	/**
	 * The device id is used both as a super property and as the identify id. A JSONException while
	 * filling the object is logged, and whatever was put so far is still set. Any other exception
	 * skips the rest of the try block, but enableConfig still runs afterwards.
	 */
	private void registerSuperProperties(Context context) {

		YLog.d(TAG, "registerSuperProperties is call ");

		if (!isInit) {
			YLog.d(TAG, "没有初始化 无法registerSuperProperties ");
			return;
		}

		try {
			JSONObject superProperties = new JSONObject();

			String deviceId = YDeviceUtils.getDeviceId(context);
			try {
				superProperties.put("device_id", deviceId);
				superProperties.put("channel_code", YSdkUtils.getChannelCode(context));
				superProperties.put("gameKey", Yodo1Builder.getInstance().getGameAppkey());
				superProperties.put("sdkVersion", YSdkUtils.getSdkVersion(context));
				superProperties.put("publishChannelCode", YSdkUtils.getPublishCode(context));
			} catch (JSONException e) {
				YLog.d(TAG, e);
			}
			tdInstance.setSuperProperties(superProperties);
			tdInstance.identify(deviceId);
			YLog.d(TAG, "setSuperProperties done,superProperties:" + superProperties);

		} catch (Exception e) {
			YLog.d(TAG, "registerSuperProperties  Exception e : " + e.getMessage());
		}
		enableConfig();
	}

	/**
	 * Needs tdInstance, so it only works after init has built the SDK instance. init reaches it
	 * through registerSuperProperties.
	 */
	public void enableConfig() {
		List<ThinkingAnalyticsSDK.AutoTrackEventType> eventList = new ArrayList<>();
		eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CLICK);//$AppClick
		eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_CRASH);
		eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_END);//$AppEnd
		eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_INSTALL);//$AppInstall
		eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_START);//$AppStart
		eventList.add(ThinkingAnalyticsSDK.AutoTrackEventType.APP_VIEW_SCREEN);//$AppViewScreen
		tdInstance.enableAutoTrack(eventList);
	}

	public void track(String eventId, JSONObject properties) {
		if (!isInit) {
			YLog.d(TAG, "没有初始化 无法track eventId ： " + eventId);
			return;
		}
		try {
			// An empty or null eventId, or null properties, is logged and dropped rather than
			// sent.
			if (!TextUtils.isEmpty(eventId) && properties != null) {
				YLog.d(TAG, "track eventId: " + eventId + ", properties:" + properties);
				tdInstance.track(eventId, properties);
			} else {
				YLog.d(TAG,"eventId is null or properties is null ");
			}
		} catch (Exception e) {
			YLog.d(TAG, "track Exception e: " + e.getMessage());
		}
	}

	public void profileSet(final JSONObject properties) {
		if (!isInit) {
			YLog.d(TAG, "profileSet fail : 没有初始化 无法记录用户属性");
			return;
		}
		try {
			if (properties != null) {
				tdInstance.user_set(properties);
			} else {
				YLog.d(TAG, "profileSet fail : properties is null  ");
			}
		} catch (Exception e) {
			YLog.d(TAG, " profileSet  Exception e : " + e.getMessage());
		}
	}

	/**
	 * Reads the distinct id from the SDK on each call; nothing is cached here.
	 */
	public String getAnonymousId() {
		if (!isInit) {
			YLog.d(TAG, "getDistinctId null,notInit");
			return "";
		}
		return tdInstance.getDistinctId();
	}

	public String getDeviceId() {
		if (!isInit) {
			YLog.d(TAG, "getDeviceId null,notInit");
			return "";
		}
		return tdInstance.getDeviceId();
	}

	/**
	 * Unlike track and profileSet, login and loginOut do not catch exceptions thrown by the SDK.
	 */
	public void login(String accountId) {
		if (!isInit) {
			YLog.d(TAG, "login fail : 没有初始化 无法记录用户属性");
			return;
		}

		tdInstance.login(accountId);
	}
	public void loginOut(){
		if (!isInit) {
			YLog.d(TAG, "loginOut fail : 没有初始化 无法记录用户属性");
			return;
		}

		tdInstance.logout();
	}
}
