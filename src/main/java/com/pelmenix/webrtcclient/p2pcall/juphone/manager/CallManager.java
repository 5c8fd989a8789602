/*
 * Single app-wide wrapper around the JC SDK client, call and media-device objects for one-to-one
 * calls. It turns SDK callbacks into EventBus events and keeps call history: an incoming call is
 * stored as missed and opens CallActivity, while an outgoing call is stored when it ends, as
 * successful with its duration or as aborted. The upload-audio and upload-video flags are set
 * before join, which reads them when placing a call. Every call-item event is followed by a
 * CALL_UI event.
 */
package com.pelmenix.webrtcclient.p2pcall.juphone.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.event.CallMessageEvent;
import com.pelmenix.webrtcclient.common.event.EventMessage;
import com.pelmenix.webrtcclient.common.event.EventMessage.EventType;
import com.pelmenix.webrtcclient.common.event.LoginEvent;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.common.util.AppUtils;
import com.pelmenix.webrtcclient.conference.view.CallActivity;
import com.pelmenix.webrtcclient.p2pcall.CallDirection;
import com.pelmenix.webrtcclient.p2pcall.CallHistoryManager;
import com.pelmenix.webrtcclient.p2pcall.CallRecord;
import com.pelmenix.webrtcclient.p2pcall.CallStatus;
import com.zenrimex.cloud.JCCall;
import com.zenrimex.cloud.JCCallCallback;
import com.zenrimex.cloud.JCCallItem;
import com.zenrimex.cloud.JCClient;
import com.zenrimex.cloud.JCClientCallback;
import com.zenrimex.cloud.JCMediaDevice;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * 菊风（JC SDK）点对点通话管理：登录、呼叫、媒体设备。
 * SDK回调转成EventBus事件（EventMessage），呼入时记一条未接记录（接听时CallActivity改为已接）并打开通话页面，呼出的通话结束时记入通话记录。
 */
public class CallManager implements JCClientCallback, JCCallCallback {

    private static CallManager instance;

    public final JCClient client;
    public final JCCall call;
    public final JCMediaDevice mediaDevice;

    private final Context context;
    /**
     * Both default to true and are read only by join, so a change applies to the next call placed.
     */
    private boolean uploadAudio = true;
    private boolean uploadVideo = true;

