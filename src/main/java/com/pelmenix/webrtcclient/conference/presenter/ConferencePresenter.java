/*
 * Declares the operations a conference-screen presenter offers and has no behavior of its own. It
 * covers lifecycle hooks (register, unregister and setupContext taking a Context, parseIntent,
 * resume, pause, onResumeStart, release) and user actions (view clicks, applying to speak,
 * replying to an application, inviting, ending or leaving the meeting, sharing, whiteboard). It
 * also has paired setters and queries for audio and video state such as speaker, headsets, route,
 * mic and video. Invitations travel as JSON: toInviteJson turns a list of SipAccount into a
 * JSONArray, the same type inviteParticipants accepts, and handleMessage takes a JSONObject and
 * may throw JSONException to its caller.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.conference.model.SipAccount;
import com.pelmenix.webrtcclient.contact.model.ContactProfile;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface ConferencePresenter {
    boolean canEndMeeting();

    void applyToSpeak();

    void handleBack();

    JSONArray toInviteJson(ArrayList<SipAccount> sipAccounts);

    void refresh();

    void endMeeting(int i);

    void register(Context context);

    void setupContext(Context context, boolean needContact);

    void parseIntent(Intent intent);

    void onViewClick(View v);

    void replyApplication(View view, String text);

    void inviteParticipants(JSONArray jsonArray);

    void handleMessage(JSONObject jsonObject) throws JSONException;

    void setSharingPicture(boolean loading);

    void release();

    void unregister(Context context);

    void syncContacts(ArrayList<ContactProfile> profiles);

    void setRouteChanged(boolean enable);

    void setApplyPending(boolean enable);

    boolean isVideoMuted();

    void setSpeakerOn(boolean enable);

    boolean isSelfViewMuted();

    boolean isMicLocked();

    void setNoWiredHeadset(boolean enable);

    boolean isMicMuted();

    void setNoBluetoothHeadset(boolean enable);

    boolean isSharingPicture();

    boolean isAudioOnly();

    boolean isRouteChanged();

    boolean isSpeakerOn();

    Conference getMeeting();

    boolean isFloatWindow();

    boolean isRecordEnabled();

    SipAccount getSelf();

    int getDuration();

    String getToken();

    boolean isApplyPending();

    void showLoading();

    void leaveMeeting();

    void loadApplicants();

    String getPicturePath();

    void resume();

    void pause();

    void startWhiteboard();

    void startShare();

    void onResumeStart();
}
