/*
 * Queues analytics rows in a local SQLite table and uploads them in batches. initSDK opens the
 * table and builds the device columns once. Launches and events become a JSON event_data string,
 * and save adds the shared columns plus session, time, event id, type and network. Update sends up
 * to 200 rows with their rowid, and delete removes only the ids the server confirms, so
 * unconfirmed rows go out again on a later Update. The instance lock covers inserts, the batch
 * read and deletes, and the uploading flag keeps a second upload from starting while one is in
 * flight.
 */
package com.drateno.plugin.dmp.drateno.helper;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Looper;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.plugin.dmp.drateno.db.Yodo1DBUtil;
import com.drateno.sdk.kit.SysUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;
import com.drateno.sdk.kit.Yodo1DeviceUtils;
import com.drateno.sdk.kit.Yodo1NetWorkUtils;
import com.drateno.sdk.kit.sdk.YSdkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The SDK's own analytics: each launch and event is one row of Yodo1DBUtil's table; Update sends
 * the rows to the server, {game_appkey, rows:[{id, <columns>}]}, and deletes those whose ids the
 * server names in its answer {error_code, received:[id]}.
 */
public class Yodo1AnalyticsForDrateno {

	private static final String TAG = "[Yodo1AnalyticsForDrateno] ";
	static final String TABLE_NAME = "drateno_events";
	private static final String URL_HOST = "https://api.drateno.example";
	private static final String URL_PATH = "/dmp/events";
	/**
	 * The batch size for each Update; any rows beyond it wait for later calls.
	 */
	private static final int MAX_ROWS = 200;

	private Context context;
	private String appKey;
	private Yodo1DBUtil dbUtil;
	/** The columns that are the same for every row of this run. */
	private final ContentValues device = new ContentValues();
	/**
	 * Set by the thread that calls Update and cleared in the HTTP callbacks, so it is volatile.
	 */
	volatile boolean uploading;

	public void initSDK(Activity activity, String appKey) {
		YLog.d(TAG + "initSDK...");
		this.context = activity.getApplicationContext();
		this.appKey = appKey;
		this.dbUtil = new Yodo1DBUtil(context, TABLE_NAME);
		device.put("channel", YSdkUtils.getChannelCode(context));
		device.put("client_version", SysUtils.getVersionName(context));
		device.put("device_id", Yodo1DeviceUtils.getDeviceId(context));
		device.put("terminal", Build.MANUFACTURER);
		device.put("bundle_id", SysUtils.getPackageName(context));
		device.put("device_name", Build.DEVICE);
		device.put("phone_version", Yodo1DeviceUtils.getPhoneVersion());
		device.put("os_version", Yodo1DeviceUtils.getOsVersion());
		device.put("os", "android");
		device.put("android_gaid", "");
		device.put("android_imei", Yodo1DeviceUtils.getIMEI(context));
		device.put("android_id", Yodo1DeviceUtils.getAndroidID(context));
	}

	public void saveLaunchEvent(Activity activity, String launchTime, String sessionId,
			String lastSessionId, String lastDuration) {
		JSONObject data = new JSONObject();
		try {
			data.put("lastSessionId", lastSessionId);
			// A null lastDuration is stored as an empty string.
			data.put("lastDuration", lastDuration == null ? "" : lastDuration);
		} catch (JSONException e) {
			YLog.d(TAG + e.getMessage());
		}
		save(sessionId, launchTime, "launch", "launch", data.toString());
	}

