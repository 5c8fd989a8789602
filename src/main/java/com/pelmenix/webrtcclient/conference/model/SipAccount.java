package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;

public class SipAccount implements Serializable {
    private String account="";
    private String userName="", domain="";
    private boolean registered=false, secure=false, keepAlive=false;

    private String proxy="";
    private String port="";
    private int expires=0;

    private boolean anonymous=false, encrypted=false;
    private String protocol="sip";

    private int timeout=-1;

    private boolean rememberPassword=false, autoReconnect=false;

    private boolean verifyCertificate=true;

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

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerifyCertificate(boolean verifyCertificate) {
        this.verifyCertificate = verifyCertificate;
    }

    public boolean isRememberPassword() {
        return rememberPassword;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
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

    public String getAccount() {
        return account;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public String getUserName() {
        return userName;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getDomain() {
        return domain;
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public String getProxy() {
        return proxy;
    }

    public String getPort() {
        return port;
    }

    public int getExpires() {
        return expires;
    }

    public boolean isAnonymous() {
        return anonymous;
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
