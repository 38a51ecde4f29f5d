package com.drateno.android.sdk;

import android.app.Activity;
import android.app.Application;

import com.drateno.sdk.kit.sdk.YSdkUtils;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Process-wide SDK state: the application, the current activity, the game's app key and region,
 * and the channel codes of the config properties.
 */
public class Yodo1Builder {

    private static Yodo1Builder instance;

    /**
     * Set once the splash has started in this process, so that a second splash closes at once.
     */
    public boolean splashIsLaunch = false;

    private Application application;
    /**
     * Weak so a finished activity is not kept alive; getActivity() then returns null.
     */
    private WeakReference<Activity> activity;
    private String gameAppkey;
    private String regionCode;
    /**
     * Concurrent queue, since orders are offered from network callbacks while other threads may
     * read it.
     */
    private final Queue<String> localMissOrders = new ConcurrentLinkedQueue<String>();

    private Yodo1Builder() {
    }

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized Yodo1Builder getInstance() {
        if (instance == null) {
            instance = new Yodo1Builder();
        }
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        // Set from Yodo1Application.attachBaseContext. Before that, the channel code getters have
        // no application to read from.
        this.application = application;
    }

    public Activity getActivity() {
        return activity == null ? null : activity.get();
    }

    public void setActivity(Activity activity) {
        this.activity = new WeakReference<Activity>(activity);
    }

    public String getGameAppkey() {
        return gameAppkey;
    }

    public void setGameAppkey(String gameAppkey) {
        this.gameAppkey = gameAppkey;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    /**
     * The channel code of the config properties, "" when it is not set.
     */
    public String getChannelCode() {
        return YSdkUtils.getChannelCode(application);
    }

    /**
     * The publish channel code of the config properties, else the channel code; never null.
     */
    public String getPublishChannelCode() {
        String code = YSdkUtils.getPublishCode(application);
        return code.length() > 0 ? code : getChannelCode();
    }

    /**
     * Orders paid but not yet confirmed by the server, waiting for the payment service.
     */
    public Queue<String> getLocalMissOrders() {
        return localMissOrders;
    }
}
