/*
 * Describes one file attached to a conference: id, creation and modification times held as
 * strings, path and name, uploader, a type string, a size and a deletion flag. It is serializable
 * and appears as elements of the attachments list in Conference. A new instance has empty strings,
 * size 0 and deleted false.
 */
package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;

public class Attachment implements Serializable {
    private String id = "",
            createDatetime = "",
            modifyDatetime = "",
            filePath = "",
            fileName = "",
            uploader = "",
            confFileType = "";
    /**
     * A long, so sizes past Integer.MAX_VALUE (2147483647) are stored without overflow.
     */
    private long size=0;
    private String pidPath="";
    private boolean deleted = false;

    public Attachment(){

    }

    public String getPidPath() {
        return pidPath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setPidPath(String pidPath) {
        this.pidPath = pidPath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public long getSize() {
        return size;
    }

    public void setModifyDatetime(String modifyDatetime) {
        this.modifyDatetime = modifyDatetime;
    }


    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public void setConfFileType(String confFileType) {
        this.confFileType = confFileType;
    }
}
