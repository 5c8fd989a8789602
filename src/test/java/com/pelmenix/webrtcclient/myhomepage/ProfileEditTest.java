/*
 * Edits the profile through three screens in order and reads each result back from the portal, so
 * each later step starts from what the earlier ones saved. UserInfoActivity takes a nickname
 * through an inline edit confirmed with Enter. The other two screens are opened directly with the
 * application's current user info as an extra. The email screen reuses the nickname screen's
 * intent, with its class and change type swapped.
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
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * My profile from the "my page" tab: the nickname edited on UserInfoActivity (an empty one is not sent),
 * and on the orphan screens UserInfoNicknameActivity and UserInfoChangeActivity (which takes no bad email),
 * are what the portal stand-in holds afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void editedProfileIsReadBack() throws Exception {
        UserInfoActivity info = open(click(ProfilePortal.home(), R.id.head_text));
        assertTappable(info.getWindow().getDecorView());
        TextView nickname = (TextView) info.findViewById(R.id.nickname_text);
        assertEquals("Alice", nickname.getText().toString());

        // A nickname of one space must leave the label unchanged. This is checked at once, with
        // nothing awaited.
        editNickname(info, " ");
        assertEquals("Alice", nickname.getText().toString());
        editNickname(info, "Ally");
        waitUntil(() -> "Ally".contentEquals(nickname.getText()));
        // The label could change on the device alone, so the portal's displayName is read as well.
        assertEquals("Ally", user().getString("displayName"));

        // The screen takes the user info under the key mWebRTCUserInfo; the value is whatever the
        // application holds at this point.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserInfoNicknameActivity.class)
                .putExtra("mWebRTCUserInfo", MyApplication.getInstance().getUserInfo());
        UserInfoNicknameActivity nick = open(intent);
        assertTappable(nick.getWindow().getDecorView());
        type(nick, R.id.user_nickname_edit, "Al");
        click(nick, R.id.ok_text);
        waitUntil(nick::isFinishing);
        assertEquals("Al", user().getString("displayName"));

        // The copy keeps the user info extra and adds the change type that makes this screen edit
        // the email address.
        UserInfoChangeActivity change = open(new Intent(intent).setClass(RuntimeEnvironment.getApplication(),
                UserInfoChangeActivity.class).putExtra(AppConstants.personalChangeType, AppConstants.personalChangeEmail));
        type(change, R.id.user_info_edit, "alice.chen@");
        // An address with nothing after the @ keeps OK disabled, so no request can be sent.
        assertFalse(change.findViewById(R.id.ok_text).isEnabled());
        type(change, R.id.user_info_edit, "alice.chen@example.org");
        click(change, R.id.ok_text);
        waitUntil(change::isFinishing);
        assertEquals("alice.chen@example.org", user().getString("email"));
    }

    /** Taps the nickname, types the new one and presses Enter in the field that has the focus. */
    private static void editNickname(UserInfoActivity info, String text) {
        click(info, R.id.nickname_text);
        type(info, R.id.nickname_edit, text);
        // Enter is sent through the activity, which passes it to the focused view, so the edit
        // field is given focus explicitly first.
        shadowOf(info).setCurrentFocus(info.findViewById(R.id.nickname_edit));
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
