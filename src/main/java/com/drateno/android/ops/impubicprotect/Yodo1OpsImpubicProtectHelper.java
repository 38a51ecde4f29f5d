package com.drateno.android.ops.impubicprotect;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.sdk.kit.YLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Client of the impubic-protect (real-name and play-time) server. Every call posts JSON and
 * answers Success with the reply when its "error_code" is 0, else Failed with the reply (or with
 * the network error when there is none).
 */
public class Yodo1OpsImpubicProtectHelper {
	private static final String TAG = "[Yodo1OpsImpubicProtectHelper] ";
	private static final String URL_HOST = "https://ips.drateno.example";
	private static final String URL_PATH = "/impubic";
	private static final String CONTENT_TYPE_JSON = "application/json";

	private static Yodo1OpsImpubicProtectHelper instance;

	public static synchronized Yodo1OpsImpubicProtectHelper getInstance() {
		if (instance == null) {
			instance = new Yodo1OpsImpubicProtectHelper();
		}
		return instance;
	}

	/** The real-name system config of the game: data{verify_age_enabled, verify_idcode_enabled, forced, verifier, max_count, level}. */
	public void verifyRealNameConfig(String appkey, String version, String publishCode, Yodo1OpsCallback callback) {
		post("/realname/config", game(appkey, version, publishCode), callback);
	}

	/** The player's real-name state: age (> 0 when verified). */
	public void queryPlayerRealnameState(String appkey, String playerId, Yodo1OpsCallback callback) {
		// org.json removes a key put with null, so only game_appkey and player_id go out.
		post("/realname/state", game(appkey, null, null).put("player_id", playerId), callback);
	}

	/** The protection template for today: data{code, age, isHoliday, template}. */
	public void queryProtectTemplate(int type, String appkey, String version, String publishCode, String playerId, Yodo1OpsCallback callback) {
		post("/template", game(appkey, version, publishCode).put("type", type).put("player_id", playerId), callback);
	}

	/** Adds the seconds played and answers data{remaining_time, remaining_cost}. */
	public void queryPlayedRemainingResources(String appkey, String version, String publishCode, String playerId, int age, int playedTime, int guest, Yodo1OpsCallback callback) {
		// guest and age are passed through as given, and age is sent even when it is 0.
		post("/remaining", player(appkey, version, publishCode, playerId, age).put("played_time", playedTime).put("guest", guest), callback);
	}

	/** Adds the seconds played when the allowance ran out; answers a new data{remaining_time} or the reason to stop. */
	public void notifyPlayerRemainingTime(String appkey, String version, String publishCode, String playerId, int age, int playedTime, int guest, Yodo1OpsCallback callback) {
		post("/remaining/time", player(appkey, version, publishCode, playerId, age).put("played_time", playedTime).put("guest", guest), callback);
	}

	/** Adds the paid orders and answers data{remaining_cost} in cents. */
	public void notifyPlayerRemainingCost(String appkey, String version, String publishCode, String playerId, int age, List<NotifyOrder> orders, Yodo1OpsCallback callback) {
		JSONArray array = new JSONArray();
		if (orders != null) {
			for (NotifyOrder order : orders) {
				// Each order becomes {order_id, amount}. A null list sends an empty array, but a
				// null element throws.
				array.put(new SafeJson().put("order_id", order.orderId).put("amount", order.amount).json);
			}
		}
		post("/remaining/cost", player(appkey, version, publishCode, playerId, age).put("orders", array), callback);
	}

	/** Whether an amount in cents may be paid; error_code 0 when it may. */
	public void queryPlayerRemainingMoney(String appkey, String version, String publishCode, String playerId, int age, int amount, String currency, int guest, Yodo1OpsCallback callback) {
		post("/remaining/money", player(appkey, version, publishCode, playerId, age).put("amount", amount).put("currency", currency).put("guest", guest), callback);
	}

	private static SafeJson game(String appkey, String version, String publishCode) {
		return new SafeJson().put("game_appkey", appkey).put("version", version).put("publish_code", publishCode);
	}

	private static SafeJson player(String appkey, String version, String publishCode, String playerId, int age) {
		return game(appkey, version, publishCode).put("player_id", playerId).put("age", age);
	}

	private void post(String path, SafeJson body, final Yodo1OpsCallback callback) {
		// Only the host can be replaced. For example, host + "/impubic" + "/remaining".
		final String url = System.getProperty("vendor.server.url", URL_HOST) + URL_PATH + path;
		Yodo1HttpManage.getInstance().post(url, null, body.json.toString(), CONTENT_TYPE_JSON, new HttpStringListener(url) {
			@Override
			public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
				// callback may be null. The request still goes out and the answer is dropped.
				if (callback != null) {
					// A reply without error_code counts as -1 and so as Failed. This differs from
					// the activation-code check, where a missing code means Success.
					callback.onResult(responseObject.optInt("error_code", -1) == 0 ? Yodo1OpsCallback.ResultCode.Success : Yodo1OpsCallback.ResultCode.Failed, desc);
				}
			}

			@Override
			public void onFailure(int responseCode, String error) {
				// This covers network errors and answers that are not JSON objects.
				YLog.w(TAG + "request failed, url = " + url + ", code = " + responseCode + ", error = " + error);
				if (callback != null) {
					callback.onResult(Yodo1OpsCallback.ResultCode.Failed, error);
				}
			}
		});
	}

	/** A paid order: its id and amount in cents. */
	public static class NotifyOrder {
		private final String orderId;
		private final int amount;

		public NotifyOrder(String orderId, int amount) {
			this.orderId = orderId;
			this.amount = amount;
		}
	}

	/** JSONObject.put without the checked exception (keys are never null here). */
	private static class SafeJson {
		final JSONObject json = new JSONObject();

		/**
		 * A failed put is logged and its key left out. The chain goes on, so the request is still
		 * sent without that key.
		 */
		SafeJson put(String key, Object value) {
			try {
				json.put(key, value);
			} catch (Exception e) {
				YLog.e(TAG + e);
			}
			return this;
		}
	}
}
