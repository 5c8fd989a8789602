/*
 * Drives the conference room picker under Robolectric while signed in. Both tests start the picker
 * with an empty list of chosen rooms under choosedConferenceRoomBack. The first waits for the
 * three rooms to load, picks one and checks the result handed back to the caller. The second goes
 * through the search screen and finds a single room by its name.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static com.pelmenix.webrtcclient.PortalTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.contact.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rooms of the company are listed; the chosen one goes back to the new meeting. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceRoomActivityTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void aRoomIsBookedForTheMeeting() throws Exception {
        // The picker gets an empty list of chosen rooms under the same key it later uses for its
        // result intent.
        Intent intent = new Intent().putExtra(AppConstants.choosedConferenceRoomBack, new ArrayList<Participant2>());
        ConferenceRoomActivity rooms = Robolectric.buildActivity(ConferenceRoomActivity.class, intent).setup().get();
        ListView list = (ListView) rooms.findViewById(R.id.conferenceroom_list);
        // The adapter fills asynchronously, so the test waits until it holds exactly three rooms
        // before reading any item.
        idleUntil(() -> list.getAdapter().getCount() == 3);
        PortalTestSupport.assertTappable(rooms.getWindow().getDecorView());
        assertEquals("Huddle room", ((Participant2) list.getAdapter().getItem(1)).getName());
        // Position 1 is the second room, the one just checked to be named Huddle room. The ok text
        // then confirms the selection and finishes the picker.
        list.performItemClick(null, 1, 1);
        rooms.findViewById(R.id.ok_text).performClick();

        assertTrue(rooms.isFinishing());
        // The result carries the bookedRoomsResult code and the chosen rooms as a serializable
        // ArrayList under choosedConferenceRoomBack. Its first element must be the picked room.
        assertEquals(AppConstants.bookedRoomsResult, shadowOf(rooms).getResultCode());
        ArrayList<?> booked = (ArrayList<?>) shadowOf(rooms).getResultIntent().getSerializableExtra(AppConstants.choosedConferenceRoomBack);
        assertEquals("Huddle room", ((Participant2) booked.get(0)).getName());
    }

    @Test
    public void aRoomIsFoundByItsName() throws Exception {
        Intent intent = new Intent().putExtra(AppConstants.choosedConferenceRoomBack, new ArrayList<Participant2>());
        ConferenceRoomActivity rooms = Robolectric.buildActivity(ConferenceRoomActivity.class, intent).setup().get();
        // The search bar starts SearchActivity, which is built from the started intent.
        rooms.findViewById(R.id.search_linear).performClick();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started(SearchActivity.class)).setup().get();
        ListView results = (ListView) search.findViewById(R.id.result_lv);
        type(search, R.id.search_edit, "Huddle room");
        // After the room name is typed, the results list must be visible and hold exactly one
        // entry.
        idleUntil(() -> results.isShown() && results.getAdapter().getCount() == 1);
        assertEquals("Huddle room", ((Participant2) results.getAdapter().getItem(0)).getName());
    }
}
