// Stand-in for NoHttp (repackaged as com.drateno.nohttp): delivers the answers on the main thread.
package com.drateno.nohttp;

import android.os.Handler;
import android.os.Looper;

public class HandlerDelivery {
    private static HandlerDelivery instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized HandlerDelivery getInstance() {
        if (instance == null) {
            instance = new HandlerDelivery();
        }
        return instance;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
