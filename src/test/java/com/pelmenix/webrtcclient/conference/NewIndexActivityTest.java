package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.logIn;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.view.NewIndexActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.UserLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J32: the "new home" lists my meetings and opens one; without a session it sends the user to log in. */
@RunWith(RobolectricTestRunner.class)
public class NewIndexActivityTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport();

    @Test
    public void myMeetingsAreListedOnTheNewHome() throws Exception {
        MyApplication.getInstance().getUserInfo().setDepartment("");
        NewIndexActivity home = Robolectric.buildActivity(NewIndexActivity.class).setup().get();
        assertTrue(home.isFinishing());
        assertEquals(UserLoginActivity.class.getName(), started().getComponent().getClassName());

        logIn("alice", "Alice2024");
        home = Robolectric.buildActivity(NewIndexActivity.class).setup().get();
        PortalTestSupport.assertTappable(home.getWindow().getDecorView());
        ListView list = (ListView) home.findViewById(R.id.event_lv);
        assertEquals("104", MeetingListsTest.openRow(list, MeetingListsTest.row(list, "All-hands")).getTitle());
    }
}
