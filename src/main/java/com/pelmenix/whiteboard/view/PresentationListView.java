/*
 * Calls the presentation picker screen exposes to its presenter: opening pickers and the
 * whiteboard, showing messages, replacing the list and ending a pull-to-refresh.
 */
package com.pelmenix.whiteboard.view;

import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.whiteboard.model.Presentation;

import java.util.ArrayList;

public interface PresentationListView {
    void pickFromGallery();

    void openMeetingFiles(Conference conference);

    void openWhiteboard(Presentation presentation);

    void showMessage(String message);

    void setItems(ArrayList<Presentation> items);

    void setLoaded(boolean refreshing);

    void takePhoto();
}
