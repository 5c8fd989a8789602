/*
 * Holds one agenda item of a conference as a serializable bean: identity and user links, the
 * conference it belongs to, a name and speaker with contact details, a slot string, status and
 * free-text fields, and an integer order. Every string starts empty and order starts at 0, so
 * getters on a new item return non-null values. Setters store whatever they are given without
 * checks, so passing null replaces the empty default. Conference creates one of these as its
 * default agenda and swaps it through setAgenda.
 */
package com.pelmenix.webrtcclient.conference.model;

import java.io.Serializable;

public class Agenda implements Serializable {
    /**
     * Ids are plain strings and the class does not override equals, so two items with the same id
     * are still different objects unless callers compare these values themselves.
     */
    private String id="", userId="", conferenceUserId="";
    private String name="", speaker="";
    private String email="", phone="", wechatId="";
    private String remark="", slot="";
    private String conferenceId="", subtitle="";
    private String status="", detail="", note="";
    /**
     * Position of the item, stored as given; nothing checks for negative values or for duplicates
     * across items.
     */
    private int order=0;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setConferenceUserId(String conferenceUserId) {
        this.conferenceUserId = conferenceUserId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpeaker() {
        return speaker;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getWechatId() {
        return wechatId;
    }

    public void setWechatId(String wechatId) {
        this.wechatId = wechatId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
