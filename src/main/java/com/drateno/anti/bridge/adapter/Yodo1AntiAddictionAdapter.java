/*
 * Forwards calls that carry callback identifier strings to a separately loaded anti-addiction
 * library, reaching its classes only by name through reflection. The constructor resolves the
 * library's static methods once and caches them as Method handles. Each public method checks its
 * handle, wraps the caller's identifiers in an InvocationHandler, exposes that handler as a
 * dynamic proxy of the library's callback interface, and invokes the static method with a null
 * receiver. Either init overload must run first, since it stores the Activity that
 * verifyCertificationInfo and handleEnv depend on. Every failure is logged and swallowed, and no
 * exception reaches the caller.
 */
package com.drateno.anti.bridge.adapter;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.drateno.anti.bridge.handler.Yodo1AntiAddictionListenerHandler;
import com.drateno.anti.bridge.handler.Yodo1CertificationCallbackHandler;
import com.drateno.anti.bridge.handler.Yodo1UserBehaviourCallbackHandler;
import com.drateno.anti.bridge.handler.Yodo1VerifyPurchaseCallbackHandler;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

/**
 * Holds no state besides the cached method handles and the Activity, so one instance serves every
 * call after construction.
 */
public class Yodo1AntiAddictionAdapter {

    /**
     * Used as the android.util.Log tag for every message written here.
     */
    private static final String LOG_TAG = "[Drateno-AntiAddiction-SDK] ";

    /**
     * Fully qualified name of the class whose static methods are cached below, which is why every
     * invoke passes null as the receiver.
     */
    private final String ANTI_CALAZZ = "com.drateno.anti.open.Yodo1AntiAddiction";

    private final String METHOD_INIT = "init";
    /**
     * Same name as METHOD_INIT, and getMethod tells the two overloads apart by parameter list:
     * three parameters for mInitMethod, four for mInitRegionMethod.
     */
    private final String METHOD_INIT_REGION = "init";
    private final String METHOD_VERIFY_CERTIFICATION = "verifyCertificationInfo";
    private final String METHOD_VERIFY_PURCHASE = "verifyPurchase";
    private final String METHOD_REPORT_PRODUCT_RECEIPT = "reportProductReceipt";
    private final String METHOD_IS_GUEST_USER = "isGuestUser";
    private final String METHOD_ONLINE = "online";
    private final String METHOD_OFFLINE = "offline";

    /**
     * Each handle stays null if its own lookup, or any earlier lookup in the constructor, threw,
     * and each public method checks its handle before use.
     */
    private Method mInitMethod;
    private Method mInitRegionMethod;
    private Method mVerifyCertificationMethod;
    private Method mVerifyPurchaseMethod;
    private Method mReportProductReceiptMethod;
    private Method mIsGuestUserMethod;
    private Method mOnlineMethod;
    private Method mOfflineMethod;

    /**
     * Assigned by both init overloads. verifyCertificationInfo refuses to run while it is null,
     * and handleEnv reads its package manager.
     */
    private Activity mActivity = null;

