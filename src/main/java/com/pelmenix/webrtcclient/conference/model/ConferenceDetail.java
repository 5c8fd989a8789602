package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ConferenceDetail implements Serializable {
    private String title="", speaker="";
    private String code="", cover="", organizer="";
    private ArrayList<String> keywords=new ArrayList<>();
    private ConferenceType type=ConferenceType.Conference;
    private PriceType priceType=PriceType.Free;

    private boolean recorded=false;
    private String hostName="";
    private String link="", location="";
    private String remark="", poster="";
    private String summary="";

    private String password="", notice="";
    private Conference.LiveState liveState=Conference.LiveState.Live_UnStart;
    private long startTime=0, endTime=0;

    public enum ConferenceType{
        Conference,
        Training,
        Lecture,
        Release,
        BBS,
        Other;
    }

    public enum PriceType{
        Free,
        Pay;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLiveState(Conference.LiveState liveState) {
        this.liveState = liveState;
    }

    public void setType(ConferenceType type) {
        this.type = type;
    }

    public void setRecorded(boolean recorded) {
        this.recorded = recorded;
    }

    public void setPriceType(PriceType priceType) {
        this.priceType = priceType;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public Conference.LiveState getLiveState() {
        return liveState;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover() {
        return cover;
    }

    public void setOrganizer(String organizer) {
        this.organizer = organizer;
    }

    public String getOrganizer() {
        return organizer;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public ArrayList getKeywords() {
        return keywords;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public ConferenceType getType() {
        return type;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public PriceType getPriceType() {
        return priceType;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isRecorded() {
        return recorded;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getPoster() {
        return poster;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }
}
