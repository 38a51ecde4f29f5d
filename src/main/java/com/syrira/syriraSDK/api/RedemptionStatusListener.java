/*
 * Callback reporting a redemption's success flag, xid and resulting transaction.
 */
package com.syrira.syriraSDK.api;

import com.syrira.syriraSDK.loyalty.model.transaction.LoyTransaction;

public interface RedemptionStatusListener {

    void sendComplete(boolean status, String xid, LoyTransaction transaction);
}
