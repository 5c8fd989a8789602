package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;

public class RecordingSegment implements Serializable {
    private String code="";
    private long duration=0;
    private int sequence=0;
    private String url="", format="";
    private String md5="";
    private String filePath="";
    private long size=0;

    public long getSize() {
        return size;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getDuration() {
        return duration;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getSequence() {
        return sequence;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
