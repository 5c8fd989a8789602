/*
 * Starts the login screen the way a tapped notification would, with the message JSON in the body
 * extra. It checks that the screen logged exactly that text under its class name. It then logs in
 * as bob and, once the screen finishes, asks PushAgent for the alias stored under the userId type.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.type;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.view.UserLoginActivity;
import com.umeng.message.PushAgent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * A tapped push notification opens the login screen, which takes the message; logging in there binds my
 * user id as the push alias, which the Umeng stand-in keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The rule is given no credentials, so the test starts signed out and logs in through the
     * screen itself.
     */
    @Rule
    public final PortalTestSupport portal = new PortalTestSupport();

    @Test
    public void messageIsTakenAndAliasBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String body = "{\"title\":\"Weekly sync\",\"text\":\"starts in 10 minutes\"}";
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class,
                new Intent(app, UserLoginActivity.class).putExtra("body", body)).setup().get();
        // ShadowLog keeps every log call. The message counts as taken when one entry under the
        // screen's tag has text equal to the body.
        assertTrue(ShadowLog.getLogsForTag(UserLoginActivity.class.getName()).stream().anyMatch(l -> body.equals(l.msg)));

        type(login, R.id.username_edit, "bob");
        type(login, R.id.password_edit, "Bob2024");
        click(login, R.id.login_button);
        waitUntil(login::isFinishing);
        // bob's user id is expected to be 1002, bound as the alias once the login has finished.
        assertEquals("1002", PushAgent.getInstance(app).aliasOf("userId"));
    }
}
