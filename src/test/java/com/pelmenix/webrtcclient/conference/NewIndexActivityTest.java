/*
 * Robolectric tests of the new home screen, driving real activities against the portal test rule.
 * The first test checks that a launch without a session finishes at once and starts the login
 * screen. After logging in, the same screen lists the user's meetings, and a row opens the right
 * one. The second test renames the user through the profile screens, then starts an instant
 * meeting from home. It expects the list to show that meeting under the new nickname. The screens
 * share the user info held by the MyApplication singleton, which logIn and the profile screen both
 * write.
 */
package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.logIn;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static com.pelmenix.webrtcclient.PortalTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.ListView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PermissionActivity;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.view.NewHomePageActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.NewIndexActivity;
import com.pelmenix.webrtcclient.loginhomepage.view.UserLoginActivity;
import com.pelmenix.webrtcclient.myhomepage.UserInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The "new home" lists my meetings and opens one; without a session it sends the user to log in. */
@RunWith(RobolectricTestRunner.class)
public class NewIndexActivityTest {

    /**
     * Built without credentials, so each test starts with no session and logs in itself where it
     * needs one.
     */
    @Rule
    public final PortalTestSupport portal = new PortalTestSupport();

    @Test
    public void myMeetingsAreListedOnTheNewHome() throws Exception {
        // The department on the shared user info is blanked before the first launch, and the
        // assertions below expect the screen to treat that state as logged out.
        MyApplication.getInstance().getUserInfo().setDepartment("");
        NewIndexActivity home = Robolectric.buildActivity(NewIndexActivity.class).setup().get();
        // setup() has already run onCreate, so by now the redirect has both finished the screen
        // and started the login activity.
        assertTrue(home.isFinishing());
        assertEquals(UserLoginActivity.class.getName(), started().getComponent().getClassName());

        logIn("alice", "Alice2024");
        // A fresh instance is needed because the first one finished during its redirect.
        home = Robolectric.buildActivity(NewIndexActivity.class).setup().get();
        PortalTestSupport.assertTappable(home.getWindow().getDecorView());
        ListView list = (ListView) home.findViewById(R.id.event_lv);
        // The row titled All-hands is opened and must carry the portal's meeting id 104.
        assertEquals("104", MeetingListsTest.openRow(list, MeetingListsTest.row(list, "All-hands")).getId());
    }

    @Test
    public void anInstantMeetingIsNamedAfterMyNickname() throws Exception {
        logIn("alice", "Alice2024");
        NewIndexActivity home = Robolectric.buildActivity(NewIndexActivity.class).setup().get();
        // The home header opens the "me" page, and that page's header opens the profile page; each
        // activity is built from the intent its predecessor started.
        home.findViewById(R.id.head_text).performClick();
        NewHomePageActivity me = Robolectric.buildActivity(NewHomePageActivity.class, started(NewHomePageActivity.class)).setup().get();
        // The display name is filled in asynchronously, so the test waits for it before it opens
        // the profile.
        idleUntil(() -> "Alice".equals(MyApplication.getInstance().getUserInfo().getDisplayName()));
        me.findViewById(R.id.head_text).performClick();
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class, started(UserInfoActivity.class)).setup().get();
        info.findViewById(R.id.nickname_text).performClick();
        type(info, R.id.nickname_edit, "Team 100%");
        // The Enter key is dispatched through the activity, so the nickname edit must be the
        // focused view to receive it and commit the name.
        shadowOf(info).setCurrentFocus(info.findViewById(R.id.nickname_edit));
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // The percent sign in the new name must come back unchanged from the profile save.
        idleUntil(() -> "Team 100%".equals(MyApplication.getInstance().getUserInfo().getDisplayName()));

        home.findViewById(R.id.portable_meeting_btn).performClick();
        // Starting an instant meeting first leads to the permission screen; this call only checks
        // that it was started.
        started(PermissionActivity.class);
        home = Robolectric.buildActivity(NewIndexActivity.class).setup().get();
        // A new home instance reloads the list, which must now hold a meeting titled after the
        // nickname plus "'s meeting".
        MeetingListsTest.row((ListView) home.findViewById(R.id.event_lv), "Team 100%'s meeting");
    }
}
