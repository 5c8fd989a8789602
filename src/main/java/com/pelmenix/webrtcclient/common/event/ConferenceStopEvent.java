/*
 * Event typed CONFERENCE_STOP reporting whether a conference stop succeeded and the numeric reason
 * it stopped.
 */
package com.pelmenix.webrtcclient.common.event;

public class ConferenceStopEvent extends EventMessage {
    public boolean success;
    public int stopReason;

    public ConferenceStopEvent(boolean success, int stopReason) {
        super(EventType.CONFERENCE_STOP);
        this.success = success;
        this.stopReason = stopReason;
    }
}