	/** Called on its own looper thread (Yodo1AnalyticsManage.onEvent), which ends once the row is saved. */
	public void onEvent(String sessionId, String eventId, HashMap<String, Object> params) {
		JSONObject data = new JSONObject();
		if (params != null) {
			for (String key : params.keySet()) {
				try {
					// Null values become JSONObject.NULL so the key stays; for example, level=null
					// is serialised as "level":null.
					data.put(key, params.get(key) == null ? JSONObject.NULL : params.get(key));
				} catch (JSONException e) {
					YLog.d(TAG + e.getMessage());
				}
			}
		}
		// Events are stamped with the current UTC time, while launches use the caller's
		// launchTime.
		save(sessionId, Yodo1CommonUtils.getUTCTime() + "", eventId, "event", data.toString());
		Looper looper = Looper.myLooper();
		// Only a looper that is not the main one is quit, which ends the worker thread that
		// delivered this event; quitSafely still runs messages that are already due.
		if (looper != null && looper != Looper.getMainLooper()) {
			looper.quitSafely();
		}
	}

	private void save(String sessionId, String timestamp, String eventId, String eventType, String eventData) {
		// Events that arrive before initSDK are dropped, not queued.
		if (dbUtil == null) {
			YLog.e(TAG + "not initialised, event dropped: " + eventId);
			return;
		}
		// Copies the shared device columns, so each row gets them without changing device itself.
		ContentValues values = new ContentValues(device);
		values.put("sessionid", sessionId);
		values.put("timestamp", timestamp);
		values.put("eventid", eventId);
		values.put("event_data", eventData);
		values.put("event_type", eventType);
		values.put("network", String.valueOf(Yodo1NetWorkUtils.getAPNType(context)));
		// Update's read and delete take the same lock, so a batch read never overlaps a write.
		synchronized (this) {
			dbUtil.getWritableDatabase().insert(TABLE_NAME, null, values);
		}
	}

	/** Sends the saved rows; the rows the server confirms are deleted, the others kept for the next time. */
	public void Update(Yodo1AnalyticsForDrateno helper) {
		if (dbUtil == null || uploading) {
			return;
		}
		JSONArray rows = new JSONArray();
		synchronized (this) {
			Cursor cursor = dbUtil.getReadableDatabase().rawQuery(
					"select rowid as id, * from " + TABLE_NAME + " limit " + MAX_ROWS, null);
			try {
				while (cursor.moveToNext()) {
					JSONObject row = new JSONObject();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						// Every column is read as a string, so numbers reach the server as text.
						row.put(cursor.getColumnName(i), cursor.getString(i));
					}
					rows.put(row);
				}
			} catch (JSONException e) {
				YLog.d(TAG + e.getMessage());
			} finally {
				cursor.close();
			}
		}
		// An empty table sends nothing and leaves uploading false.
		if (rows.length() == 0) {
			return;
		}
		String body;
		try {
			body = new JSONObject().put("game_appkey", appKey).put("rows", rows).toString();
		} catch (JSONException e) {
			return;
		}
		// Set only after a batch is ready, so the early returns above never leave it set.
		uploading = true;
		String url = System.getProperty("vendor.server.url", URL_HOST) + URL_PATH;
		YLog.d(TAG + "upload " + rows.length() + " rows");
		Yodo1HttpManage.getInstance().post(url, null, body, "application/json", new HttpStringListener(url) {
			@Override
			public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
				// An answer without a received array deletes nothing, so the whole batch is sent
				// again next time.
				delete(responseObject.optJSONArray("received"));
				uploading = false;
			}

			@Override
			public void onFailure(int responseCode, String error) {
				YLog.d(TAG + "upload failed, rows kept: " + error);
				uploading = false;
			}
		});
	}

	private synchronized void delete(JSONArray ids) {
		if (ids == null) {
			return;
		}
		SQLiteDatabase db = dbUtil.getWritableDatabase();
		for (int i = 0; i < ids.length(); i++) {
			// Each id is deleted with its own statement; an id that is no longer in the table
			// deletes nothing.
			db.delete(TABLE_NAME, "rowid = ?", new String[]{ids.optString(i)});
		}
		YLog.d(TAG + "rows confirmed and deleted: " + ids.length());
	}

	public void onDestroy(Activity activity) {
		YLog.d(TAG + "onDestroy...");
	}
}
