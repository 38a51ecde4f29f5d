/*
 * Routes share requests and Activity lifecycle events to the share adapters held by
 * Yodo1ShareAdapterFactory, and renders a poster image to a JPEG file. onCreateApplication asks
 * the factory to build its adapters before forwarding the event, so it has to run first; the
 * Activity callbacks only walk whatever adapters the factory map already holds and skip null
 * entries. share picks one adapter from the device channel code, with a fixed fallback, and always
 * runs that choice on the UI thread. getYodo1Poster is synchronous: it composes the bitmap,
 * empties the app's external pictures directory and writes one new file there, returning its path
 * or an empty string.
 */
package com.drateno.android.sdk.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;

import com.drateno.android.sdk.utils.YBitmapUtils;
import com.drateno.sdk.kit.YLog;
import com.drateno.sdk.kit.Yodo1SdkUtils;
import com.drateno.share.ShareAdapterBase;
import com.drateno.share.Yodo1ShareAdapterFactory;
import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.constants.Yodo1SNSType;
import com.drateno.share.entry.ChannelShareInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

/**
 * 分享辅助类
 */
public class Yodo1ShareHelper {

    /**
     * Lazily created by getInstance and the only field of the class, so all adapter state lives in
     * the factory.
     */
    private static Yodo1ShareHelper instance;

