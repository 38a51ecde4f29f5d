/*
 * Fetches the Google Play advertising ID on a background thread and hands it to an AdvCallBack,
 * reporting null when the ID can't be read or ad tracking is limited. The context is held only
 * weakly. The Play services classes are looked up by name through reflection, so their absence
 * surfaces as an exception in the catch block rather than at link time.
 */
package com.syrira.syriraSDK.utils;

import android.content.Context;
import android.support.annotation.Nullable;

import com.syrira.syriraSDK.logs.Logger;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class GoogleAdvertisingHelper {

    private WeakReference<Context> weakContext;
    private AdvCallBack callBackListener;

    public GoogleAdvertisingHelper(Context context, AdvCallBack listener) {
        weakContext = new WeakReference<Context>(context);
        callBackListener = listener;
    }

    /**
     * Returns at once; onSuccess is called later on the new thread, not the caller's, so a
     * listener that touches UI must switch threads itself.
     */
    public void getAdvertisingId() {
        Thread thread = new Thread(
                new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Class[] paramTypes = new Class[1];
                            paramTypes[0] = Context.class;

                            Class clientClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                            Method clientMethod = clientClass.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
                            // getAdvertisingIdInfo is static, so it is invoked with a null
                            // receiver and the weakly held context as its argument.
                            Object clientInfo = clientMethod.invoke(null, weakContext.get());

                            Class info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
                            Method infoMethod = info.getDeclaredMethod("getId");

                            Class infoLimit = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
                            Method infoLimitMethod = infoLimit.getDeclaredMethod("isLimitAdTrackingEnabled");

                            boolean isLimitEnabled = (boolean) infoLimitMethod.invoke(clientInfo);

                            // With tracking limited the ID is never read and null is reported.
                            if (isLimitEnabled) {
                                callBackListener.onSuccess(null);
                            } else {
                                String id = (String) infoMethod.invoke(clientInfo);
                                if (id.equals("00000000-0000-0000-0000-000000000000")) {
                                    id = null;
                                }
                                callBackListener.onSuccess(id);
                            }
                        } catch (Exception e) {
                            // Any failure, including missing classes or a reflection error, is
                            // reported to the listener as null rather than thrown.
                            Logger.d("No advertising Id : " + e.getMessage());
                            callBackListener.onSuccess(null);
                        }
                    }
                });
        thread.start();
    }

    public interface AdvCallBack {
        void onSuccess(@Nullable String advertisingId);
    }
}
