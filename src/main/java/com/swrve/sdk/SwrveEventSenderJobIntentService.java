/*
 * Background job service for Android O and later that delivers queued events for one user.
 * `enqueueWork` packs the user id and event list into an Intent and queues it under a fixed job
 * id. `onHandleWork` passes those extras, with the current SDK singleton, to
 * `SwrveBackgroundEventSender`.
 */
package com.swrve.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.app.SwrveJobIntentService;

import java.util.ArrayList;

@RequiresApi(api = Build.VERSION_CODES.O)
public class SwrveEventSenderJobIntentService extends SwrveJobIntentService {
    /**
     * Holds the generated resource identifier itself, not the integer the resource defines, and
     * that identifier is used as the job id.
     */
    private static final int JOB_ID = R.integer.swrve_event_sender_job_id;

    @RequiresApi(api = Build.VERSION_CODES.O)
    static void enqueueWork(Context context, String userID, ArrayList<String> events) {
        Intent work = new Intent();
        work.putExtra("userId", userID);
        work.putStringArrayListExtra("swrve_wakeful_events", events);
        enqueueWork(context, SwrveEventSenderJobIntentService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();
        try {
            // Any exception, including a failed cast when the singleton is not a `Swrve`, is
            // caught and logged together with the extras, and it is not rethrown.
            Swrve swrve = (Swrve) SwrveSDKBase.getInstance();
            new SwrveBackgroundEventSender(swrve, getApplicationContext()).handleSendEvents(bundle);
        } catch (Exception ex) {
            SwrveLogger.e("SwrveEventSenderJobIntentService exception (extras: %s): ", ex, bundle);
        }
    }
}
