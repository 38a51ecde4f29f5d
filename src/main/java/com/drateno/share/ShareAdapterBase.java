/*
 * Base class for share channels. Its lifecycle hooks are empty, so a subclass overrides only the
 * ones it needs. By default a channel reports that it can share, and every channel must implement
 * showShare.
 */
package com.drateno.share;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.drateno.share.callback.Yodo1ShareCallback;
import com.drateno.share.entry.ChannelShareInfo;

/**
 * 一个分享渠道；生命周期回调默认不做事
 */
public abstract class ShareAdapterBase {

    /**
     * Called with the Application, before any activity exists.
     */
    public void onCreateApplication(Application application) {
    }

    public void onCreate(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /**
     * For channels that get their outcome back through an activity result.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    /**
     * 此渠道当前能否分享
     */
    public boolean hasShowShare() {
        return true;
    }

    /**
     * Implementations report through callback using the codes 1, 0 and 2 defined by
     * Yodo1ShareCallback.
     */
    public abstract void showShare(Activity activity, ChannelShareInfo shareInfo, Yodo1ShareCallback callback);
}