    /**
     * Lazily built on first use from the application instance; synchronized so two threads can't
     * create two managers.
     */
    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager(MyApplication.getInstance());
        }
        return instance;
    }

    private CallManager(Context context) {
        // The application context is kept, so the manager does not hold on to an activity.
        this.context = context.getApplicationContext();
        // client is created first with this as its callback; the media device and call objects are
        // both built on it.
        client = JCClient.create(this.context, this);
        mediaDevice = JCMediaDevice.create(client);
        call = JCCall.create(client, this);
    }

    public void enableUploadAudioStream(boolean enable) {
        uploadAudio = enable;
    }

    public void enableUploadVideoStream(boolean enable) {
        uploadVideo = enable;
    }

    /**
     * 加入通话：呼叫jcId，加入参数随呼叫带给对方；不上传音频时通话开始即静音
     */
    public boolean join(String jcId, Map<String, String> options) {
        // options are sent as one JSON string, e.g. a map with role=guest becomes
        // {"role":"guest"}; on failure false is returned and nothing is muted.
        if (!call.call(jcId, uploadVideo, new JSONObject(options).toString())) {
            return false;
        }
        if (!uploadAudio) {
            List<JCCallItem> items = call.getCallItems();
            // The new call is taken to be the last item in getCallItems, and it is muted when
            // audio upload is off.
            call.mute(items.get(items.size() - 1));
        }
        return true;
    }

    @Override
    public void onLogin(boolean succ, int errCode) {
        // The shared logged-in flag is updated before the event goes out, so subscribers read the
        // new value.
        MyApplication.getInstance().loggedIn = succ;
        LoginEvent event = new LoginEvent(succ, errCode);
        event.setEventType(succ ? EventType.LOGINSUCCESS : EventType.LOGINFAIL);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onLogout(int errCode) {
        MyApplication.getInstance().loggedIn = false;
        EventBus.getDefault().post(new EventMessage(EventType.LOGOUT));
    }

    @Override
    public void onClientStateChange(int state, int oldState) {
        EventBus.getDefault().post(new EventMessage(EventType.CLIENT_STATE_CHANGE));
    }

    @Override
    public void onCallItemAdd(JCCallItem item) {
        // An incoming call is saved as missed straight away; the same record is passed to
        // CallActivity with the intent.
        if (item.getDirection() == JCCall.DIRECTION_IN) {
            CallRecord record = newRecord(item.getUserId(), CallDirection.Incoming);
            record.setDisplayName(item.getDisplayName());
            CallHistoryManager.addRecord(context, record);
            Intent intent = new Intent(context, CallActivity.class);
            // NEW_TASK is needed because the activity is started from the application context, not
            // from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(AppConstants.callType, "INCOMECALL");
            intent.putExtra(AppConstants.callLog, record);
            context.startActivity(intent);
        }
        // CALL_ADD is posted for both directions, after any incoming-call handling.
        post(EventType.CALL_ADD, item);
    }

    @Override
    public void onCallItemUpdate(JCCallItem item) {
        post(EventType.CALL_UPDATE, item);
    }

    @Override
    public void onCallItemRemove(JCCallItem item, int reason, String description) {
        // Only outgoing calls are recorded on removal; incoming ones were recorded when added.
        if (item.getDirection() == JCCall.DIRECTION_OUT) {
            // CallActivity存下了呼出对象的名称
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.PREF_OUTCOMING), Context.MODE_PRIVATE);
            CallRecord record = newRecord(item.getUserId(), CallDirection.outgoing);
            // The name comes from the preference CallActivity saved; it is empty if none was
            // saved.
            record.setDisplayName(prefs.getString(context.getString(R.string.PREF_OUTCOMING_NAME), ""));
            // A talking begin time above zero marks the call as answered. Duration subtracts it
            // from the current time in seconds: begin 1000 and now 1,065,000 ms give 65.
            if (item.getTalkingBeginTime() > 0) {
                record.setStatus(CallStatus.Success);
                record.setDuration((int) (System.currentTimeMillis() / 1000 - item.getTalkingBeginTime()));
            } else {
                record.setStatus(CallStatus.Aborted);
            }
            CallHistoryManager.addRecord(context, record);
        }
        post(EventType.CALL_REMOVE, item);
    }

    @Override
    public void onMessageReceive(String type, String content, JCCallItem item) {
        EventBus.getDefault().post(new CallMessageEvent(item.getDisplayName(), content, item));
    }

    /**
     * SDK的用户ID带账号前缀，通话记录里存不带前缀的jcId
     */
    private static CallRecord newRecord(String userId, CallDirection direction) {
        String prefix = AppUtils.addAccountPrefix("");
        CallRecord record = new CallRecord();
        // The id is stored without the account prefix when it starts with it, and kept whole
        // otherwise.
        record.setJcId(userId.startsWith(prefix) ? userId.substring(prefix.length()) : userId);
        record.setRemark(AppUtils.addAccountPrefix(record.getJcId()));
        record.setDirection(direction);
        // Missed is the default status; outgoing records overwrite it on removal.
        record.setStatus(CallStatus.Missed);
        return record;
    }

    /**
     * 通话事件，并让通话页面刷新
     */
    private static void post(EventType type, JCCallItem item) {
        // The typed event carries the item; the separate CALL_UI event follows for screens that
        // only redraw.
        EventMessage event = new EventMessage(type);
        event.setCallItem(item);
        EventBus.getDefault().post(event);
        EventBus.getDefault().post(new EventMessage(EventType.CALL_UI));
    }
}
