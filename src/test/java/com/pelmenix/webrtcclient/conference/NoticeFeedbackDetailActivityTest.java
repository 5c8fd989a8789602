/*
 * Robolectric test that schedules a meeting as alice, then logs in as bob to reply "attend" with
 * the first room in the attend popup, then logs alice back in to read the replies. The row of that
 * meeting in her home list must show the host reply text formatted with 1 and 3. Tapping that text
 * opens the reply detail screen, whose attend tab and list must show bob's single reply with its
 * room.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.logIn;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.model.Agenda;
import com.pelmenix.webrtcclient.conference.view.NoticeFeedbackDetailActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An invitee replies on the meeting detail screen; the host sees the replies by status from her meeting list. */
@RunWith(RobolectricTestRunner.class)
public class NoticeFeedbackDetailActivityTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void bobAttendsInTheBoardroomAndTheHostSeesIt() throws Exception {
        String id = Meetings.scheduleMeeting("Launch plan").getJSONObject("data").getString("id");

        logIn("bob", "Bob2024");
        ConferenceDetailActivity detail = ConferenceDetailActivityTest.open(id);
        detail.findViewById(R.id.attend_btn).performClick();
        ListView rooms = Meetings.popup().getContentView().findViewById(R.id.attend_listview);
        // performItemClick with a null view selects position 0, the Boardroom, by index alone; the
        // toast that follows confirms the reply was sent.
        rooms.performItemClick(null, 0, 0); // Boardroom
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(detail.getString(R.string.str_feedback_response), ShadowToast.getTextOfLatestToast());

        logIn("alice", "Alice2024"); // her meetings on the home screen: the row counts the replies
        ListView mine = (ListView) Robolectric.buildActivity(IndexActivity.class).setup().get().findViewById(R.id.mymeeting_list);
        // getView builds the row for the meeting's position directly, so its count text can be
        // read without a layout pass.
        TextView count = mine.getAdapter().getView(MeetingListsTest.row(mine, "Launch plan"), null, mine).findViewById(R.id.noticeFeedback_text);
        assertEquals(String.format(detail.getString(R.string.str_noticefeedback_host), "1", "3"), count.getText().toString());
        count.performClick();
        // Clicking the count text starts the reply detail screen, which is built from that started
        // intent.
        NoticeFeedbackDetailActivity replies = Robolectric.buildActivity(NoticeFeedbackDetailActivity.class, started()).setup().get();
        ListView list = (ListView) replies.findViewById(R.id.feedback_list);
        TextView attending = (TextView) replies.findViewById(R.id.attend_tab_text);
        String joining = String.format(replies.getString(R.string.str_notice_join), "1");
        // the list and the tab's count come in two replies
        idleUntil(() -> list.getAdapter().getCount() == 1 && joining.contentEquals(attending.getText()));
        PortalTestSupport.assertTappable(replies.getWindow().getDecorView());
        assertEquals(joining, attending.getText().toString());
        // Each reply row is an Agenda whose name is the person who replied and whose note holds
        // the room picked in the popup.
        Agenda bob = (Agenda) list.getAdapter().getItem(0);
        assertEquals("Bob Li", bob.getName());
        assertEquals("Boardroom", bob.getNote());
    }
}
