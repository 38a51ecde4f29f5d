package com.drateno.anti.bridge.open;

import android.app.Activity;

/**
 * What the game's Unity scripts call on the JSON bridge; every answer comes back as JSON to the
 * given game object and method.
 */
public interface IYodo1AntiInterface {

    void Init(Activity activity, String appKey, String appId, String appSecret, String gameObjectName);

    /**
     * callbackName is the Unity method that receives the JSON answer.
     */
    void Init(Activity activity, String appKey, String appId, String appSecret, String gameObjectName, String callbackName);

    void VerifyCertificationInfo(String info, String gameObjectName, String callbackName);

    void Online(String gameObjectName, String callbackName);

    void Offline(String gameObjectName, String callbackName);

    void VerifyPurchase(double money, String currency, String gameObjectName, String callbackName);

    /**
     * Takes no game object or callback, so no answer goes back to Unity.
     */
    void ReportProductReceipt(String productReceiptJson);

    boolean IsGuestUser();
}
