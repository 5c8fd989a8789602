/*
 * Callbacks a meeting-list screen implements so the code driving it can add or show conferences,
 * report an empty state or messages, toggle loading, and show display preferences.
 */
package com.pelmenix.webrtcclient.conference.view;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.DisplayPreference;

import java.util.ArrayList;

public interface MeetingListView {
    void addMeeting(Conference conference);

    void showMeetingList(ArrayList<Conference> skuList);

    void onEmptyState();

    void showMessage(String message);

    void showLoading();

    void hideLoading();

    void showMeetingAttribute(DisplayPreference displayPreference);
}
