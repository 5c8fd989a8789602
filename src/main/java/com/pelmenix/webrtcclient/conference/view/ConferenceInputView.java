/*
 * Contract for a join form: supply meeting number and password, join, clear fields or show an
 * error.
 */
package com.pelmenix.webrtcclient.conference.view;

public interface ConferenceInputView {
    public String getMeetingNumber();
    public String getMeetingPassword();
    public void joinMeeting();
    public void clearInputs();
    public void showError();
}
