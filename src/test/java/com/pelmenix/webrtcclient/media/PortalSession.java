package com.pelmenix.webrtcclient.media;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test helpers: log a seeded user in at the portal stand-in, and wait for a Volley reply on the main looper. */
final class PortalSession {

    private PortalSession() {
    }

    /** Logs in at the account endpoint and makes the session the app's (getUserInfo().getToken()). */
    static String logIn(String userName, String password) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + portal.PortalServer.PORT + "/api/login")
                .openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("userName=" + userName + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        String reply;
        try (InputStream in = conn.getInputStream()) {
            reply = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String token = new JSONObject(reply).getJSONObject("data").getString("JSESSIONID");
        MyApplication.getInstance().getUserInfo().setDepartment(token);
        return token;
    }

    /** Idles the main looper (Volley replies, posts) until the condition holds, at most ~10 s. */
    static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Forgets the FileProvider roots an earlier test cached (FileProvider keeps them in a static map, but each
     * Robolectric test has its own external storage directory).
     */
    static void freshFileProvider() throws Exception {
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
    }

    /** The next activity the app started (null if none). */
    static android.content.Intent started() {
        return shadowOf(MyApplication.getInstance()).getNextStartedActivity();
    }

    /** The meeting as the meeting lists hand it to the screens (MeetingApi2.queryMeetById, ConferenceParser2). */
    static com.pelmenix.webrtcclient.conference.model.Conference meeting(String id) throws Exception {
        Reply r = new Reply();
        com.pelmenix.webrtcclient.conference.MeetingApi2.queryMeetById(id, r);
        return com.pelmenix.webrtcclient.conference.ConferenceParser2.parseConference(r.await().getJSONObject("data"));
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

        /** Waits for the reply (Volley delivers on the main looper) and returns it as JSON. */
        JSONObject await() throws Exception {
            for (int i = 0; i < 200 && response == null && failure == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("no reply; failure: " + failure, response);
            return new JSONObject(response.toString());
        }
    }
}
