package com.pelmenix.whiteboard.model;

import java.io.Serializable;

public class PresentationFile implements Serializable {
    private String name = "";
    private String url = "";
    private String title = "";
    private String filePath = "";
    private String thumbPath = "";
    private int width = -1;
    private int height = -1;
    private int offsetX = -1;
    private int offsetY = -1;

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOffsetX() {
        return offsetX;
    }

    // 页面文件的 id (解析时存于 name)
    public String getFileId() {
        return name;
    }
}
