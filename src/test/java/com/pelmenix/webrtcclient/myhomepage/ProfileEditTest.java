package com.pelmenix.webrtcclient.myhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmenix.webrtcclient.contact.model.ContactForm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** J65: a profile field changed with HomePageApi.changeUserInfo is what HomePageApi.getCurrUserInfo reads back. */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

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
    public void changedNicknameIsReadBack() throws Exception {
        ContactForm form = new ContactForm();
        form.setBirthday("Ally"); // the nickname, as UserInfoNicknameActivity sets it
        ProfilePortal.Reply changed = new ProfilePortal.Reply();
        HomePageApi.changeUserInfo(form, 4, changed);
        assertTrue(changed.json().getBoolean("success"));

        ProfilePortal.Reply user = new ProfilePortal.Reply();
        HomePageApi.getCurrUserInfo(user);
        assertEquals("Ally", user.json().getString("displayName"));
    }
}
