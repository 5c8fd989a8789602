package com.pelmenix.webrtcclient.myhomepage;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test helpers: log a seeded user in at the portal stand-in, and wait for a Volley reply on the main looper. */
final class ProfilePortal {

    private ProfilePortal() {
    }

    /** Logs in with api_login and keeps what LoginHelper keeps: JSESSIONID as the token, the user id. */
    static void logIn(String userName, String password) throws Exception {
        MyApplication app = MyApplication.getInstance();
        HttpURLConnection conn = (HttpURLConnection) new URL(app.buildPortalUrl(R.string.api_login)).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("userName=" + userName + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject data;
        try (InputStream in = conn.getInputStream()) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
        }
        app.getUserInfo().setDepartment(data.getString("JSESSIONID"));
        app.getUserInfo().setCountry(data.getString("id"));
    }

    /** A callback that keeps what it got: the reply, or the failure message. */
    static final class Reply implements ApiCallbacks.ResponseCallback {
        Object response;
        String failure;

        @Override
        public void onSuccess(Object response) {
            this.response = response;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
        }

        /** Waits for the reply (Volley delivers on the main looper) and returns it. */
        Object await() throws Exception {
            for (int i = 0; i < 200 && response == null && failure == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("no reply; failure: " + failure, response);
            return response;
        }

        JSONObject json() throws Exception {
            return new JSONObject(await().toString());
        }
    }
}
