/*
 * Sends stored events to the server's events endpoint in batches and routes the reply back to the
 * caller. flushAll runs a loop on the executor that takes a semaphore permit, reads up to BATCH
 * events from the database and posts them. The network callback deletes the acknowledged events,
 * answers per-event and global query listeners, forwards message payloads and loyalty
 * notifications, then returns the permit so the loop can read the next batch. The requestFailed
 * flag, shared by the loop and the callbacks, stops the loop after an error. init must be called
 * before flushAll, since the database, executor and semaphore are only set there.
 */
package com.syrira.syriraSDK.flush;

import android.text.TextUtils;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.api.JSONEventListener;
import com.syrira.syriraSDK.api.NotificationListener;
import com.syrira.syriraSDK.api.StringListener;
import com.syrira.syriraSDK.api.QueryListener;
import com.syrira.syriraSDK.database.IDatabaseLayer;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.loyalty.Loyalty;
import com.syrira.syriraSDK.network.NetworkResponse;
import com.syrira.syriraSDK.network.networkrequest.ContentType;
import com.syrira.syriraSDK.network.networkrequest.OnNetworkRequestResponseListener;
import com.syrira.syriraSDK.network.networkrequest.RequestType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlushLayer implements IFlushLayer {

    /**
     * Single listener that gets every message payload and is told of failed requests; each
     * registerListener(EventListener) call replaces it.
     */
    private EventListener mEventListener;
    private IDatabaseLayer mdatabaseLayer;
    private ScheduledThreadPoolExecutor mExecutor; // Executor that is responsible to send events to the server and continuously read from database.
    /**
     * One fair permit, held from the database read until the reply for that batch has been
     * handled, so only one batch is in flight and the next read comes after the sent events were
     * deleted.
     */
    private Semaphore semaphore;
    /**
     * Set true by a failed request or an unreadable reply. While true, the running flush sends
     * nothing more; the next flushAll clears it and tries again.
     */
    private boolean requestFailed;
    /**
     * Largest number of events read from the database and posted in one request.
     */
    private static int BATCH = 30;
    private static final String GLOBAL_LISTENER = "";
    /**
     * Query listeners keyed by the clientId of their event; GLOBAL_LISTENER also gets every message.
     */
    private final Map<String, QueryListener> listeners = new ConcurrentHashMap<>();
    private NotificationListener mNotificationListener;


    public void init(IDatabaseLayer databaseLayer, ScheduledThreadPoolExecutor executor) {
        this.mdatabaseLayer = databaseLayer;
        this.mExecutor = executor;
        semaphore = new Semaphore(1, true);
    }

    @Override
    public void flushAll() {
        // Without a stored syrira_id nothing is sent, and the events stay in the database for a
        // later call.
        if (TextUtils.isEmpty(Syrira.sSessionHandler.getStringPreference("syrira_id"))) {
            Logger.d("** Syrira Id has not been set yet, will not flush events. **");

        } else {
            requestFailed = false;
            // The loop runs on the executor, so flushAll returns at once; each pass blocks on the
            // permit until the previous batch's callback releases it.
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (!requestFailed) {
                        Logger.e("flushAll");
                        List<JSONObject> jsonList;
                        do {
                            try {
                                // Taken before reading so that events whose request still awaits
                                // its reply are not read and sent a second time.
                                semaphore.acquire();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            jsonList = mdatabaseLayer.getEvents(BATCH);

                            if (jsonList.size() == 0) {
                                Logger.d("No more events to send");
                                // No request will release the permit on this path, so it is
                                // returned here.
                                semaphore.release();
                                return;
                            }
                            JSONArray mJsonArray = prepareDataToSend(jsonList);

                            if (mJsonArray.length() > 0) {
                                Logger.e("Sending database events...");
                                Logger.e("Sending Json : " + mJsonArray.toString());
                                // The permit stays held; the response callback releases it.
                                eventRequest(mJsonArray);
                            } else {
                                // No request goes out, so the permit is returned here for the next
                                // pass.
                                semaphore.release();
                            }
                        }
                        // do not execute eventRequest after error.
                        while (jsonList.size() > 0 && !requestFailed);
                    }
                }
            });
        }
    }

    /**
     * Copies at most BATCH events into a JSONArray for the request body; with 45 events the first
     * 30 go, with 12 all 12 go.
     */
    private JSONArray prepareDataToSend(List<JSONObject> jsonList) {
        JSONArray mJsonArray = new JSONArray();
        List<JSONObject> subList;
        if (BATCH <= jsonList.size()) {
            subList = jsonList.subList(0, BATCH);
        } else {
            subList = jsonList.subList(0, jsonList.size());
        }
        for (JSONObject json : subList) {
            mJsonArray.put(json);
        }
        return mJsonArray;
    }

    public void registerListener(EventListener listener) {
        this.mEventListener = listener;
    }

    public void unregisterListener() {
        this.mEventListener = null;
    }

    /**
     * A null clientId registers the listener that gets every message payload.
     */
    public void registerListener(String clientId, QueryListener listener) {
        // A null listener removes the registration instead of storing it.
        if (listener == null) {
            unregisterListener(clientId);
        } else {
            // ConcurrentHashMap rejects null keys, so a null clientId is stored under
            // GLOBAL_LISTENER.
            listeners.put(clientId == null ? GLOBAL_LISTENER : clientId, listener);
        }
    }

    public void unregisterListener(String clientId) {
        listeners.remove(clientId == null ? GLOBAL_LISTENER : clientId);
    }

    public void setNotificationListener(NotificationListener notificationListener) {
        mNotificationListener = notificationListener;
    }

    /**
     * Reports a failure through onError; on success passes the JSON object to a JSONEventListener
     * or its text to a StringListener, and a listener of any other type gets no call.
     */
    private static void answer(QueryListener listener, JSONObject object, boolean success) {
        if (!success) {
            listener.onError();
        } else if (listener instanceof JSONEventListener) {
            ((JSONEventListener) listener).onSuccess(object);
        } else if (listener instanceof StringListener) {
            ((StringListener) listener).onSuccess(object.toString());
        }
    }


    /**
     * Posts one batch as a JSON array. Either callback releases the permit held by the flush loop;
     * an error also sets requestFailed, which ends that loop after its current pass.
     */
    private void eventRequest(final JSONArray eventArray) {
        Syrira.getNetworkRequest().endpoint("events")
                .requestType(RequestType.POST)
                .contentType(ContentType.JSON)
                .bodyJsonObject(eventArray)
                .onNetworkRequestResponseListener(new OnNetworkRequestResponseListener() {
                    @Override
                    public void onErrorResponse(NetworkResponse response) {
                        Logger.d("/events Error :" + response.toString());
                        if (mEventListener != null) {
                            mEventListener.onError();
                        }
                        semaphore.release();
                        requestFailed = true;
                    }

                    @Override
                    public void onSuccessResponse(NetworkResponse response) {
                        Logger.d("/events: ** OK **");
                        Logger.d("Network response " + response.getResponse());
                        try {
                            // 1. Delete sent events from database.
                            JSONObject serverEventJson = new JSONObject(response.getResponse());
                            // Done first so the acknowledged events leave the database before
                            // listeners run; if a later step throws, these deletions have already
                            // been made.
                            List<String> listOfIds = calculateIdsToDeleteFromDb(serverEventJson);
                            if (mdatabaseLayer != null && listOfIds.size() > 0) {
                                mdatabaseLayer.deleteSentEvents(listOfIds);
                            }

                            // 2. Pass message payloads to the listener.
                            calculateMessages(serverEventJson);

                            // 3. Calculate Loyalty Notifications
                            calculateNotificationsForLoyalty(serverEventJson);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Ends the flush loop; events not yet deleted stay stored for a later
                            // flushAll.
                            requestFailed = true;
                        } finally {
                            // Released even on a parse failure; the flag set there ends the flush loop.
                            semaphore.release();
                        }
                    }
                }).fireRequest();
    }

    /**
     * Acts only when the reply has a notifications object and a Loyalty instance exists with
     * loyalty enabled; it stores the object there and reports the new total to the notification
     * listener.
     */
    private void calculateNotificationsForLoyalty(JSONObject serverEventJson) throws JSONException {
        if (!serverEventJson.has("notifications")) {
            return;
        }
        if (Loyalty.getInstance() == null || !Loyalty.getInstance().isLoyaltyEnabled()) {
            return;
        }
        JSONObject notificationsJson = serverEventJson.getJSONObject("notifications");
        Loyalty.getInstance().setNotificationJson(notificationsJson);
        if (mNotificationListener != null) {
            mNotificationListener.onNotificationsChanged(Loyalty.getInstance().getNotifications().getTotal());
        }
    }

    /**
     * For each entry in messages, its payload object goes to the event listener and to the global
     * query listener; the global listener is read, not removed, so it keeps getting later
     * messages. An entry without a payload object throws, which ends the flush.
     */
    private void calculateMessages(JSONObject serverEventJson) throws JSONException {
        if (serverEventJson.has("messages")) {
            JSONArray json_array = serverEventJson.getJSONArray("messages");
            for (int i = 0; i < json_array.length(); i++) {
                JSONObject message = json_array.getJSONObject(i).getJSONObject("payload");
                if(mEventListener != null){
                    mEventListener.onSuccess(message);
                }
                QueryListener global = listeners.get(GLOBAL_LISTENER);
                if (global != null) {
                    answer(global, message, true);
                }
            }
        }
    }

    /**
     * Collects the clientId of each event the server answered, under success or error alike, so
     * both kinds are deleted from the database; the matching query listener is removed and
     * answered once. Example: events [{success:{clientId:a}}, {error:{clientId:b}}, {}] gives [a,
     * b], a's listener gets onSuccess, b's gets onError, and the empty entry is skipped. A reply
     * without an events array throws JSONException.
     */
    public List<String> calculateIdsToDeleteFromDb(JSONObject receivedEventJson) throws JSONException {
        List<String> listOfIds = new ArrayList<>();
        JSONObject serverResponseForEvent;
        String clientId;
        JSONArray arrayOfEvents = receivedEventJson.getJSONArray("events");
        for (int i = 0; i < arrayOfEvents.length(); i++) {
            serverResponseForEvent = null;
            JSONObject jsonEvent = arrayOfEvents.getJSONObject(i);
            // An entry holding both keys is treated as a success.
            if (jsonEvent.has("success")) {
                serverResponseForEvent = jsonEvent.getJSONObject("success");
            } else if (jsonEvent.has("error")) {
                serverResponseForEvent = jsonEvent.getJSONObject("error");
            }
            if (serverResponseForEvent != null && serverResponseForEvent.has("clientId")) {
                clientId = serverResponseForEvent.getString("clientId");
                listOfIds.add(clientId);
                QueryListener listener = listeners.remove(clientId);
                if (listener != null) {
                    answer(listener, serverResponseForEvent, jsonEvent.has("success"));
                }
            }
        }

        return listOfIds;
    }
}
