package com.pelmenix.webrtcclient.p2pcall;

import android.content.Intent;

import com.pelmenix.webrtcclient.CCIBaseFragmentActivity;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.event.EventMessage.EventType;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.view.CallActivity;
import com.pelmenix.webrtcclient.p2pcall.juphone.manager.CallManager;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 首页各页面的基类：在前台时收到点对点呼入，打开通话页面
 */
public class P2pCallBaseActivity extends CCIBaseFragmentActivity {

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onPause() {
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Subscribe
    public void onEvent(EventMessage event) {
        JCCallItem item = event.getCallItem();
        if (event.getEventType() == EventType.CALL_ADD && item.getDirection() == JCCall.DIRECTION_IN) {
            Intent intent = new Intent(this, CallActivity.class);
            intent.putExtra(AppConstants.callType, "INCOMECALL");
            intent.putExtra(AppConstants.callLog, CallManager.getInstance().getCallRecord(item));
            startActivity(intent);
        }
    }
}
