package com.syrira.syriraSDK.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrira.syriraSDK.e.a_2;

/**
 * Receiver for the install referrer broadcast
 */
public class Receiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            a_2.a("******* Receiver *******");
            a_2.a("App is first launched");
            a_2.b("Receiver timestamp: " + System.currentTimeMillis());
            // Touching the extras forces them to be unparcelled; bail out if that fails
            try {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    extras.containsKey(null);
                }
            } catch (Exception e) {
                return;
            }
            if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
                String referrer = intent.getStringExtra("referrer");
                String utmCampaign = null;
                String utmContent = null;
                for (String parameter : referrer.split("&")) {
                    if (parameter.startsWith("utm_campaign=")) {
                        utmCampaign = parameter.substring(13);
                    } else if (parameter.startsWith("utm_content=")) {
                        utmContent = parameter.substring(12);
                    }
                }
                a_2.a("utmCampaign: " + utmCampaign);
                a_2.a("utmContent: " + utmContent);
                com.syrira.syriraSDK.g.a_2 sharedPreferences = new com.syrira.syriraSDK.g.a_2(context, "xnd_sdk_prefs", new com.syrira.syriraSDK.utils.a_2(context.getPackageName()));
                com.syrira.syriraSDK.a_2 preferences = new com.syrira.syriraSDK.a_2(sharedPreferences);
                preferences.a_9("referrer", utmCampaign);
                preferences.a("referrer_set", true);
                preferences.a_9("downloaded timestamp", utmContent);
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }
}
