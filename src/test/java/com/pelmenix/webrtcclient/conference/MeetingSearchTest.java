/*
 * Robolectric test, run as alice through the PortalTestSupport rule, that schedules a meeting and
 * starts its live stream through LiveApi, then drives the search screen opened from the home
 * search button. A key that matches nothing must hide the result list and show the no-result view.
 * A matching key must leave exactly one row, and that row's opened meeting must carry the
 * scheduled id. The result list is then laid out so the row's live control can be tapped, and the
 * popup's operate button must bring the paused toast.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.api.LiveApi;
import com.pelmenix.webrtcclient.contact.SearchActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The meeting search (opened from the meeting tab's search button) finds a scheduled meeting by name; its live menu works there too. */
@RunWith(RobolectricTestRunner.class)
public class MeetingSearchTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void aScheduledMeetingIsFoundByNameAndItsLiveStreamPausedThere() throws Exception {
        String id = Meetings.scheduleMeeting("Launch plan").getJSONObject("data").getString("id");
        // its live stream is on
        PortalTestSupport.Reply saved = new PortalTestSupport.Reply();
        // Each Reply is awaited before the next call, so the title is saved before the start
        // request, and both finish before the search screen opens.
        LiveApi.saveLiveAttribute(new JSONObject().put("conferenceId", id).put("title", "Launch live"), saved);
        saved.await();
        PortalTestSupport.Reply on = new PortalTestSupport.Reply();
        LiveApi.changeLiveStatus(R.string.api_live_start, id, on);
        on.await();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, MeetingListsTest.fromHome(R.id.v_search)).setup().get();
        EditText key = (EditText) search.findViewById(R.id.search_edit);
        ListView results = (ListView) search.findViewById(R.id.result_lv);
        key.setText("no such meeting");
        // The wait is on the list hiding rather than on the no-result view, which is checked once
        // the list is gone.
        idleUntil(() -> !results.isShown());
        assertTrue(search.findViewById(R.id.noresult_tv).isShown());

        key.setText("launch");
        // The key is lower case while the meeting is named "Launch plan", so the match must ignore
        // case; a count of one ties the row to the meeting just scheduled.
        idleUntil(() -> results.isShown() && results.getAdapter().getCount() == 1);
        assertEquals(id, MeetingListsTest.openRow(results, 0).getId());

        // the live stream is on: the row's live menu pauses it
        results.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        results.layout(0, 0, 720, 2000);
        results.getChildAt(0).findViewById(R.id.live_linear).performClick();
        // The live menu opens as a popup window, reached through the application shadow; its
        // operate button toggles the stream started above, so the expected toast is the paused
        // one.
        shadowOf(MyApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(R.id.live_operate_btn).performClick();
        assertTrue(idleUntil(() -> "The live stream is paused".equals(ShadowToast.getTextOfLatestToast())));
    }
}
