package com.pelmenix.webrtcclient.myhomepage;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** J67: new cloud room PINs sent with HomePageApi.changeVmrInfo (as CloudRoomPinActivity does) are read back. */
@RunWith(RobolectricTestRunner.class)
public class CloudRoomPinTest {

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
    public void changedPinsAreReadBack() throws Exception {
        VmrInfo room = new VmrInfo();
        room.setNumber("8800501");
        room.setPin("4321");
        room.setGuestPin("8765");
        ProfilePortal.Reply changed = new ProfilePortal.Reply();
        HomePageApi.changeVmrInfo(room, false, changed);
        changed.await();

        ProfilePortal.Reply user = new ProfilePortal.Reply();
        HomePageApi.getCurrUserInfo(user);
        JSONObject vmr = user.json().getJSONObject("vmr");
        assertEquals("4321", vmr.getString("pin"));
        assertEquals("8765", vmr.getString("guestPin"));
    }
}
