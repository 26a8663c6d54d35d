/*
 * Mutable, Serializable holder that pairs an integer result code with a calendar event id, as
 * returned by CalendarManager.addEvent; both fields are set in the constructor and can be changed
 * later.
 */
package com.bratelio.user.logic.calendarprovider;

import java.io.Serializable;

public class EventResult implements Serializable {
    private int result;

    private long eventId;

    public EventResult(int result, long eventId) {
        this.result = result;
        this.eventId = eventId;
    }

    public long getEventId() {
        return eventId;
    }

    public int getResult() {
        return result;
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
