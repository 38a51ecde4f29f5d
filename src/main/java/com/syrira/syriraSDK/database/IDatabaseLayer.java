package com.syrira.syriraSDK.database;

import java.util.List;

import org.json.JSONObject;

/**
 * Interface that describes the functions needed to be able to handle database calls.
 */
public interface IDatabaseLayer {

    void saveEvent(JSONObject message);

    /**
     * Returns at most numOfEvents stored events.
     */
    List<JSONObject> getEvents(int numOfEvents);

    void deleteEvents();

    /**
     * Removes stored events whose ids appear in ackString.
     */
    void deleteSentEvents(List<String> ackString);
}
