/*
 * Event raised when a message arrives within a call, typed CALL_MESSAGE_RECEIVED, holding the
 * sender, the message text and the JCCallItem it belongs to.
 */
package com.pelmenix.webrtcclient.common.event;

import com.zenrimex.cloud.JCCallItem;

public class CallMessageEvent extends EventMessage {
    public String sender;
    public String message;
    public JCCallItem callItem;

    public CallMessageEvent(String sender, String mesage, JCCallItem callItem) {
        super(EventType.CALL_MESSAGE_RECEIVED);

        this.sender = sender;
        this.message = mesage;
        this.callItem = callItem;
    }
}
