// Stand-in for the JC SDK's JCCall (vendor SDK, not in any registry): places, answers, mutes and ends
// 1:1 calls through the stand-in engine (com.cyvabex.cloud.lemon.MtcCall) and follows them through the
// engine's notifications (JCNotify.Call): an outgoing call is added as pending, the engine reports it
// connected (talking), term() ends it with the given reason. Events go to the JCCallCallback on the
// main looper.
package com.zenrimex.cloud;

import com.cyvabex.cloud.lemon.MtcCall;
import com.cyvabex.cloud.lemon.MtcConstants;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JCCall implements MtcEngine.MtcNotifyListener {

    static final String TAG = "JCCall";

    public static final int DIRECTION_IN = 0;
    public static final int DIRECTION_OUT = 1;

    public static final int STATE_PENDING = 1;
    public static final int STATE_TALKING = 3;

    private static JCCall sCall;

    private final JCClient mClient;
    private final JCCallCallback mCallback;
    private final List<JCCallItem> mCallItems = new CopyOnWriteArrayList<>();

    /**
     * Create JCCall (one instance; later calls return it)
     * @param client logged-in client
     * @param callback call events
     */
    public static JCCall create(JCClient client, JCCallCallback callback) {
        if (sCall == null) {
            sCall = new JCCall(client, callback);
        }
        return sCall;
    }

    public static void destroy() {
        if (sCall != null) {
            MtcEngine.getInstance().removeMtcNotifyListener(sCall);
            sCall = null;
        }
    }

    private JCCall(JCClient client, JCCallCallback callback) {
        mClient = client;
        mCallback = callback;
        MtcEngine.getInstance().addMtcNotifyListener(this);
    }

    public List<JCCallItem> getCallItems() {
        return mCallItems;
    }

    /**
     * Call a user
     * @param userId user to call
     * @param video video call
     * @param extraParam data for the far end
     * @return whether the call was placed; it is reported in {@link JCCallCallback#onCallItemAdd}
     */
    public boolean call(String userId, boolean video, String extraParam) {
        if (mClient.getState() != JCClient.STATE_LOGINED) {
            JCLog.error(TAG, "call: not logged in");
            return false;
        }
        int callId = MtcCall.Mtc_Call(MtcEngine.getInstance().userIdToUserUri(userId), video);
        addItem(new JCCallItem(callId, DIRECTION_OUT, userId, userId, video, MtcCall.Mtc_CallGetName(callId)));
        return true;
    }

    public boolean answer(JCCallItem item, boolean video) {
        if (item == null || item.direction != DIRECTION_IN || item.state != STATE_PENDING) {
            return false;
        }
        if (MtcCall.Mtc_CallAnswer(item.callId, video) != MtcConstants.ZOK) {
            return false;
        }
        item.uploadVideoStreamSelf = video;
        return true;
    }

    /**
     * End a call; it is reported in {@link JCCallCallback#onCallItemRemove} with this reason
     */
    public boolean term(JCCallItem item, int reason, String description) {
        if (item == null || !mCallItems.contains(item)) {
            return false;
        }
        item.termReason = reason;
        item.termDescription = description;
        return MtcCall.Mtc_CallTerm(item.callId, reason) == MtcConstants.ZOK;
    }

    /**
     * Switch the microphone mute of a call
     */
    public boolean mute(JCCallItem item) {
        if (item == null || MtcCall.Mtc_CallMuteMic(item.callId, !item.mute) != MtcConstants.ZOK) {
            return false;
        }
        item.mute = !item.mute;
        notifyUpdate(item);
        return true;
    }

    @Override
    public void onNotify(JCNotify notify) {
        if (notify.type != JCNotify.CALL) {
            return;
        }
        JCNotify.Call call = notify.callNotify;
        if (call.type == JCNotify.CALL_INCOMING) {
            addItem(new JCCallItem((int) call.incoming.callId, DIRECTION_IN, call.incoming.userId,
                    call.incoming.displayName, call.incoming.video, call.incoming.renderId));
        } else if (call.type == JCNotify.CALL_TALKING) {
            JCCallItem item = getItem(call.talking.callId);
            if (item != null) {
                item.state = STATE_TALKING;
                item.talkingBeginTime = System.currentTimeMillis() / 1000;
                item.uploadVideoStreamOther = item.video;
                notifyUpdate(item);
            }
        } else if (call.type == JCNotify.CALL_DIDTERM) {
            JCCallItem item = getItem(call.didTerm.callId);
            if (item != null) {
                removeItem(item, item.termReason, item.termDescription);
            }
        } else if (call.type == JCNotify.CALL_TERMED) {
            JCCallItem item = getItem(call.termed.callId);
            if (item != null) {
                removeItem(item, call.termed.statusCode, call.termed.desc);
            }
        } else if (call.type == JCNotify.CALL_MESSAGE) {
            final JCCallItem item = getItem(call.message.callId);
            final String type = call.message.type;
            final String content = call.message.content;
            if (item != null) {
                JCClientThreadImpl.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onMessageReceive(type, content, item);
                    }
                });
            }
        }
    }

    private JCCallItem getItem(long callId) {
        for (JCCallItem item : mCallItems) {
            if (item.callId == callId) {
                return item;
            }
        }
        return null;
    }

    private void addItem(final JCCallItem item) {
        mCallItems.add(item);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCallItemAdd(item);
            }
        });
    }

    private void removeItem(final JCCallItem item, final int reason, final String description) {
        mCallItems.remove(item);
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCallItemRemove(item, reason, description);
            }
        });
    }

    private void notifyUpdate(final JCCallItem item) {
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                mCallback.onCallItemUpdate(item);
            }
        });
    }
}
