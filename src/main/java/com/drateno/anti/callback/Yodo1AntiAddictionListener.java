/*
 * Tells the game that init finished, that a time limit raised an event, or that the player was
 * disconnected.
 */
package com.drateno.anti.callback;

import com.drateno.anti.helper.Yodo1AntiAddictionEvent;

public interface Yodo1AntiAddictionListener {
    void onInitFinish(boolean state, String message);

    void onTimeLimitNotify(Yodo1AntiAddictionEvent event, String title, String content);

    void onPlayerDisconnection(String title, String content);
}
