/*
 * Sends one piece of feedback from the home tab, waits for the screen to close, and checks both
 * the toast and the record the portal kept. The record is read straight from ProfileEndpoints'
 * list of received feedback, not through the app. Three of its fields are checked: the content
 * typed, alice's user id and the title.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.type;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import portal.ProfileEndpoints;

/** Feedback sent from the "my page" tab is stored by the portal stand-in with my id and the device's data. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void feedbackIsStored() throws Exception {
        // The phone-state permission is granted before the feedback screen is created, so whatever
        // device data the screen reads for the stored title is available to it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        FeedbackActivity feedback = open(click(ProfilePortal.home(), R.id.help_quick_feedback_relative));
        assertTappable(feedback.getWindow().getDecorView());
        type(feedback, R.id.content_edit, "The hotline number is hard to find");
        click(feedback, R.id.send_btn);
        waitUntil(feedback::isFinishing);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());

        // get(0) takes the first record received, which is the one sent above, since this test
        // sends a single piece of feedback.
        Map<String, Object> stored = ProfileEndpoints.feedbackReceived().get(0);
        assertEquals("The hotline number is hard to find", stored.get("content"));
        assertEquals("1001", stored.get("userId"));
        // Only the title's fixed prefix is checked, since the text after it depends on the build
        // and the device.
        assertTrue(stored.get("title").toString().startsWith("软件版本:"));
    }
}
