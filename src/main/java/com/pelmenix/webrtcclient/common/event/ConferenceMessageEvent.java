/*
 * Event for a message received in a conference, typed CONFERENCE_MESSAGE_RECEIVED and carrying the
 * sender, the message id and the message body.
 */
package com.pelmenix.webrtcclient.common.event;

public class ConferenceMessageEvent extends EventMessage {
    public String sender;
    public String messageId;
    public String messageBody;

    public ConferenceMessageEvent(String sender, String msgId, String msgBody) {
        super(EventType.CONFERENCE_MESSAGE_RECEIVED);
        this.sender = sender;
        this.messageId = msgId;
        this.messageBody = msgBody;
    }
}
