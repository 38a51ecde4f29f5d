/*
 * Groups analytics events into one session and serializes it together with device and app details.
 * addEvent appends events in order, and the last entry counts as the latest event, which
 * isLatestBg and isLatestFg compare against fixed type strings. toJson reads static fields of
 * Syrira and its session handler, so the SDK must have set them before a session is serialized.
 */
package com.syrira.syriraSDK.analytics.model;

import com.syrira.syriraSDK.Syrira;
import com.syrira.syriraSDK.json.JSONHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Session {
    private String type;
    private String source;
    private String referrer;
    private String location;
    private boolean click;

    private List<Events> events;
    private long timestamp;
    private long time;

    /**
     * Default session with type LOY_SESSION and source open, stamped now. The referrer constructor
     * chains here.
     */
    public Session() {
        this.events = new ArrayList<>();
        this.type = "LOY_SESSION";
        this.source = "open";
        this.timestamp = System.currentTimeMillis();
    }

    public Session(final String referrer) {
        this();
        this.referrer = referrer;
    }

    /**
     * Does not chain to the default constructor, so type and source are exactly what is passed. A
     * null type makes toJson throw at its type check.
     */
    public Session(final String type, final String source) {
        this.type = type;
        this.source = source;
        this.events = new ArrayList<>();
        this.timestamp = System.currentTimeMillis();
    }

    public Session(final String type, final String source, final String location) {
        this(type, source);
        this.location = location;
    }

    public Session(final String type, final String source, final String location, final String referrer) {
        this(type, source, location);
        this.referrer = referrer;
    }

    /**
     * With no events this returns a fresh Events whose type is null, so both isLatest checks give
     * false for an empty session.
     */
    public Events getTheLatestEvent() {
        return !events.isEmpty() ? events.get(getLastPosition()) : new Events();
    }

    /**
     * Copies type and page into the existing last event and restamps it, keeping the same object
     * in the list; its other fields, such as bgTime, stay as they were. It needs at least one
     * event: on an empty list getLastPosition gives 0 and get(0) throws IndexOutOfBoundsException.
     */
    public void setTheLatestEvent(final Events event) {
        events.get(getLastPosition()).setEvent(event.getType(), event.getPage());
    }

    public boolean isLatestBg() {
        return getTheLatestEvent().getType() != null && !getTheLatestEvent().getType().isEmpty() && getTheLatestEvent().getType().equals("LOY_VIEW_BG");
    }

    public boolean isLatestFg() {
        return getTheLatestEvent().getType() != null && !getTheLatestEvent().getType().isEmpty() && getTheLatestEvent().getType().equals("LOY_VIEW_FG");
    }

    /**
     * Returns size minus one, or 0 when the list is empty, so callers must check for the empty
     * case themselves.
     */
    private int getLastPosition() {
        return !events.isEmpty() ? events.size() - 1 : 0;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void addEvent(Events event) {
        events.add(event);
    }

    /**
     * Returns the live list, so changes the caller makes show up in what toJson sends.
     */
    public List<Events> getEventsList() {
        return events;
    }

    public void setEventsList(List<Events> events) {
        this.events = events;
    }

    public long getTimeStamp() {
        return timestamp;
    }

    /**
     * Reads the same field as getTimeStamp; both spellings of the getter and setter use timestamp.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public void setTimeStamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    /**
     * The events key appears only when the list is non-empty, and click only for types other than
     * LOY_SESSION. org.json drops null strings such as referrer or location. time is sent as 0
     * unless setTime was called.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject jsonObject = JSONHelper.createBuildObject();

        final String syriraId = Syrira.sSessionHandler.getStringPreference("syrira_id");

        JSONObject jsonObject1 = new JSONObject();

        JSONArray eventsArray = new JSONArray();
        if (!events.isEmpty()) {
            for (Events event : events) {
                eventsArray.put(event.toJson());
            }
            jsonObject1.put("events", eventsArray);
        }
        jsonObject1.put("timestamp", timestamp);
        jsonObject1.put("type", type);
        jsonObject1.put("source", source);
        if (!type.equals("LOY_SESSION")) {
            jsonObject1.put("click", click);
        }

        jsonObject1.put("time", time);
        jsonObject1.put("referrer", referrer);
        jsonObject1.put("location", location);
        jsonObject1.put("build", jsonObject);
        jsonObject1.put("syriraId", syriraId);
        jsonObject1.put("platform", "android");
        jsonObject1.put("sdkVersion", "2.4.3");
        jsonObject1.put("appVersion", Syrira.sAppVersion);
        jsonObject1.put("googleAid", Syrira.sGoogleAdvertisingID);
        jsonObject1.put("timezone", Syrira.sTimezone);
        jsonObject1.put("app", Syrira.sPackageName);

        return jsonObject1;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "Session{" +
                "type='" + type + '\'' +
                ", source='" + source + '\'' +
                ", referrer='" + referrer + '\'' +
                ", location='" + location + '\'' +
                ", click=" + click +
                ", events=" + events +
                ", timestamp=" + timestamp +
                ", time=" + time +
                '}';
    }
}
