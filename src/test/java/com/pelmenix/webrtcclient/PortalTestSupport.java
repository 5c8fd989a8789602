package com.pelmenix.webrtcclient;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmenix.webrtcclient.common.network.ApiCallbacks;
import com.pelmenix.webrtcclient.conference.ConferenceParser;
import com.pelmenix.webrtcclient.conference.MeetingApi2;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.squareup.picasso.PicassoProvider;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import portal.PortalServer;

/**
 * The steps the tests share: log a seeded user in at the portal stand-in as LoginHelper does, run the main looper,
 * open and close screens, read the portal's replies. As a JUnit rule
 * ({@code @Rule public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");}) it starts the
 * portal stand-in before each test and logs the user in (if one is given), and after it closes the screens open()
 * started and stops the portal stand-in.
 */
public class PortalTestSupport extends ExternalResource {

    /**
     * Static so the static helpers can reach it without the rule instance. closeAll empties it
     * after every test, so screens from one test never carry into the next.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();
    private final String userName;
    private final String password;

    /** The portal stand-in with nobody logged in. */
    public PortalTestSupport() {
        // With no user name, before() starts the portal and logs nobody in.
        this(null, null);
    }

    public PortalTestSupport(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    @Override
    protected void before() throws Throwable {
        // Started first because logIn posts to it.
        PortalServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class); // as the merged manifest would
        // FileProvider keeps its roots in a static map, but each Robolectric test has its own external storage directory
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        if (userName != null) {
            logIn(userName, password);
        }
    }

    @Override
    protected void after() {
        closeAll();
        PortalServer.stop();
    }

    /** POSTs a form, or a JSON object, to a path of the portal stand-in (as another app would) and returns the reply. */
    public static JSONObject post(String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://localhost:" + PortalServer.PORT + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        // The content type is picked from the first character. A body starting with "{" goes as
        // JSON; anything else goes as a form, e.g. "userName=alice&password=Alice2024".
        conn.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // HttpURLConnection throws here for a 4xx or 5xx status, so an error reply fails the
        // caller instead of coming back as JSON.
        try (InputStream in = conn.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** api_login, then what LoginHelper keeps: JSESSIONID as the token, the user id, the name. */
    public static void logIn(String userName, String password) throws Exception {
        // The values go into the form unescaped, so they must not contain '&', '=' or '+'.
        JSONObject data = post("/api/login", "userName=" + userName + "&password=" + password).getJSONObject("data");
        MyApplication app = MyApplication.getInstance();
        // The session id is stored through setDepartment, as the class comment says LoginHelper
        // does.
        app.getUserInfo().setDepartment(data.getString("JSESSIONID"));
        app.getUserInfo().setUserId(data.getString("id"));
        app.getUserInfo().setName(data.getString("name"));
    }

    /** Runs the main looper (Volley replies, posts, engine events) until the condition holds, at most ~10 s; whether it did. */
    public static boolean idleUntil(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds with a 50 ms sleep, so about 10 s plus idle time. The condition is
        // checked after each idle, so one that already holds returns without sleeping.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // An exception thrown by the condition ends the wait and reaches the caller.
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** Starts a screen (created, started, resumed) and keeps it to be closed after the test. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        // ButterKnife's click debouncer is static: a test that ended right after a click leaves it shut
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Kept before setup() runs, so closeAll still finds the screen if setup throws partway.
        OPENED.add(controller);
        return controller.setup().get();
    }

    /** Destroys the screens open() started that finished, as the system does soon after. */
    public static void destroyFinished() {
        for (ActivityController<?> c : OPENED) {
            // Only screens that are finishing and not yet destroyed are destroyed; the others stay
            // open.
            if (c.get().isFinishing() && !c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    /** Destroys the screens open() started, so their receivers and EventBus subscriptions don't outlive the test. */
    public static void closeAll() {
        // Newest first, the way a back stack unwinds.
        for (int i = OPENED.size() - 1; i >= 0; i--) {
            // Screens already destroyed, e.g. by destroyFinished, are skipped so none is destroyed
            // twice.
            if (!OPENED.get(i).get().isDestroyed()) OPENED.get(i).pause().stop().destroy();
        }
        OPENED.clear();
        // Lets the work the destroys posted run before after() stops the portal.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity the app started (null if none). */
    public static Intent started() {
        // Each call takes the intent off Robolectric's queue, so a second call returns the one
        // after it.
        return shadowOf(MyApplication.getInstance()).getNextStartedActivity();
    }

    /** The next screen of that class the app starts, after the replies and events it waits for; others are passed over. */
    public static Intent started(Class<? extends Activity> screen) throws Exception {
        // An array because the lambda can only capture effectively final locals.
        Intent[] found = {null};
        idleUntil(() -> {
            Intent next = started();
            // Intents for other classes, and implicit ones with no component, are taken off the
            // queue and lost.
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) found[0] = next;
            return found[0] != null;
        });
        // Reached after about 10 s with no match.
        assertNotNull(screen.getSimpleName() + " was not started", found[0]);
        return found[0];
    }

    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Presses OK on the dialog that shows. */
    public static void confirmDialog() {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        // Only framework and support AlertDialogs are handled. Any other dialog, or no dialog at
        // all, fails with an exception.
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
    }

    /** The meeting as the portal now has it, parsed as the screens parse it. */
    public static Conference meeting(String id) throws Exception {
        Reply detail = new Reply();
        // The reply arrives through the callback on the main looper; await() drives the looper
        // until it does.
        MeetingApi2.queryMeetById(id, detail);
        return ConferenceParser.parseConference(detail.await().getJSONObject("data"));
    }

    /** A callback that keeps what it got: the reply, or the failure message. */
    public static final class Reply implements ApiCallbacks.ResponseCallback {
        private Object response;
        private String failure;

        @Override
        public void onSuccess(Object response) {
            this.response = response;
        }

        @Override
        public void onFailure(String message) {
            failure = message;
        }

        /** Waits for the reply (Volley delivers on the main looper) and returns it as JSON. */
        public JSONObject await() throws Exception {
            // Waits up to about 10 s. If neither callback fires, the assert below reports a null
            // failure.
            idleUntil(() -> response != null || failure != null);
            assertNotNull("no reply; failure: " + failure, response);
            // Goes through toString so a reply given as a String or as a JSONObject parses the
            // same way.
            return new JSONObject(response.toString());
        }
    }

    /**
     * Lays the view (a screen's {@code getWindow().getDecorView()}, or a popup's content) out at 720x1280, as a phone
     * would, and fails if a visible view with a click listener under it has no width or height: a person could not tap it.
     */
    public static void assertTappable(View root) {
        root.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1280, MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> untappable = new ArrayList<>();
        collectUntappable(root, untappable);
        assertTrue("no size to tap: " + untappable, untappable.isEmpty());
    }

    private static void collectUntappable(View view, List<String> out) {
        // INVISIBLE and GONE views are skipped along with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A zero in either dimension counts, e.g. a 720x0 button is reported as "name 720x0".
        if (view.hasOnClickListeners() && (view.getWidth() == 0 || view.getHeight() == 0)) {
            String name = view.getClass().getSimpleName();
            try {
                // Throws for a view with no id or an id outside the resources; the class name
                // stays then.
                name = view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException noName) {
                // a view with no id of the app's: its class names it
            }
            out.add(name + " " + view.getWidth() + "x" + view.getHeight());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectUntappable(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts the user sees under a view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Buttons and EditTexts are TextViews too, so their labels and typed text are listed.
        // Empty ones are left out.
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Order is depth first, in child index order.
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
