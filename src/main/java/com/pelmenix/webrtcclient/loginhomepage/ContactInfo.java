/*
 * Plain contact record whose fields default to empty strings, type 0 and status 1, so a field
 * reads as empty rather than null unless a setter stores null.
 */
package com.pelmenix.webrtcclient.loginhomepage;

import org.json.JSONArray;

/**
 * 联系人信息
 */
public class ContactInfo {
     
    private String name = ""; //名字，账号表示
    private String address = ""; //用于界面显示的地址，即电话号码或者密号或者sip地址
    private int type = 0 ; //账号类型
    private String displayName = ""; //界面显示名字，对于所有者是自己的账号
    private String email = ""; //邮箱
    private String phone = ""; //手机号
    private String remark = ""; //备注，账号id
    private int status = 1; //状态
    private String tag1 = "";
    private String tag2 = "";
    private String tag3 = "";
    private String tag4 = "";
    /**
     * Starts as an empty array, not null.
     */
    private JSONArray items = new JSONArray();

    public void setType(int type) {
        this.type = type;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
    public void setEmail(String email) {
        this.email = email;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
}
