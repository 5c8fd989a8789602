/*
 * Tests controlling a meeting from MeetingControlActivity and starting a recording from the home
 * screen. setUp logs in the first account for every test. The first two tests then log in a second
 * account and reach the control screen in one of two ways: through MeetingControlLoginActivity
 * with the meeting number and host PIN, or through the detail screen's meeting control button.
 * Results are checked on the status line, the terminal list and toasts. They are also checked in
 * SessionEndpoints.dialled(), whose last entry gives the address and kind of the most recent
 * outgoing call.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.view.HardwareTerminalInfoActivity;
import com.pelmenix.webrtcclient.conference.view.MeetingControlLoginActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import portal.SessionEndpoints;

/** Running a meeting from the phone without being in it: remote control and the one-tap local record. */
@RunWith(RobolectricTestRunner.class)
public class MeetingControlTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport();

    @Before
    public void setUp() throws Exception {
        // Each test starts from this login. Two of them log in again as a different user
        // afterwards.
        Meetings.logIn("alice", "Alice2024");
    }

    @Test
    public void withItsHostPinBobLocksAlicesMeetingAndInvitesARoom() throws Exception {
        Meetings.logIn("bob", "Bob2024");
        MeetingControlLoginActivity login = open(MeetingControlLoginActivity.class, new Intent());
        PortalTestSupport.assertTappable(login.getWindow().getDecorView());
        ((TextView) login.findViewById(R.id.v_num)).setText(Meetings.NUMBER);
        ((TextView) login.findViewById(R.id.v_psw)).setText(Meetings.HOST_PIN);
        // The submit button is found as any Button sharing a parent with the PIN field, and every
        // such Button is clicked.
        ViewGroup form = (ViewGroup) login.findViewById(R.id.v_psw).getParent();
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof Button) form.getChildAt(i).performClick();
        }
        // started(MeetingControlActivity.class) picks out the intent that the login screen
        // launched for the control screen.
        MeetingControlActivity control = open(MeetingControlActivity.class, started(MeetingControlActivity.class));
        TextView status = (TextView) control.findViewById(R.id.mc_status_text);
        // Waits until the status line ends with "1:0", the same tail the full status assertion
        // after locking expects.
        idleUntil(() -> status.getText().toString().endsWith("1:0"));
        control.findViewById(R.id.mc_lock_button).performClick();
        // Locking is asynchronous. Once the new state arrives, the status contains ": " followed
        // by the locked label.
        idleUntil(() -> status.getText().toString().contains(": " + control.getString(R.string.mc_locked)));
        // The full status is the mc_status format filled with the number, the locked label, the
        // not-all-muted label and "1:0", so locking changes only the lock part.
        assertEquals(control.getString(R.string.mc_status, Meetings.NUMBER, control.getString(R.string.mc_locked),
                control.getString(R.string.mc_not_all_muted), "1:0"), status.getText().toString());
        ((TextView) control.findViewById(R.id.mc_invite_edit)).setText("boardroom@localhost");
        control.findViewById(R.id.mc_invite_button).performClick();
        ListView terminals = (ListView) control.findViewById(R.id.mc_terminal_list);
        // The invited room appears as one row in the terminal list once the invite has gone
        // through.
        idleUntil(() -> terminals.getCount() == 1);
        PortalTestSupport.assertTappable(control.getWindow().getDecorView());
        assertEquals(1, terminals.getCount());
        List<Map<String, Object>> dialled = SessionEndpoints.dialled();
        // The last dialled entry must be the invited address, and its kind must be "invite".
        assertEquals("boardroom@localhost", dialled.get(dialled.size() - 1).get("address"));
        assertEquals("invite", dialled.get(dialled.size() - 1).get("kind"));
    }

    @Test
    public void bobControlsAlicesMeetingWhileHerCloudRoomHoldsAnother() throws Exception {
        HardwareTerminalInfoActivity terminal = open(HardwareTerminalInfoActivity.class,
                new Intent().putExtra(AppConstants.terminalAddress, "boardroom@localhost"));
        terminal.findViewById(R.id.v_new_conf).performClick(); // a one-key meeting in Alice's room 8800501, its own PINs
        // Waits until the one-key meeting has dialled out, so the room already holds a meeting
        // before the second user takes control.
        idleUntil(() -> !SessionEndpoints.dialled().isEmpty());
        Meetings.logIn("bob", "Bob2024");
        // Here the control screen is reached from meeting 104's detail screen instead of through
        // the PIN login.
        ConferenceDetailActivityTest.open(Meetings.ID).findViewById(R.id.meeting_control_button).performClick();
        MeetingControlActivity control = open(MeetingControlActivity.class, started(MeetingControlActivity.class));
        TextView status = (TextView) control.findViewById(R.id.mc_status_text);
        idleUntil(() -> status.getText().toString().endsWith("1:0"));
        control.findViewById(R.id.mc_lock_button).performClick();
        idleUntil(() -> status.getText().toString().contains(": " + control.getString(R.string.mc_locked)));
        // A successful lock is also reported as a toast with this exact text.
        assertEquals("The meeting is locked", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneTapRecordsAMeetingThroughMyTerminal() throws Exception {
        IndexActivity index = open(IndexActivity.class, new Intent());
        // The record entry on the home screen starts a recording through the user's own terminal.
        index.findViewById(R.id.record_relative).performClick();
        ImageView record = (ImageView) index.findViewById(R.id.record_img);
        // The icon is expected to switch to the record_ing drawable. shadowOf reveals which
        // resource id the current drawable was created from.
        idleUntil(() -> record.getDrawable() != null && shadowOf(record.getDrawable()).getCreatedFromResId() == R.drawable.record_ing);
        assertEquals(R.drawable.record_ing, shadowOf(record.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, index.findViewById(R.id.recording_text).getVisibility());
        List<Map<String, Object>> dialled = SessionEndpoints.dialled();
        // The last outgoing call must go to the user's own terminal address, with kind "autoCall".
        assertEquals("alice@localhost", dialled.get(dialled.size() - 1).get("address"));
        assertEquals("autoCall", dialled.get(dialled.size() - 1).get("kind"));
    }
}
