/*
 * Schedules a meeting, then opens SearchActivity through the home screen's search button via
 * MeetingListsTest.fromHome. It types two keys. The first matches nothing, which hides the result
 * list and shows the no-result view. The second is a lower-case part of the name, which must list
 * exactly the scheduled meeting.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.contact.SearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The meeting search (opened from the meeting tab's search button) finds a scheduled meeting by name. */
@RunWith(RobolectricTestRunner.class)
public class MeetingSearchTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void aScheduledMeetingIsFoundByName() throws Exception {
        String id = Meetings.scheduleMeeting("Launch plan").getJSONObject("data").getString("id");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, MeetingListsTest.fromHome(R.id.v_search)).setup().get();
        EditText key = (EditText) search.findViewById(R.id.search_edit);
        ListView results = (ListView) search.findViewById(R.id.result_lv);
        key.setText("no such meeting");
        // The search runs as the text changes, so the test idles until the result list is hidden.
        idleUntil(() -> !results.isShown());
        assertTrue(search.findViewById(R.id.noresult_tv).isShown());

        // The lower-case key "launch" must still find "Launch plan", so matching ignores case.
        key.setText("launch");
        idleUntil(() -> results.isShown() && results.getAdapter().getCount() == 1);
        // openRow clicks the row and returns the meeting the detail screen was opened with. Its id
        // must match the scheduled one.
        assertEquals(id, MeetingListsTest.openRow(results, 0).getId());
    }
}
