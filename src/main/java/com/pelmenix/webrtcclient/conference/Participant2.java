/*
 * Serializable holder for a participant's name, selection flag, room id and join state, also typed
 * as OfflineLocation.
 */
package com.pelmenix.webrtcclient.conference;

import java.io.Serializable;

public class Participant2 implements Serializable, OfflineLocation {

    private String name = "";
    private boolean selected = false;

    private String roomId = "";

    /**
     * Starts as rtExisted; setState is the only shown way to change it.
     */
    private JoinState state = JoinState.rtExisted;

    public Participant2() {

    }

    /**
     * Leaves roomId empty and state at rtExisted.
     */
    public Participant2(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public enum JoinState {
        rtExisted, rtAdded,
    }

    public String getName() {
        return name;
    }

    public void setState(JoinState state) {
        this.state = state;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getRoomId() {
        return roomId;
    }

}
