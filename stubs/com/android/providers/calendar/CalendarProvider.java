// Stand-in for Android's calendar provider (authority com.android.calendar), which the JVM host
// (Robolectric) lacks: the Calendars, Events and Reminders tables of CalendarContract over SQLite,
// with the columns the app reads and writes. A calendar is inserted only by a sync adapter
// (caller_is_syncadapter=true, with its account); deleting an event deletes its reminders.
// LaunchApp and the tests register it with Robolectric.setupContentProvider.
package com.android.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Reminders;

public class CalendarProvider extends ContentProvider {
    private SQLiteOpenHelper db;

    @Override
    public boolean onCreate() {
        // A null name gives an in-memory database, so rows live only as long as this provider
        // instance, unlike the platform provider, which keeps them in a database file.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase d) {
                d.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Calendars.NAME + " TEXT, "
                        + Calendars.ACCOUNT_NAME + " TEXT, " + Calendars.ACCOUNT_TYPE + " TEXT, " + Calendars.CALENDAR_DISPLAY_NAME + " TEXT, "
                        + Calendars.CALENDAR_COLOR + " INTEGER, " + Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER, " + Calendars.OWNER_ACCOUNT + " TEXT, "
                        + Calendars.VISIBLE + " INTEGER, " + Calendars.SYNC_EVENTS + " INTEGER, " + Calendars.CALENDAR_TIME_ZONE + " TEXT)");
                // Events is a plain table here, so event queries can read only these columns,
                // while the platform's events URI also serves the columns of the event's calendar,
                // such as account and display name.
                d.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Events.CALENDAR_ID + " INTEGER NOT NULL, "
                        + Events.TITLE + " TEXT, " + Events.DESCRIPTION + " TEXT, " + Events.EVENT_LOCATION + " TEXT, "
                        + Events.DTSTART + " INTEGER, " + Events.DTEND + " INTEGER, " + Events.EVENT_TIMEZONE + " TEXT, "
                        + Events.RRULE + " TEXT, " + Events.DURATION + " TEXT, " + Events.HAS_ALARM + " INTEGER)");
                d.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + Reminders.EVENT_ID + " INTEGER NOT NULL, "
                        + Reminders.MINUTES + " INTEGER, " + Reminders.METHOD + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase d, int from, int to) {
            }
        };
        return true;
    }

    /** The table a URI names (calendars, events, reminders). */
    private static String table(Uri uri) {
        String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        switch (first) {
            case "calendars": return "Calendars";
            case "events": return "Events";
            case "reminders": return "Reminders";
            default: throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    /** The selection, narrowed to the row when the URI ends in an id. */
    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        String byId = "_id=" + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = db.getReadableDatabase().query(table(uri), projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if (table.equals("Calendars")) {
            if (!"true".equals(uri.getQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER))
                    || uri.getQueryParameter(Calendars.ACCOUNT_NAME) == null || uri.getQueryParameter(Calendars.ACCOUNT_TYPE) == null) {
                throw new IllegalArgumentException("only a sync adapter, with its account, can insert a calendar: " + uri);
            }
        } else if (table.equals("Events") && DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "Calendars", "_id=?",
                new String[]{String.valueOf(values.getAsLong(Events.CALENDAR_ID))}) == 0) {
            throw new IllegalArgumentException("no calendar " + values.get(Events.CALENDAR_ID));
        } else if (table.equals("Reminders") && DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "Events", "_id=?",
                new String[]{String.valueOf(values.getAsLong(Reminders.EVENT_ID))}) == 0) {
            throw new IllegalArgumentException("no event " + values.get(Reminders.EVENT_ID));
        }
        long id = db.getWritableDatabase().insert(table, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows = db.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase d = db.getWritableDatabase();
        String table = table(uri);
        if (table.equals("Events")) {
            d.delete("Reminders", Reminders.EVENT_ID + " IN (SELECT _id FROM Events WHERE " + nonEmpty(where(uri, selection)) + ")", selectionArgs);
        }
        int rows = d.delete(table, where(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return rows;
    }

    private static String nonEmpty(String selection) {
        return selection == null || selection.isEmpty() ? "1" : selection;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, where the platform provider reports a MIME type for each of
        // its tables and rows.
        return null;
    }
}
