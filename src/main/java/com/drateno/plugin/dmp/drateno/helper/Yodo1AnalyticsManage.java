/*
 * Tracks app sessions and foreground time for analytics and schedules uploads through a helper;
 * the lifecycle and event methods do nothing until initSDK completes. Session state lives in
 * static fields and in the sessionid, duration and terminaltime preferences. Two timers post
 * messages to a Handler on the initializing thread: a 5-second tick adds up foreground time, and a
 * 5-minute tick calls the helper's Update. onPause stops both timers once the app is in the
 * background, and onResume uses the stored terminal time to either continue the session or replace
 * it.
 */
package com.drateno.plugin.dmp.drateno.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1SharedPreferences;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class Yodo1AnalyticsManage {

	private static final String TAG = "[Yodo1AnalyticsManage] ";
	private static Activity mActivity;

	private boolean isInitialized = false;

	private static Yodo1Handler handler;
	private static final int WHAT_REFRESH_DATA_IMMEDIATE = 5000;
	private static final int WHAT_REFRESH_DATA_TIMED = 5001;
	private static final int WHAT_REFRESH_CLOSE_HANDLER = 5002;

	private static String sessionId;
	private static long launchTime;
	private static long terminalTime;

	private static long duration = 0;
	/**
	 * Set when onResume starts a new session, so that the next duration tick replaces the stored
	 * total instead of adding to it.
	 */
	private static boolean newSession = false;

	private String deviceId;

	private static Timer timer = null, timer1 = null;
	private static TimerTask task = null, task1 = null;

	/**
	 * True from the moment onPause sees the app leave the foreground until onResume handles the
	 * return.
	 */
	private static boolean isAppOnForeground = false;

	private static Yodo1AnalyticsForDrateno helper = new Yodo1AnalyticsForDrateno();
	private static Yodo1AnalyticsManage instance;

	public static Yodo1AnalyticsManage getInstance() {
		if (instance == null) {
			instance = new Yodo1AnalyticsManage();
		}
		return instance;
	}

	public void initSDK(Activity activity, String appKey) {

		YLog.d(TAG + "initSDK...");
		// Analytics stay off for this run only when the online value is exactly "off"; any other
		// value, including the default "on", continues.
		String closeAnalyticsSwitch = Yodo1OnlineConfig.getInstance()
				.getConfigParam("Yodo1AnalyticSwitch", "on");
		if (closeAnalyticsSwitch.equals("off")) {
			YLog.d(TAG + "Yodo1数据统计关闭");
			return;
		}
		// 重复 init
		if (isInitialized) {
			YLog.e(TAG + "重复" + " initSDK ");
			return;
		}
		this.mActivity = activity;
		handler = new Yodo1Handler(mActivity);
		// 获取设备ID
		this.deviceId = Yodo1DeviceUtils.getDeviceId(activity);
		// 初始化时的UTC时间
		this.launchTime = Yodo1CommonUtils.getUTCTime();
		// 获取上次保存的sessionid
		String lastTimeSessionId = Yodo1SharedPreferences.getString(mActivity,
				"sessionid");
		// 获取上次保存的duration
		String lastDuration = Yodo1SharedPreferences.getString(mActivity,
				"duration");
		// 生成sessionid UTC时间+设备ID 是保证每次都是启动一个新的sessionid
		sessionId = generateSessionId(deviceId, launchTime + "");
		// 保存sessionid
		Yodo1SharedPreferences.put(mActivity, "sessionid", sessionId);
		// 如果没有上次的sesisonid就使用生成的sesisonid
		if (TextUtils.isEmpty(lastTimeSessionId))
			lastTimeSessionId = this.sessionId;

		// The launch event pairs the new session id with the previous one and that session's
		// stored duration; on first run both ids are the new one.
		helper.initSDK(activity, appKey);
		helper.saveLaunchEvent(activity, launchTime + "", this.sessionId,
				lastTimeSessionId, lastDuration);
		this.isInitialized = true;
		// 开启数据上传
		startUpdate();
		// 刷新数据
		refreshDate();
	}

	public void onResume(Activity activity) {
		if (!isInitialized)
			return;

		// This flag is set true by onPause when the app went to background, so resume only acts
		// after a real backgrounding; it is reset here.
		if (!isAppOnForeground) {
			YLog.e(TAG + "onResume...  应用没有到过后台 不处理 resume");
			return;
		}
		isAppOnForeground = false;

		YLog.d(TAG + "onResume...");
		try {
			this.launchTime = Yodo1CommonUtils.getUTCTime();
			this.sessionId = Yodo1SharedPreferences.getString(mActivity,
					"sessionid");
			this.terminalTime = Yodo1CommonUtils.getLongValues(Yodo1SharedPreferences
					.getString(mActivity, "terminaltime"));
			String lastDuration = Yodo1SharedPreferences.getString(mActivity,
					"duration");
			this.duration = Yodo1CommonUtils.getLongValues(lastDuration);
			boolean isNew = false;
			// 60 * 500 ms is 30 s. Resuming 45 s after the last foreground tick gives 45000 >
			// 30000 and starts a new session, while 20 s keeps the old one. terminaltime comes
			// from the last 5-second tick.
			if (this.launchTime - this.terminalTime > 60 * 500
					|| TextUtils.isEmpty(this.sessionId))
				isNew = true;
			YLog.d(TAG + "Need new session id ？ : " + isNew);
			String lastTimeSessionId = this.sessionId;
			if (isNew) {
				// 生成sessionid UTC时间+设备ID 是保证每次都是启动一个新的sessionid
				this.sessionId = generateSessionId(this.deviceId,
						Yodo1CommonUtils.getUTCTime() + "");
				Yodo1SharedPreferences
						.put(mActivity, "sessionid", this.sessionId);
				this.duration = 0;
				Yodo1SharedPreferences.put(mActivity, "duration", "0");
				this.newSession = true;
				YLog.d(TAG
						+ "onResume saveLaunchEvent lastDuration : "
						+ lastDuration + " ,  lastTimeSessionId : "
						+ lastTimeSessionId);
				YLog.d(TAG + "onResume newSession , sessionId : " + sessionId);
				helper.saveLaunchEvent(activity, this.launchTime + "",
						this.sessionId, lastTimeSessionId, lastDuration);
			}
			// 开启数据上传
			closeUpdate();
			// Cancelling first means a resume never leaves a second pair of timers running beside
			// the old ones.
			startUpdate();
			// 刷新数据
			refreshDate();
		} catch (Exception | Error e) {
		}
	}

	public void onPause(Activity activity) {
		if (!isInitialized)
			return;

		// A pause caused by moving between the app's own activities leaves it in the foreground
		// and is ignored, so a session spans activity switches.
		if (SysUtils.isAppOnForeground(activity)) {
			YLog.e(TAG + "onPause  应用在前台 不处理 onPause");
			return;
		}

		this.isAppOnForeground = true;

		YLog.d(TAG + "onPause...");
		// 重新计算时间
		toBackRefreshDate();
		// 关闭数据上传
		closeUpdate();
	}

	public void onDestroy(Activity activity) {
		if (!isInitialized)
			return;

		YLog.d(TAG + "onDestroy...");
		if (helper != null) {
			helper.onDestroy(activity);
		}
	}

	public void onEvent(final String eventId,
			final HashMap<String, Object> params) {
		if (!isInitialized)
			return;

		// Each event gets its own thread with a Looper; Looper.loop blocks until the helper quits
		// it once the event is handled.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				if (helper != null) {
					helper.onEvent(sessionId, eventId, params);
				}
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Plain concatenation: device id "abc" and timestamp "12345" give "abc12345", so the same
	 * device at a different millisecond gets a different id.
	 */
	private static String generateSessionId(String imei, String timestamp) {
		return imei + timestamp;
	}

	/**
	 * In the background branch this only posts the stop message. In the foreground branch, with
	 * launchTime 10000 and now 15000, it adds 5 seconds, moves launchTime to 15000 so the next
	 * tick counts from there, and stores duration and terminal time.
	 */
	private static void toBackRefreshDate() {
		if (!SysUtils.isAppOnForeground(mActivity)) {
			YLog.e(TAG + "onPause  应用在后台 停止数据刷新");
			handler.sendEmptyMessage(WHAT_REFRESH_CLOSE_HANDLER);
			isAppOnForeground = true;
		} else {
			terminalTime = Yodo1CommonUtils.getUTCTime();
			long tempDuration = (terminalTime - launchTime) / 1000;
			launchTime = terminalTime;
			if (newSession) {
				duration = tempDuration;
				newSession = false;
			} else {
				duration = duration + tempDuration;
			}
			YLog.d(TAG + "total duration: " + duration + " seconds");
			Yodo1SharedPreferences
					.put(mActivity, "duration", String.valueOf(duration));
			Yodo1SharedPreferences.put(mActivity, "terminaltime",
					String.valueOf(terminalTime));
		}
	}

	private void startUpdate() {
		this.task = new TimerTask() {

			@Override
			public void run() {
				YLog.d(TAG + "发送数据");
				Message msg = new Message();
				msg.what = WHAT_REFRESH_DATA_IMMEDIATE;
				handler.sendMessage(msg);
			}
		};
		this.timer = new Timer();
		YLog.d(TAG + "开启定时上传");
		// Upload first after 5 s, then every 5 minutes.
		timer.schedule(task, 5 * 1000, 5 * 60 * 1000);
	}

	private void refreshDate() {
		this.task1 = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = WHAT_REFRESH_DATA_TIMED;
				handler.sendMessage(msg);
			}
		};
		this.timer1 = new Timer();
		// The first tick comes after 1 s and then every 5 s; each one reaches toBackRefreshDate
		// through the handler.
		timer1.schedule(task1, 1 * 1000, 5 * 1000);
	}

	private static void closeUpdate() {
		// Queued upload and refresh messages are dropped too. The null checks let this run
		// repeatedly, from onPause, onResume and the stop message.
		handler.removeMessages(WHAT_REFRESH_DATA_IMMEDIATE);
		handler.removeMessages(WHAT_REFRESH_DATA_TIMED);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer1 != null) {
			timer1.cancel();
			timer1 = null;
		}
		if (task1 != null) {
			task1.cancel();
			task1 = null;
		}
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread calling initSDK, so
	 * every timer message is handled on that thread.
	 */
	static class Yodo1Handler extends Handler {

		private WeakReference<Activity> weakReference;

		public Yodo1Handler(Activity activity) {
			weakReference = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			YLog.d(TAG + "Yodo1Handler  handleMessage  msg.what : " + msg.what);
			switch (msg.what) {
			case WHAT_REFRESH_DATA_IMMEDIATE:
				helper.Update(helper);
				break;
			case WHAT_REFRESH_DATA_TIMED:
				toBackRefreshDate();
				break;
			case WHAT_REFRESH_CLOSE_HANDLER:
				closeUpdate();
				break;
			}
		}
	}

}
