package com.pelmenix.webrtcclient.contact;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Test helpers: log a seeded user in at the portal stand-in as LoginHelper does, run the main looper, read screens. */
public final class ContactPortal {

    private ContactPortal() {
    }

    /** api_login, then what LoginHelper keeps: JSESSIONID as the token, the user id, the name. */
    public static void logIn(String userName, String password) throws Exception {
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
        app.getUserInfo().setCity(data.getString("name"));
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts a screen (created, started, resumed) and keeps it to be closed by closeAll. */
    public static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // ButterKnife's click debouncer is static: a test that ended right after a click leaves it shut
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        ActivityController<T> controller = intent == null ? Robolectric.buildActivity(type) : Robolectric.buildActivity(type, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** Destroys the screens open() started, so their receivers and EventBus subscriptions don't outlive the test. */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The SDK (stand-in) and CallManager are one per JVM while each test has its own application: start this test's
     * calls with a fresh SDK bound to this application, as a newly started app has.
     */
    public static void freshCallSdk() throws Exception {
        com.zenrimex.cloud.JCCall.destroy();
        com.zenrimex.cloud.JCMediaDevice.destroy();
        com.zenrimex.cloud.JCClient.destroy();
        Field instance = Class.forName("com.pelmenix.webrtcclient.p2pcall.juphone.manager.CallManager").getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper (Volley replies, engine events) until the condition holds, at most ~10 s. */
    public static boolean idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts the user sees under a view, in screen order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Each row of a list as the adapter draws it (its texts joined by "|"). */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(String.join("|", texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /** The position of the first list row that shows this text, or -1. */
    public static int rowOf(ListView list, String text) {
        List<String> all = rows(list);
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    /** Clicks the row that shows this text. */
    public static void clickText(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Swipes a list row to the left and taps the first button of the menu that opens (delete). */
    public static void swipeAndTapMenu(ListView list, int position) {
        // the flat test layouts leave the list little room: give it a phone screen
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = (item.getTop() + item.getBottom()) / 2f;
        float x = item.getRight() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 150, y, 0));
        tap(list, x, y);
    }

    /** Presses OK on the dialog that shows. */
    public static void confirmDialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
    }

    /** A tap on a view at (x, y) in its own coordinates. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
