/*
 * Starts the third-party streaming screen for a meeting built by PortalTestSupport.meeting and
 * checks its form. The first submission leaves the rtmp address empty and must be refused with the
 * empty-address toast. The second submission fills in the address, waits for the started toast,
 * and expects both fields to be cleared afterwards.
 */
package com.pelmenix.webrtcclient.media;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.meeting;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.view.OtherStreamingLiveActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A meeting is streamed to a third-party platform; the rtmp address is required. */
@RunWith(RobolectricTestRunner.class)
public class OtherStreamingTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void aMeetingIsStreamedToAnotherPlatform() throws Exception {
        // The meeting travels in the intent under AppConstants.conferenceBean, and its name is
        // what the screen shows, as checked below.
        Intent intent = new Intent(MyApplication.getInstance(), OtherStreamingLiveActivity.class)
                .putExtra(AppConstants.conferenceBean, meeting("104"));
        OtherStreamingLiveActivity screen = Robolectric.buildActivity(OtherStreamingLiveActivity.class, intent).setup().get();
        PortalTestSupport.assertTappable(screen.getWindow().getDecorView());
        assertEquals("All-hands", ((TextView) screen.findViewById(R.id.meeting_name_text)).getText().toString());
        EditText url = (EditText) screen.findViewById(R.id.rtmp_url_edit);
        EditText key = (EditText) screen.findViewById(R.id.rtmp_code_edit);
        // Only the key is filled in, so the refusal can come only from the empty address.
        key.setText("key-104");
        screen.findViewById(R.id.ok_text).performClick();
        assertEquals(screen.getString(R.string.str_other_streaming_url_empty), ShadowToast.getTextOfLatestToast());

        url.setText("rtmp://live.example.com/app");
        screen.findViewById(R.id.ok_text).performClick();
        String started = "Streaming to rtmp://live.example.com/app has started";
        // The start notice arrives asynchronously, so the looper runs until the latest toast
        // carries exactly that text.
        idleUntil(() -> started.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(started, ShadowToast.getTextOfLatestToast());
        // After a successful start both fields are expected blank.
        assertEquals("", url.getText().toString());
        assertEquals("", key.getText().toString());
    }
}
