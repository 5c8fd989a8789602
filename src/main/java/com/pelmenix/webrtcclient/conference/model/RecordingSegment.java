/*
 * One transcribed piece of a recording: its text, offset, sequence number, ids linking it to a
 * recording and conference, a speaker and a file creation time. TransferTask keeps a list of these
 * as chunks.
 */
package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;

public class RecordingSegment implements Serializable {
    private String text="";
    /**
     * A long starting at 0; no unit is fixed here, and negative values are accepted.
     */
    private long beginOffset=0;
    /**
     * sequence and beginOffset both have getters, so either can order segments; nothing here sorts
     * them or rejects duplicate values.
     */
    private int sequence=0;
    private String recordId="", sid="";
    private String conferenceId="";
    private String speaker="";
    private long fileCreateTime=0;

    public long getFileCreateTime() {
        return fileCreateTime;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setFileCreateTime(long fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setBeginOffset(long beginOffset) {
        this.beginOffset = beginOffset;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public long getBeginOffset() {
        return beginOffset;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public int getSequence() {
        return sequence;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }
}
