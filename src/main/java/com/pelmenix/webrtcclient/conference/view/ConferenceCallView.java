/*
 * Contract a call screen offers its controller: showing progress, name, number, contact and call
 * type, a status line toggled by a flag, a dial input with keypad show and hide, ringtone and mute
 * controls, and starting and finishing the call. getInput and getAlias hand typed text back.
 */
package com.pelmenix.webrtcclient.conference.view;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;

public interface ConferenceCallView {
    public void showProgress();
    public void showName(String name);
    public void showCallStatus(boolean show, String alias, String number,
                               String callTypeName);
    public void showContact(ContactProfile contactProfile);
    public void hideProgress();
    public void showNumber(String number);
    public void showCallType(int callType);
    public void clearInput();
    public void setInput(String s);
    public void showKeypad();
    public void hideKeypad();
    public void startCall();
    public String getInput();
    public String getAlias();
    public void playRingtone();
    public void stopRingtone();
    public void showMute();
    public void hideMute();
    public void finishCall();
}
