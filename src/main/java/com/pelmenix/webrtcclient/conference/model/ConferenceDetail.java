/*
 * Holds the publishing side of a conference: cover image, password, introduction, keywords,
 * category, pricing, whether playback is allowed, stream addresses for RTMP and HLS, a page URL
 * and title, plus live state and times. It is a serializable bean tied to a Conference only
 * through the conferenceId string; no object reference is kept. Live state reuses
 * Conference.LiveState so both objects use the same set of values. Defaults are empty strings,
 * Conference type, Free pricing, Live_UnStart and zero times.
 */
package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ConferenceDetail implements Serializable {
    private String id="", conferenceId="";
    private String imgUrl="", password="", introduce="";
    /**
     * Created empty; getKeywords hands out this list itself.
     */
    private ArrayList<String> keywords=new ArrayList<>();
    /**
     * Defaults to Conference type and Free pricing until the setters run.
     */
    private ConferenceType type=ConferenceType.Conference;
    private PriceType priceType=PriceType.Free;

    private boolean lookBack=false;
    /**
     * Stream addresses come in SD and HD variants for both RTMP and HLS, each stored separately;
     * nothing here chooses one or falls back to another when one is empty.
     */
    private String rtmpSDUrl="";
    private String rtmpHDUrl="", hlsSDUrl="";
    private String hlsHDUrl="", title="";
    private String url="";

    /**
     * Times kept as strings with no parsing or format check.
     */
    private String createDatetime="", modifyDatetime="";
    private Conference.LiveState liveState=Conference.LiveState.Live_UnStart;
    /**
     * startTime and endTime are longs starting at 0; no ordering between them is enforced.
     */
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

    public void setCreateDatetime(String createDatetime) {
        this.createDatetime = createDatetime;
    }

    public void setLiveState(Conference.LiveState liveState) {
        this.liveState = liveState;
    }

    public void setType(ConferenceType type) {
        this.type = type;
    }

    public void setLookBack(boolean lookBack) {
        this.lookBack = lookBack;
    }

    public void setPriceType(PriceType priceType) {
        this.priceType = priceType;
    }

    public void setModifyDatetime(String modifyDatetime) {
        this.modifyDatetime = modifyDatetime;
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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setRtmpSDUrl(String rtmpSDUrl) {
        this.rtmpSDUrl = rtmpSDUrl;
    }

    /**
     * Returned as a raw ArrayList, so elements come back as Object and callers cast them to
     * String.
     */
    public ArrayList getKeywords() {
        return keywords;
    }

    public void setRtmpHDUrl(String rtmpHDUrl) {
        this.rtmpHDUrl = rtmpHDUrl;
    }

    public ConferenceType getType() {
        return type;
    }

    public void setHlsSDUrl(String hlsSDUrl) {
        this.hlsSDUrl = hlsSDUrl;
    }

    public PriceType getPriceType() {
        return priceType;
    }

    public void setHlsHDUrl(String hlsHDUrl) {
        this.hlsHDUrl = hlsHDUrl;
    }

    public boolean isLookBack() {
        return lookBack;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
