/*
 * Snapshot of a conference's status: name, lifecycle state, cover and description, counts of
 * online members, members and guests, a timestamp and sequence, a list of SipAccount items, and
 * flags such as hidden, muted, pinned, locked, finished and open. The state field reuses
 * Conference.ConferenceState. It is a serializable bean whose setters store values unchecked, and
 * no value is derived from another.
 */
package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ConferenceStatus implements Serializable {
    private String name="";
    /**
     * Starts at going, the same default as Conference.
     */
    private Conference.ConferenceState state=Conference.ConferenceState.going;
    private String cover="", description="";
    private boolean hidden=false;
    private long duration=0;
    private boolean muted=false, pinned=false, disabled=false, locked=false, archived=false;
    /**
     * Counts are stored as given and never recomputed from items; for example onlineCount 3 with
     * memberCount 10 and an empty items list is kept unchanged.
     */
    private int onlineCount=0, memberCount=0, guestCount=0;
    private long timestamp=0;
    /**
     * setItems keeps the caller's list itself, so later edits to it show in this status.
     */
    private ArrayList<SipAccount> items = new ArrayList<>();
    private String remark="";

    /**
     * Sequence number set from outside; nothing here increments or compares it.
     */
    private int sequence=0;

    private String subject="", location="";
    /**
     * open starts true while finished and notified start false, so a blank status reads as open,
     * not finished and not notified.
     */
    private boolean finished=false, open=true, notified=false;

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setState(Conference.ConferenceState state) {
        this.state = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setItems(ArrayList<SipAccount> items) {
        this.items = items;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public boolean isNotified() {
        return notified;
    }

    public String getName() {
        return name;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Conference.ConferenceState getState() {
        return state;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public String getCover() {
        return cover;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Empty until setScreenMode stores a value; any string is accepted.
     */
    private String screenMode = "";

    public boolean isLocked() {
        return locked;
    }

    public String getScreenMode() {
        return screenMode;
    }

    public void setScreenMode(String screenMode) {
        this.screenMode = screenMode;
    }
}
