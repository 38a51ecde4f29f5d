/*
 * Callback that receives the loyalty status as an enabled boolean.
 */
package com.syrira.syriraSDK.api;

public interface LoyaltyListener {
    void onLoyaltyStatusChanged(boolean enabled);
}
