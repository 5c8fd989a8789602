/*
 * Declares conference operations that take a VmrInfo or a JSONObject as input and deliver their
 * outcome to an ApiCallbacks.ResponseCallback; even cancelRequests takes a callback.
 */
package com.pelmenix.webrtcclient.conference.api;

import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.myhomepage.VmrInfo;

import org.json.JSONObject;

public interface ConferenceApi {
    void cancelRequests(final ApiCallbacks.ResponseCallback callback);
    void submitMeeting(VmrInfo conferenceInfo, boolean isUpdate, final ApiCallbacks.ResponseCallback callback);
    void saveAttribute(JSONObject content, final ApiCallbacks.ResponseCallback callback);
    void queryAttribute(JSONObject content, final ApiCallbacks.ResponseCallback callback);
    void startLive(JSONObject content, final ApiCallbacks.ResponseCallback callback);
}
