package com.pelmenix.webrtcclient.conference.presenter;

import android.view.View;

/**
 * Contract for the personal meeting room settings: reset, clicks, PIN checks and back navigation.
 */
public interface PersonalVmrContract {

    void reset();

    void onViewClick(View view);

    boolean isValidPin(String pin);

    boolean isSamePin(String pin1, String pin2);

    void onBack();
}
