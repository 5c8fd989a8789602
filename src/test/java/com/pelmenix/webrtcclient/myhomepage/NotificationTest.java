/*
 * Toggles two notice switches, leaves the screen by its back image, then polls the portal's user
 * record until the change arrives. The wait is on the portal value, since the screen is already
 * finishing when the save goes out. The first toggle must turn e-mail notices off, and the second
 * must turn WeChat notices on.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.user;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.waitUntil;
import static org.junit.Assert.assertTrue;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notices switched on NotificationActivity (from the "my page" tab) are saved at the portal stand-in on leaving. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void switchedNoticesAreSaved() throws Exception {
        NotificationActivity notices = open(click(ProfilePortal.home(), R.id.notification_text));
        assertTappable(notices.getWindow().getDecorView());
        click(notices, R.id.email_toggle);  // on -> off
        click(notices, R.id.wechat_toggle); // off -> on
        click(notices, R.id.back_image);
        assertTrue(notices.isFinishing());
        // The wait polls the portal, since the screen's save reply arrives only after the looper
        // runs.
        waitUntil(() -> user().getBoolean("wechatNotice"));
        JSONObject user = user();
        // smsNotice, which the test never touches, must be on, while emailNotice must now be off.
        assertTrue(!user.getBoolean("emailNotice") && user.getBoolean("smsNotice"));
    }
}
