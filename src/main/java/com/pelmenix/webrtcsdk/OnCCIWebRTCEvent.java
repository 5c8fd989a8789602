/*
 * Listener for WebRTC SDK events: incoming calls and their cancellation; conference connect,
 * disconnect and failure; layout and media changes; participant add, change, remove and sync;
 * presentation results; registration outcome; data video start and end; messages and log paths. It
 * declares no default methods, so an implementer must supply every callback.
 */
package com.pelmenix.webrtcsdk;

import java.util.UUID;

import org.json.JSONObject;

public interface OnCCIWebRTCEvent {
    void onIncomingCall(String conferenceAlias, String name, String uri, String callType, String participantName);

    void onIncomingCallCancelled(JSONObject object);

    void onConferenceSwitchMediaStatus(boolean media, boolean video);

    void onConferenceConnected();

    void onConferenceDisconnected(String reason);

    void onConferenceDisconnectedByCode(int reason, String failCode);

    void onConferenceFailure(int code);

    void onCallDisconnected(UUID uuid, String reason);

    /**
     * Receives one of the EnumUtils.LAYOUT_MODE values, RESET included.
     */
    void onConferenceLayoutUpdated(EnumUtils.LAYOUT_MODE layoutMode);
    
    void onConferenceMediaConnected();

    void onConferenceUpdate(boolean muted, boolean unmuted);

    void onDataVideoFrame();

    void onPostPresentationFailure();

    void onPostPresentationSuccess();

    void onRegistered();

    void onRegisterfailure();

    void onStageUpdate(Participant[] participants);

    void onParticipantChanged(Participant p);

    void onParticipantAdded(Participant p);

    void onParticipantRemoved(Participant p);

    void onParticipantSyncEnd(Participant[] p);

    void onSelfVideoClicked();

    void onConnectionReset();

    void onMessageRecieved(String splitIds, String s, String message);

    void onDataVideoEnd();

    void onDataVideoBegin(String json);

    void onLogPath(String path);
}
