// Stand-in for the Swrve SDK (engagement analytics, not served here): takes the calls the Swrve
// plug-in and the event sender service make and keeps them in SwrveSDK.calls; no network.
package com.swrve.sdk.config;

public enum SwrveStack {
    EU
}
