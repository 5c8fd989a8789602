/*
 * Contract for the two login network calls. Results arrive asynchronously through the given
 * response callback, not as return values.
 */
package com.pelmenix.webrtcclient.loginhomepage.model;

import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

public interface LoginApi {
    void requestLogin(int loginType, String phoneOrAccount, String phoneCodeOrPassword, ApiCallbacks.ResponseCallback callback);

    void requestPhoneCode(String phone, ApiCallbacks.ResponseCallback callback);
}
