/*
 * Binds an email to the account from the profile home, reading the code through
 * PortalServer.sentCode instead of receiving a mail. A code that cannot match is submitted first;
 * it must be refused with a toast while the screen stays open. Then the real code is typed in and
 * the screen must finish. The last check reads the user record again to confirm that the email was
 * stored, not merely accepted.
 */
package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.type;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.click;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.open;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.user;
import static com.pelmenix.webrtcclient.myhomepage.ProfilePortal.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.BindEmailOrPhoneActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/**
 * Binding an email from the "my page" tab: a code is sent there, a wrong code is refused, the right one
 * binds the email, which the portal stand-in then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {

    private static final String EMAIL = "alice.chen@example.org";

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void emailBoundWithItsCodeIsReadBack() throws Exception {
        BindEmailOrPhoneActivity bind = open(click(ProfilePortal.home(), R.id.bind_email_text));
        assertTappable(bind.getWindow().getDecorView());
        type(bind, R.id.emailOrPhone_edit, EMAIL);
        click(bind, R.id.get_validate_btn);
        // The code exists on the server only once the asynchronous send request has arrived.
        waitUntil(() -> PortalServer.sentCode(EMAIL) != null);

        // Picks a code that can never match the sent one: "111111" when the sent code is "000000",
        // and "000000" otherwise.
        type(bind, R.id.validate_edit, "000000".equals(PortalServer.sentCode(EMAIL)) ? "111111" : "000000");
        click(bind, R.id.ok_btn);
        // Waits for any toast to appear, then checks that it is the refusal.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong or expired verification code", ShadowToast.getTextOfLatestToast());
        // A refused code must leave the screen open so the user can try again.
        assertFalse(bind.isFinishing());

        type(bind, R.id.validate_edit, PortalServer.sentCode(EMAIL));
        click(bind, R.id.ok_btn);
        // The screen finishing is the only sign of success checked here.
        waitUntil(bind::isFinishing);
        // user() reads the account back, so the email is checked in the record where it was
        // stored.
        assertEquals(EMAIL, user().getString("email"));
    }
}
