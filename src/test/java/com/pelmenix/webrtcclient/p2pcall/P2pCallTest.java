package com.pelmenix.webrtcclient.p2pcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.view.CallActivity;
import com.pelmenix.webrtcclient.p2pcall.juphone.manager.CallManager;
import com.pelmenix.webrtcclient.p2pcall.juphone.manager.CurrentCall;
import com.zenrimex.cloud.JCCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * J61/J62: a 1:1 call placed with the extras ContactDetailActivity puts is connected by the SDK stand-in;
 * hanging up writes it into the call history (ccisipphone.db) and tells the call tab (historyLogChanged).
 */
@RunWith(RobolectricTestRunner.class)
public class P2pCallTest {

    @Test
    public void outgoingCallConnectsAndHangingUpWritesTheCallHistory() {
        MyApplication app = MyApplication.getInstance();
        app.getUserInfo().setCountry("1001");
        // what LoginHelper.loginJuphone does after the portal login
        assertTrue(CallManager.getInstance().client.login(AppUtils.addAccountPrefix("1001"), "1234"));
        idle();
        assertTrue(app.loggedIn);

        final int[] historyChanged = {0};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                historyChanged[0]++;
            }
        }, new IntentFilter(AppConstants.historyLogChanged));

        // ContactDetailActivity.callVoice()
        CallRecord callInfo = new CallRecord();
        callInfo.setJcId("2002");
        callInfo.setRemark(AppUtils.addAccountPrefix("2002"));
        callInfo.setDisplayName("Bob");
        Intent it = new Intent(app, CallActivity.class);
        it.putExtra(AppConstants.callLog, callInfo);
        it.putExtra("calltype", "audio");
        it.putExtra(AppConstants.callType, "OUTCOMING");
        ActivityController<CallActivity> controller = Robolectric.buildActivity(CallActivity.class, it).setup();
        idle();

        assertEquals(JCCall.DIRECTION_OUT, CurrentCall.get().getDirection());
        assertEquals(JCCall.STATE_TALKING, CurrentCall.get().getState());

        controller.get().findViewById(R.id.btnTermVideoInCall).performClick();
        idle();

        assertNull(CurrentCall.get());
        assertTrue(controller.get().isFinishing());
        ArrayList<CallRecord> records = new CallHistoryDao(app).queryByUserId("1001");
        assertEquals(1, records.size());
        assertEquals("2002", records.get(0).getJcId());
        assertEquals("Bob", records.get(0).getDisplayName());
        assertEquals(CallDirection.outgoing, records.get(0).getDirection());
        assertEquals(CallStatus.Success, records.get(0).getStatus());
        assertEquals(1, historyChanged[0]);
        controller.pause().stop().destroy();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
