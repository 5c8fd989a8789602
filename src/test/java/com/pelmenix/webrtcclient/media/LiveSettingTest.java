package com.pelmenix.webrtcclient.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelmenix.webrtcclient.conference.api.LiveApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LiveSettingTest {

    @Before
    public void setUp() throws Exception {
        PortalServer.start();
        PortalSession.logIn("alice", "Alice2024");
    }

    @After
    public void tearDown() {
        PortalServer.stop();
    }

    @Test
    public void aSavedLiveSettingIsReadBack() throws Exception {
        // as LiveActivity.getPostData sends it for a new live stream of meeting 3001
        JSONObject live = new JSONObject();
        live.put("id", "");
        live.put("conferenceId", "3001");
        live.put("imgUrl", "");
        live.put("password", "2468");
        live.put("introduce", "The numbers of the quarter");
        live.put("introduceImgs", "");
        live.put("contentType", 2);
        live.put("payType", 0);
        live.put("lookBack", true);
        live.put("title", "Quarterly review live");
        PortalSession.Reply saved = new PortalSession.Reply();
        LiveApi.saveLiveAttribute(live, saved);
        assertTrue(saved.await().getBoolean("success"));

        PortalSession.Reply read = new PortalSession.Reply();
        LiveApi.queryLiveAttribute("3001", read);
        JSONObject data = read.await().getJSONObject("data");
        assertEquals("Quarterly review live", data.getString("title"));
        assertEquals("2468", data.getString("password"));
        assertEquals("The numbers of the quarter", data.getString("introduce"));
        assertEquals(2, data.getInt("contentType"));
        assertTrue(data.getBoolean("lookBack"));
        assertEquals(0, data.getInt("liveStatus"));
    }
}
