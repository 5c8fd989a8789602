package com.pelmenix.whiteboard.model;

import com.pelmenix.whiteboard.state.PresentationState;

import java.io.Serializable;
import java.util.ArrayList;

public class Presentation implements Serializable {
    private boolean loaded = false;
    private String title = "";
    private String path = "";
    private PresentationState state = PresentationState.UNKNOWN;
    private String description = "";
    private String createTime = "";
    private String updateTime = "";
    private String owner = "";
    private int size = -1;
    private String source = "";
    private ArrayList<PresentationFile> pages = new ArrayList<PresentationFile>();

    public void setPages(ArrayList<PresentationFile> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
    }

    public ArrayList<PresentationFile> getPages() {
        return pages;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setState(PresentationState state) {
        this.state = state;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public PresentationState getState() {
        return state;
    }

    public String getDescription() {
        return description;
    }

    public String getOwner() {
        return owner;
    }

    public int getSize() {
        return size;
    }
}
