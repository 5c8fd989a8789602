package com.pelmenix.webrtcclient.myhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.update.HttpConnector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;

import portal.PortalServer;

/** J66: an avatar uploaded with HeadImageUploader becomes the user's headImageUrl and is served at head_url. */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploadTest {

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
    public void uploadedAvatarIsServed() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        ShareImage image = new ShareImage("image/jpeg", "jpg", bitmap);
        ProfilePortal.Reply uploaded = new ProfilePortal.Reply();
        HeadImageUploader.uploadHeadImage(image, uploaded);
        uploaded.await();

        ProfilePortal.Reply user = new ProfilePortal.Reply();
        HomePageApi.getCurrUserInfo(user);
        String headImageUrl = user.json().getString("headImageUrl");
        assertTrue(headImageUrl.endsWith(".jpg"));

        String url = String.format(MyApplication.getInstance().buildTmpH5Url(R.string.head_url), headImageUrl);
        HttpURLConnection conn = HttpConnector.openConnection(url);
        assertEquals(200, conn.getResponseCode());
        assertTrue(HttpConnector.readStream(conn.getInputStream()).length() > 0);
    }
}
