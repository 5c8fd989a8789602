package com.pelmenix.webrtcclient.conference;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static com.pelmenix.webrtcclient.PortalTestSupport.open;
import static com.pelmenix.webrtcclient.PortalTestSupport.started;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.PopupWindow;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.conference.api.MeetingApiClient;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.loginhomepage.MeetingLoginActivity;
import com.pelmenix.webrtcclient.loginhomepage.login.LoginHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import portal.SessionEndpoints;

/**
 * Meeting helpers: log in through the app, join the seeded going meeting 104 "All-hands" (number 8800501,
 * Alice's room; host PIN 1234, guest PIN 5678) and wait, schedule a meeting at the portal stand-in.
 */
final class Meetings {
    /**
     * These must match the seeded meeting 104 at the portal.
     */
    static final String ID = "104", NUMBER = "8800501", HOST_PIN = "1234", GUEST_PIN = "5678";

    private Meetings() {
    }

    /**
     * Each round sleeps 50 ms, then runs what background threads posted to the main looper;
     * idle(10) waits about 500 ms.
     */
    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs in as the login screen does (LoginHelper), then forgets the screens it opened. */
    static void logIn(String user, String password) throws Exception {
        // A bare activity serves as the context LoginHelper needs.
        LoginHelper.login(open(Activity.class, new Intent()), user, password, false, false);
        // Waits for the login refresh, then runs five more rounds (about 250 ms) for the work that
        // follows it.
        idleUntil(() -> MyApplication.getInstance().getLoginRefreshed());
        idle(5);
        // Forgets the screens the login opened, so later started() calls see only what the test
        // itself starts.
        shadowOf(MyApplication.getInstance()).clearNextStartedActivities();
    }

    static void grantCameraAndMicrophone() {
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Opens the meeting link pelmenix://meeting?conference=&pin=&name= on the guest join screen. */
    static MeetingLoginActivity openLink(String pin, String name) {
        grantCameraAndMicrophone();
        // The pin and name go into the query unencoded, so they must not contain characters such
        // as & or =.
        Uri link = Uri.parse("pelmenix://meeting?conference=" + NUMBER + "&pin=" + pin + "&name=" + name);
        return open(MeetingLoginActivity.class, new Intent(Intent.ACTION_VIEW, link));
    }

    /** Joins meeting 104 by its link and waits in the video screen until the portal has this device in the meeting. */
    static VideoNewActivity joinByLink(String pin) throws Exception {
        openLink(pin, "Gu");
        VideoNewActivity video = open(VideoNewActivity.class, started(VideoNewActivity.class));
        // The video screen is opened from the join screen's intent; the wait ends once the portal
        // lists this device, then about 500 ms more.
        idleUntil(() -> me() != null);
        idle(10);
        return video;
    }

    /** This device's terminal in meeting 104 as the portal holds it. */
    static Map<String, Object> me() {
        // Null until the SDK has a UUID, so idleUntil keeps waiting.
        if (MyApplication.getInstance().getSdk().getUUID() == null) return null;
        for (Map<String, Object> t : SessionEndpoints.terminals(ID)) {
            // Terminals are matched on participantId against the UUID's string form.
            if (t.get("participantId").equals(MyApplication.getInstance().getSdk().getUUID().toString())) return t;
        }
        return null;
    }

    /** Another guest, Dan, joins meeting 104 from his own app; returns his session. */
    static String danJoins() throws Exception {
        // Posts straight to the portal as Dan (participant "dan-1") with the guest PIN, and
        // returns the token from the reply's data.
        return PortalTestSupport.post("/api/noaccount/session?token=", "{\"number\":\"" + NUMBER + "\",\"password\":\"" + GUEST_PIN
                + "\",\"participantId\":\"dan-1\",\"userName\":\"Dan\"}").getJSONObject("data").getString("token");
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
        // The guest has no source id and a "personal" contact type.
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
        // JSONObject.put returns the same object, so this overrides type, clears startTime and
        // turns video off in one chain.
        if (now) json.put("type", "immediate").put("startTime", "").put("video", false);
        PortalTestSupport.Reply created = new PortalTestSupport.Reply();
        new MeetingApiClient().queryAttribute(json, created);
        // Blocks until the portal answers and returns its reply.
        return created.await();
    }

    /** The popup the app showed last. */
    static PopupWindow popup() {
        return shadowOf(MyApplication.getInstance()).getLatestPopupWindow();
    }

    private static JSONObject person(String name, String id, String type, String email, String phone, boolean guest) throws Exception {
        return new JSONObject().put("name", name).put("sourceId", id).put("contactType", type)
                .put("email", email).put("phone", phone).put("guest", guest);
    }
}
