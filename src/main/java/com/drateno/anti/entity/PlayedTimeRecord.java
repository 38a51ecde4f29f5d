package com.drateno.anti.entity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Play time of one day (or of a guest), in seconds: what the server has accepted and what is
 * counted but not yet reported.
 */
public class PlayedTimeRecord {
    /**
     * Both counters are final. The setters change the value in place, so anyone holding the
     * AtomicInteger sees the new value.
     */
    private final AtomicInteger timeReported = new AtomicInteger();
    private final AtomicInteger timeAwait = new AtomicInteger();
    private String happenDate = "";

    public AtomicInteger getTimeReported() {
        return timeReported;
    }

    public void setTimeReportedValue(int value) {
        timeReported.set(value);
    }

    public AtomicInteger getTimeAwait() {
        return timeAwait;
    }

    public void setTimeAwaitValue(int value) {
        timeAwait.set(value);
    }

    public void setHappenDate(String happenDate) {
        this.happenDate = happenDate;
    }
}
