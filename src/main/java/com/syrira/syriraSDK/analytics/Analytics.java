package com.syrira.syriraSDK.analytics;

import com.syrira.syriraSDK.SessionHandler;
import com.syrira.syriraSDK.analytics.model.Session;
import com.syrira.syriraSDK.logs.Logger;
import com.syrira.syriraSDK.loyalty.Loyalty;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Public facade over AnaManager. Every method does nothing while analytics is disabled in Loyalty.
 * Most of the work is queued on a single-thread executor, so queued tasks run one at a time in
 * submission order.
 */
public class Analytics {

    private SessionHandler sessionHandler;
    private static final String SHARE_TAG = "analytics";

    /**
     * Shares the AnaManager singleton, so every Analytics instance works on the same session list.
     */
    private AnaManager anaManager = AnaManager.getInstance();
    private IAnaNetwork anaNetwork = new AnaNetwork(this);
    private ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * getting Data from the anaManager to JsonArray
     * @return jsonArray with the data saved
     * @throws JSONException
     */
    private JSONArray getSessionData() throws JSONException {
        JSONArray jsonArray = new JSONArray();
        List<Session> sessions = anaManager.getAllSessions();
        // With no sessions the result is an empty array, which sendAllData then skips.
        if (sessions.size() > 0) {
            for (Session session : sessions) {
                jsonArray.put(session.toJson());
            }
        }
        return jsonArray;
    }

    /**
     * Check if the Analytics are enabled
     * @return result of if the analytics are enabled or not
     */
    private boolean isAnalyticsEnabled(){
        return Loyalty.getInstance().isAnalyticsEnabled();
    }

