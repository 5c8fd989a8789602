/*
 * Contract for conference feedback calls: counting feedback, listing it by status and page,
 * reading one user's status, and submitting a user's feedback.
 */
package com.pelmenix.webrtcclient.conference.api;

import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import org.json.JSONObject;

public interface FeedbackApi {
    void getFeedbackNum(String confId, ApiCallbacks.ResponseCallback callback);

    void getFeedbackByStatus(String confId, String feedbackStatus, int pageNo, ApiCallbacks.ResponseCallback callback);

    void getUserFeedbackStatus(String confId, String userId, ApiCallbacks.ResponseCallback callback);

    void putUserFeedback(String confId, JSONObject result, ApiCallbacks.ResponseCallback callback);

}
