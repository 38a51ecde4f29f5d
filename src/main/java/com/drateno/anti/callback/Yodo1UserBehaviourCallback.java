/*
 * Receives a boolean state and a message for a behaviour report.
 */
package com.drateno.anti.callback;

public interface Yodo1UserBehaviourCallback {
    void onBehaviourResult(boolean state, String message);
}
