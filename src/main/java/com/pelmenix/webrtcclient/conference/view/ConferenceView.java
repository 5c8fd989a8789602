/*
 * Operations a conference screen offers to its presenter: showing and dismissing popups and
 * dialogs, and refreshing mic, camera, speaker and role state. They also cover chat, timer and
 * call-stats updates and switching between video and presentation layouts. Only getInputText,
 * saveDataScreenshot and getCompressedScreenshot return a value; every other method is a void
 * command.
 */
package com.pelmenix.webrtcclient.conference.view;

import android.graphics.Bitmap;

import com.pelmenix.webrtcclient.conference.ConferenceItem;
import com.pelmenix.webrtcclient.conference.MemberInfo;
import com.pelmenix.webrtcclient.conference.model.SipAccount;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * 会议页（VideoNewActivity）由 VideoPresenter 调用的界面接口
 */
public interface ConferenceView {

    void showMoreMenu();

    void showShareDataPopup();

    void showHangupDialog();

    void showLeaveOrEndDialog();

    void showStopPresentationDialog();

    void showEndMeetingConfirm();

    void showAppointHostPopup();

    void showApplicantPopup();

    void showRecordMemoryError();

    void refreshCallStats();

    void dismissAllPopups();

    void toggleOrientation();

    File saveDataScreenshot();

    Bitmap getCompressedScreenshot();

    void onNewChatMessage();

    void openChatroom();

    void hideAddAttendersPopup();

    void hideCallPopup();

    void hideVideoDataPopup();

    String getInputText();

    void openDrawActivity();

    void showApplyDialog();

    /**
     * target is an int code chosen by the caller; this interface defines no values for it.
     */
    void minimizeAndNavigate(int target);

    void addChatMessage(ConferenceItem item);

    void setTimerText(String time);

    /**
     * Takes the full applicant list and the current list separately, whereas updateRaisedHands
     * takes a single list.
     */
    void updateApplicants(ArrayList<MemberInfo> list, ArrayList<MemberInfo> currentList);

    /**
     * showNames is given on every call, so each update states by itself whether names are shown
     * with the talking SipAccount list.
     */
    void updateTalkingMembers(ArrayList<SipAccount> list, boolean showNames);

    void onServerMessage(JSONObject message);

    void selectDisplay(boolean presentation);

    void applySelfMediaState();

    void scheduleControlsHide(int seconds);

    void showToast(String error);

    void updateRecordState(JSONObject response);

    void updateRaisedHands(ArrayList<MemberInfo> applicantList);

    void refreshEditState(boolean refresh);

    void showToastResource(int warningId);

    void showNewShareNotice(boolean isPresentation);

    void setMicEnabled(boolean enabled);

    void openPresentationSelect();

    void applySharedImage();

    void stopPresentation();

    void showVideoLayout();

    void showPresentationLayout();

    void updateMicState();

    void updateCameraState();

    void updateSpeakerState();

    void finishSelf();

    void refreshRoleState();

    void onIdlePending();

    void onLayoutRefresh();

    void onMembersRefresh();

    void showDialInDialog();

    void showControls();

    void refreshSpeakerState();

    void onConnected();

    void onMediaChanged();

    void onShareStopped();

    void showAddAttendersPopup();

    void showVideoDataPopup();
}
