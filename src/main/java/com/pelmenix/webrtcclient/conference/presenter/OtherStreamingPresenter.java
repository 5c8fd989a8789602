/*
 * Contract for the streaming input screen: load a meeting from an intent, check its password need,
 * route clicks, start streaming.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Intent;
import android.view.View;

import com.pelmenix.webrtcclient.conference.model.Conference;

public interface OtherStreamingPresenter {
    boolean isPasswordRequired();

    Conference getMeeting();

    void onClick(View clickedView);

    void setIntentData(Intent data);

    void startStreaming();//开启视频直播
}
