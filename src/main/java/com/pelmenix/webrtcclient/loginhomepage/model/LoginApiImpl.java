package com.pelmenix.webrtcclient.loginhomepage.model;

import android.util.Log;

import com.a.a.e_2;
import com.android.a.a_2;
import com.android.a.a.o;
import com.pelmenix.webrtcclient.Constants;
import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import java.util.HashMap;
import java.util.Map;

public class LoginApiImpl implements LoginApi {

    @Override
    public void requestLogin(final int loginType, final String account, final String credential, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        String url = app.buildPortalUrl(loginType);
        Log.d("login url", url);
        Constants.prepareRequest();
        o request = new o(1, url,
                ApiCallbacks.createListener(callback), ApiCallbacks.createErrorListener(callback)) {
            @Override
            protected Map<String, String> n() {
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
                e_2.a("login params").a(params.keySet());
                return params;
            }
        };
        request.a(false);
        request.a(new com.android.a.e(10 * 1000, 1, 1.0F));
        app.getRequestQueue().a(request).a((Object) "loginRequest");
    }

    @Override
    public void requestPhoneCode(final String phone, ApiCallbacks.ResponseCallback callback) {
        final MyApplication app = MyApplication.getInstance();
        String url = String.format(app.buildPortalUrl(R.string.api_get_phonecode));
        Constants.prepareRequest();
        Log.d("apiGetPhoneCode url ", url);
        o request = new o(1, url,
                ApiCallbacks.createListener(callback), ApiCallbacks.createErrorListener(callback)) {

            @Override
            protected Map<String, String> n() throws a_2 {
                Map<String, String> params = new HashMap<String, String>();
                params.put("phone", phone);
                return params;
            }
        };
        request.a(new com.android.a.e(30 * 1000, 1, 1.0F));
        app.getRequestQueue().a(request).a((Object) "getPhoneCodeRequest");
    }
}
