/*
 * Schedules local notifications with AlarmManager. Each push builds a broadcast PendingIntent
 * aimed at Yodo1LocalPushNotificationReceiver, carrying title, message, id and optionally icons,
 * and arms a one-shot alarm that many seconds ahead. The PendingIntent is also stored under the
 * caller's identify key so cancelNotification can disarm it later. The alarm manager and the map
 * are static and are created only by the constructor, reached through getInstance. So getInstance
 * must run once while an activity exists before pushes or cancels take effect.
 */
package com.drateno.android.sdk.unity.local.notification;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.drateno.android.sdk.unity.UnityYodo1SDK;
import com.drateno.sdk.kit.YLog;

import java.util.Calendar;
import java.util.HashMap;

public class Yodo1LocalPushNotification {

	//用HashMap来记住唯一标识和Intent 主要用来清除闹钟
	private static HashMap<String, PendingIntent> mNotificationMap;
	private static Yodo1LocalPushNotification instance;
	private static AlarmManager alarmManager;
	private static final String TAG = "Yodo1LocalPushNotification";

	/**
	 * activity不为null时初始化闹钟管理和通知表，并清除已有通知，否则只打印日志
     */
	public Yodo1LocalPushNotification() {
		Activity activity = UnityYodo1SDK.getActivity();
		if (activity != null){
			alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
			mNotificationMap = new HashMap<String, PendingIntent>();
			// Creating the singleton also removes every notification the app is currently showing,
			// not only ones scheduled through this class.
			clearAllNotification();
		}else {

			YLog.i( TAG + "  Activity为null  请检查SDK初始化");
		}
	}


	/**
	 * 获取单例对象
	 * @return 返回单例对象
     */
	public static Yodo1LocalPushNotification getInstance() {
		// If the first call happens with no activity, the object created then is kept even though
		// the alarm manager stays null, and later calls return it without setting up again.
		if(instance == null){
			instance = new Yodo1LocalPushNotification();
		}
		return instance;
	}

	/***
	 * 创建通知 方法一： 默认图标
	 * @param identify 唯一标识
	 * @param id 通知id
	 * @param second 发送通知的秒数
	 * @param title 标题 通知栏显示的内容
	 * @param content 内容
     */
	public static void pushNotification(String identify, int id, long second, String title, String content) {
		Activity activity = UnityYodo1SDK.getActivity();
		if (alarmManager != null && activity != null) {
			Intent intent = new Intent(activity, Yodo1LocalPushNotificationReceiver.class);
			intent.putExtra("title", title);
			intent.putExtra("msg", content);
			intent.putExtra("id", id);
			// The request code is the notification id, and FLAG_UPDATE_CURRENT makes a second push
			// with the same id reuse that PendingIntent with the new extras, so its alarm replaces
			// the earlier one even under a different identify.
			PendingIntent sender = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			mNotificationMap.put(identify, sender);
			// RTC uses wall-clock time and doesn't wake the device; for second = 60 the alarm is
			// due 60000 ms from now.
			alarmManager.set(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis() + second * 1000, sender);
		}
	}


	/**
	 * 创建通知 方法二： 自定义图标
	 * @param identify 唯一标识
	 * @param id 通知id
	 * @param second 发送通知的秒数
	 * @param icon 大图标
	 * @param smallicon 小图标
	 * @param title 标题 通知栏显示的内容
	 * @param msg 内容
     */
	public static void pushNotification(String identify, int id, long second, int icon,int smallicon, String title, String msg) {
		Activity activity = UnityYodo1SDK.getActivity();
		if (alarmManager != null && activity != null) {
			// An icon of 0 means none was given, so a drawable named app_icon in the app's package
			// is looked up; getIdentifier yields 0 again when no such drawable exists.
			if(icon == 0){
				icon = activity.getResources().getIdentifier("app_icon",
						"drawable", activity.getPackageName());
			}

			if (smallicon == 0){
				smallicon = activity.getResources().getIdentifier("push_icon",
						"drawable", activity.getPackageName());
			}

			Intent intent = new Intent(activity, Yodo1LocalPushNotificationReceiver.class);
			intent.putExtra("title", title);
			intent.putExtra("msg", msg);
			intent.putExtra("id", id);
			intent.putExtra("icon",icon);
			intent.putExtra("smallicon",smallicon);
			PendingIntent sender = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			mNotificationMap.put(identify, sender);
			alarmManager.set(AlarmManager.RTC, Calendar.getInstance().getTimeInMillis() + second * 1000, sender);
		}
	}


	/***
	 * 取消通知
	 * @param identify 唯一标识
	 * @param id 通知id
	 */
	public static void cancelNotification(String identify, int id) {
		PendingIntent alarmSender = mNotificationMap.get(identify);
		// Only the pending alarm is disarmed, so a notification already shown stays; an identify
		// that is not in the map does nothing.
		if (alarmManager != null && alarmSender != null) {
			alarmManager.cancel(alarmSender);
			mNotificationMap.remove(identify);
		}
	}

	/***
	 * 取消通知，按唯一标识取消，通知id以字符串传入
	 * @param identify 唯一标识
	 * @param msgid 通知id
     */
	public static void cancelNotification(String identify, String msgid) {
		// A msgid that isn't a decimal integer makes parseInt throw NumberFormatException.
		cancelNotification(identify, Integer.parseInt(msgid));
	}

	/***
	 * 清除所有通知
     */
	private static void clearAllNotification() {
		Activity activity = UnityYodo1SDK.getActivity();
		NotificationManager mNotificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}
}
