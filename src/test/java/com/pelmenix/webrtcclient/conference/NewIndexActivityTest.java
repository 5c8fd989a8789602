package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.conference.SchedulePortal.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.view.NewIndexActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.UserLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import portal.PortalServer;

/** J32: the "new home" lists my meetings and opens one; without a session it sends the user to log in. */
@RunWith(RobolectricTestRunner.class)
public class NewIndexActivityTest {

    @Before
    public void setUp() {
        PortalServer.start();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class); // as the merged manifest would
    }

    @After
    public void tearDown() {
        PortalServer.stop();
    }

    @Test
    public void myMeetingsAreListedOnTheNewHome() throws Exception {
        MyApplication.getInstance().getUserInfo().setDepartment("");
        NewIndexActivity home = Robolectric.buildActivity(NewIndexActivity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(UserLoginActivity.class.getName(), started().getComponent().getClassName());

        SchedulePortal.logIn("alice", "Alice2024");
        home = Robolectric.buildActivity(NewIndexActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.event_lv);
        assertEquals("104", MeetingListsTest.openRow(list, MeetingListsTest.row(list, "All-hands")).getTitle());
    }
}