    /**
     * method to set the session closed.
     */
    public void HomeClosed() {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    anaManager.closeSession();
                }
            });
        }
    }

    /**
     * method to add an event of type BG to session.
     */
    public void bgView(final String page) {
        if(isAnalyticsEnabled()){
            // Runs on the calling thread, not on mExecutorService, so it is not ordered against
            // the queued tasks.
            anaManager.addViewBg(EventTypes.LOY_VIEW_BG, page);
        }
    }

    /**
     * method to clear the SessionSaved.
     */
    public void clearAnalytics() {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // sessionHandler must be set through setSessionHandler before this task runs.
                    sessionHandler.clearSharedPreferenceKey(SHARE_TAG);
                }
            });
        }
    }

    /**
     * method to clean all saved Sessions
     */
    public void clearAnalyticsSessions(){
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    anaManager.cleanAllSessions();
                }
            });
        }
    }

    /**
     * method to remove the sessions sent, keeping those added or changed since they were sent
     *
     * @param sent the sessions as they were sent
     */
    public void clearSentSessions(final JSONArray sent) {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        HashSet<String> sentJson = new HashSet<>();
                        for (int i = 0; i < sent.length(); i++) {
                            sentJson.add(sent.getJSONObject(i).toString());
                        }
                        Iterator<Session> sessions = anaManager.getAllSessions().iterator();
                        while (sessions.hasNext()) {
                            if (sentJson.contains(sessions.next().toJson().toString())) {
                                sessions.remove();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * method to add a close view event to session.
     *
     * @param type
     */
    public void closeView(final String type) {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    anaManager.addEvent(EventTypes.LOY_VIEW_CLOSE, type);
                }
            });
        }
    }

    /**
     * method to add an error event to session.
     *
     * @param type
     * @param code
     * @param error
     */
    public void errorView(final String type, final int code, final String error) {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    anaManager.addError(EventTypes.LOY_ERROR, type, code, error);
                }
            });
        }
    }

    /**
     * method to add an event of type FG to the session.
     *
     * @param page to set to the event.
     */
    public void fgView(final String page) {
        if(isAnalyticsEnabled()){
            // Runs on the calling thread, like bgView.
            anaManager.addViewFg(EventTypes.LOY_VIEW_FG, page);
        }
    }

    /**
     * method to get the session saved.
     */
    public void getAnalyticsData() {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // A missing preference gives null, which setSessionList ignores.
                    String sessionsOnJson = sessionHandler.getStringPreference(SHARE_TAG);
                    anaManager.setSessionList(sessionsOnJson);
                }
            });
        }
    }

    /**
     * method to add an click event states.
     *
     * @param visible
     */
    public void loyIconClick(final boolean visible, final String page) {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // getLatestSession opens a session if none exists. That session's duration and
                    // click flag are recorded before any new session starts.
                    Session session = anaManager.getLatestSession();
                    session.setTime(System.currentTimeMillis() - session.getTimestamp());
                    session.setClick(visible);
                    if (visible) {
                        // The "click" source is what loyViewOpen checks to log LOY_ICON_CLICK.
                        anaManager.startNewSession(EventTypes.LOY_SESSION, "click");
                    }
                }
            });
        }
    }

    /**
     * method to add a press on the loy main btn
     * @param source
     */
    public void loyIconClickProgrammatically(final String source){
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (source == null || source.isEmpty()) {
                        anaManager.startNewSession();
                    }else {
                        anaManager.startNewSession(source);
                    }
                }
            });
        }
    }

    /**
     * method to add a closeBtn on the loy main btn
     */
    public void loyIconViewHiddenProgrammatically(){
        if(isAnalyticsEnabled()){
            // page is passed as null because loyIconClick does not use it.
            loyIconClick(false, null);
        }
    }

    /**
     * method to start a new icon impression session
     * @param source
     * @param page
     */
    public void loyIconViewVisibleProgrammatically(final String source, final String page){
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    if (page == null || page.isEmpty()) {
                        anaManager.startNewSession(EventTypes.LOY_ICON_IMPR, "call", source);
                    }else {
                        anaManager.startNewSession(EventTypes.LOY_ICON_IMPR, "call", source, page);
                    }
                }
            });
        }
    }

    /**
     * method to add a transaction event to session.
     *
     * @param page   of the event to be saved
     * @param values
     */
    public void loyTransaction(final String page, final HashMap<String, String> values) {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // A missing quantity counts as 0. A non-numeric one makes Integer.valueOf
                    // throw NumberFormatException inside the task.
                    anaManager.addTransaction(page, values.get("reward"),
                            (values.get("quantity") != null) ? Integer.valueOf(values.get("quantity")) : 0
                            , values.get("price")
                            , values.get("reason")
                    );
                }
            });
        }
    }


    /**
     * method to add a click event on the view.
     *
     * @param id
     */
    public void loyViewClick(final String id) {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    anaManager.addEvent(EventTypes.LOY_VIEW_CLICK, id);
                }
            });
        }
    }

    /**
     * method to add a click event on the view with the value passed.
     *
     * @param id    String of the item
     * @param value String value to be tracked
     */
    public void loyViewClick(final String id, final String value) {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    anaManager.addEvent(EventTypes.LOY_VIEW_CLICK, id, value);
                }
            });
        }
    }

    /**
     * method to add a view open with AnaManager and check the source for the click.
     *
     */
    public void loyViewOpen() {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The source is "click" only for sessions started by loyIconClick(true, ...).
                    if (anaManager.getLatestSession().getSource().equals("click")) {
                        anaManager.addEvent(EventTypes.LOY_ICON_CLICK);
                    } else {
                        anaManager.addEvent(EventTypes.LOY_VIEW_OPEN, null);
                    }
                }
            });
        }
    }

    /**
     * method to add an impression event to session.
     *
     * @param page
     */
    public void openView(final String page) {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    anaManager.addEvent(EventTypes.LOY_VIEW_IMPR, page);
                }
            });
        }
    }

    /**
     * method to add an open view event with value.
     *
     * @param page  String
     * @param value String
     */
    public void openView(final String page, final String value) {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    anaManager.addEvent(EventTypes.LOY_VIEW_IMPR, page, value);
                }
            });
        }
    }

    /**
     * method to set the Analytics Session to preferences.
     */
    public void saveAnalyticsData() {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONArray jsonArray = getSessionData();
                        // Overwrites the stored preference with every in-memory session.
                        sessionHandler.saveStringPreference(SHARE_TAG, jsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * method to send all data.
     */
    public void sendAllData() {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        final JSONArray jsonArray = getSessionData();
                        // skip sending when there are no sessions
                        if (jsonArray.length() > 0) {
                            // Sessions are cleared only in AnaNetwork's success callback, not
                            // here.
                            anaNetwork.sendData(jsonArray);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Must be called before any task that reads or writes preferences runs.
     */
    public void setSessionHandler(SessionHandler sessionHandler) {
        this.sessionHandler = sessionHandler;
    }

    /**
     * method to show all sessions created.
     */
    public void showAllEvents() {
        if(isAnalyticsEnabled()){
            mExecutorService.execute(new Runnable() {
                @Override
                public void run() {
                    JSONArray sessionsJson = new JSONArray();
                    List<Session> sessionList = anaManager.getAllSessions();

                    for (Session s : sessionList) {
                        try {
                            sessionsJson.put(s.toJson());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Logger.d(sessionsJson.toString());
                }
            });
        }
    }

    /**
     * method to start a new Session.
     */
    public void startNewSession() {
        if(isAnalyticsEnabled()){
            // Runs on the calling thread, not queued.
            anaManager.startNewSession();
        }
    }
}
