package com.pelmenix.webrtcclient.conference;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J38: the reminder a meeting has is remembered by meeting id until it is deleted. */
@RunWith(RobolectricTestRunner.class)
public class CalendarReminderTest {

    @Test
    public void aSavedReminderIsLoadedBackAndDeleted() {
        CalendarReminder reminder = new CalendarReminder(RuntimeEnvironment.getApplication());
        reminder.loadReminder("3002");
        assertEquals(-1, reminder.getRemindTime());
        assertEquals(0, reminder.getEventId());

        reminder.saveReminder(41, 15, "3002");
        CalendarReminder later = new CalendarReminder(RuntimeEnvironment.getApplication());
        later.loadReminder("3002");
        assertEquals(15, later.getRemindTime());
        assertEquals(41, later.getEventId());

        later.deleteReminder("3002");
        later.loadReminder("3002");
        assertEquals(-1, later.getRemindTime());
    }
}
