/*
 * Declares the lifecycle, activity-result, click and join hooks that a meeting-join presenter
 * implements.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Intent;
import android.view.View;

public interface MeetingLoginContract {

    void onStart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onViewClick(View view);

    void requestJoin(String pin);

    void onStop();
}
