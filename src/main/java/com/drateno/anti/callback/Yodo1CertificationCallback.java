/*
 * Receives only the event action, resume or end game, as its result.
 */
package com.drateno.anti.callback;

import com.drateno.anti.helper.Yodo1AntiAddictionEvent;

public interface Yodo1CertificationCallback {
    void onResult(Yodo1AntiAddictionEvent.EventAction eventAction);
}
