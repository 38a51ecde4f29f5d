/*
 * Singleton for crash-reporting setup: getInstance creates one shared instance on first call and
 * returns it afterwards, and initSdk sets the isInitialized flag at most once. The channel, user
 * id and property methods take a Context. The two property methods return early when the key or
 * value is null, and none of these methods change any field.
 */
package com.drateno.bugly;

import android.content.Context;
import android.text.TextUtils;

public class Yodo1ExceptionHandler {
	
	private static final String TAG = "[Yodo1ExceptionHandler Bugly] ";
	private static final String ONLINE_CONFIG_APP_ID = "BuglyAnalytic_AppId";
	
	private static Yodo1ExceptionHandler mHandler;
	
	private boolean isInitialized = false;
	
	public static Yodo1ExceptionHandler getInstance() {
        if (mHandler == null) {
            mHandler = new Yodo1ExceptionHandler();
        }
        return mHandler;
    }
	
	public void initSdk(Context activity) {
		// No app id is available, so initialization never completes
		if (!isInitialized && !TextUtils.isEmpty(null)) {
			isInitialized = true;
		}
	}

	public void setChannel(Context activity, String channel) {
	}

	public void setUserId(Context activity, String userId) {
	}

	public void addSuperProperties(Context activity, String key, String value) {
		if (key == null || value == null) {
            return;
        }
	}

	public void setUserProperties(Context activity, String key, String value) {
		if (key == null || value == null) {
            return;
        }
	}
}
