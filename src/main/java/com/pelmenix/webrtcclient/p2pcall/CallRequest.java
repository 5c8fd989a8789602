/*
 * Serializable request body for CallApi.saveCallRecord. Only callType, callTime, callResult,
 * telphone and name are read there and sent as JSON. The remaining fields are held with setters,
 * and some getters, for other callers. Every String field starts as an empty string and callTime
 * starts at 0, so an unset field is sent as "" or 0 rather than null.
 */
package com.pelmenix.webrtcclient.p2pcall;

import java.io.Serializable;

public class CallRequest implements Serializable {
    private String callType = "";
    /**
     * Sent as the JSON field "callTime" as a number; this class does not set a unit.
     */
    private long callTime = 0;
    private String callResult = "";
    /**
     * The field name is kept as spelled, matching the "telphone" JSON key sent by CallApi.
     */
    private String telphone = "";
    private String name = "";
    private String callDate = "";
    private String callSource = "";
    private String jcId = "";
    private String displayName = "";
    private String userId = "";
    /**
     * Has a setter but no getter, so only code inside this class can read it.
     */
    private String sessionTag = "";

    public String getUserId() {
        return userId;
    }

    public void setCallTime(long callTime) {
        this.callTime = callTime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getJcId() {
        return jcId;
    }

    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setCallSource(String callSource) {
        this.callSource = callSource;
    }


    public String getCallType() {
        return callType;
    }

    public void setCallDate(String callDate) {
        this.callDate = callDate;
    }

    public long getCallTime() {
        return callTime;
    }

    public void setJcId(String jcId) {
        this.jcId = jcId;
    }


    public String getCallResult() {
        return callResult;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTelphone() {
        return telphone;
    }

    public void setTelphone(String telphone) {
        this.telphone = telphone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    public void setCallResult(String callResult) {
        this.callResult = callResult;
    }
}
