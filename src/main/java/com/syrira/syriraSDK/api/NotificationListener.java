/*
 * Callback that receives a notification count as a single int.
 */
package com.syrira.syriraSDK.api;

public interface NotificationListener {
    void onNotificationsChanged(int total);
}
