/*
 * Describes an account or terminal endpoint: name, address, status, proxy and port, protocol,
 * security, certificate, password and reconnect options, a timeout, last login time and nickname,
 * plus the participant id, type, video mute and notice fields filled during a conference.
 * ConferenceStatus holds a list of these as items. A new instance uses protocol "sip", timeout -1
 * and verifyCertificate true, with other flags false and strings empty.
 */
package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;

public class SipAccount implements Serializable {
    private String name="";
    private String address="", status="";
    /**
     * audioRxMuted and videoMuted are separate flags; setting one leaves the other unchanged.
     */
    private boolean audioRxMuted=false, secure=false, mainFlag=false;

    private String proxy="";
    /**
     * Port is a String, so it is not range-checked and may be empty; code that parses it must
     * handle non-numeric text.
     */
    private String port="";
    /**
     * Integer starting at 0; no range is enforced.
     */
    private int qualityEvaluating=0;

    private boolean guest=false, encrypted=false;
    /**
     * Defaults to sip and is replaced only by setProtocol; nothing here validates the value.
     */
    private String protocol="sip";

    /**
     * Starts at -1, so a timeout never set is told apart from a stored 0.
     */
    private int timeout=-1;

    private boolean rememberPassword=false, autoReconnect=false;

    /**
     * The only security option that starts true; secure and encrypted start false.
     */
    private boolean verifyCertificate=true;

    /**
     * Last login time as a long, 0 until setLastLogin runs.
     */
    private long lastLogin = 0;
    private String nickname = "";

    public SipAccount(){

    }

    public String getProtocol() {
        return protocol;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setLastLogin(long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public void setRememberPassword(boolean rememberPassword) {
        this.rememberPassword = rememberPassword;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setQualityEvaluating(int qualityEvaluating) {
        this.qualityEvaluating = qualityEvaluating;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setVerifyCertificate(boolean verifyCertificate) {
        this.verifyCertificate = verifyCertificate;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAudioRxMuted(boolean audioRxMuted) {
        this.audioRxMuted = audioRxMuted;
    }

    public boolean isAutoReconnect() {
        return autoReconnect;
    }

    public long getLastLogin() {
        return lastLogin;
    }

    public void setProxy(String proxy) {
        this.proxy = proxy;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public String getName() {
        return name;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setMainFlag(boolean mainFlag) {
        this.mainFlag = mainFlag;
    }

    public String getAddress() {
        return address;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public String getStatus() {
        return status;
    }

    public boolean isAudioRxMuted() {
        return audioRxMuted;
    }

    public boolean isMainFlag() {
        return mainFlag;
    }

    public String getProxy() {
        return proxy;
    }

    public String getPort() {
        return port;
    }

    public int getQualityEvaluating() {
        return qualityEvaluating;
    }

    public boolean isGuest() {
        return guest;
    }

    // 会议中终端的状态 (VideoPresenter 解析 terminals / 发言者列表时填写)
    private String participantId = "";
    private String participantType = "";
    private boolean videoMuted = false;
    private String notice = "";

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public void setParticipantType(String participantType) {
        this.participantType = participantType;
    }

    public void setVideoMuted(boolean videoMuted) {
        this.videoMuted = videoMuted;
    }

    public String getNotice() {
        return notice;
    }
}
