/*
 * The check loop runs on a main-looper Handler that create starts and destory removes. Counting is
 * gated by two flags: one set by setTimerStatus, the other by resume, stop and destory. Each time
 * counting restarts, lastTick is moved to now, so paused time is not added.
 */
package com.drateno.anti.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.drateno.anti.exception.KeeperNullPointerException;
import com.drateno.anti.manager.UserDataManager;
import com.drateno.sdk.kit.YLog;

/**
 * The anti-addiction clock: once a second, while the timer is on (game in front) and the service
 * is resumed (a limited player is in), it adds the elapsed seconds to the play-time keeper and
 * runs both checks. A check answering false stops it until the next reset/resume.
 */
public class Yodo1AntiAddictionService {
    private static final String TAG = "[Yodo1AntiAddiction] [Yodo1AntiAddictionService] ";
    /**
     * Ticks are one second apart. Late ticks still count the full time, because each tick measures
     * elapsedRealtime.
     */
    private static final long TICK = 1000L;

    public interface Yodo1AntiAddictionServiceListener {
        boolean onVerifyForbiddenTime();

        boolean onVerifyPlayTime();
    }

    private final Yodo1AntiAddictionServiceListener mListener;
    private Handler mHandler;
    private boolean timerOn;
    private boolean resumed;
    private long lastTick;

    /**
     * The runnable reposts itself after each tick while a handler exists. destory removes the
     * pending post and nulls the handler, which ends the loop.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            tick();
            if (mHandler != null) {
                mHandler.postDelayed(this, TICK);
            }
        }
    };

    public Yodo1AntiAddictionService(Activity activity, Yodo1AntiAddictionServiceListener listener) {
        mListener = listener;
    }

    public void create() {
        // The guard stops a second create from starting a second loop.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
            // elapsedRealtime keeps running through deep sleep and ignores changes to the wall
            // clock.
            lastTick = SystemClock.elapsedRealtime();
            mHandler.postDelayed(mTick, TICK);
        }
    }

    private void tick() {
        long now = SystemClock.elapsedRealtime();
        if (!timerOn || !resumed) {
            // Moving lastTick while gated drops the idle time from the count.
            lastTick = now;
            return;
        }
        // Only whole seconds are counted, and lastTick moves by exactly those seconds. With 2500
        // ms elapsed, 2 seconds are added and 500 ms carry over to the next tick.
        int seconds = (int) ((now - lastTick) / 1000);
        lastTick += seconds * 1000L;
        try {
            // If the keeper is missing, those seconds are lost but both checks still run.
            UserDataManager.getInstance().getPlayTimeKeeper().addPlayedTime(seconds);
        } catch (KeeperNullPointerException e) {
            YLog.w(TAG + e.getMessage());
        }
        // Short-circuit: when the forbidden-time check fails, the play-time check is not called.
        if (!mListener.onVerifyForbiddenTime() || !mListener.onVerifyPlayTime()) {
            YLog.d(TAG + "limit reached, checks stopped");
            resumed = false;
        }
    }

    public void setTimerStatus(boolean on) {
        if (on && !timerOn) {
            // Reset only on a change from off to on, so repeated on calls keep counted time.
            lastTick = SystemClock.elapsedRealtime();
        }
        timerOn = on;
    }

    public void reset() {
        // Drops any time not yet counted since the last tick.
        lastTick = SystemClock.elapsedRealtime();
    }

    public void resume() {
        // As in setTimerStatus, only a change from stopped to resumed resets the start point.
        if (!resumed) {
            lastTick = SystemClock.elapsedRealtime();
        }
        resumed = true;
    }

    public void stop() {
        resumed = false;
    }

    /**
     * The handler is null afterwards, so a later create can start a fresh loop.
     */
    public void destory() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mTick);
            mHandler = null;
        }
        resumed = false;
    }
}
