package com.pelmenix.webrtcclient.conference;

import java.io.Serializable;

public class Participant2 implements Serializable, OfflineLocation {

    private String name = "";
    private boolean audio = false;

    private String nickname = "";

    private JoinState state = JoinState.rtExisted;

    public Participant2() {

    }

    public Participant2(String name, boolean audio) {
        this.name = name;
        this.audio = audio;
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

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public boolean isAudio() {
        return audio;
    }

    public String getNickname() {
        return nickname;
    }

}
