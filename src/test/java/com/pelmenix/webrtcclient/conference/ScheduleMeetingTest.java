package com.pelmenix.webrtcclient.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.api.MeetingApiImpl;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;
import com.pelmenix.webrtcclient.conference.presenter.MeetingListPresenter;
import com.pelmenix.webrtcclient.conference.view.ConferenceRecordView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import portal.PortalServer;

/** J30, J31, J33, J34, J35: a scheduled meeting is listed, found, shown in detail, cancelled and ended. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleMeetingTest {

    @Before
    public void setUp() throws Exception {
        PortalServer.start();
        SchedulePortal.logIn("alice", "Alice2024");
    }

    @After
    public void tearDown() {
        PortalServer.stop();
    }

    @Test
    public void aScheduledMeetingIsCreatedAsTheDetailScreenReadsIt() throws Exception {
        JSONObject reply = SchedulePortal.scheduleMeeting("Launch plan");
        assertTrue(reply.getString("msg"), reply.getBoolean("success"));
        Conference meeting = ConferenceParser2.parseConference(reply.getJSONObject("data"));
        assertFalse(meeting.getTitle().isEmpty());                       // the id
        assertEquals("Launch plan", meeting.getDescription());           // the name
        assertEquals(Conference.ConferenceState.ready, meeting.getState());
        assertTrue(meeting.isOpen());                                    // a video meeting
        assertEquals("1001", meeting.getOwner());                        // the host
        assertTrue(meeting.isSigned());                                  // the host may control it
        assertEquals(3, meeting.getContacts().size());
        assertEquals("Boardroom", meeting.getMembers().get(0).getName()); // its room
        assertEquals(4, meeting.getLink().length());                     // a random host PIN
        assertEquals(3, meeting.getOnlineCount());                       // invited
        assertEquals(0, meeting.getMemberCount());                       // replied
    }

    @Test
    public void aScheduledMeetingShowsInMyMeetings() throws Exception {
        String id = SchedulePortal.scheduleMeeting("Launch plan").getJSONObject("data").getString("id");
        final RecordView view = new RecordView();
        MeetingListPresenter presenter = new MeetingListPresenter(view);
        presenter.refreshGoingMeetings();
        SchedulePortal.idleUntil(() -> view.shown != null);
        assertNotNull(view.shown);
        assertTrue(view.loaded);
        boolean listed = false;
        for (Conference c : view.shown) listed |= c.getTitle().equals(id) && c.getDescription().equals("Launch plan");
        assertTrue(listed);
    }

    @Test
    public void aScheduledMeetingIsFoundBySearch() throws Exception {
        String id = SchedulePortal.scheduleMeeting("Launch plan").getJSONObject("data").getString("id");
        SchedulePortal.Reply found = new SchedulePortal.Reply();
        MeetingApi2.queryMeetList(1, "launch", found);
        JSONObject data = found.await().getJSONObject("data");
        assertEquals(1, data.getInt("total"));
        assertEquals(id, ConferenceParser2.parseConferences(data.getJSONArray("rows")).get(0).getTitle());
    }

    @Test
    public void cancellingAMeetingMovesItToThePastMeetings() throws Exception {
        String id = SchedulePortal.scheduleMeeting("Launch plan").getJSONObject("data").getString("id");
        SchedulePortal.Reply cancelled = new SchedulePortal.Reply();
        MeetingApi2.cancelMeeting(id, cancelled);
        assertTrue(cancelled.await().getBoolean("success"));

        SchedulePortal.Reply detail = new SchedulePortal.Reply();
        MeetingApi2.queryMeetById(id, detail);
        Conference meeting = ConferenceParser2.parseConference(detail.await().getJSONObject("data"));
        assertEquals(Conference.ConferenceState.cancel, meeting.getState());

        SchedulePortal.Reply history = new SchedulePortal.Reply();
        MeetingApi2.getHistoryMeetings(1, history);
        boolean listed = false;
        for (Conference c : ConferenceParser2.parseConferences(history.await().getJSONObject("data").getJSONArray("rows"))) {
            listed |= c.getTitle().equals(id);
        }
        assertTrue(listed);
        // the invitees were told (bob by email and SMS, the guest too), and of the cancellation as well
        int cancelNotices = 0;
        for (java.util.Map<String, Object> n : portal.MeetingEndpoints.sentNotices()) {
            if ("cancel".equals(n.get("kind")) && id.equals(n.get("conferenceId"))) cancelNotices++;
        }
        assertEquals(2, cancelNotices);
    }

    @Test
    public void theHostEndsAGoingMeeting() throws Exception {
        // seeded meeting 104 started 10 minutes ago
        SchedulePortal.Reply ended = new SchedulePortal.Reply();
        new MeetingApiImpl().startOrEndMeeting(R.string.api_end_meeting, "104", ended);
        assertTrue(ended.await().getBoolean("success"));

        SchedulePortal.Reply detail = new SchedulePortal.Reply();
        MeetingApi2.queryMeetById("104", detail);
        assertEquals(Conference.ConferenceState.end,
                ConferenceParser2.parseConference(detail.await().getJSONObject("data")).getState());
    }

    /** MyMeetingFragment's part that MeetingListPresenter calls. */
    private static final class RecordView implements ConferenceRecordView {
        ArrayList<Conference> shown;
        boolean loaded;

        @Override public void showConferences(ArrayList<Conference> conferences) { shown = new ArrayList<>(conferences); }
        @Override public void showTitle(String title) { }
        @Override public void setLoading(boolean loading) { loaded = loading; }
        @Override public void showConferenceData(ConferenceDetail conferenceDetail) { }
        @Override public void addConference(Conference conference) { }
        @Override public void removeConference(Conference conference) { }
        @Override public void markConference(Conference conference) { }
        @Override public void refreshList() { }
        @Override public void showEmpty() { }
        @Override public void hideEmpty() { }
        @Override public void stopRefresh() { }
    }
}
