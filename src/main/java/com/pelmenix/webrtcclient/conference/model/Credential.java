package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;

public class Credential implements Serializable {
    private int code=0;
    private String message="";
    private Object data="";
    private int retries=0;
    private String token="";
    private String refreshToken="";

    public Credential(){

    }

    public String getToken() {
        return token;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
