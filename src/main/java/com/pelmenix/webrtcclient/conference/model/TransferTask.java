/*
 * Describes one recording file and its transfer: file name, download URL, size, duration, content
 * text, details of the owning conference, recording ids, a creation time, a list of
 * RecordingSegment chunks and a TransferState. Conference keeps a list of these as transfers. The
 * state enum and the finished, transfer, running, watchable and downloadable flags are each set
 * independently and no method keeps them in step; for example state transfered with finished false
 * is stored as given.
 */
package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TransferTask implements Serializable {
    private String fileName = "", downloadUrl = "";
    /**
     * Size is a long, so values past Integer.MAX_VALUE fit.
     */
    private long size = 0;
    /**
     * duration and conferenceDuration are separate ints; neither is derived from the other or from
     * conferenceStartTime.
     */
    private int duration = 0;
    private String content = "", conferenceName = "";
    /**
     * Conference start time and file creation time are longs starting at 0, separate from the
     * string createDatetime.
     */
    private long conferenceStartTime = 0, fileCreateTime = 0;
    private String recordId = "";
    private String id = "";
    private String conferenceId = "";
    private int conferenceDuration = 0;
    private String sid = "";
    /**
     * All flags start false; isFinished and isTransfer read two of them directly.
     */
    private boolean finished = false, transfer = false, watchable = false;
    private boolean downloadable = false, running = false;

    private String createDatetime = "";
    /**
     * Created empty; getChunks returns this list itself, and setChunks stores the caller's list,
     * so edits on either side are shared.
     */
    private ArrayList<RecordingSegment> chunks = new ArrayList<>();

    /**
     * Declared in order untransfer, transfering, transfered, so ordinal() runs 0 to 2 along that
     * order.
     */
    public static enum TransferState {
        untransfer,
        transfering,
        transfered;
    }

    /**
     * Starts at untransfer and changes only through setState.
     */
    private TransferState state = TransferState.untransfer;

    public ArrayList<RecordingSegment> getChunks() {
        return chunks;
    }

    public void setConferenceDuration(int conferenceDuration) {
        this.conferenceDuration = conferenceDuration;
    }

    public void setFileCreateTime(long fileCreateTime) {
        this.fileCreateTime = fileCreateTime;
    }

    public void setState(TransferState state) {
        this.state = state;
    }

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setChunks(ArrayList<RecordingSegment> chunks) {
        this.chunks = chunks;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setConferenceStartTime(long conferenceStartTime) {
        this.conferenceStartTime = conferenceStartTime;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setWatchable(boolean watchable) {
        this.watchable = watchable;
    }

    public boolean isTransfer() {
        return transfer;
    }

    public TransferState getState() {
        return state;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setDownloadable(boolean downloadable) {
        this.downloadable = downloadable;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setTransfer(boolean transfer) {
        this.transfer = transfer;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getSid() {
        return sid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceName(String conferenceName) {
        this.conferenceName = conferenceName;
    }

    public int getConferenceDuration() {
        return conferenceDuration;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getId() {
        return id;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getContent() {
        return content;
    }

    public String getConferenceName() {
        return conferenceName;
    }

    public long getConferenceStartTime() {
        return conferenceStartTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public long getSize() {
        return size;
    }

    public int getDuration() {
        return duration;
    }


}
