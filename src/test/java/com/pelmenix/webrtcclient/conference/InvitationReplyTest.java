package com.pelmenix.webrtcclient.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmenix.webrtcclient.conference.api.CheckInApi;
import com.pelmenix.webrtcclient.conference.api.ConfNotifyApi;
import com.pelmenix.webrtcclient.conference.api.FeedbackApiImpl;
import com.pelmenix.webrtcclient.conference.model.Agenda;
import com.pelmenix.webrtcclient.conference.model.Conference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

import portal.MeetingEndpoints;
import portal.PortalServer;

/** J37, J39: replies to an invitation are stored and counted; the host notifies again; check-ins are listed. */
@RunWith(RobolectricTestRunner.class)
public class InvitationReplyTest {
    private String id;

    @Before
    public void setUp() throws Exception {
        PortalServer.start();
        SchedulePortal.logIn("alice", "Alice2024");
        id = SchedulePortal.scheduleMeeting("Launch plan").getJSONObject("data").getString("id");
    }

    @After
    public void tearDown() {
        PortalServer.stop();
    }

    @Test
    public void aReplyIsStoredAndCounted() throws Exception {
        SchedulePortal.logIn("bob", "Bob2024");
        // as ConferenceDetailActivity.buildFeedbackJson("attending", "offline", room)
        JSONObject feedback = new JSONObject().put("conferenceUserId", "").put("status", "attending")
                .put("detail", "offline").put("note", "Boardroom");
        SchedulePortal.Reply replied = new SchedulePortal.Reply();
        new FeedbackApiImpl().putUserFeedback(id, feedback, replied);
        assertTrue(replied.await().getBoolean("success"));

        SchedulePortal.Reply mine = new SchedulePortal.Reply();
        new FeedbackApiImpl().getUserFeedbackStatus(id, "", mine);
        Agenda reply = ConferenceJsonParser.parseAttendeeData(mine.await());
        assertEquals("attending", reply.getHost());
        assertEquals("offline", reply.getGuest());
        assertEquals("Boardroom", reply.getSummary());

        SchedulePortal.logIn("alice", "Alice2024");
        SchedulePortal.Reply counts = new SchedulePortal.Reply();
        new FeedbackApiImpl().getFeedbackNum(id, counts);
        JSONObject data = counts.await().getJSONObject("data");
        assertEquals(1, data.getInt("attending"));
        assertEquals(2, data.getInt("unfeedback"));

        SchedulePortal.Reply attending = new SchedulePortal.Reply();
        new FeedbackApiImpl().getFeedbackByStatus(id, "attending", 1, attending);
        ArrayList<Agenda> rows = ConferenceJsonParser.parseAttendees(attending.await());
        assertEquals(1, rows.size());
        assertEquals("Bob Li", rows.get(0).getTopic());

        SchedulePortal.Reply detail = new SchedulePortal.Reply();
        MeetingApi2.queryMeetById(id, detail);
        Conference meeting = ConferenceParser2.parseConference(detail.await().getJSONObject("data"));
        assertEquals(1, meeting.getMemberCount());
    }

    @Test
    public void notifyingAgainReachesThoseWhoDidNotReply() throws Exception {
        SchedulePortal.Reply notified = new SchedulePortal.Reply();
        ConfNotifyApi.notifyAgain(id, notified);
        assertTrue(notified.await().getBoolean("success"));
        int reminders = 0;
        for (Map<String, Object> n : MeetingEndpoints.sentNotices()) {
            if ("remind".equals(n.get("kind")) && id.equals(n.get("conferenceId"))) reminders++;
        }
        assertEquals(2, reminders); // bob and the guest; not the host
    }

    @Test
    public void aCheckInShowsInTheCheckInList() throws Exception {
        // what the check-in page behind the meeting's QR code does
        HttpURLConnection page = (HttpURLConnection) new URL("http://localhost:" + PortalServer.PORT
                + "/h5/checkin?conferenceId=" + id + "&name=Dan&phone=13900000000").openConnection();
        assertEquals(200, page.getResponseCode());
        page.getInputStream().close();

        SchedulePortal.Reply list = new SchedulePortal.Reply();
        CheckInApi.getCheckInList(id, list);
        JSONObject reply = list.await();
        assertEquals(1, reply.getJSONArray("data").length());
        assertEquals("Dan", reply.getJSONArray("data").getJSONObject(0).getString("name"));
    }
}
