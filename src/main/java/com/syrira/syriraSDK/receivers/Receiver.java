/*
 * Handles the Play Store install-referrer broadcast: it splits the referrer query string into
 * utm_campaign and utm_content, logs them, and writes them with a referrer_set flag through a
 * SessionHandler backed by encrypted preferences. Every failure inside onReceive is caught, so the
 * broadcast never crashes the app.
 */
package com.syrira.syriraSDK.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrira.syriraSDK.SessionHandler;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.utils.AESHelper;
import com.syrira.syriraSDK.utils.EncryptedPreferences;

/**
 * Receiver for the install referrer broadcast
 */
public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.i("******* Receiver *******");
            Logger.i("App is first launched");
            Logger.d("Receiver timestamp: " + System.currentTimeMillis());
            // Touching the extras forces them to be unparcelled; bail out if that fails
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    // Any lookup unparcels the bundle, so a malformed extra throws here and the
                    // broadcast is dropped before parsing.
                    extras.containsKey(null);
                }
            } catch (Exception e) {
                return;
            }
            if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                String referrer = intent.getStringExtra("referrer");
                String utmCampaign = null;
                String utmContent = null;
                // For "utm_campaign=spring&utm_content=123" this yields "spring" and "123", since
                // 13 and 12 are the prefix lengths; values are not URL-decoded, and a later
                // duplicate key overwrites an earlier one.
                for (String parameter : referrer.split("&")) {
                    if (parameter.startsWith("utm_campaign=")) {
                        utmCampaign = parameter.substring(13);
                    } else if (parameter.startsWith("utm_content=")) {
                        utmContent = parameter.substring(12);
                    }
                }
                Logger.i("utmCampaign: " + utmCampaign);
                Logger.i("utmContent: " + utmContent);
                EncryptedPreferences sharedPreferences = new EncryptedPreferences(context, context.getPackageName() + ".xnd_sdk_prefs", new AESHelper(context.getPackageName()));
                SessionHandler preferences = new SessionHandler(sharedPreferences);
                preferences.saveStringPreference("referrer", utmCampaign);
                preferences.saveBooleanPreference("referrer_set", true);
                // A key absent from the referrer is stored as null.
                preferences.saveStringPreference("downloaded timestamp", utmContent);
            }
        } catch (Throwable e2) {
            // A missing action or referrer extra arrives here as a NullPointerException.
            e2.printStackTrace();
        }
    }
}
