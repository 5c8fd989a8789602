/*
 * Single callback through which the home screen's clicks are routed by view id.
 */
package com.pelmenix.webrtcclient.conference.presenter;

import android.view.View;

public interface HomeClickHandler {
    void onClick(View view);
}
