/*
 * Runs two call scenarios against the portal rule signed in as alice, after
 * ContactPortal.freshCallSdk. The outgoing test goes from recent contacts to a contact's detail
 * page and starts a voice call, polling CurrentCall until the call is talking. It checks that back
 * keeps the screen and asks for the overlay permission, hangs up, and reads the record back from
 * CallHistoryDao and from the home call tab. The incoming test logs bob in to capture his SDK user
 * id, then logs alice in on a new SDK; MtcCall.peerCall rings her from bob and she answers. Each
 * login waits for the client to reach STATE_LOGINED before the next step.
 */
package com.pelmenix.webrtcclient.p2pcall;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static com.pelmenix.webrtcclient.PortalTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.widget.ListView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.conference.view.CallActivity;
import com.pelmenix.webrtcclient.conference.view.P2PCallFragment;
import com.pelmenix.webrtcclient.contact.ContactDetailActivity;
import com.pelmenix.webrtcclient.contact.ContactPortal;
import com.pelmenix.webrtcclient.contact.view.ContactActivity;
import com.pelmenix.webrtcclient.contact.view.LastContactFragment;
import com.pelmenix.webrtcclient.loginhomepage.login.LoginHelper;
import com.pelmenix.webrtcclient.loginhomepage.view.IndexActivity;
import com.pelmenix.webrtcclient.p2pcall.juphone.manager.CallManager;
import com.pelmenix.webrtcclient.p2pcall.juphone.manager.CurrentCall;
import com.cyvabex.cloud.lemon.MtcCall;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * Calling a contact from the detail page's voice button opens the call screen; the SDK stand-in logs in and
 * connects the call; hanging up writes it into the call history (ccisipphone.db), which the call tab lists.
 * A call from Bob opens the call screen over the home screen login leads to, with the name Bob's app set at login.
 */
@RunWith(RobolectricTestRunner.class)
public class P2pCallTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void voiceCallFromTheDetailPageIsConnectedAndLandsInTheCallTab() throws Exception {
        ContactPortal.freshCallSdk();
        Application app = RuntimeEnvironment.getApplication();
        // Camera and microphone are granted before any screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ContactActivity contacts = open(ContactActivity.class, null);
        LastContactFragment recent = fragment(contacts, LastContactFragment.class);
        // Alice's recent list holds one entry; tapping it only records the detail intent, which is
        // opened by hand because Robolectric does not launch started activities itself.
        assertTrue(idleUntil(() -> rows(recent.mContactListView).size() == 1));
        recent.mContactListView.performItemClick(null, 0, 0);
        ContactDetailActivity dave = open(ContactDetailActivity.class, shadowOf(app).getNextStartedActivity());
        // Waits until the detail page shows 8800504, so the contact data has loaded before voice
        // is tapped.
        idleUntil(() -> texts(dave.getWindow().getDecorView()).contains("8800504"));

        dave.findViewById(R.id.voice_relative).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), call.getComponent().getClassName());
        CallActivity screen = open(CallActivity.class, call);
        // The call connects after the click, so its state is polled; CurrentCall.get() is null
        // until a call exists, hence the null check first.
        assertTrue(idleUntil(() -> CurrentCall.get() != null && CurrentCall.get().getState() == JCCall.STATE_TALKING));
        assertEquals(JCCall.DIRECTION_OUT, CurrentCall.get().getDirection());
        PortalTestSupport.assertTappable(screen.getWindow().getDecorView());
        assertEquals("Dave Zhou", ((android.widget.TextView) screen.findViewById(R.id.txtUserId)).getText().toString());
        // Back must keep the screen open and start the overlay-permission settings screen instead.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        // btnTermVideoInCall ends this voice call; the screen finishing and CurrentCall returning
        // null mark the hang-up.
        screen.findViewById(R.id.btnTermVideoInCall).performClick();
        assertTrue(idleUntil(screen::isFinishing));
        assertNull(CurrentCall.get());
        // Records are read for owner 1001; the stored jcId is the callee's id 2002, while the
        // screen showed the display name.
        ArrayList<CallRecord> records = new CallHistoryDao(app).queryByUserId("1001");
        assertEquals(1, records.size());
        assertEquals("2002", records.get(0).getJcId());
        assertEquals(CallDirection.outgoing, records.get(0).getDirection());
        assertEquals(CallStatus.Success, records.get(0).getStatus());

        // A fresh home screen's call tab must list that one row under the contact's display name.
        IndexActivity index = open(IndexActivity.class, null);
        index.findViewById(R.id.menu_call_relative).performClick();
        idleUntil(() -> true);
        ListView history = fragment(index, P2PCallFragment.class).getView().findViewById(R.id.history_list);
        assertEquals(1, rows(history).size());
        assertTrue(rows(history).get(0), rows(history).get(0).contains("Dave Zhou"));
    }

    @Test
    public void incomingCallOpensOverTheHomeScreenWithTheCallersName() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ContactPortal.freshCallSdk();
        // A bare Activity only supplies the context that LoginHelper.login takes.
        LoginHelper.login(open(Activity.class, new Intent()), "bob", "Bob2024", false, false);
        assertTrue(idleUntil(() -> CallManager.getInstance().client.getState() == JCClient.STATE_LOGINED));
        // Bob's SDK user id is captured before the next freshCallSdk call, after which the client
        // is used for alice.
        String bob = CallManager.getInstance().client.getUserId();
        ContactPortal.freshCallSdk(); // Alice's phone
        LoginHelper.login(open(Activity.class, new Intent()), "alice", "Alice2024", false, false);
        // started(IndexActivity.class) takes the intent the login started, so the home screen
        // opened is the one login leads to.
        open(IndexActivity.class, started(IndexActivity.class));
        assertTrue(idleUntil(() -> CallManager.getInstance().client.getState() == JCClient.STATE_LOGINED));

        // peerCall places an incoming call from bob's id; the call screen intent it causes is then
        // opened with started.
        MtcCall.peerCall(bob, false);
        CallActivity screen = open(CallActivity.class, started(CallActivity.class));
        // The screen shows Bob Li, the name tied to bob at his login, not his raw SDK id.
        assertEquals("Bob Li", ((android.widget.TextView) screen.findViewById(R.id.txtUserId)).getText().toString());
        screen.findViewById(R.id.btnAnswerAudioIn).performClick();
        assertTrue(idleUntil(() -> CurrentCall.get().getState() == JCCall.STATE_TALKING));
    }
}
