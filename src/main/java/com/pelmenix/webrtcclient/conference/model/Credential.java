/*
 * Holds the RTMP address and code for a conference's live output, with ids and creation and
 * modification times; Conference keeps one as liveSettings, starting with empty strings.
 */
package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;

public class Credential implements Serializable {
    private int id=0;
    private String createDatetime="";
    /**
     * Typed Object, unlike createDatetime, so any value can be stored; it starts as an empty
     * string.
     */
    private Object modifyDatetime="";
    /**
     * An int here, while other models hold conferenceId as a String, so linking them needs a
     * conversion.
     */
    private int conferenceId=0;
    private String rtmpUrl="";
    private String rtmpCode="";

    public Credential(){

    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModifyDatetime(Object modifyDatetime) {
        this.modifyDatetime = modifyDatetime;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public String getRtmpCode() {
        return rtmpCode;
    }

    public void setConferenceId(int conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public void setRtmpCode(String rtmpCode) {
        this.rtmpCode = rtmpCode;
    }
}
