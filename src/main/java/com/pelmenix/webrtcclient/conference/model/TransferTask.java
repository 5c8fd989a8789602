package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;
import java.util.ArrayList;

public class TransferTask implements Serializable {
    private String fileName = "", filePath = "";
    private long startTime = 0;
    private int progress = 0;
    private String sourcePath = "", targetPath = "";
    private long transferred = 0, totalSize = 0;
    private String errorMessage = "";
    private String mimeType = "";
    private String tag = "";
    private int retryCount = 0;
    private String ownerName = "";
    private boolean finished = false, canceled = false, paused = false;
    private boolean retryable = false, running = false;

    private String remark = "";
    private ArrayList<RecordingSegment> chunks = new ArrayList<>();

    public static enum TransferState {
        untransfer,
        transfering,
        transfered;
    }

    private TransferState state = TransferState.untransfer;

    public ArrayList<RecordingSegment> getChunks() {
        return chunks;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setState(TransferState state) {
        this.state = state;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setChunks(ArrayList<RecordingSegment> chunks) {
        this.chunks = chunks;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTransferred(long transferred) {
        this.transferred = transferred;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public TransferState getState() {
        return state;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getTag() {
        return tag;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public long getTransferred() {
        return transferred;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getProgress() {
        return progress;
    }


}
