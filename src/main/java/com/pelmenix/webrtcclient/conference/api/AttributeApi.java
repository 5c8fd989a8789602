/*
 * Contract for saving the needHost and autoCall flags, answered through a ResponseCallback.
 */
package com.pelmenix.webrtcclient.conference.api;

import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

public interface AttributeApi {
    void saveAttribute(boolean needHost, boolean autoCall, ApiCallbacks.ResponseCallback callback);
}
