package com.drateno.anti.manager;

import android.app.Activity;
import android.os.SystemClock;

import com.drateno.anti.callback.Yodo1AntiAddictionListener;
import com.drateno.anti.helper.Yodo1AntiAddictionEvent;
import com.drateno.sdk.kit.YLog;

/**
 * Delivers notices to the game's listener on the UI thread: 101 time limit, 102 disconnection.
 */
public class NotifierPostman {
    private static final String TAG = "[Yodo1AntiAddiction] [NotifierPostman] ";
    private static final int TYPE_TIME_LIMIT = 101;
    private static final int TYPE_DISCONNECTION = 102;
    /** Early notices come at most once in this many milliseconds. */
    private static final long NOTICE_INTERVAL = 5 * 60 * 1000L;

    private final Activity mActivity;
    private final Yodo1AntiAddictionListener mListener;
    private long lastNotice = -1;

    public NotifierPostman(Activity activity, Yodo1AntiAddictionListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void push(final int type, final Yodo1AntiAddictionEvent event) {
        YLog.d(TAG + "push " + type + ", code = " + event.getEventCode() + ", action = " + event.getAction());
        // Listener callbacks always run on the UI thread, whatever thread pushed the notice.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any type other than 101 and 102 is logged and then dropped.
                if (type == TYPE_TIME_LIMIT) {
                    mListener.onTimeLimitNotify(event, event.getTitle(), event.getContent());
                } else if (type == TYPE_DISCONNECTION) {
                    mListener.onPlayerDisconnection(event.getTitle(), event.getContent());
                }
            }
        });
    }

    /** True when an early notice may be shown now, then false until the interval has passed. */
    public boolean checkDelay() {
        // Elapsed real time ignores wall-clock changes, so setting the device clock cannot shorten
        // the interval.
        long now = SystemClock.elapsedRealtime();
        // -1 means no notice yet, so the first call passes. E.g. notice at 0 ms: a call at 299,999
        // ms is refused, one at 300,000 ms passes.
        if (lastNotice < 0 || now - lastNotice >= NOTICE_INTERVAL) {
            lastNotice = now;
            return true;
        }
        return false;
    }
}
