/*
 * Contract for a screen that shows and edits one Conference: loading state, title, showing and
 * updating the conference, enabling and clearing inputs, date and time pickers, member list and
 * invite dialog, then isValid, buildJson and submit for saving, plus recording and share toggles.
 * getConference and getMeetingType read state back.
 */
package com.pelmenix.webrtcclient.conference.view;

import com.pelmenix.webrtcclient.conference.model.Conference;

import org.json.JSONObject;

public interface ConferenceDetailView {
    public void showLoading();
    public void showTitle(String title);
    public void showConference(Conference conference);
    public void hideLoading();
    public void updateConference(Conference conference);
    public void setEnabled(boolean enabled);
    public void clearData();
    public void setChecked(boolean checked);
    public void showDatePicker();
    public void showTimePicker();
    public void showMemberList();
    public void refreshMembers();
    public void showInviteDialog();
    public boolean isValid();
    public void submit();
    public JSONObject buildJson();
    public void showCopyToast();
    public void finishPage();
    public void showRecording();
    public void stopRecording();
    public void showShare();
    public void hideShare();
    public int getMeetingType();
    public Conference getConference();
    public void reload();
}
