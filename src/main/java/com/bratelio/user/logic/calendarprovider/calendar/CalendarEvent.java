/*
 * Carries one calendar event between callers and CalendarProviderManager. Start and end are epoch
 * milliseconds, and advanceTime is how many minutes before start the reminder fires. Most getters
 * and the id setter are package-private, so only code in this package reads the details and
 * assigns the provider id.
 */
package com.bratelio.user.logic.calendarprovider.calendar;

/**
 * 日历事件：标题、描述、地点、起止时间（毫秒）、提前提醒分钟数（0 准时）、重复规则（null 不重复）
 */
public class CalendarEvent {
    private long id;
    private String title;
    private String description;
    private String eventLocation;
    private long start;
    private long end;
    private int advanceTime;
    /**
     * A null rule makes the event single, and toValues then writes DTEND instead of a RRULE with
     * DURATION.
     */
    private String rRule;

    public CalendarEvent(String title, String description, String eventLocation, long start, long end, int advanceTime, String rRule) {
        this.title = title;
        this.description = description;
        this.eventLocation = eventLocation;
        this.start = start;
        this.end = end;
        this.advanceTime = advanceTime;
        this.rRule = rRule;
    }

    /**
     * The provider's event id; set for events read back by queryAccountEvent.
     */
    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }

    String getEventLocation() {
        return eventLocation;
    }

    long getStart() {
        return start;
    }

    long getEnd() {
        return end;
    }

    int getAdvanceTime() {
        return advanceTime;
    }

    String getRRule() {
        return rRule;
    }
}
