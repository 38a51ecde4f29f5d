/*
 * Sends the anti-addiction service's requests for server time, certification, rules, holidays,
 * played time, purchases, receipts and user behaviour. Each public method gets its URL from
 * AntiUrlBuilder using the environment stored by setEnv, builds query values or a JSON body, adds
 * headers from getHttpHeader, and hands the call to the shared Yodo1HttpManage. Results come back
 * through an AntiNetCallback, as code 200 with the response JSON as text on success, or with the
 * HTTP manager's code and message on failure. One shared instance is used, and init sets up the
 * HTTP manager once.
 */
package com.drateno.anti.net;

import android.content.Context;
import android.text.TextUtils;

import com.drateno.android.ops.net.HttpStringListener;
import com.drateno.android.ops.net.Yodo1HttpManage;
import com.drateno.anti.callback.AntiNetCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.CNUserBehaviour;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.manager.AppSettingManager;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.anti.utils.StringUtils;
import com.drateno.nohttp.UserAgent;
import com.drateno.sdk.kit.MD5EncodeUtil;
import com.drateno.sdk.kit.YLog;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1AntiAddictionNets {

    private static final String TAG = "[Yodo1AntiAddictionNets]";

    public static final String CONTENT_TYPE_JSON = "application/json";

    /**
     * Created on the first getInstance call and reused afterwards; the private constructor leaves
     * this as the only way to get an instance.
     */
    private static Yodo1AntiAddictionNets instance = null;

    /**
     * Same codes as AntiUrlBuilder, passed straight through as its type argument.
     */
    public static final int ENV_TEST = 0;
    public static final int ENV_PRODUCT = 1;
    public static final int ENV_STAG = 2;
    /**
     * Starts at production, so requests made before any setEnv call go to the production root or
     * to the server property override.
     */
    private int builderEnv = ENV_PRODUCT;

    /**
     * Set by the first init so that later calls don't set up the HTTP manager again.
     */
    private boolean isInit = false;

    private Yodo1AntiAddictionNets() {

    }

    public static Yodo1AntiAddictionNets getInstance() {
        if (instance == null) {
            instance = new Yodo1AntiAddictionNets();
        }

        return instance;
    }

    /**
     * Unknown codes are ignored and keep the previous environment, whereas AntiUrlBuilder would
     * map them to production.
     */
    public void setEnv(int env) {
        if (env == ENV_TEST) {
            builderEnv = ENV_TEST;
        } else if (env == ENV_PRODUCT) {
            builderEnv = ENV_PRODUCT;
        } else if (env == ENV_STAG) {
            builderEnv = ENV_STAG;
        }
    }

    /**
     * Only the first call's Context reaches the HTTP manager; later calls return without doing
     * anything.
     */
    public void init(Context context) {
        if (!isInit) {
            Yodo1HttpManage yodo1HttpManage = Yodo1HttpManage.getInstance();
            yodo1HttpManage.initHttp(context);

            isInit = true;
        }
    }

    /**
     * 查询服务器时间
     */
    public void queryServerTime(final AntiNetCallback callback) {
        String baseUrl = AntiUrlBuilder.getQueryServerTimeUrl(builderEnv);
        Map<String, String> params = new HashMap<>();
        // The params map is empty, so this GET carries only headers and no query values.
        Yodo1HttpManage.getInstance().get(baseUrl, getHttpHeader(), params, new HttpStringListener(baseUrl) {
            @Override
            public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                // The callback always gets 200 here, not the statusCode the listener received, so
                // callers can't tell success codes apart.
                callback.onResult(200, responseObject.toString());
            }

            @Override
            public void onFailure(int responseCode, String error) {
                // Failure codes and messages go to the callback unchanged.
                callback.onResult(responseCode, error);
            }
        });
    }

    /**
     * 查询实名认证信息
     */
    public void queryCertificationInfo(final AntiNetCallback callback) {
        // Same URL as verifyCertificationInfo; this method reads with GET, while verification
        // posts a body.
        String baseUrl = AntiUrlBuilder.getQueryCertificationInfoUrl(builderEnv);
        Map<String, String> params = new HashMap<>();
        Yodo1HttpManage.getInstance().get(baseUrl, getHttpHeader(), params, new HttpStringListener(baseUrl) {
            @Override
            public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                callback.onResult(200, responseObject.toString());
            }

            @Override
            public void onFailure(int responseCode, String error) {
                callback.onResult(responseCode, error);
            }
        });
    }

    /**
     * 验证实名认证信息
     */
    public void verifyCertificationInfo(String idCard, String name, final AntiNetCallback callback) {
        String baseUrl = AntiUrlBuilder.getVerifyCertificationInfoUrl(builderEnv);

        // If building the JSON or starting the request throws, the exception is only logged and
        // the callback is never called; the other POST methods below behave the same way.
        try {
            JSONObject paramsObject = new JSONObject();
            paramsObject.put("idCard", idCard);
            paramsObject.put("name", name);

            // The body is the JSON text of idCard and name, sent with content type
            // application/json.
            Yodo1HttpManage.getInstance().post(baseUrl, getHttpHeader(), paramsObject.toString(), CONTENT_TYPE_JSON, new HttpStringListener(baseUrl) {
                @Override
                public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                    callback.onResult(200, responseObject.toString());
                }

                @Override
                public void onFailure(int responseCode, String error) {
                    callback.onResult(responseCode, error);
                }
            });
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    /**
     * 上报时间
     */
    public void reportPlayedTime(int time, AntiUserData.PlayerType playerType, Date date, final AntiNetCallback callback) {
        String baseUrl = AntiUrlBuilder.getReportPlayedTimeUrl(builderEnv);

        try {
            // happenDate is both sent and signed, so the sign matches only this exact date string.
            String happenDate = StringUtils.getDateString(date);
            // The sign is the MD5 of "anti" followed by happenDate; a happenDate of "D" gives
            // MD5Encode("antiD").
            String sign = MD5EncodeUtil.MD5Encode("anti" + happenDate);

            JSONObject paramsObject = new JSONObject();
            // businessType carries the player type's value and playingTime is the time argument
            // unchanged.
            paramsObject.put("businessType", playerType.value());
            paramsObject.put("happenDate", happenDate);
            paramsObject.put("playingTime", time);
            paramsObject.put("sign", sign);
            Yodo1HttpManage.getInstance().post(baseUrl, getHttpHeader(), paramsObject.toString(), CONTENT_TYPE_JSON, new HttpStringListener(baseUrl) {
                @Override
                public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                    callback.onResult(200, responseObject.toString());
                }

                @Override
                public void onFailure(int responseCode, String error) {
                    callback.onResult(responseCode, error);
                }
            });
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    /**
     * 查询时间
     */
    public void requestPlayedTime(AntiUserData.PlayerType playerType, final AntiNetCallback callback) {
        String baseUrl = AntiUrlBuilder.getRequestPlayedTimeUrl(builderEnv);
        Map<String, String> params = new HashMap<>();
        // Query values are strings, so the player type value is turned into text; a value of 1
        // becomes "1".
        params.put("businessType", playerType.value() + "");

        Yodo1HttpManage.getInstance().get(baseUrl, getHttpHeader(), params, new HttpStringListener(baseUrl) {
            @Override
            public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                callback.onResult(200, responseObject.toString());
            }

            @Override
            public void onFailure(int responseCode, String error) {
                callback.onResult(responseCode, error);
            }
        });
    }

    /**
     * 查询节假日列表
     */
    public void queryHolidayList(final AntiNetCallback callback) {
        String baseUrl = AntiUrlBuilder.getQueryHolidayListUrl(builderEnv);
        Map<String, String> params = new HashMap<>();
        // Holidays are fetched by GET with no parameters, and the JSON comes back to the callback
        // as text without being parsed here.
        Yodo1HttpManage.getInstance().get(baseUrl, getHttpHeader(), params, new HttpStringListener(baseUrl) {
            @Override
            public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                callback.onResult(200, responseObject.toString());
            }

            @Override
            public void onFailure(int responseCode, String error) {
                callback.onResult(responseCode, error);
            }
        });
    }

    /**
     * 查询防沉迷规则
     */
    public void queryAntiRules(final AntiNetCallback callback) {
        String baseUrl = AntiUrlBuilder.getQueryAntiRulesUrl(builderEnv);
        Map<String, String> params = new HashMap<>();
        // Rules are requested the same way as holidays: a GET with no parameters and the response
        // JSON passed on as text.
        Yodo1HttpManage.getInstance().get(baseUrl, getHttpHeader(), params, new HttpStringListener(baseUrl) {
            @Override
            public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                callback.onResult(200, responseObject.toString());
            }

            @Override
            public void onFailure(int responseCode, String error) {
                callback.onResult(responseCode, error);
            }
        });
    }

    /**
     * 验证支付
     */
    public void verifyPurchase(int money, String currency, final AntiNetCallback callback) {
        String baseUrl = AntiUrlBuilder.getVerifyPurchaseUrl(builderEnv);

        Map<String, String> params = new HashMap<>();
        // money goes out as decimal text with the currency alongside; money 600 and currency "CNY"
        // give the query values "600" and "CNY".
        params.put("money", money + "");
        params.put("currency", currency);

        Yodo1HttpManage.getInstance().get(baseUrl, getHttpHeader(), params, new HttpStringListener(baseUrl) {
            @Override
            public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                callback.onResult(200, responseObject.toString());
            }

            @Override
            public void onFailure(int responseCode, String error) {
                callback.onResult(responseCode, error);
            }
        });
    }

    /**
     * 上报消费
     */
    public void reportProductReceipt(List<Yodo1ProductReceipt> list, String region, final AntiNetCallback callback) {
        String baseUrl = AntiUrlBuilder.getReportProductReceiptUrl(builderEnv);

        try {
            JSONObject paramsObject = new JSONObject();
            JSONArray jsonArrayList = new JSONArray();
            // A null list throws here and is only logged; an empty list still sends a request with
            // an empty array.
            for (Yodo1ProductReceipt receipt : list) {
                JSONObject paramsObjectReceipt = new JSONObject();
                paramsObjectReceipt.put("currency", receipt.getCurrency());
                paramsObjectReceipt.put("itemCode", receipt.getItemCode());
                // itemType is sent as a string, while money, taken from the receipt's cent value,
                // stays numeric.
                paramsObjectReceipt.put("itemType", receipt.getItemType().value() + "");
                paramsObjectReceipt.put("money", receipt.getCent());
                paramsObjectReceipt.put("orderId", receipt.getOrderId());
                // Every receipt in the batch gets the same region, taken from the method argument.
                paramsObjectReceipt.put("region", region);
                paramsObjectReceipt.put("spendDate", receipt.getSpendDate());
                jsonArrayList.put(paramsObjectReceipt);
            }
            paramsObject.put("groupReceiptAndGoodsInfo", jsonArrayList);

            // The timestamp is read once and used both as a field and in the sign, so the two
            // always match; timestamp 1234 gives the sign MD5Encode("anti1234").
            long timestamp = System.currentTimeMillis();
            paramsObject.put("timestamp", timestamp);
            String sign = MD5EncodeUtil.MD5Encode("anti" + timestamp);
            paramsObject.put("sign", sign);

            Yodo1HttpManage.getInstance().post(baseUrl, getHttpHeader(), paramsObject.toString(), CONTENT_TYPE_JSON, new HttpStringListener(baseUrl) {
                @Override
                public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                    callback.onResult(200, responseObject.toString());
                }

                @Override
                public void onFailure(int responseCode, String error) {
                    callback.onResult(responseCode, error);
                }
            });
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    /**
     * 上报玩家行为
     */
    public void reportCNUserBehavior(CNUserBehaviour behaviour, final AntiNetCallback callback) {
        String baseUrl = AntiUrlBuilder.getReportCNUserBehaviorUrl(builderEnv);

        try {
            // A null or empty device id is sent as an empty string; otherwise only the value of
            // StringUtils.md5Encode32 applied to it is sent.
            String deviceId = "";
            if (!TextUtils.isEmpty(behaviour.getDeviceId())) {
                deviceId = StringUtils.md5Encode32(behaviour.getDeviceId());
            }

            JSONObject paramsObject = new JSONObject();
            // behaviorType and userType carry the numeric values of the behaviour's enums, and
            // happenTimestamp and sessionId are copied from the behaviour as given.
            paramsObject.put("behaviorType", behaviour.getBehaviorType().value());
            paramsObject.put("deviceId", deviceId);
            paramsObject.put("happenTimestamp", behaviour.getHappenTimestamp());
            paramsObject.put("sessionId", behaviour.getSessionId());
            paramsObject.put("userType", behaviour.getPlayerType().value());
            // Headers take SDK version, game version, uid and yid from the behaviour itself rather
            // than from the current settings and user data.
            Yodo1HttpManage.getInstance().post(baseUrl, getHttpHeader(behaviour.getSdkVersion(), behaviour.getGameVersion(), behaviour.getUid(), behaviour.getYid()), paramsObject.toString(), CONTENT_TYPE_JSON, new HttpStringListener(baseUrl) {
                @Override
                public void onSuccess(int statusCode, String desc, JSONObject responseObject) {
                    callback.onResult(200, responseObject.toString());
                }

                @Override
                public void onFailure(int responseCode, String error) {
                    callback.onResult(responseCode, error);
                }
            });
        } catch (Exception e) {
            YLog.e(TAG, e);
        }
    }

    public void verifyLocalIP() {

    }

    /**
     * Built fresh for each request, so every call reads the current AppSettingManager values and
     * the current user data.
     */
    private Map<String, String> getHttpHeader() {
        Map<String, String> headerMap = new HashMap<>();

        headerMap.put("game-id", AppSettingManager.getInstance().getAppKey());
        headerMap.put("channel-id", AppSettingManager.getInstance().getPublishChannelCode());
        headerMap.put("sdk-version", AppSettingManager.getInstance().getSdkVersion());
        headerMap.put("device-id", AppSettingManager.getInstance().getDeviceId());
        headerMap.put("game-version", AppSettingManager.getInstance().getGameVersion());
        // uid and yid come from UserDataManager's current user data, so they change as soon as
        // that data does.
        headerMap.put("uid", UserDataManager.getInstance().getUserData().getUid());
        headerMap.put("yid", UserDataManager.getInstance().getUserData().getYid());
        // The User-Agent is the library's agent string followed by " drateno-sdk/" and the SDK
        // version.
        headerMap.put("User-Agent", UserAgent.instance() + " drateno-sdk" + "/" + AppSettingManager.getInstance().getSdkVersion());
        return headerMap;
    }

    /**
     * Same header keys as the no-argument version; game id, channel and device id still come from
     * AppSettingManager, while the other four come from the arguments.
     */
    private Map<String, String> getHttpHeader(String sdkVersion, String gameVersion, String uid, String yid) {
        Map<String, String> headerMap = new HashMap<>();

        headerMap.put("game-id", AppSettingManager.getInstance().getAppKey());
        headerMap.put("channel-id", AppSettingManager.getInstance().getPublishChannelCode());
        headerMap.put("sdk-version", sdkVersion);
        headerMap.put("device-id", AppSettingManager.getInstance().getDeviceId());
        headerMap.put("game-version", gameVersion);
        headerMap.put("uid", uid);
        headerMap.put("yid", yid);
        // The SDK version argument is used here too, so this header and sdk-version always agree.
        headerMap.put("User-Agent", UserAgent.instance() + " drateno-sdk" + "/" + sdkVersion);
        return headerMap;
    }

}
