/*
 * Inserts a calendar event and an alert reminder through CalendarContract. The event goes into the
 * first calendar the app can write to, or into a local calendar it creates. For each meeting key,
 * the event id and the lead minutes are kept in SharedPreferences. The fields eventId and
 * remindTime mirror whatever was last loaded, added or saved. addEvent only sets those fields, so
 * a reminder survives the process only after saveReminder or updateReminder is called with
 * getEventId().
 */
package com.pelmenix.webrtcclient.conference;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.util.Log;

import java.util.TimeZone;

/**
 * 会议的日历提醒: 在手机日历中写入一个带提醒的事件, 并在本地记住 (会议 -> 事件id, 提前分钟数).
 * key 为会议的 id.
 */
public class CalendarReminder {
    private static final String TAG = "CalendarReminder";
    private static final String PREF_NAME = "calendar_event";
    /**
     * Name, account and display name of the local calendar that findOrCreateCalendar creates when
     * no writable one exists.
     */
    private static final String CALENDAR_NAME = "meeting";
    private static final String CALENDAR_ACCOUNT_NAME = "meeting@localhost";
    private static final String CALENDAR_DISPLAY_NAME = "Meeting";

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * The defaults 0 and -1 mean no reminder, matching the defaults loadReminder reads for a
     * missing key.
     */
    private long eventId = 0;
    private int remindTime = -1;

    public CalendarReminder(Context context) {
        // The application context is used when there is one, so the object doesn't depend on the
        // caller's screen.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /** 读出该会议已保存的提醒: 没有时 eventId 为 0, remindTime 为 -1 */
    public void loadReminder(String key) {
        // A key that was never saved yields 0 and -1.
        eventId = preferences.getLong(eventKey(key), 0);
        remindTime = preferences.getInt(minutesKey(key), -1);
    }

    public long getEventId() {
        return eventId;
    }

    public int getRemindTime() {
        return remindTime;
    }

    /** 写入日历事件及其提醒, 成功时 getEventId() 为新事件的 id */
    public boolean addEvent(String description, int remindMinutes, long start, long end, String attendee) {
        try {
            // This step may create a local calendar when none is writable; -1 means even that
            // failed.
            long calendarId = findOrCreateCalendar();
            if (calendarId < 0) {
                return false;
            }
            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, description);
            event.put(CalendarContract.Events.DESCRIPTION, description);
            // The attendee text is stored as the event's location.
            event.put(CalendarContract.Events.EVENT_LOCATION, attendee);
            event.put(CalendarContract.Events.DTSTART, start);
            // An end that isn't after the start is replaced by the start, e.g. start 10:00 and end
            // 9:30 give a zero-length event at 10:00.
            event.put(CalendarContract.Events.DTEND, end > start ? end : start);
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            // The calendar provider requires a time zone for events inserted with DTSTART.
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri eventUri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
            if (eventUri == null) {
                return false;
            }
            // parseId reads the numeric last path segment of the returned URI.
            long newEventId = ContentUris.parseId(eventUri);

            ContentValues reminder = new ContentValues();
            reminder.put(CalendarContract.Reminders.EVENT_ID, newEventId);
            // The number of minutes before DTSTART at which the alert fires.
            reminder.put(CalendarContract.Reminders.MINUTES, remindMinutes);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            if (context.getContentResolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder) == null) {
                // If the reminder insert fails, the new event is removed again so no event is left
                // without its alert, and the fields keep their earlier values.
                context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, newEventId), null, null);
                return false;
            }
            // The fields change only after both inserts succeed.
            eventId = newEventId;
            remindTime = remindMinutes;
            return true;
        } catch (RuntimeException e) {
            // 没有日历权限或没有日历应用
            Log.e(TAG, "addEvent failed", e);
            return false;
        }
    }

    /** 从日历中删除事件 (提醒随之删除) */
    public void deleteEvent(long id) {
        try {
            // Deleting a missing id is harmless here; any provider error is only logged.
            context.getContentResolver().delete(ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null);
        } catch (RuntimeException e) {
            Log.e(TAG, "deleteEvent failed", e);
        }
        // eventId is cleared only when the deleted event is the current one; remindTime and the
        // stored preferences stay as they are.
        if (id == eventId) {
            eventId = 0;
        }
    }

    /** 删除本地记住的提醒 */
    public void deleteReminder(String key) {
        // Only the stored keys are removed; the calendar event itself needs a separate
        // deleteEvent.
        preferences.edit().remove(eventKey(key)).remove(minutesKey(key)).apply();
        eventId = 0;
        remindTime = -1;
    }

    /** 记住新加的提醒 */
    public void saveReminder(long id, int minutes, String key) {
        // apply writes to disk in the background, while reads through the same preferences see the
        // new values at once.
        preferences.edit().putLong(eventKey(key), id).putInt(minutesKey(key), minutes).apply();
        eventId = id;
        remindTime = minutes;
    }

    /** 改记已有的提醒 (事件重建后 id 也变了) */
    public void updateReminder(long id, int minutes, String key) {
        // Writes the same two keys, overwriting the old id and minutes.
        saveReminder(id, minutes, key);
    }

    private static String eventKey(String key) {
        // For example, meeting id "42" gives "42_eventId" and "42_minutes".
        return key + "_eventId";
    }

    private static String minutesKey(String key) {
        return key + "_minutes";
    }

    /** 第一个可写的日历; 没有时建一个本地日历 */
    private long findOrCreateCalendar() {
        ContentResolver resolver = context.getContentResolver();
        // Selects calendars whose access level is at least contributor, i.e. ones that accept new
        // events; the first row in provider order is used, with no sorting.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL + ">=?",
                new String[]{String.valueOf(CalendarContract.Calendars.CAL_ACCESS_CONTRIBUTOR)}, null);
        // A null cursor skips straight to creating a calendar.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    // The value is returned inside try, so the finally still closes the cursor.
                    return cursor.getLong(0);
                }
            } finally {
                cursor.close();
            }
        }
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.NAME, CALENDAR_NAME);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME);
        // A local account type means the calendar is not tied to any sync account.
        calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_DISPLAY_NAME);
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        // Owner access makes this calendar pass the contributor query above, so later calls reuse
        // it instead of creating another.
        calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
        calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, CALENDAR_ACCOUNT_NAME);
        calendar.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 0);
        // Inserting a calendar is allowed only as a sync adapter, so the URI carries
        // CALLER_IS_SYNCADAPTER together with the same account name and type as the values.
        Uri uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, CALENDAR_ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build();
        Uri created = resolver.insert(uri, calendar);
        // -1 signals failure, and addEvent then returns false.
        return created == null ? -1 : ContentUris.parseId(created);
    }
}
