/*
 * Base message passed between components. Every event carries an EventType, and callers may attach
 * a contact, a call item, a document or a free-form extra string through the setters. Subclasses
 * fix the type in their constructor through super and add their own public fields, so a receiver
 * can switch on getEventType before casting. Nothing here checks which optional fields go with
 * which type, and each one stays null until it is set.
 */
package com.pelmenix.webrtcclient.common.event;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.document.files.DocumentInfo;
import com.zenrimex.cloud.JCCallItem;

/**
 * event message
 */

public class EventMessage {
    /**
     * Kinds of action and, in the block marked code, outcome codes share one enum, so getEventType
     * can return either an action or a result such as BUSY or TIMEOUT.
     */
    public enum EventType {
        CREATE_CONTACTPERSON, // 创建联系人
        MODIFY_CONTACTPERSON, // 修改联系人
        DELETE_CONTACTPERSON, // 删除联系人

        ADD_SELECT_CONTACT, // 添加多选联系人
        REMOVE_SELECT_CONTACT, // 取消多选联系人

        ADD_FAVORITE_CONTACT,
        REMOVE_FAVORITE_CONTACT,
        CREATE_GROUP,
        DELETE_GROUP,
        UPDATE_GROUP,

        SHOW_CONTACTTTILE, // 显示联系人标题（发起P2P、电话、视频会议）
        HIDE_CONTACTTTILE, // 隐藏联系人标题

        PERMISSION_CALENDER_NOTICE, // 日程请求权限回复
        PERMISSION_CAMERA_AUDIO_NOTICE_P2P, // 直播间权限，测试音视频
        PERMISSION_CAMERA_AUDIO_NOTICE_CONTACT, // 通讯录，测试音视频
        PERMISSION_CONTACT, // 权限控制，要求重新申请权限
        START_CONFERENCE_TIMER, // 开始计时
        STOP_CONFERENCE_TIMER, // 停止计时
        RELOGIN, // 重新登录
        RELOGIN_FINISH, // 重新登录完成
        Exit, // 退出登录

        LOGIN, // 登录
        LOGOUT,
        LOGINSUCCESS,
        LOGINFAIL,

        CLIENT_STATE_CHANGE,

        CALL_ADD,
        CALL_UPDATE,
        CALL_REMOVE,
        CALL_MESSAGE_RECEIVED,
        CALL_UI,

        CONFERENCE_JOIN,
        CONFERENCE_LEAVE,
        CONFERENCE_STOP,
        CONFERENCE_QUERY,
        CONFERENCE_PARTP_JOIN,
        CONFERENCE_PARTP_LEAVE,
        CONFERENCE_PARTP_UPDATE,
        CONFERENCE_PROP_CHANGE,
        CONFERENCE_MESSAGE_RECEIVED,

        MESSAGE,

        STORAGE,

        GROUP_LIST,
        GROUP_INFO,


        // code
        NOT_FUND, // 用户不存在
        CALL_DECLINE, // 呼叫失败、被拒绝
        CALL_NOTLOGIN, //被叫没有登录
        CALL_FUNCTION_ERROR, // 发起P2P语音、视频条件不足
        TIMEOUT, // 超时
        NETWORK, // 网络
        OVER_LIMIT, // 超过会议室上限
        ANSWER_FAIL, // 加入会议室
        BUSY, // 用户忙
        USER_OFFLINE, // 用户离线
        OTHER, NONE, // 默认
        // code
        ACCOUNT_QUERY_USER_STATUS,

        CANCEL_DOC_SELECTED, //取消文档选取
        MODIFY_DOC_SELECTED, //修改文档选择个数
        MODIFY_DOC_SELECTED_RESOLUTION, //修改跟随主持人选择个数
        MODIFY_DOC_SELECTED_RECORD, //修改录制选择个数
        CANCEL_FILE_SELECTED, // 发送文件功能，取消视频选择
        CANCEL_RECORD_SELECTED, // 录像控制，取消视频选择
        REMOVE_DOC_SELECTED,
        P2PHISTORYLOG_CHANGED, // 呼叫记录，取消选择时，更改呼叫记录数据
        DOC_UNREAD_CHANGED, //消息中心，文档是否已读改变，重置无未读数量

        USER_INFO_CHANGE,

        START_SHARE, // 开始共享
        START_WHITEBOARD, // 开始共享白板

        APP_BACKGROUND,  //水印文字，app到了后台
        FAVORITE_TERMINAL_CHANGE, //视频终端收藏改变
        CONF_ENDED,  //会议结束
        TERMINAL_CALL, //视频终端是否在呼叫
    }

    /**
     * Null when the message is built with the no-argument constructor, until setEventType is
     * called.
     */
    private EventType eventType;

    /**
     * The contact, call item, document and extra payloads are independent and may all be null;
     * which ones a receiver reads depends on the event type.
     */
    private ContactProfile contact;

    private JCCallItem callItem;

    private DocumentInfo document;

    private String extra;

    /**
     * Leaves every field null, so a receiver switching on the type would see null until
     * setEventType is called.
     */
    public EventMessage() {

    }

    public EventMessage(EventType eventType) {
        this.eventType = eventType;
    }

    public DocumentInfo getDocument() {
        return document;
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }

    public void setDocument(DocumentInfo document) {
        this.document = document;
    }

    public void setCallItem(JCCallItem callItem) {
        this.callItem = callItem;
    }

    public void setContact(ContactProfile contact) {

        this.contact = contact;

    }

    public ContactProfile getContact() {
        return contact;
    }

    public EventType getEventType() {

        return eventType;

    }

    public JCCallItem getCallItem() {

        return callItem;

    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
