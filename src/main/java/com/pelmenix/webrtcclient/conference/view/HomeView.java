/*
 * Home screen actions, each invoked by the click handler for a tapped control; createMeeting takes
 * its model as an int code.
 */
package com.pelmenix.webrtcclient.conference.view;

/**
 * 会议首页 (MeetingFragment) 的按钮动作, 由 HomeClickHandlerImpl 按点击的控件调用
 */
public interface HomeView {
    void createMeeting(int meetingModel);

    void dismissMenu();

    void openJoinMeeting();

    void openHostMeeting();

    void showInMeetingTip();

    void openScanner();

    void openHistory();

    void openOfficialSite();

    void openSearch();

    void openProfile();

    void openUserGuide();
}
