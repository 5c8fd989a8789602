/*
 * Contract between the presentation selection screen and its presenter: reading the launch intent,
 * loading and auto-refreshing the document list, loading resources for a chosen presentation,
 * uploading a picture, and exposing the conference read from the intent.
 */
package com.pelmenix.whiteboard.presenter;

import android.content.Intent;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.webrtcclient.myhomepage.ShareImage;
import com.pelmenix.whiteboard.model.Presentation;

public interface PresentationPresenter {

    void loadPresentations();

    void readIntent(Intent intent);

    void uploadPicture(final ShareImage image);

    void loadResources(Presentation presentation);

    void startAutoRefresh();

    void stopAutoRefresh();

    void openPresentation();

    void showLoading();

    void hideLoading();

    Conference getConferenceInfo();
}
