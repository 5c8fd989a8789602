/*
 * Event reporting the outcome of joining a conference: a success flag, a result code and the
 * conference id, typed CONFERENCE_JOIN.
 */
package com.pelmenix.webrtcclient.common.event;

public class ConferenceJoinEvent extends EventMessage {
    public boolean success;
    public int code;
    public String conferenceId;

    public ConferenceJoinEvent(boolean success, int code, String conferenceId) {
        super(EventType.CONFERENCE_JOIN);
        this.success = success;
        this.code = code;
        this.conferenceId = conferenceId;
    }
}
