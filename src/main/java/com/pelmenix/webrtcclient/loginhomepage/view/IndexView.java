/*
 * Main page callbacks. For each of six pages (meeting, directories, call, setup, SIP call,
 * document), one method selects its menu item and one shows its page. Further calls cover loading,
 * recording state and clickability, STOMP messages, a missing department, and the unread-document
 * mark.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import org.json.JSONObject;

/**
 * 主页（IndexActivity，底部菜单 + 各个页签）由 MeetingPresenter 调用的界面接口
 */
public interface IndexView {

    void setRecordClickable(boolean clickable);

    void updateRecordStatus(String status);

    void onStompMessage(JSONObject message);

    void onDepartmentMissing();

    void hideDepartmentViews();

    void showLoading();

    void dismissLoading();

    void resetMenuSelection();

    void selectMeetingMenu();

    void selectDirectoriesMenu();

    void selectCallMenu();

    void selectSetupMenu();

    void selectSipCallMenu();

    void selectDocumentMenu();

    void showMeetingPage();

    void showDirectoriesPage();

    void showCallPage();

    void showSetupPage();

    void showSipCallPage();

    void showDocumentPage();

    void showUnreadDocuments();

    void hideUnreadDocuments();
}
