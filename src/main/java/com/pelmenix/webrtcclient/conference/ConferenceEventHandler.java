/*
 * Turns conference SDK callbacks into local broadcasts. Each handled callback may build an Intent
 * of extras, then hands it with one or more action names to send. send posts one copy per distinct
 * action, so every page waiting on any of those actions gets the same data. The chat callback also
 * appends to the shared message list in MyApplication first, and callbacks with empty bodies send
 * nothing.
 */
package com.pelmenix.webrtcclient.conference;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcsdk.EnumUtils;
import com.pelmenix.webrtcsdk.OnCCIWebRTCEvent;
import com.pelmenix.webrtcsdk.Participant;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.UUID;

/**
 * 会议SDK事件：转成本地广播，交给等待结果的页面（入会页、会议页、聊天室、成员权限页）
 */
public class ConferenceEventHandler implements OnCCIWebRTCEvent {

    private final Context context;

    public ConferenceEventHandler(Context context) {
        this.context = context;
    }

    /** 同一事件的各个广播（动作相同的只发一次），附带相同的数据 */
    private void send(Intent extras, String... actions) {
        // LinkedHashSet drops repeated actions but keeps their order, e.g. (A, B, A) sends A then
        // B. new Intent(extras) gives each action its own copy, so setAction on one does not touch
        // the others.
        for (String action : new LinkedHashSet<>(Arrays.asList(actions))) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(extras).setAction(action));
        }
    }

    private void send(String... actions) {
        send(new Intent(), actions);
    }

    @Override
    public void onConferenceConnected() {
        send(AppConstants.loginSuccess, AppConstants.ACTION_CALL_CONNECTED, AppConstants.callConnected);
    }

    @Override
    public void onConferenceFailure(int code) {
        // The code goes under both "ERRORCODE" and "error_code", so a receiver reading either key
        // gets it.
        send(new Intent().putExtra("ERRORCODE", code).putExtra("error_code", code),
                AppConstants.loginFailure, AppConstants.ACTION_CALL_ERROR);
    }

    @Override
    public void onConferenceMediaConnected() {
        send(AppConstants.ACTION_VIDEO_CONNECTED);
    }

    /**
     * Sends nothing; the disconnect broadcast comes only from onConferenceDisconnectedByCode.
     */
    @Override
    public void onConferenceDisconnected(String reason) {
    }

    @Override
    public void onConferenceDisconnectedByCode(int reason, String failCode) {
        // Only reason is forwarded, as "error_code"; failCode is not put in the broadcast.
        send(new Intent().putExtra("error_code", reason), AppConstants.conferenceDisconnect, AppConstants.ACTION_CALL_DISCONNECTED);
    }

    @Override
    public void onCallDisconnected(UUID uuid, String reason) {
        send(AppConstants.ACTION_CALL_ENDED);
    }

    @Override
    public void onMessageRecieved(String origin, String uuid, String message) {
        // The item is stored in the shared list before the broadcast, so a receiver that reads the
        // list already finds it. Position is always 0, the origin goes in tag and the text in
        // path.
        ConferenceItem item = new ConferenceItem();
        item.setPosition(0);
        item.setTag(origin);
        item.setPath(message);
        MyApplication.getInstance().getMessages().add(item);
        send(new Intent().putExtra("MSG", item), AppConstants.msgReceived, AppConstants.ACTION_CHAT_MESSAGE);
    }

    @Override
    public void onParticipantAdded(Participant p) {
        // Add, remove and change all send identical broadcasts carrying just the uuid string under
        // "P", so the action alone does not say which of the three happened.
        onParticipantChanged(p);
    }

    @Override
    public void onParticipantRemoved(Participant p) {
        onParticipantChanged(p);
    }

    @Override
    public void onParticipantChanged(Participant p) {
        send(new Intent().putExtra("P", p.uuid.toString()), AppConstants.participantChange, AppConstants.ACTION_ROSTER_CHANGED);
    }

    @Override
    public void onParticipantSyncEnd(Participant[] p) {
        // The synced array is not put in the broadcast; only the two actions go out.
        send(AppConstants.participantsChange, AppConstants.ACTION_ROSTER_CHANGED);
    }

    @Override
    public void onStageUpdate(Participant[] participants) {
        // Unlike the roster events, the whole array travels under EXTRA_PARTICIPANTS.
        send(new Intent().putExtra(AppConstants.EXTRA_PARTICIPANTS, participants),
                AppConstants.ACTION_SPEAKER_CHANGED, AppConstants.ACTION_STAGE_CHANGED);
    }

    @Override
    public void onConferenceLayoutUpdated(EnumUtils.LAYOUT_MODE layoutMode) {
        send(AppConstants.ACTION_LAYOUT_CHANGED);
    }

    @Override
    public void onDataVideoBegin(String json) {
        send(AppConstants.ACTION_PRESENTATION_STARTED);
    }

    @Override
    public void onDataVideoEnd() {
        send(AppConstants.ACTION_PRESENTATION_STOPPED);
    }

    @Override
    public void onConferenceSwitchMediaStatus(boolean media, boolean video) {
        send(AppConstants.ACTION_AUDIO_MODE_CHANGED);
    }

    @Override
    public void onIncomingCall(String conferenceAlias, String name, String uri, String callType, String participantName) {
        send(AppConstants.incomingCall);
    }

    @Override
    public void onIncomingCallCancelled(JSONObject object) {
    }

    @Override
    public void onConferenceUpdate(boolean muted, boolean unmuted) {
    }

    @Override
    public void onDataVideoFrame() {
    }

    @Override
    public void onPostPresentationFailure() {
    }

    @Override
    public void onPostPresentationSuccess() {
    }

    @Override
    public void onRegistered() {
    }

    @Override
    public void onRegisterfailure() {
    }

    @Override
    public void onSelfVideoClicked() {
    }

    @Override
    public void onConnectionReset() {
    }

    @Override
    public void onLogPath(String path) {
    }
}
