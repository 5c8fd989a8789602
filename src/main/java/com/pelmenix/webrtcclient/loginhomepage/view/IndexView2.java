/*
 * New home page callbacks: loading and message display, a join error code or the joined
 * Conference, and openers for profile, scanner, documents, contacts, joining, a meeting's detail
 * and a meeting type's page. The rest cover the loaded meeting list, its updates, and the
 * not-logged-in route to login.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import com.pelmenix.webrtcclient.conference.model.Conference;

import java.util.ArrayList;

/**
 * 新首页 (NewIndexActivity), 由 IndexPresenterImpl 调用
 */
public interface IndexView2 {
    void showLoading();

    void hideLoading();

    void showMessage(String msg);

    void showJoinError(int errCode);

    void onMeetingJoined(Conference conference);

    void openProfile();

    void openMeetingPage(int meetingType);

    void onFloatButtonClick();

    void openScanner();

    void showAllMeetings();

    void openDocuments();

    void openContacts();

    void openJoinMeeting();

    void openMeetingDetail(Conference conference);

    void onMeetingsLoaded(boolean success);

    void showMeetings(ArrayList<Conference> meetings);

    void onMeetingListUpdated();

    void onNotLoggedIn();

    void goToLogin();
}
