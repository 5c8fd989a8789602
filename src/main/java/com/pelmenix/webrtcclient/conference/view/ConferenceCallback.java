/*
 * Actions the terminal join screen performs, plus setters and getters for its channel id and
 * password.
 */
package com.pelmenix.webrtcclient.conference.view;

/**
 * 硬件终端入会页（TerminalJoinActivity）由 TerminalJoinPresenterImpl 调用的界面接口
 */
public interface ConferenceCallback {

    void onJoin();

    void onLeave();

    void onMute();

    void onHangUp();

    void showChannelId(String channelId);

    void showPassword(String password);

    String getChannelId();

    String getPassword();
}
