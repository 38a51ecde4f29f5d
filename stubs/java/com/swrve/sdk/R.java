// Stand-in for the Swrve SDK (engagement analytics, not served here): takes the calls the Swrve
// plug-in and the event sender service make and keeps them in SwrveSDK.calls; no network.
// The SDK's resource class: the job id of the event sender.
package com.swrve.sdk;

public final class R {
    public static final class integer {
        public static final int swrve_event_sender_job_id = 0x7f0b0001;
    }
}
