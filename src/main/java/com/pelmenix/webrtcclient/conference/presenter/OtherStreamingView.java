/*
 * Declares a title getter, click routing and intake of intent data.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.content.Intent;
import android.view.View;

public interface OtherStreamingView {
    String getTitle();

    void onClick(View clickedView);

    void setIntentData(Intent data);
}
