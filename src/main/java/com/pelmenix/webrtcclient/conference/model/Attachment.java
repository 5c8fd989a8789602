package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;

public class Attachment implements Serializable {
    private String title = "",
            path = "",
            type = "",
            mimeType = "",
            thumbnail = "",
            md5 = "",
            extra = "";
    private long size=0;
    private String fileName="";
    private boolean deleted = false;

    public Attachment(){

    }

    public String getFileName() {
        return fileName;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setType(String type) {
        this.type = type;
    }


    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
