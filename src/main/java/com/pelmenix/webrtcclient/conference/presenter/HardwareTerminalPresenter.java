/*
 * Contract for the hardware-terminal screen's presenter: intent parsing, loading the terminal
 * account and meetings, click handling, joining a Conference, and the last-call time.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Intent;
import android.view.View;

import com.pelmenix.webrtcclient.conference.model.Conference;

public interface HardwareTerminalPresenter {
    void loadTerminalAccount();

    void setLastCallTime(long l);

    void parseIntent(Intent intent);

    void onClick(View view);

    void joinTerminal(Conference conference);

    void loadMeetings();
}
