package com.syrira.syriraSDK.loyalty.model.spendpoints;

import com.syrira.syriraSDK.loyalty.model.base.Notifications;

/**
 * The spend-points part of the home data.
 */
public class SpendPoints {
    private Notifications notifications;

    public Notifications getNotifications() {
        return notifications;
    }
}
