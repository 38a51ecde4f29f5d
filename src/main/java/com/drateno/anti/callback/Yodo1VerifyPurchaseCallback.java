/*
 * Receives a boolean state and a message when a purchase is verified.
 */
package com.drateno.anti.callback;

public interface Yodo1VerifyPurchaseCallback {
    void onResult(boolean state, String message);
}
