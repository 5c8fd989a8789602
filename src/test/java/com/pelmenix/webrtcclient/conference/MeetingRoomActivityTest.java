/*
 * Exercises MeetingRoomActivity. Picking a room opens MeetingRoomNumberActivity, and the test
 * passes that screen's result back by hand with receiveResult. The call is then started with a
 * meeting name, and a toast must confirm that the room is being called. Hanging up swaps the
 * hang-up panel back for the enter panel.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The phone calls a meeting-room terminal picked from the list of rooms, then hangs up. */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomActivityTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void aMeetingRoomIsCalledAndHungUp() throws Exception {
        MeetingRoomActivity call = Robolectric.buildActivity(MeetingRoomActivity.class).setup().get();
        PortalTestSupport.assertTappable(call.getWindow().getDecorView());
        call.findViewById(R.id.room_image).performClick();
        Intent pick = started();
        MeetingRoomNumberActivity numbers = Robolectric.buildActivity(MeetingRoomNumberActivity.class, pick).setup().get();
        ListView list = (ListView) numbers.findViewById(R.id.meetingroom_list);
        // The room list loads asynchronously and must end up holding two rooms.
        idleUntil(() -> list.getAdapter().getCount() == 2);
        PortalTestSupport.assertTappable(numbers.getWindow().getDecorView());
        list.performItemClick(null, 1, 1); // Huddle room
        // The picker's result code and result intent are handed to the calling activity as if the
        // picker had returned normally.
        shadowOf(call).receiveResult(pick, shadowOf(numbers).getResultCode(), shadowOf(numbers).getResultIntent());
        assertEquals("Huddle room", ((EditText) call.findViewById(R.id.meeting_room_edit)).getText().toString());

        ((EditText) call.findViewById(R.id.meeting_name_edit)).setText("Design review");
        call.findViewById(R.id.call_button).performClick();
        // The call reports by toast, so the test waits for any toast and then checks that it names
        // the chosen room.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Calling Huddle room"));
        assertTrue(call.findViewById(R.id.hangup_relative).isShown());

        call.findViewById(R.id.hangup_button).performClick();
        // Hanging up hides the hang-up panel asynchronously. Afterwards the enter panel must be
        // shown again.
        idleUntil(() -> !call.findViewById(R.id.hangup_relative).isShown());
        assertTrue(call.findViewById(R.id.enter_relative).isShown());
    }
}