    /**
     * All lookups share one try block and run in order, so the first ClassNotFoundException or
     * NoSuchMethodException skips the rest. For example, if verifyPurchase is missing, the init
     * and certification handles are set, but the receipt, guest, online and offline handles stay
     * null.
     */
    public Yodo1AntiAddictionAdapter() {
        Class<?> mAntiAdditionClazz;
        Class<?> mAntiAdditionListener;
        Class<?> mVerifyPurchaseCallback;
        Class<?> mUserBehaviourCallback;
        Class<?> mProductReceipt;
        try {
            mAntiAdditionClazz = Class.forName(ANTI_CALAZZ);
            mAntiAdditionListener = Class.forName("com.drateno.anti.callback.Yodo1AntiAddictionListener");
            mInitMethod = mAntiAdditionClazz.getMethod(METHOD_INIT, Activity.class, String.class, mAntiAdditionListener);
            mInitRegionMethod = mAntiAdditionClazz.getMethod(METHOD_INIT_REGION, Activity.class, String.class, String.class, mAntiAdditionListener);
            // Unlike the other methods, this takes a plain Object and a Method instead of a
            // callback interface, and verifyCertificationInfo supplies a handler object together
            // with its onResult method.
            mVerifyCertificationMethod = mAntiAdditionClazz.getMethod(METHOD_VERIFY_CERTIFICATION, Activity.class, String.class, Object.class, Method.class);
            mVerifyPurchaseCallback = Class.forName("com.drateno.anti.callback.Yodo1VerifyPurchaseCallback");
            mVerifyPurchaseMethod = mAntiAdditionClazz.getMethod(METHOD_VERIFY_PURCHASE, double.class, String.class, mVerifyPurchaseCallback);
            mProductReceipt = Class.forName("com.drateno.anti.entity.Yodo1ProductReceipt");
            mReportProductReceiptMethod = mAntiAdditionClazz.getMethod(METHOD_REPORT_PRODUCT_RECEIPT, mProductReceipt);
            mIsGuestUserMethod = mAntiAdditionClazz.getMethod(METHOD_IS_GUEST_USER);

            mUserBehaviourCallback = Class.forName("com.drateno.anti.callback.Yodo1UserBehaviourCallback");
            mOnlineMethod = mAntiAdditionClazz.getMethod(METHOD_ONLINE, mUserBehaviourCallback);
            mOfflineMethod = mAntiAdditionClazz.getMethod(METHOD_OFFLINE, mUserBehaviourCallback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Stores the Activity before the null check, so it is kept even when the library method is
     * unavailable. CustomChannel carries optional JSON logging flags, and ListenerId and Callback
     * go to the listener handler.
     */
    public void init(Activity activity, String channel, String CustomChannel, String ListenerId, String Callback) {
        Log.d(LOG_TAG, "UnityCall Yodo1AntiAddictionAdapter -> init");
        mActivity = activity;
        if (null == mInitMethod) {
            Log.w(LOG_TAG, "mInitMethod is null !");
            return;
        }
        try {
            // Logging flags and the environment are applied before the library's init runs, so
            // init already sees them.
            handleExtraAndDebug(CustomChannel);

            // Reads mActivity, so it must follow the assignment above.
            handleEnv();

            Class<?> mAntiAdditionListener = Class.forName("com.drateno.anti.callback.Yodo1AntiAddictionListener");
            InvocationHandler mAntiAdditionListenerHandler = new Yodo1AntiAddictionListenerHandler(ListenerId, Callback);
            // Every call the library makes on this proxy is routed to the handler's invoke method
            // along with its arguments.
            Object mAntiAdditionListenerProxy = Proxy.newProxyInstance(mAntiAdditionListener.getClassLoader(), new Class[]{mAntiAdditionListener}, mAntiAdditionListenerHandler);
            // Exceptions thrown inside the library arrive wrapped in InvocationTargetException and
            // end up in the catch below.
            mInitMethod.invoke(null, mActivity, channel, mAntiAdditionListenerProxy);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Follows the same sequence as the three-argument init, with region passed between channel and
     * the listener proxy.
     */
    public void init(Activity activity, String channel, String region, String CustomChannel, String ListenerId, String Callback) {
        Log.d(LOG_TAG, "UnityCall Yodo1AntiAddictionAdapter -> init");
        mActivity = activity;
        if (null == mInitRegionMethod) {
            Log.w(LOG_TAG, "mInitRegionMethod is null !");
            return;
        }
        try {
            handleExtraAndDebug(CustomChannel);

            handleEnv();

            Class<?> mAntiAdditionListener = Class.forName("com.drateno.anti.callback.Yodo1AntiAddictionListener");
            InvocationHandler mAntiAdditionListenerHandler = new Yodo1AntiAddictionListenerHandler(ListenerId, Callback);
            Object mAntiAdditionListenerProxy = Proxy.newProxyInstance(mAntiAdditionListener.getClassLoader(), new Class[]{mAntiAdditionListener}, mAntiAdditionListenerHandler);
            mInitRegionMethod.invoke(null, mActivity, channel, region, mAntiAdditionListenerProxy);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Requires a prior init, because the library call needs the stored Activity.
     */
    public void verifyCertificationInfo(String credential, String Callback, String StackTrace) {
        Log.d(LOG_TAG, "UnityCall Yodo1AntiAddictionAdapter -> verifyCertificationInfo");
        if (null == mActivity) {
            Log.e(LOG_TAG, "mActivity is null");
            return;
        }
        if (null == mVerifyCertificationMethod) {
            Log.e(LOG_TAG, "mVerifyCertificationMethod is null");
            return;
        }
        try {
            Yodo1CertificationCallbackHandler mCertificationCallbackHandler = new Yodo1CertificationCallbackHandler(Callback, StackTrace);
            // getMethod finds only public methods, so onResult(Object) must stay public on the
            // handler for this lookup to succeed.
            Method mOnResult = mCertificationCallbackHandler.getClass().getMethod("onResult", Object.class);
            mVerifyCertificationMethod.invoke(null, mActivity, credential, mCertificationCallbackHandler, mOnResult);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
        }
    }

    public void online(String Callback, String StackTrace) {
        Log.d(LOG_TAG, "UnityCall Yodo1AntiAddictionAdapter -> online");
        if (null == mOnlineMethod) {
            Log.e(LOG_TAG, "mOnlineMethod is null");
            return;
        }
        try {
            // A fresh proxy and handler are built on each call, so every online request reports to
            // its own Callback and StackTrace.
            Class<?> mUserBehaviourCallback = Class.forName("com.drateno.anti.callback.Yodo1UserBehaviourCallback");
            InvocationHandler mUserBehaviourCallbackHandler = new Yodo1UserBehaviourCallbackHandler(Callback, StackTrace);
            Object mUserBehaviourCallbackProxy = Proxy.newProxyInstance(mUserBehaviourCallback.getClassLoader(), new Class[]{mUserBehaviourCallback}, mUserBehaviourCallbackHandler);
            mOnlineMethod.invoke(null, mUserBehaviourCallbackProxy);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
        }
    }

    public void offline(String Callback, String StackTrace) {
        Log.d(LOG_TAG, "UnityCall Yodo1AntiAddictionAdapter -> offline");
        if (null == mOfflineMethod) {
            Log.e(LOG_TAG, "mOfflineMethod is null");
            return;
        }
        try {
            // Mirrors online, with a separate proxy per call bound to this request's identifiers.
            Class<?> mUserBehaviourCallback = Class.forName("com.drateno.anti.callback.Yodo1UserBehaviourCallback");
            InvocationHandler mUserBehaviourCallbackHandler = new Yodo1UserBehaviourCallbackHandler(Callback, StackTrace);
            Object mUserBehaviourCallbackProxy = Proxy.newProxyInstance(mUserBehaviourCallback.getClassLoader(), new Class[]{mUserBehaviourCallback}, mUserBehaviourCallbackHandler);
            mOfflineMethod.invoke(null, mUserBehaviourCallbackProxy);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * The primitive merchPrice is boxed by invoke and unboxed into the library's double parameter.
     */
    public void verifyPurchase(double merchPrice, String merchName, String mCallback, String stackTrace) {
        Log.d(LOG_TAG, "UnityCall Yodo1AntiAddictionAdapter -> verifyPurchase");
        if (null == mVerifyPurchaseMethod) {
            Log.e(LOG_TAG, "mVerifyPurchaseMethod is null");
            return;
        }
        try {
            Class<?> mVerifyPurchaseCallback = Class.forName("com.drateno.anti.callback.Yodo1VerifyPurchaseCallback");
            InvocationHandler mVerifyPurchaseCallbackHandler = new Yodo1VerifyPurchaseCallbackHandler(mCallback, stackTrace);
            Object mVerifyPurchaseCallbackProxy = Proxy.newProxyInstance(mVerifyPurchaseCallback.getClassLoader(), new Class[]{mVerifyPurchaseCallback}, mVerifyPurchaseCallbackHandler);
            mVerifyPurchaseMethod.invoke(null, merchPrice, merchName, mVerifyPurchaseCallbackProxy);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Expects a JSON object with the string keys orderId, itemCode, itemType, money and currency.
     * A missing key makes getString throw JSONException, which is caught, and nothing is reported.
     */
    public void reportProductReceipt(String productReceipt) {
        Log.d(LOG_TAG, "UnityCall Yodo1AntiAddictionAdapter ->  reportProductReceipt : " + productReceipt);

        if (null == mReportProductReceiptMethod) {
            Log.e(LOG_TAG, "mReportProductReceiptMethod is null !");
            return;
        }
        try {
            // parameters
            JSONObject mJsonObject = new JSONObject(productReceipt);
            String orderId = mJsonObject.getString("orderId");
            String itemCode = mJsonObject.getString("itemCode");
            String itemType = mJsonObject.getString("itemType");
            // money is read as text and then parsed, so "6.00" becomes 6.0, while a non-numeric
            // value throws NumberFormatException and is caught.
            double money = Double.parseDouble(mJsonObject.getString("money"));
            String currency = mJsonObject.getString("currency");

            // Yodo1ProductReceipt
            Class<?> mProductReceipt = Class.forName("com.drateno.anti.entity.Yodo1ProductReceipt");
            // The argument order orderId, itemCode, itemType, money, currency must match this
            // constructor signature exactly.
            Constructor mProductReceiptConstructor = mProductReceipt.getConstructor(String.class, String.class, String.class, double.class, String.class);
            Object mProductReceiptObject = mProductReceiptConstructor.newInstance(orderId, itemCode, itemType, money, currency);

            mReportProductReceiptMethod.invoke(null, mProductReceiptObject);
            Log.d(LOG_TAG, "Call Yodo1AntiAddictionAdapter -> reportProductReceipt -> reportProductReceipt finish !");
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
        }
    }

    /**
     * Returns false both when the library is unavailable and when the call fails, so a false
     * result does not prove the user is a registered one.
     */
    public boolean isGuestUser() {
        Log.d(LOG_TAG, "UnityCall Yodo1AntiAddictionAdapter ->  isGuestUser");

        if (null == mIsGuestUserMethod) {
            Log.e(LOG_TAG, "mIsGuestUserMethod is null !");
            return false;
        }

        try {
            // If the library returns null, the unboxing throws NullPointerException, and the catch
            // below turns it into false.
            return (Boolean) mIsGuestUserMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
            return false;
        }
    }

    /**
     * Returns early on null or empty text. Each flag is applied only when its key is present, so
     * {"isEnableLog":true} calls setOnLog(true) and leaves debug mode unchanged.
     */
    private void handleExtraAndDebug(String extra) {
        Log.d(LOG_TAG, "UnityCall Yodo1AntiAddictionAdapter ->  handleExtraAndDebug : " + extra);
        try {
            if (TextUtils.isEmpty(extra)) {
                return;
            }
            // Both setters are looked up before the JSON is parsed, so if the log class is absent,
            // neither flag is applied.
            Class<?> mYLogClass = Class.forName("com.drateno.sdk.kit.YLog");
            Method mYLogSetOnLog = mYLogClass.getMethod("setOnLog", boolean.class);
            Method mYLogSetDebugMode = mYLogClass.getMethod("setDebugMode", boolean.class);
            JSONObject mExtraObject = new JSONObject(extra);
            if (mExtraObject.has("isEnableLog")) {
                mYLogSetOnLog.invoke(null, mExtraObject.getBoolean("isEnableLog"));
            }
            if (mExtraObject.has("isEnableDebugMode")) {
                mYLogSetDebugMode.invoke(null, mExtraObject.getBoolean("isEnableDebugMode"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
        }
    }

    private void handleEnv() {
        Log.d(LOG_TAG, "UnityCall Yodo1AntiAddictionAdapter ->  handleEnv");
        try {
            // Reads the integer meta-data key Yodo1AntiEnv from the application manifest and falls
            // back to 1 when the key is absent. If the application has no meta-data at all,
            // metaData is null, the resulting exception is caught, and no environment is set.
            int sdkEnv = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt("Yodo1AntiEnv", 1);
            Log.d(LOG_TAG, "UnityCall Yodo1AntiAddictionAdapter ->  handleEnv : env = " + sdkEnv);
            Class<?> mNetClass = Class.forName("com.drateno.anti.net.Yodo1AntiAddictionNets");
            Method mGetInstance = mNetClass.getMethod("getInstance");
            Method mSetEnv = mNetClass.getMethod("setEnv", int.class);
            // getInstance is static, and setEnv is invoked on the instance it returns.
            mSetEnv.invoke(mGetInstance.invoke(null), sdkEnv);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(LOG_TAG, e.toString());
        }
    }
}
