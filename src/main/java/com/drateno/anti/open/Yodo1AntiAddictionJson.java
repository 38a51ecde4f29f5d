/*
 * Bridges a game-engine caller to the Yodo1AntiAddictionHelper singleton. Each entry point
 * forwards its arguments to the helper and registers a callback. The callback packs the answer
 * into a JSON object tagged with a numeric result_type and passes it to unitySendMessage,
 * addressed to the game object and method the caller named. The tags are 8001 for init, 8002 for
 * time-limit notices, 8003 for certification, 8004 for purchase checks, 8005 for disconnection,
 * and 8006 for both Online and Offline. VerifyCertificationInfo passes on the Activity stored by
 * the six-argument Init, and the reflective sender is cached in a static field shared by every
 * instance.
 */
package com.drateno.anti.open;

import android.app.Activity;

import com.drateno.anti.bridge.open.IYodo1AntiInterface;
import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.callback.Yodo1CertificationCallback;
import com.drateno.anti.callback.Yodo1UserBehaviourCallback;
import com.drateno.anti.callback.Yodo1VerifyPurchaseCallback;
import com.drateno.anti.entity.AntiUserData;
import com.drateno.anti.entity.Yodo1ProductReceipt;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.anti.helper.Yodo1AntiAddictionHelper;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.sdk.kit.YLog;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1AntiAddictionJson implements IYodo1AntiInterface {

    private static final String TAG = "Yodo1AntiAddictionJson";

    /**
     * Assigned only by the six-argument Init and read by VerifyCertificationInfo, so certification
     * gets whatever Activity the last Init stored.
     */
    private Activity activity;

    /**
     * These JSON key names share their names with several callback parameters (state, title,
     * content), so the code qualifies them with the class name wherever a parameter hides them.
     */
    private static final String result_type = "result_type";
    private static final String state = "state";
    private static final String content = "content";
    private static final String event_action = "event_action";
    private static final String event_code = "event_code";
    private static final String title = "title";
    /** The Unity method that receives the answers of the five-argument Init. */
    public static final String DEFAULT_CALLBACK = "Yodo1AntiAddictionCallback";

    /**
     * Static, so one lookup serves every instance; it stays null until the first successful lookup
     * in unitySendMessage.
     */
    private static Method sendMsg = null;

    @Override
    public void Init(Activity activity, String appKey, String appId, String appSecret, String gameObjectName) {
        // The five-argument form answers to the game object's DEFAULT_CALLBACK method.
        Init(activity, appKey, appId, appSecret, gameObjectName, DEFAULT_CALLBACK);
    }

    /**
     * Stores the Activity, then registers one listener whose three callbacks all report to the
     * gameObjectName and callbackName captured here. Those callbacks may fire after this method
     * has returned.
     */
    @Override
    public void Init(final Activity activity, String appKey, String appId, String appSecret, final String gameObjectName, final String callbackName) {

        this.activity = activity;

        // The listener is kept by the helper, so every later init result, time-limit notice or
        // disconnection reaches the same Unity target.
        Yodo1AntiAddictionHelper.getInstance().init(this.activity, appKey, "", new Yodo1AntiAddictionListener() {
            @Override
            public void onInitFinish(boolean state, String message) {
                // Example payload: result_type 8001, state true, content set to the helper's
                // message.
                Map initDic = new LinkedHashMap();
                initDic.put(result_type, 8001);
                // Qualified because the parameter named state hides the key constant; unqualified,
                // the boolean would become the key.
                initDic.put(Yodo1AntiAddictionJson.state, state);
                initDic.put(content, message);
                String initJson = new JSONObject(initDic).toString();
                YLog.d(TAG, "init -> onInitFinish : " + initJson);
                unitySendMessage(gameObjectName, callbackName, initJson);
            }

            @Override
            public void onTimeLimitNotify(Yodo1AntiAddictionEvent event, String title, String content) {
                Map timeLimitNotifyDic = new LinkedHashMap();
                // Code 8002 marks time-limit notices.
                timeLimitNotifyDic.put(Yodo1AntiAddictionJson.result_type, 8002);
                // The action is sent in its value() form together with the event code, so the
                // receiver can act without knowing the enum.
                timeLimitNotifyDic.put(event_action, event.getAction().value());
                timeLimitNotifyDic.put(event_code, event.getEventCode());
                timeLimitNotifyDic.put(Yodo1AntiAddictionJson.title, title);
                timeLimitNotifyDic.put(Yodo1AntiAddictionJson.content, content);
                String timeLimitNotifyJson = new JSONObject(timeLimitNotifyDic).toString();
                YLog.d(TAG, "init -> onTimeLimitNotify : " + timeLimitNotifyJson);
                unitySendMessage(gameObjectName, callbackName, timeLimitNotifyJson);
            }

            @Override
            public void onPlayerDisconnection(String title, String content) {
                Map playerDisconnectionDic = new LinkedHashMap();
                // Disconnection notices carry only title and content, with no state or event
                // fields.
                playerDisconnectionDic.put(Yodo1AntiAddictionJson.result_type, 8005);
                playerDisconnectionDic.put(Yodo1AntiAddictionJson.title, title);
                playerDisconnectionDic.put(Yodo1AntiAddictionJson.content, content);
                String playerDisconnectionJson = new JSONObject(playerDisconnectionDic).toString();
                YLog.d(TAG, "init -> onPlayerDisconnection : " + playerDisconnectionJson);
                unitySendMessage(gameObjectName, callbackName, playerDisconnectionJson);
            }
        });

    }

    @Override
    public void VerifyCertificationInfo(String info, final String gameObjectName, final String callbackName) {

        // Relies on the Activity stored by Init. The 8003 answer holds only the event action, with
        // no state or message.
        Yodo1AntiAddictionHelper.getInstance().verifyCertificationInfo(this.activity, info, new Yodo1CertificationCallback() {
            @Override
            public void onResult(Yodo1AntiAddictionEvent.EventAction eventAction) {
                Map verifyCertificationInfoDic = new LinkedHashMap();
                // Code 8003 marks certification results.
                verifyCertificationInfoDic.put(Yodo1AntiAddictionJson.result_type, 8003);
                verifyCertificationInfoDic.put(event_action, eventAction.value());
                String verifyCertificationInfoJson = new JSONObject(verifyCertificationInfoDic).toString();
                YLog.d(TAG, "verifyCertificationInfo -> onResult : " + verifyCertificationInfoJson);
                unitySendMessage(gameObjectName, callbackName, verifyCertificationInfoJson);
            }
        });

    }

    @Override
    public void Online(final String gameObjectName, final String callbackName) {
        // Online and Offline both answer with code 8006 and the same keys, so the payload alone
        // does not say which call produced it. Passing different callbackName values keeps the two
        // apart.
        Yodo1AntiAddictionHelper.getInstance().startGame(new Yodo1UserBehaviourCallback() {

            @Override
            public void onBehaviourResult(boolean state, String message) {
                Map yodo1UserBehaviourCallbackDic = new LinkedHashMap();
                yodo1UserBehaviourCallbackDic.put(result_type, 8006);
                yodo1UserBehaviourCallbackDic.put(Yodo1AntiAddictionJson.state, state);
                yodo1UserBehaviourCallbackDic.put(content, message);
                String yodo1UserBehaviourCallbackJson = new JSONObject(yodo1UserBehaviourCallbackDic).toString();
                YLog.d(TAG, "Yodo1UserBehaviourCallbackHandler -> onResult : " + yodo1UserBehaviourCallbackJson);
                unitySendMessage(gameObjectName, callbackName, yodo1UserBehaviourCallbackJson);
            }
        });
    }

    @Override
    public void Offline(final String gameObjectName, final String callbackName) {
        Yodo1AntiAddictionHelper.getInstance().endGame(new Yodo1UserBehaviourCallback() {

            @Override
            public void onBehaviourResult(boolean state, String message) {
                Map yodo1UserBehaviourCallbackDic = new LinkedHashMap();
                yodo1UserBehaviourCallbackDic.put(result_type, 8006);
                yodo1UserBehaviourCallbackDic.put(Yodo1AntiAddictionJson.state, state);
                yodo1UserBehaviourCallbackDic.put(content, message);
                String yodo1UserBehaviourCallbackJson = new JSONObject(yodo1UserBehaviourCallbackDic).toString();
                YLog.d(TAG, "Yodo1UserBehaviourCallbackHandler -> onResult : " + yodo1UserBehaviourCallbackJson);
                unitySendMessage(gameObjectName, callbackName, yodo1UserBehaviourCallbackJson);
            }
        });
    }

    @Override
    public void VerifyPurchase(double money, String currency, final String gameObjectName, final String callbackName) {
        // The cast drops the fractional part toward zero, so 6.99 reaches the helper as 6.
        Yodo1AntiAddictionHelper.getInstance().verifyPurchase((int) money, currency, new Yodo1VerifyPurchaseCallback() {

            @Override
            public void onResult(boolean state, String message) {
                Map verifyPurchaseDic = new LinkedHashMap();
                verifyPurchaseDic.put(result_type, 8004);
                verifyPurchaseDic.put(Yodo1AntiAddictionJson.state, state);
                verifyPurchaseDic.put(content, message);
                String verifyPurchaseJson = new JSONObject(verifyPurchaseDic).toString();
                YLog.d(TAG, "verifyPurchase -> onResult : " + verifyPurchaseJson);
                unitySendMessage(gameObjectName, callbackName, verifyPurchaseJson);
            }
        });
    }

    /**
     * The sender is reached by reflection, so this class loads even without it. Any lookup or
     * invoke failure is only logged, and the message is then dropped.
     */
    private void unitySendMessage(String gameObjectName,String method,String value){
        try {
            // If the class or method lookup throws, sendMsg stays null, the message is dropped,
            // and the next call tries the lookup again.
            if(sendMsg==null){
                Class<?> clz = Class.forName("com.drateno.anti.bridge.utils.UnityYodo1Tools");
                sendMsg = clz.getMethod("unitySendMessage", String.class, String.class, String.class);
                sendMsg.setAccessible(true);
            }
            // The null target means unitySendMessage is called as a static method.
            sendMsg.invoke(null,gameObjectName,method,value);
        } catch (Exception e) {
            YLog.d(TAG,e);
        }
    }

    @Override
    public void ReportProductReceipt(String productReceiptJson) {
        //{"orderId":"","itemCode":"","itemType":"","money":"","currency":""}
        Yodo1ProductReceipt receipt = null;
        try {
            // All five keys are required. A missing key throws JSONException, which is logged and
            // leaves receipt null. Example: a money value of "4.99" parses to 4.99. A money value
            // that is not a number throws NumberFormatException, which this catch does not handle,
            // so it propagates out of the method.
            JSONObject jsonObject = new JSONObject(productReceiptJson);
            String orderId = jsonObject.getString("orderId");
            String itemCode = jsonObject.getString("itemCode");
            String itemType = jsonObject.getString("itemType");
            String money = jsonObject.getString("money");
            double _money = Double.parseDouble(money);
            String currency = jsonObject.getString("currency");
            receipt = new Yodo1ProductReceipt(orderId,itemCode,itemType,_money,currency);
        } catch (JSONException e) {
            YLog.d(TAG,e);
        }

        // Reached even after a parse failure, in which case the helper receives null.
        Yodo1AntiAddictionHelper.getInstance().reportProductReceipt(receipt);
    }

    @Override
    public boolean IsGuestUser() {
        // True only when the stored user data marks the player as Guest; any other player type
        // gives false.
        return UserDataManager.getInstance().getUserData().getPlayerType() == AntiUserData.PlayerType.Guest;
    }
}
