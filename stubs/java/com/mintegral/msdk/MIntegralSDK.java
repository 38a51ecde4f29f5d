// Stand-in for the Mintegral ads SDK (com.mintegral.msdk), not shipped here; only the members the
// mintegral_gp adapter calls. Loads and shows answer asynchronously on the main thread through the
// listeners the adapter sets. A test decides the outcome with the plain switches fill and finish.
package com.mintegral.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class MIntegralSDK {
    /** Loads are filled (true) or fail (false). */
    public static boolean fill = true;
    /** A shown video plays to the end (true) or is closed early (false). */
    public static boolean finish = true;
    /** How long a shown video plays before it closes. */
    private static final long PLAY_MILLIS = 1000;

    private static final Handler handler = new Handler(Looper.getMainLooper());
    /** Loads before init fail. */
    private static boolean initialized;

    public Map<String, String> getMTGConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configMap, Context context) {
        initialized = true;
    }

    public void setUserPrivateInfoType(Context context, String key, int status) {
    }

    public void setConsentStatus(Context context, int status) {
    }

    public void setDoNotTrackStatus(boolean status) {
    }

    /** A video unit's load: loaded once init ran and the network fills, else failed. */
    public static void load(Runnable loaded, Runnable failed) {
        handler.post(initialized && fill ? loaded : failed);
    }

    /**
     * A video unit's show: shown, then closed after PLAY_MILLIS, watched to the end or not; failed
     * when nothing is ready.
     */
    public static void play(boolean ready, Runnable failed, Runnable shown, Consumer<Boolean> closed) {
        if (!ready) {
            handler.post(failed);
            return;
        }
        boolean finished = finish;
        handler.post(shown);
        handler.postDelayed(() -> closed.accept(finished), PLAY_MILLIS);
    }
}
