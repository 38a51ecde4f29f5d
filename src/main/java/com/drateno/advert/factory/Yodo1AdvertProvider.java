package com.drateno.advert.factory;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.drateno.advert.AdapterAdvertBase;
import com.drateno.advert.helper.Yodo1AdvertHelper;
import com.drateno.onlineconfig.Yodo1OnlineConfig;
import com.drateno.sdk.kit.YLog;

/**
 * Provider used only for its onCreate, which runs at app start: it registers the ads lifecycle
 * observer, tells the adapters the application started and prepares the splash ad list. All data
 * methods return 0 or null.
 */
public class Yodo1AdvertProvider extends ContentProvider {
    private static final String TAG = "[Yodo1AdvertProvider] ";

    @Override
    public boolean onCreate() {
        YLog.d(TAG + "onCreate");
        // Cast because registerActivityLifecycleCallbacks is a method of Application.
        Application application = (Application) getContext().getApplicationContext();
        // Set first so the online config has a context before anything below reads it.
        Yodo1OnlineConfig.getInstance().setContext(application);
        // A provider's onCreate runs before Application.onCreate and any activity, so the observer
        // sees the first activity being created.
        application.registerActivityLifecycleCallbacks(new Yodo1AdvertActivityObserver());
        for (AdapterAdvertBase adapter : Yodo1AdvertAdapterFactory.getInstance().getAdapters().values()) {
            adapter.onCreateApplication(application);
        }
        Yodo1AdvertHelper.getInstance().onCreateApplication(application);
        // true tells the system the provider started.
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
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
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
