/*
 * Serializable record of a presentation file: its name, uploader, ids, state and list of pages.
 * Strings start empty, the state starts as UNKNOWN and the numeric id starts at -1 until set.
 */
package com.pelmenix.whiteboard.model;

import com.pelmenix.whiteboard.state.PresentationState;

import java.io.Serializable;
import java.util.ArrayList;

public class Presentation implements Serializable {
    private boolean loaded = false;
    private String fileName = "";
    private String uploader = "";
    /**
     * PresentationAdapter reads the state to choose the row's alpha, colour and action text.
     */
    private PresentationState state = PresentationState.UNKNOWN;
    private String fileId = "";
    private String createTime = "";
    private String updateTime = "";
    private String conferenceId = "";
    private int agentdaFileId = -1;
    private String pidPath = "";
    /**
     * The same list object is kept for the lifetime of the record: setPages copies into it and
     * getPages hands it out, so holders of it see later changes.
     */
    private ArrayList<PresentationFile> pages = new ArrayList<PresentationFile>();

    /**
     * Copies the elements, so changing the argument afterwards does not alter the pages; a null
     * argument throws in addAll.
     */
    public void setPages(ArrayList<PresentationFile> pages) {
        this.pages.clear();
        this.pages.addAll(pages);
    }

    public ArrayList<PresentationFile> getPages() {
        return pages;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setUploader(String uploader) {
        this.uploader = uploader;
    }

    public void setState(PresentationState state) {
        this.state = state;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setAgentdaFileId(int agentdaFileId) {
        this.agentdaFileId = agentdaFileId;
    }

    public void setPidPath(String pidPath) {
        this.pidPath = pidPath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getUploader() {
        return uploader;
    }

    public PresentationState getState() {
        return state;
    }

    public String getFileId() {
        return fileId;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public int getAgentdaFileId() {
        return agentdaFileId;
    }
}
