package com.pelmenix.webrtcclient.myhomepage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.loginhomepage.view.NewHomePageActivity;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Test helpers for the "my page" jobs: log in at the portal stand-in, open screens, click, wait for replies. */
final class ProfilePortal {

    private ProfilePortal() {
    }

    /** Logs in with api_login and keeps what LoginHelper keeps: JSESSIONID as the token, the user id. */
    static void logIn(String userName, String password) throws Exception {
        Robolectric.setupContentProvider(PicassoProvider.class); // the avatars on the screens load with Picasso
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

    interface Check {
        boolean holds() throws Exception;
    }

    /** Runs the main looper (Volley replies, posts) until the condition holds. */
    static void waitUntil(Check condition) throws Exception {
        for (int i = 0; i < 200 && !condition.holds(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.holds());
    }

    /** The "my page" tab (HomePageFragment) in its host, once it has shown the user from the portal. */
    static NewHomePageActivity home() throws Exception {
        NewHomePageActivity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
        TextView name = (TextView) home.findViewById(R.id.cur_name_text);
        waitUntil(() -> "Alice Chen".contentEquals(name.getText()));
        return home;
    }

    /** Clicks the view and returns the activity the click started (or null). */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The current user as the portal stand-in holds it now. */
    static JSONObject user() throws Exception {
        Reply reply = new Reply();
        HomePageApi.getCurrUserInfo(reply);
        return reply.json();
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
            waitUntil(() -> response != null || failure != null);
            assertNotNull("no reply; failure: " + failure, response);
            return response;
        }

        JSONObject json() throws Exception {
            return new JSONObject(await().toString());
        }
    }
}
