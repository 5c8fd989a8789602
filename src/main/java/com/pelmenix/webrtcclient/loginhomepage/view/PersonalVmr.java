/*
 * Broad view contract that mixes several concerns: personal meeting room details (number, pins,
 * name, conference info, status), progress and error display, a username, password and company
 * login form, and navigation to the register, forgotten-password, history, protocol and login-mode
 * screens; setCallback takes a ContactProfile.
 */
package com.pelmenix.webrtcclient.loginhomepage.view;

import com.pelmenix.webrtcclient.contact.model.ContactProfile;
import com.pelmenix.webrtcclient.conference.model.Conference;

public interface PersonalVmr {
    void save();

    void showMeetingNumber(String number);

    void updateInfo(boolean isPersonal,String vmrNum, String hostPin, String guestPin);

    void fetchDetails();

    void setLoginType(String type);

    void setStatus(int status);

    String getRoomNumber();

    void setRoomNumber(String number);

    String getPin();

    void setPin(String pin);

    Conference getConferenceInfo();

    void setName(String name);

    void onSubmit();

    void onCancel();

    void showProgress();

    void hideProgress();

    void showError();

    void reset();

    String getUsername();

    String getPassword();

    String getCompany();

    void onLogin();

    void onRegister();

    void onForgot();

    void openHistory();

    void openProtocol();

    void openLoginMode();

    void switchToPhone();

    void switchToAddress();

    void setCallback(ContactProfile profile);
}
