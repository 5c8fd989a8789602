// Stand-in for the JC SDK's JCMessageChannelImpl (vendor SDK, not in any registry), created by the
// tree's JCMessageChannel. There is no message server behind the stand-in engine: a message or file
// sent is reported failed (ITEM_STATE_SENDFAIL) to the callbacks on the main looper.
package com.zenrimex.cloud;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

class JCMessageChannelImpl extends JCMessageChannel {

    private final List<JCMessageChannelCallback> mCallbacks = new CopyOnWriteArrayList<>();

    JCMessageChannelImpl(JCClient client, JCMessageChannelCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void addCallback(JCMessageChannelCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    protected void removeCallback(JCMessageChannelCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    public JCMessageChannelItem sendMessage(int type, String to, String text, String thumbData, Map<String, String> extraData) {
        return send(type, to);
    }

    @Override
    public JCMessageChannelItem sendFile(int type, String to, String fileUri, String fileName,
                                         String thumbUri, int duration, int fileSize, Map<String, String> extraData) {
        return send(type, to);
    }

    @Override
    protected void destroyObj() {
        mCallbacks.clear();
    }

    private JCMessageChannelItem send(int type, String to) {
        final JCMessageChannelItem item = new JCMessageChannelItem(type, to);
        item.state = ITEM_STATE_SENDFAIL;
        JCClientThreadImpl.getInstance().post(new Runnable() {
            @Override
            public void run() {
                for (JCMessageChannelCallback callback : mCallbacks) {
                    callback.onMessageSendUpdate(item);
                }
            }
        });
        return item;
    }
}
