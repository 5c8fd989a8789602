package com.pelmenix.webrtcclient.conference;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.conference.view.VideoNewActivity;
import com.pelmenix.webrtcclient.loginhomepage.MeetingLoginActivity;
import com.pelmenix.webrtcclient.loginhomepage.login.LoginHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import portal.SessionEndpoints;

/**
 * Steps of the meeting jobs: log in through the app, open screens (closed again by closeAll), join the seeded
 * going meeting 104 "All-hands" (number 8800501, Alice's room; host PIN 1234, guest PIN 5678) and wait.
 */
final class Meetings {
    static final String ID = "104", NUMBER = "8800501", HOST_PIN = "1234", GUEST_PIN = "5678";
    private static final List<ActivityController<? extends Activity>> OPENED = new ArrayList<>();

    private Meetings() {
    }

    static void idleUntil(Callable<Boolean> done) throws Exception {
        SchedulePortal.idleUntil(done);
    }

    static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** Destroys the screens that finished, as the system does soon after. */
    static void destroyFinished() {
        for (ActivityController<? extends Activity> c : OPENED) {
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    static void closeAll() {
        if (FloatVideoWindow.getInstance().isShowing()) FloatVideoWindow.getInstance().dismiss();
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            if (!OPENED.get(i).get().isDestroyed()) OPENED.get(i).pause().stop().destroy();
        }
        OPENED.clear();
    }

    /** The next screen the app starts, after the replies and events it waits for. */
    static Intent started(Class<? extends Activity> screen) throws Exception {
        final Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next = shadowOf(MyApplication.getInstance()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            return found[0] != null;
        });
        assertNotNull("not started: " + screen.getSimpleName(), found[0]);
        return found[0];
    }

    /** Logs in as the login screen does (LoginHelper), then forgets the screens it opened. */
    static void logIn(String user, String password) throws Exception {
        LoginHelper.login(open(Activity.class, new Intent()), user, password, false, false);
        idleUntil(() -> MyApplication.getInstance().getLoginRefreshed());
        idle(5);
        shadowOf(MyApplication.getInstance()).clearNextStartedActivities();
    }

    static void grantCameraAndMicrophone() {
        shadowOf(MyApplication.getInstance()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Opens the meeting link pelmenix://meeting?conference=&pin=&name= on the guest join screen. */
    static MeetingLoginActivity openLink(String pin, String name) {
        grantCameraAndMicrophone();
        Uri link = Uri.parse("pelmenix://meeting?conference=" + NUMBER + "&pin=" + pin + "&name=" + name);
        return open(MeetingLoginActivity.class, new Intent(Intent.ACTION_VIEW, link));
    }

    /** Joins meeting 104 by its link and waits in the video screen until the portal has this device in the meeting. */
    static VideoNewActivity joinByLink(String pin) throws Exception {
        openLink(pin, "Gu");
        VideoNewActivity video = open(VideoNewActivity.class, started(VideoNewActivity.class));
        idleUntil(() -> me() != null);
        idle(10);
        return video;
    }

    /** This device's terminal in meeting 104 as the portal holds it. */
    static Map<String, Object> me() {
        if (MyApplication.getInstance().getSdk().getUUID() == null) return null;
        for (Map<String, Object> t : SessionEndpoints.terminals(ID)) {
            if (t.get("participantId").equals(MyApplication.getInstance().getSdk().getUUID().toString())) return t;
        }
        return null;
    }

    /** Another participant's app at the portal: POSTs JSON to a path and returns the reply. */
    static JSONObject post(String path, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + portal.PortalServer.PORT + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Another guest, Dan, joins meeting 104 from his own app; returns his session. */
    static String danJoins() throws Exception {
        return post("/api/noaccount/session?token=", "{\"number\":\"" + NUMBER + "\",\"password\":\"" + GUEST_PIN
                + "\",\"participantId\":\"dan-1\",\"userName\":\"Dan\"}").getJSONObject("data").getString("token");
    }
}
