/*
 * Robolectric tests, run as alice, that drive the screen for scheduling and changing meetings and
 * check the meeting the portal then holds. The static helpers build the screen from an intent,
 * click with a main-looper turn after each tap, and press OK and wait for the next started
 * activity. They also read the meeting back from the portal by the id the detail screen received.
 * The tests cover a meeting with an attendee, a room and a PIN, an instant meeting that goes
 * straight to meeting control, editing and rescheduling from the detail screen, and a meeting in
 * bob's personal room after he sets a host PIN.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.meeting;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.MeetingFragment;
import com.pelmenix.webrtcclient.conference.view.NewMeetingActivity;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.contact.view.NewChooseContactActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.NewHomePageActivity;
import com.pelmenix.webrtcclient.myhomepage.CloudRoomActivity;
import com.pelmenix.webrtcclient.myhomepage.CloudRoomPinActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Schedule a meeting (title, attendee, room, PIN), start one at once, change one, call one again. */
@RunWith(RobolectricTestRunner.class)
public class NewMeetingActivityTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    /**
     * setup() runs create, start and resume, so the returned screen is showing and has already
     * read its intent.
     */
    static NewMeetingActivity open(Intent intent) {
        return Robolectric.buildActivity(NewMeetingActivity.class, intent).setup().get();
    }

    /** Clicks (ButterKnife takes the next click only after the main looper ran). */
    static void click(NewMeetingActivity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks OK and returns the screen the app then opens. */
    static Intent save(NewMeetingActivity screen) throws Exception {
        click(screen, R.id.new_meeting_ok_text);
        // A one-element array lets the lambda store the started intent, since a lambda may capture
        // only effectively final locals; started() is polled until the save reply has led to a new
        // activity.
        Intent[] next = {null};
        idleUntil(() -> (next[0] = started()) != null);
        return next[0];
    }

    /** The meeting, as the portal has it, that the detail screen was opened with. */
    static Conference detailOf(Intent next) throws Exception {
        assertEquals(ConferenceDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id comes from the serialized Conference in the intent, and the meeting is fetched
        // again from the portal, so the assertions check what was stored rather than the copy
        // passed along.
        return meeting(((Conference) next.getSerializableExtra(MeetingFragment.meetingKey)).getId());
    }

    @Test
    public void aMeetingIsScheduledWithAnAttendeeARoomAndAPin() throws Exception {
        NewMeetingActivity screen = open(MeetingListsTest.fromHome(R.id.v_order));
        PortalTestSupport.assertTappable(screen.getWindow().getDecorView());
        EditText title = (EditText) screen.findViewById(R.id.meeting_title_edit);
        // An empty title must stop the save and show the title-empty toast; the title is filled
        // right after so that the later OK click can succeed.
        title.setText("");
        click(screen, R.id.new_meeting_ok_text);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_title_empty), ShadowToast.getTextOfLatestToast());
        title.setText("Launch plan");

        click(screen, R.id.add_attenders_viewgroup);
        Intent choose = started();
        assertEquals(NewChooseContactActivity.class.getName(), choose.getComponent().getClassName());
        // The contact is filled as the chooser would return it; department holds the name that the
        // saved meeting is later checked against.
        ContactProfile bob = new ContactProfile();
        bob.setFirstName("1002");
        bob.setDepartment("Bob Li");
        bob.setLastName("user");
        bob.getGroup().setType("bob@example.com");
        bob.getGroup().setName("13800138002");
        // the chooser returns those it was given (the host) and those picked
        ArrayList<ContactProfile> chosen = new ArrayList<>((ArrayList<ContactProfile>) choose.getSerializableExtra(AppConstants.addMemberContact));
        // The chooser's input list holds the host first, so Bob lands at index 1, which the
        // assertion on getContacts().get(1) relies on.
        chosen.add(bob);
        // receiveResult feeds the screen's onActivityResult directly with the chooser's result
        // code, so no chooser screen has to run.
        shadowOf(screen).receiveResult(choose, AppConstants.contactsChosenResult, new Intent().putExtra(AppConstants.memberChoosed, chosen));

        click(screen, R.id.offline_room_button);
        Intent rooms = started();
        assertEquals(ConferenceRoomActivity.class.getName(), rooms.getComponent().getClassName());
        ArrayList<Participant2> booked = new ArrayList<>();
        booked.add(new Participant2("Boardroom", true));
        // One booked room named Boardroom is returned; only its name is checked later, as the
        // first offline room.
        shadowOf(screen).receiveResult(rooms, AppConstants.bookedRoomsResult, new Intent().putExtra(AppConstants.choosedConferenceRoomBack, booked));
        ((EditText) screen.findViewById(R.id.pin_edit)).setText("2468");

        // save waits for the next screen, and detailOf asserts that it is the detail screen and
        // returns the portal's stored meeting.
        Conference scheduled = detailOf(save(screen));
        assertEquals("Launch plan", scheduled.getName());
        assertEquals("Bob Li", scheduled.getContacts().get(1).getDepartment());
        assertEquals("Boardroom", scheduled.getOfflineRooms().get(0).getName());
        assertEquals("2468", scheduled.getPin());
    }

    @Test
    public void anInstantMeetingStartsAtOnceAndOpensTheMeetingControl() throws Exception {
        NewMeetingActivity screen = open(MeetingListsTest.fromHome(R.id.v_immediate));
        ((EditText) screen.findViewById(R.id.meeting_title_edit)).setText("Quick sync");
        // An instant meeting opens meeting control first; the Conference extra there gives the id
        // whose portal state must already be going.
        Intent control = save(screen);
        assertEquals(MeetingControlActivity.class.getName(), control.getComponent().getClassName());
        Conference instant = (Conference) control.getSerializableExtra(AppConstants.conferenceBean);
        assertEquals(Conference.ConferenceState.going, meeting(instant.getId()).getState());
        // The detail screen is started after meeting control and must be for the same meeting.
        assertEquals(instant.getId(), detailOf(started()).getId());
    }

    @Test
    public void theHostChangesAMeetingAndCallsACancelledOneAgain() throws Exception {
        String id = Meetings.scheduleMeeting("Launch plan").getJSONObject("data").getString("id");
        ConferenceDetailActivity detail = ConferenceDetailActivityTest.open(id);
        detail.findViewById(R.id.edit_text).performClick();
        // The edit button starts NewMeetingActivity with an intent built by the detail screen;
        // opening it from started() reuses that intent.
        NewMeetingActivity edit = open(started());
        ((EditText) edit.findViewById(R.id.meeting_title_edit)).setText("Launch review");
        click(edit, R.id.new_meeting_ok_text);
        idleUntil(edit::isFinishing);
        // Robolectric does not pass a finished activity's result back by itself, so the edit
        // screen's result code and intent are handed to the detail screen here; only then does the
        // detail screen show the new title.
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Launch review", ((TextView) detail.findViewById(R.id.meeting_title_text)).getText().toString());
        assertEquals("Launch review", meeting(id).getName());

        // Meeting 103 is cancelled in the portal data. Rescheduling opens a new-meeting screen
        // that already carries its name, so saving it without typing must yield "Budget planning"
        // in a state other than cancel.
        detail = ConferenceDetailActivityTest.open("103"); // Budget planning, cancelled
        detail.findViewById(R.id.reschedule_meeting_button).performClick();
        Conference again = detailOf(save(open(started())));
        assertEquals("Budget planning", again.getName());
        assertNotEquals(Conference.ConferenceState.cancel, again.getState());
    }

    @Test
    public void aMeetingInThePersonalRoomKeepsTheRoomsHostPin() throws Exception {
        PortalTestSupport.logIn("bob", "Bob2024"); // Bob's room has no PINs yet; he gives it a host PIN
        NewHomePageActivity me = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
        TextView room = (TextView) me.findViewById(R.id.cloud_room_text);
        // Waiting for bob's room number on the home screen ensures his profile reply has arrived
        // before the room screens open.
        assertTrue(idleUntil(() -> "8800502".contentEquals(room.getText())));
        me.findViewById(R.id.cloud_room_relative).performClick();
        CloudRoomActivity cloudRoom = Robolectric.buildActivity(CloudRoomActivity.class, started()).setup().get();
        cloudRoom.findViewById(R.id.cloud_room_pwd_relative).performClick();
        CloudRoomPinActivity pin = Robolectric.buildActivity(CloudRoomPinActivity.class, started()).setup().get();
        PortalTestSupport.type(pin, R.id.cloud_room_pin_edit, "2468");
        pin.findViewById(R.id.ok_text).performClick();
        // The PIN screen finishes once the host PIN has been saved, before the new meeting is
        // made.
        assertTrue(idleUntil(pin::isFinishing));

        NewMeetingActivity screen = open(MeetingListsTest.fromHome(R.id.v_order));
        ((EditText) screen.findViewById(R.id.meeting_title_edit)).setText("Room check");
        // The personal-room button must be visible for bob. Choosing it makes the saved meeting
        // take the room number 8800502 and the host PIN just set, as asserted below.
        assertTrue(screen.findViewById(R.id.personal_vmr_room_btn).isShown());
        click(screen, R.id.personal_vmr_room_btn);
        Conference held = detailOf(save(screen));
        assertEquals("8800502", held.getNumber());
        assertEquals("2468", held.getPin());
    }
}
