package com.pelmenix.webrtcclient.myhomepage;

import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.loginhomepage.view.NewHomePageActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/** Test helpers for the "my page" screens: open screens, click, wait for replies. */
final class ProfilePortal {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private ProfilePortal() {
    }

    /** Runs the main looper (Volley replies, posts) until the condition holds; fails if it does not. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        // idleUntil reports whether the condition came true. The assertion turns a false into a
        // failure.
        assertTrue("timed out", idleUntil(condition));
    }

    /** The "my page" tab (HomePageFragment) in its host, once it has shown the user from the portal (with her room). */
    static NewHomePageActivity home() throws Exception {
        // The views exist only after setup() has run create, start and resume.
        NewHomePageActivity home = Robolectric.buildActivity(NewHomePageActivity.class).setup().get();
        TextView name = (TextView) home.findViewById(R.id.cur_name_text);
        TextView room = (TextView) home.findViewById(R.id.cloud_room_text);
        // Name and room are awaited together, so callers start only once the user reply has been
        // applied to the tab.
        waitUntil(() -> "Alice Chen".contentEquals(name.getText()) && "8800501".contentEquals(room.getText()));
        return home;
    }

    /** Clicks the view and returns the activity the click started (or null). */
    static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the work the click posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes what it returns, so each started intent is seen once. It
        // is null when the click started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the activity an intent names, as the system would. */
    static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The current user as the portal stand-in holds it now. */
    static JSONObject user() throws Exception {
        PortalTestSupport.Reply reply = new PortalTestSupport.Reply();
        // Asks the portal rather than the app's copy, so tests see what was actually saved.
        HomePageApi.getCurrUserInfo(reply);
        return reply.await();
    }
}
