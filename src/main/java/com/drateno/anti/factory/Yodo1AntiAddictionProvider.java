/*
 * Uses a content provider only as a startup hook: the platform creates providers as the app
 * process starts, before Application.onCreate runs, and this provider's onCreate attaches the
 * anti-addiction activity observer to the Application. The query, insert, update, delete and type
 * operations are empty stubs returning null or 0, so nothing is ever stored or served.
 */
package com.drateno.anti.factory;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.drateno.sdk.kit.YLog;

public class Yodo1AntiAddictionProvider extends ContentProvider {
    private static final String TAG = "[Yodo1AntiAddiction] [Yodo1AntiAddictionProvider] ";

    private Yodo1AntiAddictionActivityObserver lifecycle;

    public Yodo1AntiAddictionProvider() {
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
    public boolean onCreate() {
        YLog.d(TAG + "onCreate");

        // The observer is registered on the Application, whatever context the provider was given.
        registerLifecycle((Application) getContext().getApplicationContext());
        // Returning true tells the platform the provider loaded successfully.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private void registerLifecycle(Application application) {
        // Removes any earlier observer first, so a repeated registration never leaves two
        // observers receiving every lifecycle event.
        if (lifecycle != null)
            application.unregisterActivityLifecycleCallbacks(lifecycle);

        lifecycle = new Yodo1AntiAddictionActivityObserver();
        application.registerActivityLifecycleCallbacks(lifecycle);
    }
}