    private Yodo1ShareHelper() {

    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static Yodo1ShareHelper getInstance() {
        if (instance == null) {
            instance = new Yodo1ShareHelper();
        }
        return instance;
    }

    /**
     * Builds the factory's adapters from the Application first, then forwards onCreateApplication
     * to each non-null one; the other methods here only read the factory's map and never fill it.
     */
    public void onCreateApplication(Application app) {
        Yodo1ShareAdapterFactory.getInstance().initShareAdapters(app);
        Map<String, ShareAdapterBase> shareAdapters = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        for (Map.Entry<String, ShareAdapterBase> entry : shareAdapters.entrySet()) {
            ShareAdapterBase shareAdapterBase = entry.getValue();
            if (shareAdapterBase != null) {
                shareAdapterBase.onCreateApplication(app);
            }
        }
    }

    /**
     * Forwards onCreate to every non-null adapter in the factory map; onResume, onPause and
     * onDestroy below use the same loop with their own adapter callback.
     */
    public void onCreate(Activity activity) {
        Map<String, ShareAdapterBase> shareAdapters = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        for (Map.Entry<String, ShareAdapterBase> entry : shareAdapters.entrySet()) {
            ShareAdapterBase shareAdapterBase = entry.getValue();
            if (shareAdapterBase != null) {
                shareAdapterBase.onCreate(activity);
            }
        }
    }

    public void onResume(Activity activity) {
        Map<String, ShareAdapterBase> shareAdapters = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        for (Map.Entry<String, ShareAdapterBase> entry : shareAdapters.entrySet()) {
            ShareAdapterBase shareAdapterBase = entry.getValue();
            if (shareAdapterBase != null) {
                shareAdapterBase.onResume(activity);
            }
        }
    }

    public void onPause(Activity activity) {
        Map<String, ShareAdapterBase> shareAdapters = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        for (Map.Entry<String, ShareAdapterBase> entry : shareAdapters.entrySet()) {
            ShareAdapterBase shareAdapterBase = entry.getValue();
            if (shareAdapterBase != null) {
                shareAdapterBase.onPause(activity);
            }
        }
    }

    public void onDestroy(Activity activity) {
        Map<String, ShareAdapterBase> shareAdapters = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        for (Map.Entry<String, ShareAdapterBase> entry : shareAdapters.entrySet()) {
            ShareAdapterBase shareAdapterBase = entry.getValue();
            if (shareAdapterBase != null) {
                shareAdapterBase.onDestroy(activity);
            }
        }
    }

    /**
     * The request code, result code and Intent go unchanged to every adapter, so each adapter sees
     * every result and has to filter by requestCode itself.
     */
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        Map<String, ShareAdapterBase> shareAdapters = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        for (Map.Entry<String, ShareAdapterBase> entry : shareAdapters.entrySet()) {
            ShareAdapterBase shareAdapterBase = entry.getValue();
            if (shareAdapterBase != null) {
                shareAdapterBase.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Every non-null adapter receives the same Intent, whichever adapter it is meant for.
     */
    public void onNewIntent(final Activity context, final Intent intent) {
        Map<String, ShareAdapterBase> shareAdapters = Yodo1ShareAdapterFactory.getInstance().getAllShareAdapter();
        for (Map.Entry<String, ShareAdapterBase> entry : shareAdapters.entrySet()) {
            ShareAdapterBase shareAdapterBase = entry.getValue();
            if (shareAdapterBase != null) {
                shareAdapterBase.onNewIntent(context, intent);
            }
        }
    }

    /**
     * Adapter selection and the showShare call are wrapped in one Runnable so both happen on the
     * UI thread; shareInfo has to be non-null because its toString is logged before anything else.
     */
    public void share(final Activity activity, final ChannelShareInfo shareInfo, final Yodo1ShareCallback shareCallback) {

        YLog.d("Yodo1ShareHelper, share call ...ChannelShareInfo:" + shareInfo.toString());

        Runnable task = new Runnable() {
            @Override
            public void run() {
                // The channel code read from the Activity is the key into the factory's adapter
                // map.
                String channelCode = Yodo1SdkUtils.getChannelCode(activity);
                ShareAdapterBase shareAdapterBase = Yodo1ShareAdapterFactory.getInstance().getShareAdapter(channelCode);
                // Falls back to the "Drateno" adapter when the channel has no adapter or its adapter
                // reports it cannot show a share.
                if (shareAdapterBase == null || !shareAdapterBase.hasShowShare()) {
                    shareAdapterBase = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("Drateno");
                }
                YLog.d("yodo1share", channelCode + "渠道调用分享方法.shareAdapterBase = " + shareAdapterBase);
                try {
                    if (shareAdapterBase != null) {
                        shareAdapterBase.showShare(activity, shareInfo, shareCallback);
                    } else {
                        // Result code 2 with a null third argument reports that neither the
                        // channel adapter nor the fallback exists; showShare is not called then.
                        shareCallback.onResult(2, "没有可以用于分享的客户端平台", null);
                    }
                } catch (Exception e) {
                    // Exceptions from showShare are only logged; this method reports nothing to
                    // shareCallback in that case.
                    YLog.e("yodo1share", e);
                }
            }
        };
        // Comparing the current thread's Looper with the main Looper decides between running
        // inline and posting through runOnUiThread; when posted, share returns before any adapter
        // is chosen.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Already on the main thread, run directly
            task.run();
        } else {
            activity.runOnUiThread(task);
        }
    }


    /**
     * Returns the absolute path of the written JPEG, or an empty string when the external files
     * directory is unavailable or writing fails; all work runs on the calling thread.
     */
    public String getYodo1Poster(final Activity activity, final String bgPicPath, String logoAssetsName, String qrAssetsName, String title, String titleDesc, Yodo1SNSType snsType) {
        YLog.d("Yodo1ShareHelper, getYodo1Poster call ...path:" + bgPicPath + " logoAssetName:" + logoAssetsName);

        // add2Bitmap draws the background, logo, QR image and texts into one bitmap, which then
        // goes through one of the two compose overloads below.
        Bitmap bgBitmap = YBitmapUtils.add2Bitmap(activity, bgPicPath, logoAssetsName, qrAssetsName, title, titleDesc, snsType);

        Bitmap composedBitmap = null;
        // Both Weixin types call compose with an extra argument of 32; every other type uses the
        // single-argument overload.
        if (snsType == Yodo1SNSType.Yodo1SNSTypeWeixinMoments || snsType == Yodo1SNSType.Yodo1SNSTypeWeixinContacts) {
            composedBitmap = YBitmapUtils.compose(bgBitmap, 32);
        } else {
            composedBitmap = YBitmapUtils.compose(bgBitmap);
        }
        // getExternalFilesDir can return null when external storage is unavailable; no poster
        // is written then and "" is returned.
        File file = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (file == null) {
            return "";
        }
        //clear old cache
        if (file.exists()) {
            // Each file listed in the pictures directory is deleted, so after a successful call
            // the new poster is the only file this method leaves there.
            File[] files = file.listFiles();
            for (File fi : files) {
                fi.delete();
            }
        } else {
            file.mkdirs();
        }
        // The name joins a fixed prefix, SystemClock.currentThreadTimeMillis (the calling thread's
        // running time in ms) and a .jpg suffix.
        File cacheFile = new File(file, "drateno_poster" + android.os.SystemClock.currentThreadTimeMillis() + ".jpg");
        activity.getExternalCacheDir();

        //save file
        try {
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(cacheFile));
            // Quality 100 is the highest JPEG setting; flush and close finish before the path is
            // returned, so a reader of that path sees the complete file.
            composedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            return cacheFile.getAbsolutePath();
        } catch (Exception e) {
            YLog.e("Yodo1ShareHelper", e);
        }
        // Reached only when the write threw; logs the length of whatever reached cacheFile before
        // the empty string is returned.
        YLog.d("Yodo1ShareHelper, getYodo1Poster call ...bitmapSize:" + Formatter.formatFileSize(activity, cacheFile.length()));

        return "";
    }

}
