/*
 * Sends login and phone-code requests as Volley POST requests to portal URLs built by the
 * application singleton. Each call first shows the shared progress indicator. It then adds the
 * request, with a tag, to the app's request queue. The callback's success and error listeners
 * receive the raw string response. For login, the string resource id passed as the login type
 * selects both the endpoint and the form fields.
 */
package com.pelmenix.webrtcclient.loginhomepage.model;

import android.util.Log;

import com.orhanobut.logger.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.pelmenix.webrtcclient.ProgressHelper;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

public class LoginApiImpl implements LoginApi {

    @Override
    public void requestLogin(final int loginType, final String account, final String credential, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        // The same resource id picks the endpoint here and the parameter set in getParams below.
        String url = app.buildPortalUrl(loginType);
        Log.d("login url", url);
        ProgressHelper.show();
        StringRequest request = new StringRequest(Request.Method.POST, url,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                switch (loginType) {
                    case R.string.api_login_by_phonecode:
                        params.put("phone", account);
                        params.put("code", credential);
                        break;
                    case R.string.api_login_by_salt:
                        params.put("phone", account);
                        params.put("salt", credential);
                        break;
                    case R.string.api_login:
                        params.put("userName", account);
                        params.put("password", credential);
                        break;
                }
                // Only the parameter names are logged, never the credentials
                Logger.t("login params").d(params.keySet());
                return params;
            }
        };
        request.setShouldCache(false);
        // The first attempt times out after 10 s, with one retry. The backoff multiplier of 1.0
        // raises the retry's timeout to 10 + 10 = 20 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag((Object) "loginRequest");
    }

    @Override
    public void requestPhoneCode(final String phone, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        String url = String.format(app.buildPortalUrl(R.string.api_get_phonecode));
        ProgressHelper.show();
        Log.d("apiGetPhoneCode url ", url);
        StringRequest request = new StringRequest(Request.Method.POST, url,
                ApiCallbacks.successListener(callback), ApiCallbacks.errorListener(callback)) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                return params;
            }
        };
        // Timeout of 30 s, with one retry at 30 + 30 = 60 s. Unlike login, caching is left at its
        // default here.
        request.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 1, 1.0F));
        app.getRequestQueue().add(request).setTag((Object) "getPhoneCodeRequest");
    }
}
