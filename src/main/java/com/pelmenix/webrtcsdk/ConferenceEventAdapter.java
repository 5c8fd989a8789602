/*
 * Provides empty default bodies for a set of conference event callbacks: connection state,
 * participant changes one at a time or in arrays, raw JSON messages, info, warning and error
 * notices, a received UUID, mute state and layout mode.
 */
package com.pelmenix.webrtcsdk;

import java.util.UUID;

/**
 * Every method body is empty, so a subclass overrides only the events it handles and the others do
 * nothing.
 */
public class ConferenceEventAdapter {

    public void onReset()    {
    }

    public void onConnected()    {
    }

    public void onDisconnected()    {

    }

    public void onReconnecting()    {
    }

    public void onParticipantJoined(Participant participant)    {
    }

    public void onParticipantUpdated(Participant participant)   {
    }

    public void onParticipantLeft(Participant participant)  {
    }

    public void onParticipantsUpdated(Participant[] participants)   {
    }

    public void onParticipantsRemoved(Participant[] participants)   {
    }

    public void onMessage(String json) {
    }

    public void onInfo(String type, String title, String body)  {
    }

    public void onWarning(String message)   {
    }

    public void onError(String message) {

    }

    public void onUuidReceived(UUID uuid, String s) {
    }

    public void onMuteChanged(boolean video, boolean audio) {
    }

    public void onLayoutModeChanged(EnumUtils.LAYOUT_MODE layoutMode) {
    }

}
