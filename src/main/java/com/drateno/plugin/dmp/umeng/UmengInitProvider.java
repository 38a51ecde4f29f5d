/*
 * Registers a lifecycle listener with the bridge from a ContentProvider's onCreate, so Umeng
 * pre-initialization runs when the application's onCreate is dispatched to that listener. The
 * listener first runs the adapter's static config step. It then reads the metadata values keyed
 * UMENG_CHANNEL and UMENG_APPKEY and calls UMConfigure.preInit with them. Every other lifecycle
 * callback is empty. The provider serves no data: query and getType return null, insert returns
 * null, and delete and update return 0.
 */
package com.drateno.plugin.dmp.umeng;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.umeng.commonsdk.UMConfigure;
import com.drateno.bridge.api.Yodo1BridgeUtils;
import com.drateno.bridge.interfaces.ILifeCycle;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1CommonUtils;

public class UmengInitProvider extends ContentProvider {
    /**
     * A single listener object per provider instance; the unregister and register calls in
     * onCreate both use this same reference, so the unregister can only remove an earlier
     * registration of this object.
     */
    private ILifeCycle umengInit = new ILifeCycle() {
        @Override
        public void onApplicationAttachBaseContext(
                Application application) {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityRestart(Activity activity) {

        }

        @Override
        public void onApplicationOnCreate(Application application) {
            YLog.e("[Yodo1AnalyticsForUMeng] ",
                    "UmengInitProvider preInit");
            // Runs the adapter's static config before preInit, keeping that order on every
            // application start.
            Yodo1AnalyticsForUMeng.umengInitConfig();
            String channel = Yodo1CommonUtils.getMetedataStr(application, "UMENG_CHANNEL");
            String umengAppkey = Yodo1CommonUtils.getMetedataStr(application, "UMENG_APPKEY");
            // The metadata lookups' results go to preInit unchanged, including an absent value;
            // the log line after it prints both, so a missing channel or key shows up there.
            UMConfigure.preInit(application, umengAppkey, channel);
            YLog.e("[Yodo1AnalyticsForUMeng] ",
                    "UmengInitProvider preInit done.channel:" + channel + " key:" + umengAppkey);
        }

        @Override
        public void onApplicationOnLowMemory(Application application) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode,
                                     Intent data) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
        }
    };

    @Override
    public boolean onCreate() {
        YLog.e("[Yodo1AnalyticsForUMeng] ",
                "UmengInitProvider onCreate");
        // 这里首先注销，再注册，防止其它方式下重复注册的问题
        Yodo1BridgeUtils.unregisterLifeCycle(umengInit);
        Yodo1BridgeUtils.registerLifeCycle(umengInit);
        // Returning true reports the provider as loaded; the provider itself keeps no other state.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

}
