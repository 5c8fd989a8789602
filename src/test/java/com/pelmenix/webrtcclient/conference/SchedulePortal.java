package com.pelmenix.webrtcclient.conference;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.conference.api.MeetingApiClient;
import com.pelmenix.webrtcclient.conference.model.Conference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Test helpers for the meeting jobs: log a seeded user in at the portal stand-in, schedule a meeting, wait for replies. */
public final class SchedulePortal {

    private SchedulePortal() {
    }

    /** Logs in at the account endpoint and makes the session and the user id the app's. */
    public static void logIn(String userName, String password) throws Exception {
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
        JSONObject data = new JSONObject(reply).getJSONObject("data");
        MyApplication.getInstance().getUserInfo().setDepartment(data.getString("JSESSIONID"));
        MyApplication.getInstance().getUserInfo().setCountry(data.getString("id"));
    }

    /**
     * Schedules a video meeting tomorrow for alice (1001) with bob (1002) and a guest, in the Boardroom, with the JSON
     * NewMeetingActivity.buildJson sends, through the call NewMeetingPresenter.createConference makes; returns the reply.
     */
    static JSONObject scheduleMeeting(String name) throws Exception {
        return scheduleMeeting(name, false);
    }

    /** As above; {@code now}: an instant audio-only meeting, going at once. */
    static JSONObject scheduleMeeting(String name, boolean now) throws Exception {
        JSONObject json = new JSONObject();
        json.put("name", name);
        json.put("agenda", "Plan the launch");
        json.put("duration", 60);
        json.put("number", "");
        json.put("guestEnabled", true);
        json.put("notifiedMode", new JSONArray().put("email").put("message").put("IM").put("wechat"));
        json.put("type", "common");
        json.put("startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L)));
        json.put("hostPasswordType", "random");
        json.put("guestPasswordType", "random");
        json.put("id", "");
        JSONArray people = new JSONArray();
        people.put(person("Alice Chen", "1001", "user", "alice@example.com", "13800138001", false));
        people.put(person("Bob Li", "1002", "user", "bob@example.com", "13800138002", false));
        people.put(person("Carol Wang", "", "personal", "carol@example.com", "13800138003", true));
        json.put("participants", people);
        json.put("record", false);
        json.put("mcpin", "");
        json.put("pin", "");
        json.put("guestPin", "");
        json.put("needHost", false);
        json.put("autoCall", true);
        json.put("beforeNotice", false);
        json.put("notices", new JSONArray());
        json.put("location", "Boardroom");
        json.put("video", true);
        json.put("checkIn", true);
        if (now) json.put("type", "immediate").put("startTime", "").put("video", false);
        Reply created = new Reply();
        new MeetingApiClient().queryAttribute(json, created);
        return created.await();
    }

    /** The meeting as the portal now has it, parsed as the screens parse it. */
    static Conference meeting(String id) throws Exception {
        Reply detail = new Reply();
        MeetingApi2.queryMeetById(id, detail);
        return ConferenceParser2.parseConference(detail.await().getJSONObject("data"));
    }

    /** The activity the app started last (null if none). */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The popup the app showed last. */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static JSONObject person(String name, String id, String type, String email, String phone, boolean guest) throws Exception {
        return new JSONObject().put("name", name).put("sourceId", id).put("contactType", type)
                .put("email", email).put("phone", phone).put("guest", guest);
    }

    /** Waits (Volley delivers on the main looper) until the condition holds. */
    public static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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

        JSONObject await() throws Exception {
            idleUntil(() -> response != null || failure != null);
            assertNotNull("no reply; failure: " + failure, response);
            return new JSONObject(response.toString());
        }
    }
}
