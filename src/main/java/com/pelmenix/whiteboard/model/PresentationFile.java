/*
 * Serializable metadata for one page of a presentation: ids, timestamps kept as strings, the
 * item's name and path, its page number, and its width and height. Numbers start at -1 and strings
 * start empty until set.
 */
package com.pelmenix.whiteboard.model;

import java.io.Serializable;

public class PresentationFile implements Serializable {
    private String fileId = "";
    private String createDatetime = "";
    private String modifyDatetime = "";
    private String itemName = "";
    private String itemPath = "";
    /**
     * page, width and height stay -1 until set, and their getters then return -1.
     */
    private int page = -1;
    private int width = -1;
    private int height = -1;
    private int demoFileId = -1;

    public void setPage(int page) {
        this.page = page;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDemoFileId(int demoFileId) {
        this.demoFileId = demoFileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setModifyDatetime(String modifyDatetime) {
        this.modifyDatetime = modifyDatetime;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemPath(String itemPath) {
        this.itemPath = itemPath;
    }

    public String getItemPath() {
        return itemPath;
    }

    public int getPage() {
        return page;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // 页面文件的 id
    public String getFileId() {
        return fileId;
    }
}
