/*
 * Serializable model of one call history row; being Serializable lets it travel as an intent extra
 * to CallActivity. A new record defaults to Missed, outgoing, time 0 and id 0. The DAO fills in
 * the time and id when the record is stored. Neither deleteVisible nor remark is written to the
 * database.
 */
package com.pelmenix.webrtcclient.p2pcall;

import java.io.Serializable;

public class CallRecord implements Serializable {
    /**
     * A record whose status is never set is shown and stored as missed.
     */
    private CallStatus status = CallStatus.Missed;
    private CallDirection direction = CallDirection.outgoing;
    /**
     * Epoch milliseconds; 0 means unset and is replaced by the DAO on write.
     */
    private long time = 0;
    private int duration = 0;
    private String jcId = "";
    private String displayName = "";
    /**
     * Stays 0 until CallHistoryDao.insert sets the new row id; update and delete match by this
     * value.
     */
    private int id = 0;
    private String remark = "";
    /**
     * Row UI state only: when true, the adapter scrolls the row to show the call buttons.
     */
    private boolean deleteVisible=false;

    public void setId(int id) {
        this.id = id;
    }

    public void setDirection(CallDirection direction) {
        this.direction = direction;
    }

    public void setStatus(CallStatus status) {
        this.status = status;
    }

    /**
     * Takes a boxed Long, so passing null throws NullPointerException on unboxing.
     */
    public void setTime(Long time) {
        this.time = time;
    }

    public void setJcId(String jcId) {
        this.jcId = jcId;
    }

    public void setDeleteVisible(boolean deleteVisible) {
        this.deleteVisible = deleteVisible;
    }

    public boolean isDeleteVisible() {
        return deleteVisible;
    }

    public int getId() {
        return id;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getJcId() {
        return jcId;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public CallStatus getStatus() {
        return status;
    }

    public CallDirection getDirection() {
        return direction;
    }

    public long getTime() {
        return time;
    }

    public int getDuration() {
        return duration;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRemark() {
        return remark;
    }
}
