/*
 * Reads and writes events in the device calendar through the Calendar Provider. All events go into
 * one local calendar account that is found by name, or created on first use. Adding runs in this
 * order: get the account id, insert the event, then insert its reminder. Updating and deleting
 * work on an event id given by the caller. Every public method first checks for both read and
 * write calendar permission. toValues turns a CalendarEvent into provider columns for both insert
 * and update.
 */
package com.bratelio.user.logic.calendarprovider.calendar;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import androidx.core.content.ContextCompat;

import com.bratelio.user.logic.calendarprovider.EventResult;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * 系统日历（Calendar Provider）读写。事件都写在本应用自己的本地日历账户里，不动用户的其它日历。
 * Results: 0 or more = done, -1 = failed, -2 = no calendar permission.
 */
public class CalendarProviderManager {
    private static final String ACCOUNT_NAME = "Bratelio";
    private static final String CALENDAR_NAME = "简趣收纳";

    /**
     * Both permissions are required, since the account lookup reads and every change writes.
     */
    private static boolean hasPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 本应用日历账户的id，没有时先建一个本地账户
     */
    public static long obtainCalendarAccountID(Context context) {
        if (!hasPermission(context)) {
            return -2;
        }
        ContentResolver resolver = context.getContentResolver();
        // Looks for a calendar with this account name and the local account type; only the first
        // match's id is returned.
        try (Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.ACCOUNT_NAME + "=? AND " + CalendarContract.Calendars.ACCOUNT_TYPE + "=?",
                new String[]{ACCOUNT_NAME, CalendarContract.ACCOUNT_TYPE_LOCAL}, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        }
        // When no such calendar exists yet, one is built here, owned by this account, visible,
        // synced and in the device's current time zone.
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME);
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.rgb(255, 160, 0));
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        values.put(CalendarContract.Calendars.VISIBLE, 1);
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        // A local account is created through the sync-adapter form of the URI.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri result = resolver.insert(uri, values);
        // A null insert result gives -1; otherwise the new row id is parsed from the end of the
        // returned URI.
        return result == null ? -1 : ContentUris.parseId(result);
    }

    /**
     * 该日历账户的全部事件；无权限或查询失败为 null
     */
    public static List<CalendarEvent> queryAccountEvent(Context context, long calID) {
        // A negative calendar id, such as -1 or -2 from obtainCalendarAccountID, gets null here
        // and no query is run.
        if (calID < 0 || !hasPermission(context)) {
            return null;
        }
        String[] projection = {CalendarContract.Events._ID, CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION,
                CalendarContract.Events.EVENT_LOCATION, CalendarContract.Events.DTSTART, CalendarContract.Events.DTEND,
                CalendarContract.Events.RRULE};
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection,
                CalendarContract.Events.CALENDAR_ID + "=?", new String[]{String.valueOf(calID)}, null)) {
            if (cursor == null) {
                return null;
            }
            List<CalendarEvent> events = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Columns are read by their position in the projection: 1 title, 2 description, 3
                // location, 4 start, 5 end, 6 rule. Reminder minutes are not read, so each event
                // gets 0.
                CalendarEvent event = new CalendarEvent(cursor.getString(1), cursor.getString(2), cursor.getString(3),
                        cursor.getLong(4), cursor.getLong(5), 0, cursor.getString(6));
                event.setId(cursor.getLong(0));
                events.add(event);
            }
            return events;
        }
    }

    /**
     * 新增事件和它的提醒，结果带新事件的id
     */
    public static EventResult addCalendarEvent(Context context, CalendarEvent calendarEvent) {
        // Getting or creating the account also does the permission check: calID is -2 without
        // permission and -1 when the calendar could not be made.
        long calID = obtainCalendarAccountID(context);
        if (calID < 0) {
            // The negative code becomes the first EventResult value, with -1 as the event id;
            // missing permission gives (-2, -1).
            return new EventResult((int) calID, -1);
        }
        ContentValues values = toValues(calendarEvent);
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        // Marks the event as having a reminder; the insert below adds that reminder.
        values.put(CalendarContract.Events.HAS_ALARM, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, values);
        if (eventUri == null) {
            return new EventResult(-1, -1);
        }
        long eventId = ContentUris.parseId(eventUri);
        // The reminder is an alert that fires getAdvanceTime minutes before start; 0 fires at
        // start.
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, eventId);
        reminder.put(CalendarContract.Reminders.MINUTES, calendarEvent.getAdvanceTime());
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        if (resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
            // If the reminder insert fails, the event just inserted is deleted, so no event is
            // left without its reminder, and the add reports failure.
            resolver.delete(eventUri, null, null);
            return new EventResult(-1, -1);
        }
        return new EventResult(0, eventId);
    }

    /**
     * 删除事件，返回删除的行数
     */
    public static int deleteCalendarEvent(Context context, long eventId) {
        if (!hasPermission(context)) {
            return -2;
        }
        // The result is the number of rows the provider deleted, which is 0 when no event has this
        // id.
        return context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), null, null);
    }

    /**
     * 更新事件和它的提醒，返回更新的行数
     */
    public static int updateCalendarEvent(Context context, long eventId, CalendarEvent calendarEvent) {
        if (!hasPermission(context)) {
            return -2;
        }
        ContentResolver resolver = context.getContentResolver();
        // All fields come from toValues, including its choice between DTEND and RRULE with
        // DURATION, so an update can turn a single event into a repeating one or back.
        int rows = resolver.update(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, eventId), toValues(calendarEvent), null, null);
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.MINUTES, calendarEvent.getAdvanceTime());
        // Reminders are matched by event id, so every reminder of the event gets the new minutes.
        // This update's row count is not part of the result.
        resolver.update(CalendarContract.Reminders.CONTENT_URI, reminder,
                CalendarContract.Reminders.EVENT_ID + "=?", new String[]{String.valueOf(eventId)});
        return rows;
    }

    /**
     * A repeating event has RRULE and DURATION and no DTEND, as the provider requires; a single one
     * has DTEND.
     */
    private static ContentValues toValues(CalendarEvent event) {
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, event.getTitle());
        values.put(CalendarContract.Events.DESCRIPTION, event.getDescription());
        values.put(CalendarContract.Events.EVENT_LOCATION, event.getEventLocation());
        values.put(CalendarContract.Events.DTSTART, event.getStart());
        // The provider needs a time zone for each event, and the device's current zone is used.
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        if (event.getRRule() == null) {
            values.put(CalendarContract.Events.DTEND, event.getEnd());
            // Rule and duration are cleared here too, so an update that makes a repeating event
            // single removes them.
            values.putNull(CalendarContract.Events.RRULE);
            values.putNull(CalendarContract.Events.DURATION);
        } else {
            values.putNull(CalendarContract.Events.DTEND);
            values.put(CalendarContract.Events.RRULE, event.getRRule());
            // The duration is written in seconds. For example, 9:00 to 10:30 differs by 5,400,000
            // ms, which is written as P5400S.
            values.put(CalendarContract.Events.DURATION, "P" + (event.getEnd() - event.getStart()) / 1000 + "S");
        }
        return values;
    }
}
