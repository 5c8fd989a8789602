package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.HistoryMeetingActivity;
import com.pelmenix.webrtcclient.conference.view.MeetingFragment;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import portal.MeetingEndpoints;

/** The meeting tab of the home screen lists my meetings (the host notifies again from a row); its history
 * button lists the past ones. */
@RunWith(RobolectricTestRunner.class)
public class MeetingListsTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    /** Clicks that button of the home screen's meeting tab and returns the screen it opens. */
    static Intent fromHome(int button) {
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        while (started() != null) ;
        home.findViewById(button).performClick();
        return started();
    }

    /** Waits until the list shows a meeting of that name and returns its position. */
    static int row(ListView list, String name) throws Exception {
        int[] at = {-1};
        // The result of idleUntil is ignored; the assert below fails with a message naming the
        // meeting.
        idleUntil(() -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // If several rows share the name, the last one wins.
                if (((Conference) list.getAdapter().getItem(i)).getName().equals(name)) at[0] = i;
            }
            return at[0] >= 0;
        });
        assertTrue(name + " is not listed", at[0] >= 0);
        return at[0];
    }

    /** Clicks the row and returns the meeting the detail screen was opened with. */
    static Conference openRow(ListView list, int position) {
        list.performItemClick(null, position, 0);
        Intent next = started();
        assertEquals(ConferenceDetailActivity.class.getName(), next.getComponent().getClassName());
        // The meeting passed to the detail screen under MeetingFragment.meetingKey.
        return (Conference) next.getSerializableExtra(MeetingFragment.meetingKey);
    }

    @Test
    public void aScheduledMeetingShowsInMyMeetings() throws Exception {
        String id = Meetings.scheduleMeeting("Launch plan").getJSONObject("data").getString("id");
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.mymeeting_list);
        int at = row(list, "Launch plan");
        // getView builds a new view for that row; its notify text sends the reminders again.
        list.getAdapter().getView(at, null, list).findViewById(R.id.notify_text).performClick(); // notify again
        // Any toast counts as the reply having arrived; its text is not checked.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        int reminders = 0;
        for (Map<String, Object> n : MeetingEndpoints.sentNotices()) {
            // Only "remind" notices for this meeting are counted, so notices for other meetings do
            // not change the total.
            if ("remind".equals(n.get("kind")) && id.equals(n.get("conferenceId"))) reminders++;
        }
        assertEquals(2, reminders); // bob and the guest; not the host
        assertEquals(id, openRow(list, at).getId());
    }

    @Test
    public void pastMeetingsOpenFromTheHistoryButton() throws Exception {
        HistoryMeetingActivity history = Robolectric.buildActivity(HistoryMeetingActivity.class, fromHome(R.id.v_history)).setup().get();
        ListView list = (ListView) history.findViewById(R.id.mymeeting_list);
        // Only checks that the ended meeting is listed.
        row(list, "Design sync"); // ended
        PortalTestSupport.assertTappable(history.getWindow().getDecorView());
        Conference cancelled = openRow(list, row(list, "Budget planning"));
        // Cancelled meetings are listed among the past ones too.
        assertEquals(Conference.ConferenceState.cancel, cancelled.getState());
    }
}
