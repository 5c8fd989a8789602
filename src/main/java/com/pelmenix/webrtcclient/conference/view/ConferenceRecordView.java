/*
 * Contract for a screen listing Conference records: show a whole list, add, remove or mark single
 * entries, refresh, toggle loading and an empty placeholder, end a refresh through stopRefresh,
 * and show one ConferenceDetail.
 */
package com.pelmenix.webrtcclient.conference.view;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.ConferenceDetail;

import java.util.ArrayList;

public interface ConferenceRecordView {
    public void showConferences(ArrayList<Conference> conferences);
    public void showTitle(String title);
    public void setLoading(boolean loading);
    public void showConferenceData(ConferenceDetail conferenceDetail);
    public void addConference(Conference conference);
    public void removeConference(Conference conference);
    public void markConference(Conference conference);
    public void refreshList();
    public void showEmpty();
    public void hideEmpty();
    public void stopRefresh();
}
