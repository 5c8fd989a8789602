/*
 * Signs in as alice through the PortalTestSupport rule, calls ContactPortal.freshCallSdk and opens
 * CallActivity as an incoming call from caller 2001. A listener on the application's request queue
 * sets a flag when a request tagged p2PCallSveRequest finishes, and the decline button must cause
 * that. The contacts screen is then opened and its recent list is polled until it holds two rows,
 * in a fixed order.
 */
package com.pelmenix.webrtcclient.p2pcall;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.contact.ContactPortal.fragment;
import static com.pelmenix.webrtcclient.contact.ContactPortal.rows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.view.CallActivity;
import com.pelmenix.webrtcclient.contact.ContactPortal;
import com.pelmenix.webrtcclient.contact.view.ContactActivity;
import com.pelmenix.webrtcclient.contact.view.LastContactFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Declining an incoming 1:1 call uploads the call record (CallApi, api_p2p_save); the portal keeps it and
 * files the caller as the user's most recent contact, which the recent tab then shows first.
 */
@RunWith(RobolectricTestRunner.class)
public class CallRecordUploadTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    @Test
    public void declinedCallIsUploadedAndTheCallerBecomesTheMostRecentContact() throws Exception {
        // Called before the call screen is opened, as in the other call tests.
        ContactPortal.freshCallSdk();
        // the incoming-call screen as CallManager opens it for the record CallManager wrote
        CallRecord caller = new CallRecord();
        caller.setJcId("2001");
        // remark carries the id in its prefixed account form, while jcId and the display name keep
        // the bare 2001.
        caller.setRemark(AppUtils.addAccountPrefix("2001"));
        caller.setDisplayName("2001");
        Intent incoming = new Intent(RuntimeEnvironment.getApplication(), CallActivity.class)
                .putExtra(AppConstants.callType, "INCOMECALL").putExtra(AppConstants.callLog, caller);
        CallActivity screen = open(CallActivity.class, incoming);
        // A one-element array lets the lambda set a flag the test reads; |= keeps it true once any
        // matching request has finished, even if other requests finish later.
        final boolean[] uploaded = {false};
        // Registered after the screen opens but before the click, so it only sees requests
        // finished from the decline onward.
        MyApplication.getInstance().getRequestQueue().addRequestFinishedListener(
                request -> uploaded[0] |= "p2PCallSveRequest".equals(request.getTag()));
        screen.findViewById(R.id.btnTermAudioIn).performClick();
        assertTrue(idleUntil(() -> uploaded[0]));

        ContactActivity contacts = open(ContactActivity.class, null);
        LastContactFragment recent = fragment(contacts, LastContactFragment.class);
        // In P2pCallTest the same login shows one recent row; here the declined caller adds a
        // second, and Dave Zhou must end up below it.
        assertTrue(idleUntil(() -> rows(recent.mContactListView).size() == 2));
        assertTrue(rows(recent.mContactListView).get(0), rows(recent.mContactListView).get(0).contains("Carol Wang"));
        assertTrue(rows(recent.mContactListView).get(1).contains("Dave Zhou"));
    }
}
