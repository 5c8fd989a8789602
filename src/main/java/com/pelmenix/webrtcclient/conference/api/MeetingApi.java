package com.pelmenix.webrtcclient.conference.api;

import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

/**
 * Meeting listing and start/end calls. cancelMeetingRequests drops whatever is still pending.
 */
public interface MeetingApi {

    void getMyMeeting(final ApiCallbacks.ResponseCallback callback);

    void getGoingMeetings(final ApiCallbacks.ResponseCallback callback);

    void startOrEndMeeting(int resId, String confId, final ApiCallbacks.ResponseCallback callback);

    void cancelMeetingRequests();
}
