/*
 * Each editor is driven by the same cycle of opening it from the room screen, typing, tapping OK
 * and waiting for it to finish. Its result is then passed back to the room screen by hand before
 * the label there is checked. The last step fetches the user record again from the portal, so the
 * final checks prove the PIN and name were saved there and not only shown on screen.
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
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * My cloud room from the "my page" tab: a host PIN that is not 4 digits is refused, a good one and a new
 * room name are saved at the portal stand-in and shown on CloudRoomActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudRoomTest {

    /**
     * The rule signs in as alice, and ProfilePortal.home() waits until her name and room number
     * 8800501 are shown before returning the home screen used below.
     */
    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void newPinAndNameAreSaved() throws Exception {
        CloudRoomActivity room = open(click(ProfilePortal.home(), R.id.cloud_room_relative));
        assertTappable(room.getWindow().getDecorView());
        assertEquals("8800501", ((TextView) room.findViewById(R.id.cloud_room_num_text)).getText().toString());

        Intent pinIntent = click(room, R.id.cloud_room_pwd_relative);
        CloudRoomPinActivity pin = open(pinIntent);
        assertTappable(pin.getWindow().getDecorView());
        // Two digits are short of the four the PIN screen demands, so OK must only toast
        // str_must4numbers and leave the screen open.
        type(pin, R.id.cloud_room_pin_edit, "12");
        click(pin, R.id.ok_text);
        assertEquals(pin.getString(R.string.str_must4numbers), ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());
        type(pin, R.id.cloud_room_pin_edit, "4321");
        click(pin, R.id.ok_text);
        waitUntil(pin::isFinishing);
        // Robolectric does not hand a finished child's result to its parent by itself. Passing
        // back the very intent that click returned lets the room screen's onActivityResult see the
        // request it started.
        shadowOf(room).receiveResult(pinIntent, shadowOf(pin).getResultCode(), shadowOf(pin).getResultIntent());
        assertEquals("4321", ((TextView) room.findViewById(R.id.cloud_room_pin_text)).getText().toString());

        Intent nameIntent = click(room, R.id.cloud_room_name_relative);
        CloudRoomNameActivity name = open(nameIntent);
        assertTappable(name.getWindow().getDecorView());
        type(name, R.id.cloud_room_name_edit, "Product room");
        click(name, R.id.ok_text);
        waitUntil(name::isFinishing);
        shadowOf(room).receiveResult(nameIntent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("Product room", ((TextView) room.findViewById(R.id.cloud_room_name_text)).getText().toString());

        // The user is read through a fresh getCurrUserInfo call, so the stored values are checked
        // rather than the labels the room screen already updated.
        JSONObject vmr = user().getJSONObject("vmr");
        assertEquals("4321", vmr.getString("pin"));
        assertEquals("Product room", vmr.getString("name"));
    }
}
