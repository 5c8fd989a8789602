/*
 * Opens the home screen with no login rule, taps the SIP tab and idles the main looper, then
 * checks SipConferenceFragment is shown with its title text. Tapping the entry text must start
 * MeetingRoomActivity; that intent is only read from the home activity's shadow, never launched.
 * tearDown calls PortalTestSupport.closeAll after the test.
 */
package com.pelmenix.webrtcclient.p2pcall;

import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.contact.ContactPortal.clickText;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.PortalTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.MeetingRoomActivity;
import com.pelmenix.webrtcclient.conference.view.SipConferenceFragment;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen's SIP tab shows the voice-conference page, whose button leads to the meeting-room call page. */
@RunWith(RobolectricTestRunner.class)
public class SipConferenceTest {

    @After
    public void tearDown() {
        PortalTestSupport.closeAll();
    }

    @Test
    public void sipTabLeadsToTheMeetingRoomCall() throws Exception {
        IndexActivity index = open(IndexActivity.class, null);
        index.findViewById(R.id.sip_call_relative).performClick();
        // The fragment switch is posted to the main looper, so idle() runs it before getView is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View page = fragment(index, SipConferenceFragment.class).getView();
        assertTrue(page.isShown());
        assertTrue(texts(page).contains(index.getString(R.string.sip_conference_title)));

        // clickText finds the view by its visible string, so the test follows the resource text
        // rather than a view id.
        clickText(page, index.getString(R.string.sip_conference_enter));
        assertEquals(MeetingRoomActivity.class.getName(),
                shadowOf(index).getNextStartedActivity().getComponent().getClassName());
    }
}
