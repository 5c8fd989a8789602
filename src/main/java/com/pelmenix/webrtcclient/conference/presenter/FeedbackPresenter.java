/*
 * Contract with one call that takes a conference schedule id.
 */
package com.pelmenix.webrtcclient.conference.presenter;

public interface FeedbackPresenter {
    void showError(String nConfScheduleId);
}
