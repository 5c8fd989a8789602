// Stand-in for the JC SDK's JCMessageChannelCallback (vendor SDK, not in any registry): told of the
// result of each message sent through JCMessageChannel.
package com.zenrimex.cloud;

public interface JCMessageChannelCallback {

    void onMessageSendUpdate(JCMessageChannelItem item);
}
