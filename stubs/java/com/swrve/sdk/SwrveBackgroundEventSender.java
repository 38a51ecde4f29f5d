// Stand-in for the Swrve SDK (engagement analytics, not served here): takes the calls the Swrve
// plug-in and the event sender service make and keeps them in SwrveSDK.calls; no network.
package com.swrve.sdk;

import android.content.Context;
import android.os.Bundle;

public class SwrveBackgroundEventSender {
    public SwrveBackgroundEventSender(Swrve swrve, Context context) {
    }

    /** Takes the events queued for the user ("userId", "swrve_wakeful_events"). */
    public void handleSendEvents(Bundle extras) {
        SwrveSDK.call("sendEvents(" + extras.getString("userId") + ", " + extras.getStringArrayList("swrve_wakeful_events") + ")");
    }
}
