package com.pelmenix.webrtcclient.contact;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmenix.webrtcclient.PortalTestSupport;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Test helpers for the contact and call screens: read and work the screens' lists, start calls with a fresh SDK. */
public final class ContactPortal {

    /**
     * Static helpers only.
     */
    private ContactPortal() {
    }

    /**
     * The SDK (stand-in) and CallManager are one per JVM while each test has its own application: start this test's
     * calls with a fresh SDK bound to this application, as a newly started app has.
     */
    public static void freshCallSdk() throws Exception {
        // The SDK objects are destroyed and CallManager's instance cleared, so nothing bound to an
        // earlier test's application is reused.
        com.zenrimex.cloud.JCCall.destroy();
        com.zenrimex.cloud.JCMediaDevice.destroy();
        com.zenrimex.cloud.JCClient.destroy();
        ReflectionHelpers.setStaticField(Class.forName("com.pelmenix.webrtcclient.p2pcall.juphone.manager.CallManager"), "instance", null);
    }

    /**
     * Returns the first attached fragment of the type; none fails the test with an AssertionError.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Each row of a list as the adapter draws it (its texts joined by "|"). */
    public static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        // With no adapter the result is empty; each row is built fresh with a null convertView.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(String.join("|", PortalTestSupport.texts(list.getAdapter().getView(i, null, list))));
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
        // Climbs from the text to the nearest ancestor with a click listener; if the text is not
        // found, v is null and the click throws.
        while (v != null && !v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View view, String text) {
        // contentEquals compares the shown text exactly; the search is depth-first, in child
        // order.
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
        // Child views are indexed from the first visible row, not from the adapter position.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        // The touch starts halfway down the row, 5 px in from its right edge.
        float y = (item.getTop() + item.getBottom()) / 2f;
        float x = item.getRight() - 5;
        long t = SystemClock.uptimeMillis();
        // A 150 px drag to the left over 100 ms opens the row's menu at its right end.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - 150, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - 150, y, 0));
        // The tap at the start point then lands on the menu's first button.
        tap(list, x, y);
    }

    /** A tap on a view at (x, y) in its own coordinates. */
    public static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // 50 ms between down and up keeps it a short tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
