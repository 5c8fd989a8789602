/*
 * Drives the check-in flow end to end: the test schedules a meeting through Meetings, opens its
 * detail screen, follows the check-in entry to MeetingCheckInActivity and copies the invite link
 * from the popup to the clipboard. It then requests that link over HTTP with a name and phone
 * appended. A fresh MeetingCheckInActivity built from the same intent must list exactly that one
 * check-in.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.model.OrganizerInfo;
import com.pelmenix.webrtcclient.conference.view.MeetingCheckInActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

/** The host shares the check-in link of a meeting; whoever checks in through it shows in the check-in list. */
@RunWith(RobolectricTestRunner.class)
public class MeetingCheckInActivityTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void aGuestChecksInThroughTheSharedLink() throws Exception {
        String id = Meetings.scheduleMeeting("Launch plan").getJSONObject("data").getString("id");
        ConferenceDetailActivity detail = ConferenceDetailActivityTest.open(id);
        detail.findViewById(R.id.check_in_relative).performClick();
        // The intent the detail screen launched is kept, because it is used again later to rebuild
        // the check-in screen.
        Intent next = started();
        MeetingCheckInActivity checkIn = Robolectric.buildActivity(MeetingCheckInActivity.class, next).setup().get();
        checkIn.findViewById(R.id.qrcode_text).performClick();
        PortalTestSupport.assertTappable(Meetings.popup().getContentView());
        Meetings.popup().getContentView().findViewById(R.id.invite_link_img).performClick();
        // The invite-link icon in the popup puts the link on the clipboard, and the test reads the
        // text of the first clip item to get it.
        String link = ((ClipboardManager) checkIn.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();

        // the check-in page behind the link (or its QR code)
        HttpURLConnection page = (HttpURLConnection) new URL(link + "&name=Dan&phone=13900000000").openConnection();
        // The check-in request must return 200. The name appended to the link is what the list row
        // is later expected to show.
        assertEquals(200, page.getResponseCode());
        page.getInputStream().close();

        // A new activity instance is built from the same intent, so the list is loaded after the
        // check-in exists.
        checkIn = Robolectric.buildActivity(MeetingCheckInActivity.class, next).setup().get();
        ListView list = (ListView) checkIn.findViewById(R.id.check_in_list);
        // The list fills asynchronously, so the test idles until the adapter holds exactly one
        // entry.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        PortalTestSupport.assertTappable(checkIn.getWindow().getDecorView());
        // The checked-in name is carried in OrganizerInfo's getFax field, so that getter is
        // compared with the name sent in the link.
        assertEquals("Dan", ((OrganizerInfo) list.getAdapter().getItem(0)).getFax());
        // The count label is the str_check_in_num format string filled with "1", which matches the
        // single entry.
        assertEquals(String.format(checkIn.getString(R.string.str_check_in_num), "1"),
                ((TextView) checkIn.findViewById(R.id.check_in_num_text)).getText().toString());
    }
}
