/*
 * A Robolectric test of adding a meeting reminder. It opens meeting 101's detail screen, grants
 * calendar permissions and goes to the reminder screen. There it picks 15 minutes and saves. A
 * fake calendar cursor gives the screen a calendar to write to. The test then checks the result
 * extra, the event and reminder rows inserted into the calendar provider, and that
 * CalendarReminder reads the stored 15 back for that meeting.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.meeting;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.CalendarContract;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

/** A reminder 15 minutes before a meeting goes into the phone's calendar and is remembered for the meeting. */
@RunWith(RobolectricTestRunner.class)
public class RemindActivityTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void aReminderIsAddedToTheCalendar() throws Exception {
        ConferenceDetailActivity detail = ConferenceDetailActivityTest.open("101");
        // Permissions are granted before the click, so the reminder flow proceeds without a
        // permission prompt.
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        detail.findViewById(R.id.calendar_linear).performClick();
        Intent next = started();
        assertEquals(RemindActivity.class.getName(), next.getComponent().getClassName());

        RoboCursor calendars = new RoboCursor(); // the phone's calendar
        calendars.setColumnNames(Collections.singletonList(CalendarContract.Calendars._ID));
        calendars.setResults(new Object[][] {{3L}});
        // The query for calendars now returns one row with id 3, giving the event a calendar to go
        // into; the resolver shadow set here is the one the reminder screen queries.
        shadowOf(detail.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        RemindActivity remind = Robolectric.buildActivity(RemindActivity.class, next).setup().get();
        PortalTestSupport.assertTappable(remind.getWindow().getDecorView());
        remind.findViewById(R.id.fifteen_button).performClick();
        remind.findViewById(R.id.save_button).performClick();
        // If the screen does not finish, the latest toast text is the failure message, which shows
        // why the save was refused.
        assertTrue(ShadowToast.getTextOfLatestToast(), remind.isFinishing());
        // The default of -1 makes a missing extra fail the check instead of passing as zero.
        assertEquals(15, shadowOf(remind).getResultIntent().getIntExtra(RemindActivity.remindTimeKey, -1));
        List<ShadowContentResolver.InsertStatement> inserted = shadowOf(remind.getContentResolver()).getInsertStatements();
        // The event is inserted first, then its reminder; the assertions depend on that order.
        assertEquals("Weekly product review", inserted.get(0).getContentValues().getAsString(CalendarContract.Events.TITLE));
        assertEquals(15, (int) inserted.get(1).getContentValues().getAsInteger(CalendarContract.Reminders.MINUTES));

        // A new reader over the same context proves the 15 minutes were stored for the meeting,
        // not just held by the screen.
        CalendarReminder saved = new CalendarReminder(remind);
        saved.loadReminder(meeting("101").getId());
        assertEquals(15, saved.getRemindTime());
    }
}
