package com.drateno.anti.helper;

/**
 * A notice for the game: what it should do (action), which rule raised it (eventCode) and the
 * text to show.
 */
public class Yodo1AntiAddictionEvent {

    public enum EventAction {
        /**
         * value() is the ordinal: ResumeGame is 0, EndGame is 1.
         */
        ResumeGame, EndGame;

        public int value() {
            return ordinal();
        }
    }

    /**
     * Defaults to ResumeGame, so an event whose action is never set lets play continue.
     */
    private EventAction action = EventAction.ResumeGame;
    private int eventCode;
    private String title = "";
    private String content = "";

    public EventAction getAction() {
        return action;
    }

    public void setAction(EventAction action) {
        this.action = action;
    }

    public int getEventCode() {
        return eventCode;
    }

    public void setEventCode(int eventCode) {
        this.eventCode = eventCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
