/*
 * Mutable holder of four ints (day, start time, end time and multiplier) with no range checks, so
 * any field left unset reads as 0.
 */
package com.syrira.syriraSDK.loyalty.model.loyalty;

public class HappyHour {

    private int day;
    private int endTime;
    /**
     * Stored as given; nothing here rejects zero or negative values.
     */
    private int multiplier;
    private int startTime;

    public int getDay() {
        return day;
    }

    public int getEndTime() {
        return endTime;
    }

    public int getMultiplier() {
        return multiplier;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setMultiplier(int multiplier) {
        this.multiplier = multiplier;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
}
