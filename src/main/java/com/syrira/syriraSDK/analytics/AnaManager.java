package com.syrira.syriraSDK.analytics;

import android.support.annotation.Nullable;

import com.syrira.syriraSDK.analytics.model.Events;
import com.syrira.syriraSDK.analytics.model.Session;
import com.syrira.syriraSDK.json.JsonParser;
import com.syrira.syriraSDK.logs.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Keeps the analytics sessions in insertion order. The last element is the current session, and
 * every add, update and close method here acts on that one only.
 */
public class AnaManager {

    private static AnaManager INSTANCE = null;
    private List<Session> mSessionList = new ArrayList<>();

    /**
     * Created on first call and shared afterwards. Analytics takes this same instance when it is
     * constructed.
     */
    public static AnaManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AnaManager();
        }
        return INSTANCE;
    }

    /**
     * Get position of Latest session on the list
     *
     * @return int - position, or -1 when there is no session
     */
    private int getLastPosition() {
        // Returns -1 for an empty list and also for a null one, since setAllSessions can store any
        // list reference, including null.
        return ((mSessionList != null && !mSessionList.isEmpty()) ? mSessionList.size() - 1 : -1);// position
    }

    /**
     * Check if the latest event is of type BG
     *
     * @return boolean
     */
    private boolean isLatestBg() {
        // Needs at least one session: with an empty list the index is -1 and get throws
        // IndexOutOfBoundsException.
        return mSessionList.get(getLastPosition()).isLatestBg();
    }

    /**
     * method to add an event to the session.
     *
     * @param event to be added to the session
     */
    public void addError(Events event) {

        // Unlike the other add methods, this does not start a session when there is none. The same
        // -1 index rule applies, and nothing catches the exception.
        mSessionList.get(getLastPosition()).addEvent(event);
    }

    /**
     * method to add an error event to the latest session, if there is one.
     *
     * @param type
     * @param page
     * @param code
     * @param error
     */
    public void addError(String type, String page, int code, String error) {
        Events event = new Events(type, page, code, error);
        try {
            // With no session the error is dropped rather than opening a new session for it.
            if (getLastPosition() != -1) {
                mSessionList.get(getLastPosition()).addEvent(event);
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.d("Exception : " + e.getMessage());
        }
    }

    /**
     * method to add an event to the session.
     *
     * @param event to be added
     */
    public void addEvent(Events event) {
        try {
            // An empty list gets a fresh session first, so the event always lands in the last
            // session.
            if (getLastPosition() == -1) {//check if it's empty
                startNewSession();
            }
            mSessionList.get(getLastPosition()).addEvent(event);
        } catch (IndexOutOfBoundsException e) {
            // The exception is only logged. The event is lost and the caller is not told.
            Logger.d("Exception : " + e.getMessage());
        }
    }

    /**
     * method to add an event without a page to session.
     *
     * @param type of the event to be added
     */
    public void addEvent(String type) {
        try {
            if (getLastPosition() == -1) {//check if it's empty
                startNewSession();
            }
            addEvent(type, null);

        } catch (IndexOutOfBoundsException e) {
            Logger.d("Exception : " + e.getMessage());

        }
    }

    /**
     * method to add an event to session
     *
     * @param type to be added
     * @param page to be added
     */
    public void addEvent(String type, String page) {
        try {
            if (getLastPosition() == -1) {//check if it's empty
                startNewSession();
            }
            Events e = new Events(type, page);
            mSessionList.get(getLastPosition()).addEvent(e);
        } catch (IndexOutOfBoundsException e) {
            Logger.d("Exception : " + e.getMessage());
        }
    }

    /**
     * method to add an event with passed bgTime
     *
     * @param type   to be added
     * @param page   to be added
     * @param bgTime value
     */
    public void addEvent(String type, String page, long bgTime) {
        try {
            if (getLastPosition() == -1) {//check if it's empty
                startNewSession();
            }
            // bgTime is the timestamp of the background event this one is paired with; addViewFg
            // passes it.
            Events e = new Events(type, page, bgTime);
            mSessionList.get(getLastPosition()).addEvent(e);
        } catch (IndexOutOfBoundsException e) {
            Logger.d("Exception : " + e.getMessage());
        }
    }

    /**
     * method to add an event with passed source
     *
     * @param type   to be added
     * @param page   to be added
     * @param source to be added
     */
    public void addEvent(String type, String page, String source) {
        try {
            if (getLastPosition() == -1) {//check if it's empty
                startNewSession();
            }
            Events e = new Events(type, page, source);
            mSessionList.get(getLastPosition()).addEvent(e);
        } catch (IndexOutOfBoundsException e) {
            Logger.d("Exception : " + e.getMessage());
        }
    }


    /**
     * method to add a transaction.
     *
     * @param page     String containing the view
     * @param reward   String
     * @param quantity int
     * @param price    String
     * @param reason   String
     */
    public void addTransaction(String page, String reward, int quantity, String price, @Nullable String reason) {

        // The transaction event is built before the session check, so it exists even when the add
        // fails.
        Events e = new Events(page, reward, quantity, price, reason);

        try {
            if (getLastPosition() == -1) {//check if it's empty
                startNewSession();
            }
            mSessionList.get(getLastPosition()).addEvent(e);
        } catch (IndexOutOfBoundsException eS) {
            Logger.d("Exception : " + eS.getMessage());
        }
    }

    /**
     * method to add an event of type BG with session verification.
     *
     * @param event to be added
     */
    public void addViewBg(Events event) {
        if (getLastPosition() == -1) {
            startNewSession();
        }//check if its empty
        // When the current session already ends in a BG event, that event is rewritten instead of
        // appended. A run of BG events without an FG in between therefore stays as one event
        // holding the newest type and page.
        if (!mSessionList.isEmpty() && mSessionList.get(getLastPosition()).isLatestBg()) {
            //update TheLatestEvent as it is a second BG without a FG
            Events e = getTheLatestEventBg();
            // isLatestBg is true here, so getTheLatestEventBg returns the session's latest event
            // itself. The change goes straight to that object.
            e.setEvent(event.getType(), event.getPage());

            // Flags the event as updated and writes it back as the session's latest event.
            updateTheLatestEvent(e);
        } else {
            addEvent(event);
        }
    }

    /**
     * method to add an event of type BG with session verification.
     *
     * @param type to be added
     * @param page to be added
     */
    public void addViewBg(String type, String page) {

        if (getLastPosition() == -1) {
            startNewSession();
        }//check if its empty
        if (!mSessionList.isEmpty() && mSessionList.get(getLastPosition()).isLatestBg()) {
            //update TheLatestEvent
            Events e = getTheLatestEventBg();
            e.setEvent(type, page);
            updateTheLatestEvent(e);
        } else {
            addEvent(type, page);
        }
    }

    /**
     * method to add an event of type FG with session verification.
     *
     * @param event to be added
     */
    public void addViewFg(Events event) {
        if (getLastPosition() != -1) {
            if (!mSessionList.isEmpty() && mSessionList.get(getLastPosition()).isLatestFg()) {
                // event fg has happened several times in a row
                //update the latest BG as the FG Starts at the same place with the same value
                Events latestEventBg = getTheLatestEventBg();
                Events fgEvent = getTheLatestEventFg();
                if (latestEventBg != null) {
                    fgEvent.setEventWithBgTime(event.getType(), event.getPage(), latestEventBg.getTimeStamp());

                    updateTheLatestEvent(fgEvent);
                } else {
                    Logger.e("Event Bg not Found");
                }
            } else if (getTheLatestEventBg() != null) { // is a simple FG add event
                event.setBgTime(getTheLatestEventBg().getTimeStamp()); // set bg time on latest bg event
                addEvent(event);
            } else {
                Logger.e("Event Bg not Found");
            }
        }
    }

    /**
     * method to add an event of type FG with session verification.
     *
     * @param type is the type of the event
     * @param page is the page of the event
     */
    public void addViewFg(String type, String page) {

        // With no session the FG event is dropped. FG never starts a session, unlike BG.
        if (getLastPosition() != -1) {
            // Repeated FG events collapse into the existing one. It takes the new type and page
            // and a bgTime equal to the timestamp of the latest BG event.
            if (!mSessionList.isEmpty() && mSessionList.get(getLastPosition()).isLatestFg()) {
                // event fg has happened several times in a row
                Logger.d("latest fg");
                //update the latest BG as the FG Starts at the same place with the same value
                Events latestEventBg = getTheLatestEventBg();
                Events EventFg = getTheLatestEventFg();

                // getTheLatestEventFg never returns null (it returns an empty Events), but
                // getTheLatestEventBg returns null when the session holds no BG event.
                if (latestEventBg != null && EventFg != null) {
                    EventFg.setEventWithBgTime(type, page, latestEventBg.getTimeStamp());
                    updateTheLatestEvent(EventFg);
                } else {
                    Logger.e("Event Bg not Found");
                }
            } else {
                Logger.d("not latest fg");
                //check for first bg
                Events latestEventBg = getTheLatestEventBg();
                if (latestEventBg != null) {
                    // First FG after a BG: a new FG event is appended, paired with that BG. For
                    // example, a BG stamped 1000 gives the FG a bgTime of 1000.
                    addEvent(type, page, latestEventBg.getTimeStamp());
                } else {
                    Logger.e("Event Bg not Found");
                }
            }
        }
    }

    /**
     * method to remove Sessions and keeps an empty list of them
     */
    public void cleanAllSessions() {
        // Clears the list in place, so a list obtained earlier from getAllSessions is emptied too.
        mSessionList.clear();
    }

    /**
     * method to close the current session, should be called on go home.
     */
    public void closeSession() {
        if (getLastPosition() != -1) {
            Session session = mSessionList.get(getLastPosition());
            // Stores the elapsed time since the session started. For example, a start of 10000 and
            // a close at 25000 give 15000 ms. A later call overwrites it with the longer value.
            session.setTime(System.currentTimeMillis() - session.getTimestamp());
        }
    }

    /**
     * method to get the list of sessions
     *
     * @return List
     */
    public List<Session> getAllSessions() {
        // Returns the live list itself when it is non-empty, not a copy. The empty result is
        // immutable, so callers must not add to it.
        return ((mSessionList != null && !mSessionList.isEmpty()) ? mSessionList : Collections.<Session>emptyList());
    }

    /**
     * method to get the last event added to the latest session.
     *
     * @return Events
     */
    public Events getLatestEventFromLatestSession() {
        // getLatestSession opens a session when there is none, so this works even on an empty
        // list.
        return getLatestSession().getTheLatestEvent();
    }

    /**
     * method to get the latest session
     *
     * @return Session
     */
    public Session getLatestSession() {
        Session mSession;
        try {
            // Guarantees a session exists, so the get below has a valid index.
            if (getLastPosition() == -1) {//check if it's empty
                startNewSession();
            }
            mSession = mSessionList.get(getLastPosition());
        } catch (IndexOutOfBoundsException e) {
            Logger.d("Exception : " + e.getMessage());
            mSession = mSessionList.get(getLastPosition());
        }
        return mSession;
    }

    /**
     * method to get the size of the list of events for the latest session.
     *
     * @return int
     */
    public int getLatestSessionSize() {
        // Needs at least one session; otherwise get(-1) throws IndexOutOfBoundsException.
        return mSessionList.get(getLastPosition()).getEventsList().size();
    }

    /**
     * Currently does nothing.
     */
    public void getSessionJson() {
    }

    /**
     * method to get the size of the list of events of the session in a certain position.
     *
     * @param i is the position of the session
     * @return int
     */
    public int getSessionSizeByIndex(int i) {
        // i must be between 0 and getSizeOfSessions() - 1.
        return mSessionList.get(i).getEventsList().size();
    }

    /**
     * method to get the size of the List of sessions.
     *
     * @return int
     */
    public int getSizeOfSessions() {
        return (mSessionList.isEmpty()) ? 0 : mSessionList.size();
    }

    /**
     * method to get the last event BG on a stack of BG events.
     *
     * @return Events, or null when the latest session has no BG event
     */
    public Events getTheLatestEventBg() {
        // If the latest event is not BG, the events are scanned newest to oldest for the most
        // recent LOY_VIEW_BG. The result is null when there is none. At least one session is
        // required.
        if (!mSessionList.get(getLastPosition()).isLatestBg()) {
            List<Events> list = mSessionList.get(getLastPosition()).getEventsList();

            for (int i = list.size() - 1; i >= 0; i--) {
                // The literal must match EventTypes.LOY_VIEW_BG.
                if (list.get(i).getType().equals("LOY_VIEW_BG")) {
                    return list.get(i);
                }
            }
            return null;
        } else {
            return mSessionList.get(getLastPosition()).getTheLatestEvent();
        }
    }

    /**
     * method to get the last event of type FG.
     *
     * @return Events
     */
    public Events getTheLatestEventFg() {
        // When the latest event is not FG, this returns a new empty Events. Changes to that object
        // do not reach the session.
        return (mSessionList.get(getLastPosition()).isLatestFg()) ? mSessionList.get(getLastPosition()).getTheLatestEvent() : new Events();
    }

    /**
     * Set A list of sessions.
     *
     * @param sessions List
     */
    public void setAllSessions(List<Session> sessions) {
        // Keeps the caller's list by reference, so later adds and clears act on that list.
        mSessionList = sessions;
    }

    /**
     * Method to set the JSON to list
     *
     * @param data String
     */
    public void setSessionList(String data) { // the string will be in a json array format

        // A null string leaves the list unchanged. Parsed sessions are appended after the existing
        // ones, not swapped in, so loading the same data twice duplicates it.
        if (data != null) {
            try {
                JSONArray sessionArray = new JSONArray(data);
                for (int i = 0; i < sessionArray.length(); i++) {
                    Session obj = new Session();
                    obj = (Session) JsonParser.parse(obj, sessionArray.get(i).toString());
                    mSessionList.add(obj);
                }
            } catch (JSONException e) {
                // A JSONException stops the loop. Sessions already parsed before it stay in the
                // list.
                Logger.e(e.getMessage());
            }
            Logger.d("Session List now Size" + mSessionList.size());
        }
    }

    /**
     * method to set the type and source of the latest session.
     *
     * @param type is the type of the session
     * @param source is the source of the session
     */
    public void setSessionType(String type, String source) {
        // Needs at least one session; the -1 index throws otherwise.
        Session session = mSessionList.get(getLastPosition());
        session.setType(type);
        session.setSource(source);
    }

    /**
     * method to create a new session
     */
    public void startNewSession() {
        // The new session becomes the current one, since all writes target the last element.
        mSessionList.add(new Session());
    }

    /**
     * method to start a new Session with type
     *
     * @param type
     */
    public void startNewSession(String type) {
        mSessionList.add(new Session(type));
    }

    /**
     * method to start a new Session with type and source
     *
     * @param type
     * @param source
     */
    public void startNewSession(String type, String source) {
        mSessionList.add(new Session(type, source));
    }

    /**
     * method to start a new Session with type, source and page
     *
     * @param type
     * @param source
     * @param page
     */
    public void startNewSession(String type, String source, String page) {
        mSessionList.add(new Session(type, source, page));
    }

    /**
     * method to start a new Session with type, source, page and an extra value
     *
     * @param type
     * @param source
     * @param page
     * @param extra
     */
    public void startNewSession(String type, String source, String page, String extra) {
        mSessionList.add(new Session(type, source, page, extra));
    }

    /**
     * method to update an event (the latest event on the session).
     *
     * @param events Events
     */
    public void updateTheLatestEvent(Events events) {
        // The updated flag is set before the event replaces the session's latest event.
        events.setUpdated(true);
        mSessionList.get(getLastPosition()).setTheLatestEvent(events);
    }

}
