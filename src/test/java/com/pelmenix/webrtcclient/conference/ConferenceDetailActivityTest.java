/*
 * Drives the meeting detail screen under Robolectric while signed in through the PortalTestSupport
 * rule. Each test schedules a meeting or picks an existing one, then opens the screen through
 * open. That helper waits until the title text is filled, so the meeting data is bound before any
 * button is pressed. It then checks the effect of one action: what reached the clipboard, the
 * meeting state read back through meeting, the notices the portal recorded, or the intent the
 * screen started.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.confirmDialog;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.meeting;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.view.MeetingFragment;
import com.pelmenix.webrtcclient.conference.view.NewMeetingLoginActivity;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import portal.MeetingEndpoints;

/** The meeting detail screen: copy, cancel, end; send the invitation; read the agenda. */
@RunWith(RobolectricTestRunner.class)
public class ConferenceDetailActivityTest {

    /**
     * Built with a user name and password, unlike the account-free rule in the in-call tests; the
     * cancel and end buttons pressed below belong to meetings this account schedules.
     */
    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    /**
     * Puts the meeting returned by meeting(id) into the intent under MeetingFragment.meetingKey
     * and runs the activity through setup. It then waits with idleUntil until the title text is
     * non-empty, so callers get a screen whose meeting fields are already filled.
     */
    static ConferenceDetailActivity open(String id) throws Exception {
        Intent intent = new Intent().putExtra(MeetingFragment.meetingKey, meeting(id));
        ConferenceDetailActivity detail = Robolectric.buildActivity(ConferenceDetailActivity.class, intent).setup().get();
        idleUntil(() -> ((TextView) detail.findViewById(R.id.meeting_title_text)).getText().length() > 0);
        return detail;
    }

    @Test
    public void theHostCopiesThePinAndCancelsTheMeeting() throws Exception {
        // The portal's reply wraps the new meeting under data, and its id is read from there. A
        // freshly scheduled meeting is cancelled here, not one of the fixed meetings the other
        // tests open.
        String id = Meetings.scheduleMeeting("Launch plan").getJSONObject("data").getString("id");
        ConferenceDetailActivity detail = open(id);
        PortalTestSupport.assertTappable(detail.getWindow().getDecorView());
        TextView pin = (TextView) detail.findViewById(R.id.pin_text);
        // The PIN text must be exactly four characters. The long click then copies that same text,
        // which is read back through the clipboard service.
        assertEquals(4, pin.getText().length());
        pin.performLongClick();
        assertEquals(pin.getText().toString(),
                ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        detail.findViewById(R.id.cancel_meeting_button).performClick();
        // Cancelling asks for confirmation first; only after confirmDialog accepts does the screen
        // finish and the stored state become cancel.
        confirmDialog();
        idleUntil(detail::isFinishing);
        assertTrue(detail.isFinishing());
        assertEquals(Conference.ConferenceState.cancel, meeting(id).getState());
        int told = 0; // bob and the guest
        // Each recorded notice is a map. It counts 1 only when its kind is cancel and its
        // conferenceId is this meeting, so notices of other kinds or meetings add 0.
        for (Map<String, Object> n : MeetingEndpoints.sentNotices()) told += "cancel".equals(n.get("kind")) && id.equals(n.get("conferenceId")) ? 1 : 0;
        assertEquals(2, told);
    }

    @Test
    public void theHostEndsAGoingAudioMeeting() throws Exception {
        // The extra true argument makes scheduleMeeting return a meeting whose end button is
        // visible on the detail screen, as checked next.
        String id = Meetings.scheduleMeeting("Stand-up", true).getJSONObject("data").getString("id");
        ConferenceDetailActivity detail = open(id);
        assertTrue(detail.findViewById(R.id.end_meeting_button).isShown());
        detail.findViewById(R.id.end_meeting_button).performClick();
        idleUntil(detail::isFinishing);
        assertEquals(Conference.ConferenceState.end, meeting(id).getState());
    }

    @Test
    public void anInviteeJoinsAlicesMeetingFromItsDetailAsAGuest() throws Exception {
        // Switches to an invitee account and grants camera and microphone permissions before the
        // join flow starts.
        Meetings.logIn("bob", "Bob2024");
        Meetings.grantCameraAndMicrophone();
        // The join button starts the pre-join login screen. Its login button starts the video
        // screen, and each screen is opened from the intent the previous one started.
        open(Meetings.ID).findViewById(R.id.join_meeting_button).performClick();
        PortalTestSupport.open(NewMeetingLoginActivity.class, started(NewMeetingLoginActivity.class)).findViewById(R.id.login_button).performClick();
        PortalTestSupport.open(VideoNewActivity.class, started(VideoNewActivity.class));
        // Waits until the SDK reports a UUID for the call, then checks that the invitee did not
        // become chairman.
        idleUntil(() -> MyApplication.getInstance().getSdk().getUUID() != null);
        assertFalse(MyApplication.getInstance().isChairman());
    }

    @Test
    public void theInvitationGoesOutBySmsAndEmail() throws Exception {
        // Meeting 101 is a fixed meeting. The SMS body and the email text must each contain an
        // expected piece of its invitation data.
        ConferenceDetailActivity detail = open("101");
        detail.findViewById(R.id.share_text).performClick();
        Meetings.popup().getContentView().findViewById(R.id.invite_mes_text).performClick();
        Intent sms = started();
        assertTrue(sms.getStringExtra("sms_body").contains("wpr101ab"));

        // The share popup is opened a second time for the email entry; Meetings.popup returns the
        // latest popup shown.
        detail.findViewById(R.id.share_text).performClick();
        Meetings.popup().getContentView().findViewById(R.id.invite_ema_text).performClick();
        Intent email = started();
        // Email goes out as ACTION_SENDTO, while the SMS is checked only through its sms_body
        // extra.
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("8800601"));
    }

    @Test
    public void aLongAgendaOpensInFull() throws Exception {
        ConferenceDetailActivity detail = open("101");
        // The agenda group starts AgendaDetailActivity. The test builds that activity from the
        // started intent and checks that the full text ends with the second agenda item on its own
        // line.
        detail.findViewById(R.id.agenda_group).performClick();
        Intent next = started();
        assertEquals(AgendaDetailActivity.class.getName(), next.getComponent().getClassName());
        AgendaDetailActivity agenda = Robolectric.buildActivity(AgendaDetailActivity.class, next).setup().get();
        PortalTestSupport.assertTappable(agenda.getWindow().getDecorView());
        assertTrue(((TextView) agenda.findViewById(R.id.agenda_detail_text)).getText().toString().endsWith("\n2. Roadmap"));
    }
}
