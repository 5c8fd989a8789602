package com.pelmenix.webrtcclient.myhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.pelmenix.webrtcclient.contact.model.ContactForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/**
 * J68: the calls BindEmailOrPhoneActivity makes to bind an email: a code is sent there, the code is verified,
 * then the email is changed and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class BindEmailTest {

    private static final String EMAIL = "alice.chen@example.org";

    @Before
    public void setUp() throws Exception {
        PortalServer.start();
        ProfilePortal.logIn("alice", "Alice2024");
    }

    @After
    public void tearDown() {
        PortalServer.stop();
    }

    @Test
    public void emailBoundWithItsCodeIsReadBack() throws Exception {
        ProfilePortal.Reply sent = new ProfilePortal.Reply();
        HomePageApi.getValidate(EMAIL, 1, sent);
        assertTrue(sent.json().getBoolean("success"));
        String code = PortalServer.sentCode(EMAIL);
        assertNotNull(code);

        ProfilePortal.Reply verified = new ProfilePortal.Reply();
        HomePageApi.verifyValidate(code, 1, verified);
        assertTrue(verified.json().getBoolean("success"));

        ContactForm form = new ContactForm();
        form.setMobile(EMAIL); // the email, as BindEmailOrPhoneActivity sets it
        ProfilePortal.Reply changed = new ProfilePortal.Reply();
        HomePageApi.changeUserInfo(form, 3, changed);
        assertTrue(changed.json().getBoolean("success"));

        ProfilePortal.Reply user = new ProfilePortal.Reply();
        HomePageApi.getCurrUserInfo(user);
        assertEquals(EMAIL, user.json().getString("email"));
    }
}
