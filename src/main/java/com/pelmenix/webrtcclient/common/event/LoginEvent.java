/*
 * Event typed LOGIN carrying whether login succeeded and its result code.
 */
package com.pelmenix.webrtcclient.common.event;

public class LoginEvent extends EventMessage {
    public boolean success;
    public int code;

    public LoginEvent(boolean success, int code) {
        super(EventType.LOGIN);
        this.success = success;
        this.code = code;
    }
}
