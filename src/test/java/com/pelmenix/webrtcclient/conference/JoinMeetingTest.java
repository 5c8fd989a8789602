/*
 * Covers the ways into a meeting. These are the guest screen with number, PIN and name, the
 * meeting link, a scanned code, a member's own room, a scheduled meeting's pre-join screen, and
 * dialling a hardware terminal. Each test fills a join screen, presses its button and follows the
 * intent that gets started. It then checks the Conference carried in the extra, the SDK's call
 * state, or how the portal lists the participant through Meetings.me and SessionEndpoints.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.meeting;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baozi.Zxing.CaptureActivity;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.update.HttpConnector;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.NewMeetingLoginActivity;
import com.pelmenix.webrtcclient.conference.view.TerminalJoinActivity;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.loginhomepage.MeetingLoginActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.MeetingLoginFixedActivity;
import com.pelmenix.webrtcclient.myhomepage.WebBrowserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import portal.SessionEndpoints;

/** Joining a meeting from the join screens through the meeting-engine stand-in and the portal stand-in. */
@RunWith(RobolectricTestRunner.class)
public class JoinMeetingTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport();

    /**
     * Grants media permissions, opens the guest join screen and fills its number, PIN and name
     * fields, leaving the click to the caller.
     */
    private static MeetingLoginActivity guestScreen(String number, String pin, String name) {
        Meetings.grantCameraAndMicrophone();
        MeetingLoginActivity screen = open(MeetingLoginActivity.class, new Intent());
        ((TextView) screen.findViewById(R.id.meeting_number_edit)).setText(number);
        ((TextView) screen.findViewById(R.id.meeting_pin_edit)).setText(pin);
        ((TextView) screen.findViewById(R.id.meeting_name_edit)).setText(name);
        return screen;
    }

    @Test
    public void aGuestJoinsByNumberPinAndNameAndReachesTheVideoScreen() throws Exception {
        guestScreen(Meetings.NUMBER, Meetings.GUEST_PIN, "Gu").findViewById(R.id.login_button).performClick();
        Intent video = started(VideoNewActivity.class);
        Conference joined = (Conference) video.getSerializableExtra(VideoNewActivity.conferenceBeanKey);
        // The joined number is the typed number with the application's default domain appended.
        assertEquals(Meetings.NUMBER + MyApplication.getInstance().getDefaultDomain(), joined.getNumber());
        assertTrue(MyApplication.getInstance().getSdk().isCallActive());
    }

    @Test
    public void anEmptyNumberOrNameOrAWrongPinIsRefused() throws Exception {
        MeetingLoginActivity screen = guestScreen("", "", "Gu");
        PortalTestSupport.assertTappable(screen.getWindow().getDecorView());
        screen.findViewById(R.id.login_button).performClick();
        assertEquals(screen.getString(R.string.err_emptyvmr), ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.meeting_number_edit)).setText(Meetings.NUMBER);
        ((TextView) screen.findViewById(R.id.meeting_name_edit)).setText(" ");
        screen.findViewById(R.id.login_button).performClick();
        assertEquals(screen.getString(R.string.err_emptydisplayname), ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(R.id.meeting_name_edit)).setText("Gu");
        ((TextView) screen.findViewById(R.id.meeting_pin_edit)).setText("0000");
        screen.findViewById(R.id.login_button).performClick();
        // A wrong PIN fails only once the join is attempted. The toast joins the login-failure
        // text and the invalid-PIN reason, in that order.
        String refused = screen.getString(R.string.err_LoginFailure) + screen.getString(R.string.err_PinInvalid);
        idleUntil(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        Meetings.idle(5);
        // After further idling, no call may be active.
        assertTrue(!MyApplication.getInstance().getSdk().isCallActive());
    }

    @Test
    public void theMeetingLinkJoinsAsAGuest() throws Exception {
        // openLink follows the meeting link with the guest PIN and a name. The login screen
        // finishes once the video screen starts, and the portal then lists this device as a
        // connected guest.
        MeetingLoginActivity screen = Meetings.openLink(Meetings.GUEST_PIN, "Gu");
        open(VideoNewActivity.class, started(VideoNewActivity.class));
        assertTrue(screen.isFinishing());
        idleUntil(() -> Meetings.me() != null);
        Map<String, Object> me = Meetings.me();
        assertEquals("connected", me.get("status"));
        assertEquals("guest", me.get("participantType"));
    }

    @Test
    public void aScannedMeetingCodeOpensItsPage() throws Exception {
        MeetingLoginActivity screen = guestScreen("", "", "Gu");
        screen.findViewById(R.id.qrscan_image).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
        String code = "http://localhost:18080/h5/share?shareId=alh104gh";
        // The scanner is emulated by opening CaptureActivity with a ScanResult extra and feeding
        // its result back to the login screen. The screen then shows the code in a toast and opens
        // it in the in-app browser.
        CaptureActivity capture = open(CaptureActivity.class, new Intent(scan.intent).putExtra("ScanResult", code));
        shadowOf(screen).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertEquals(code, ShadowToast.getTextOfLatestToast());
        assertEquals(code, started(WebBrowserActivity.class).getStringExtra(WebBrowserActivity.EXTRA_URL));
        // The page behind the code is fetched over HTTP. It must contain an app link with the
        // meeting number and guest PIN, with its ampersands escaped as in HTML.
        String page = HttpConnector.readStream(HttpConnector.openConnection(code).getInputStream());
        assertTrue(page, page.contains("pelmenix://meeting?conference=" + Meetings.NUMBER + "&amp;pin=" + Meetings.GUEST_PIN + "&amp;name="));
    }

    @Test
    public void aMemberJoinsHisOwnRoomAsItsHost() throws Exception {
        Meetings.logIn("alice", "Alice2024");
        Meetings.grantCameraAndMicrophone();
        MeetingLoginFixedActivity screen = open(MeetingLoginFixedActivity.class, new Intent());
        PortalTestSupport.assertTappable(screen.getWindow().getDecorView());
        TextView number = (TextView) screen.findViewById(R.id.meeting_number_edit);
        // The fixed-room screen comes prefilled with the member's own room number. Clearing it
        // gives the same empty-number error as the guest screen.
        assertEquals(Meetings.NUMBER, number.getText().toString());
        number.setText("");
        screen.findViewById(R.id.login_button).performClick();
        assertEquals(screen.getString(R.string.err_emptyvmr), ShadowToast.getTextOfLatestToast());
        number.setText(Meetings.NUMBER);
        screen.findViewById(R.id.login_button).performClick();
        Intent video = started(VideoNewActivity.class);
        // Joining one's own room carries the host PIN, and the portal lists the member as chair
        // under the account's display name.
        assertEquals(Meetings.HOST_PIN, ((Conference) video.getSerializableExtra(VideoNewActivity.conferenceBeanKey)).getPin());
        open(VideoNewActivity.class, video);
        idleUntil(() -> Meetings.me() != null);
        assertEquals("chair", Meetings.me().get("participantType"));
        assertEquals("Alice Chen", Meetings.me().get("name"));
    }

    @Test
    public void aScheduledMeetingIsJoinedFromItsDetailWithTheMicrophoneOff() throws Exception {
        Meetings.logIn("alice", "Alice2024");
        Conference meeting = meeting(Meetings.ID);
        Meetings.grantCameraAndMicrophone();
        NewMeetingLoginActivity screen = open(NewMeetingLoginActivity.class,
                new Intent().putExtra(AppConstants.conferenceBean, meeting).putExtra(AppConstants.isConference, true));
        TextView name = (TextView) screen.findViewById(R.id.meeting_name_edit);
        PortalTestSupport.assertTappable(screen.getWindow().getDecorView());
        name.setText("");
        screen.findViewById(R.id.login_button).performClick();
        // An empty name is refused here as well. After it is restored, the microphone toggle makes
        // the started video intent carry MUTEMIC true.
        assertEquals(screen.getString(R.string.err_emptydisplayname), ShadowToast.getTextOfLatestToast());
        name.setText("Alice");
        screen.findViewById(R.id.microphone_toggle).performClick();
        screen.findViewById(R.id.login_button).performClick();
        Intent video = started(VideoNewActivity.class);
        assertTrue(video.getBooleanExtra("MUTEMIC", false));
        assertTrue(screen.isFinishing());
        open(VideoNewActivity.class, video);
        idleUntil(() -> Meetings.me() != null);
        // Joining from the detail of one's own scheduled meeting makes the member chair.
        assertEquals("chair", Meetings.me().get("participantType"));
    }

    @Test
    public void aHardwareTerminalIsDialledIntoTheMeeting() throws Exception {
        Meetings.logIn("alice", "Alice2024");
        // The terminal address comes in as an extra. The screen dials that terminal into the
        // meeting by number and guest PIN, shows the called toast and finishes.
        TerminalJoinActivity screen = open(TerminalJoinActivity.class,
                new Intent().putExtra(AppConstants.terminalAddress, "boardroom@localhost"));
        PortalTestSupport.assertTappable(screen.getWindow().getDecorView());
        ((TextView) screen.findViewById(R.id.meeting_number_sip_edit)).setText(Meetings.NUMBER);
        ((TextView) screen.findViewById(R.id.meeting_pin_edit)).setText(Meetings.GUEST_PIN);
        screen.findViewById(R.id.login_sip_button).performClick();
        idleUntil(screen::isFinishing);
        assertEquals(screen.getString(R.string.str_called), ShadowToast.getTextOfLatestToast());
        List<Map<String, Object>> dialled = SessionEndpoints.dialled();
        // The newest dial request, at the end of the list, must name the terminal and this
        // meeting's id. The terminal's status then becomes connected.
        assertEquals("boardroom@localhost", dialled.get(dialled.size() - 1).get("address"));
        assertEquals(Meetings.ID, dialled.get(dialled.size() - 1).get("conferenceId"));
        idleUntil(() -> "connected".equals(SessionEndpoints.terminals(Meetings.ID).get(0).get("status")));
        assertEquals("connected", SessionEndpoints.terminals(Meetings.ID).get(0).get("status"));
    }
}
