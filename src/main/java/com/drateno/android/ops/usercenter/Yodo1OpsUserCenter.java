/*
 * Sends JSON POST requests to a user-center server and keeps the account from the last successful
 * device login. Each public call builds a body, and post() resolves the address through url() and
 * hands the request to Yodo1HttpManage, turning its success or failure into a Yodo1OpsCallback
 * result. userCenterDeviceLogin wraps the caller's callback so that a successful answer first
 * replaces the shared UserData, which getUserData() then returns. The single instance is made on
 * the first getInstance() call.
 */
package com.drateno.android.ops.usercenter;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.android.ops.utils.Yodo1OpsCallback;
import com.drateno.sdk.kit.YLog;

import org.json.JSONObject;

/**
 * Client of the vendor's user center: the device login that gives a player its yid/uid, and the
 * real-name check of the older identification system. Answers carry "error_code" (0 = ok).
 */
public class Yodo1OpsUserCenter {
    private static final String TAG = "[Yodo1OpsUserCenter] ";
    private static final String URL_ROOT = "https://uc.api.example/uc";
    private static final String CONTENT_TYPE_JSON = "application/json";

    private static Yodo1OpsUserCenter instance;

    /**
     * Starts as a logged-out account with empty yid and uid. A successful login swaps in a new
     * object rather than changing this one, so a UserData fetched earlier keeps its old values.
     */
    private UserData mUserData = new UserData();

    public static Yodo1OpsUserCenter getInstance() {
        if (instance == null) {
            instance = new Yodo1OpsUserCenter();
        }
        return instance;
    }

    public UserData getUserData() {
        return mUserData;
    }

    private static String url(String path) {
        // The project's one server setting replaces scheme and host, keeping the path.
        String base = System.getProperty("vendor.server.url");
        return (base == null ? URL_ROOT : base + URL_ROOT.substring(URL_ROOT.indexOf('/', 8))) + path;
    }

    /** Logs the player's device in; on error_code 0 getUserData() holds its yid and uid. */
    public void userCenterDeviceLogin(String accountId, String appKey, String channelCode, String publishCode, final Yodo1OpsCallback callback) {
        // If building the body or starting the request throws, the error is only logged and the
        // callback is never called.
        try {
            JSONObject body = new JSONObject();
            body.put("accountId", accountId);
            body.put("appKey", appKey);
            body.put("channelCode", channelCode);
            body.put("publishCode", publishCode);
            post("/device/login", body, new Yodo1OpsCallback() {
                @Override
                public void onResult(ResultCode resultCode, String response) {
                    if (resultCode == ResultCode.Success) {
                        try {
                            JSONObject json = new JSONObject(response);
                            JSONObject data = json.optJSONObject("data");
                            // optInt gives 0 when "error_code" is missing, so an answer with a
                            // "data" object and no error code is also taken as a login.
                            if (json.optInt("error_code") == 0 && data != null) {
                                UserData user = new UserData();
                                user.login = true;
                                // optString gives "" for a missing key, so a partial answer yields
                                // empty IDs rather than an exception.
                                user.yid = data.optString("yid");
                                user.uid = data.optString("uid");
                                // The new object is filled before it is published, so
                                // getUserData() never returns a half-set account.
                                mUserData = user;
                            }
                        } catch (Exception e) {
                            YLog.e(TAG, e);
                        }
                    }
                    // Reached on success, on a failed request and after a parse error, and always
                    // after mUserData is updated, so the callback can read getUserData() at once.
                    callback.onResult(resultCode, response);
                }
            });
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    /**
     * Checks a player's name and ID number; type is "online" (checked against the registry) or
     * "offline" (format only), idType "1" is the resident ID card.
     */
    public void userCenterVerifiedUserInfo(String playerId, String type, String idType, String idCard, String name, Yodo1OpsCallback callback) {
        try {
            JSONObject body = new JSONObject();
            body.put("playerId", playerId);
            body.put("type", type);
            body.put("idType", idType);
            body.put("idCard", idCard);
            body.put("name", name);
            // The caller's callback is passed straight through: the verification answer is not
            // parsed here, and the callback gets the raw JSON text.
            post("/user/verified", body, callback);
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    private void post(String path, JSONObject body, final Yodo1OpsCallback callback) {
        String url = url(path);
        Yodo1HttpManage.getInstance().post(url, null, body.toString(), CONTENT_TYPE_JSON, new HttpStringListener(url) {
            @Override
            public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                // The parsed answer is turned back into text, and the login handler parses it
                // again.
                callback.onResult(Yodo1OpsCallback.ResultCode.Success, responseObject.toString());
            }

            @Override
            public void onFailure(int responseCode, String error) {
                YLog.w(TAG + "request failed, code = " + responseCode + ", error = " + error);
                // On failure the message is the error text, not server JSON, so callers must check
                // the result code before parsing it.
                callback.onResult(Yodo1OpsCallback.ResultCode.Failed, error);
            }
        });
    }

    /** The logged-in user center account. */
    public static class UserData {
        /**
         * Written only by the outer class; true only on objects built from a successful device
         * login.
         */
        private boolean login;
        private String yid = "";
        private String uid = "";

        public boolean isLogin() {
            return login;
        }

        public String getYid() {
            return yid;
        }

        public String getUid() {
            return uid;
        }
    }
}
