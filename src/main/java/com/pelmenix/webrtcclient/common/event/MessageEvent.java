/*
 * Event typed MESSAGE carrying a success flag and the JCMessageChannelItem it concerns.
 */
package com.pelmenix.webrtcclient.common.event;

import com.zenrimex.cloud.JCMessageChannelItem;

public class MessageEvent extends EventMessage {
    public boolean success;
    public JCMessageChannelItem channelItem;

    public MessageEvent(boolean success, JCMessageChannelItem channelItem) {
        super(EventType.MESSAGE);
        this.success = success;
        this.channelItem = channelItem;
    }
}
