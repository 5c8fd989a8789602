/*
 * Tests how PaintView records drawing into MyApplication's draw history. Each test starts from an
 * empty JSONArray history and a 400 by 300 view wired to the application's paint handler. It draws
 * with synthetic touch strokes and reads page 1's shapes back through recordedShapes. The first
 * test checks that undo and redo edit the recorded shapes and toggle canUndo and canRedo. The
 * second records pen, rectangle and text shapes, loads them into a new view and captures the JSON
 * that view reports through a proxy listener.
 */
package com.pelmenix.whiteboard.drawview.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.whiteboard.drawview.type.DrawingTool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class PaintViewTest {

    private MyApplication app;
    private PaintView paintView;

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Resetting the history before each test keeps shapes from an earlier test out of page 1.
        app.setDrawHistory(new JSONArray());
        paintView = newPaintView(app);
    }

    /** A laid-out paint view that records its drawing in the application, as DrawActivity sets it up. */
    public static PaintView newPaintView(MyApplication app) {
        PaintView view = new PaintView(app, null);
        view.setPaintHandler(app.getPaintHandler());
        // layout gives the view real bounds; without it the view would have zero width and height.
        view.layout(0, 0, 400, 300);
        return view;
    }

    /** Touches down at the first point, moves through the others and lifts at the last one. */
    public static void stroke(PaintView view, float... xy) {
        // xy holds x,y pairs and last is the index of the final pair's x. For 10,10,50,40,90,80 it
        // is 4, so i=0 sends DOWN, i=2 MOVE and i=4 UP; a two-point tap sends only DOWN and UP.
        // Event time is i, so times rise along the stroke.
        int last = xy.length - 2;
        for (int i = 0; i <= last; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0));
        }
        // Idles so work the view posted is done before the caller reads the history.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The shapes the application holds for that page (what MyApplication.getDrawHistory() gives DrawActivity). */
    public static JSONArray recordedShapes(MyApplication app, int page) throws Exception {
        // Idles first, since the history may be updated by posted work.
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray records = app.getDrawHistory();
        // The history is an array of page records, each with page and shapes; the first match
        // wins, and a page with no record gives an empty array rather than null.
        for (int i = 0; i < records.length(); i++) {
            if (records.getJSONObject(i).getInt("page") == page) {
                return records.getJSONObject(i).getJSONArray("shapes");
            }
        }
        return new JSONArray();
    }

    @Test
    public void penStrokeIsHeldThenUndoneThenRedone() throws Exception {
        stroke(paintView, 10, 10, 50, 40, 90, 80);
        JSONArray drawn = recordedShapes(app, 1);
        assertEquals(1, drawn.length());
        JSONObject pen = drawn.getJSONObject(0);
        assertEquals(DrawingTool.PEN.ordinal(), pen.getInt("DrawingTool"));
        // Three path entries, one per touch point of the stroke.
        assertEquals(3, pen.getJSONArray("path").length());
        assertTrue(paintView.canUndo());

        paintView.undo();
        assertEquals(0, recordedShapes(app, 1).length());
        assertFalse(paintView.canUndo());
        assertTrue(paintView.canRedo());

        paintView.redo();
        // Redo must restore the exact same JSON text, not just the shape count.
        assertEquals(drawn.toString(), recordedShapes(app, 1).toString());
        assertTrue(paintView.canUndo());
        assertFalse(paintView.canRedo());
    }

    @Test
    public void recordedDrawingLoadsBackIntoTheSameShapes() throws Exception {
        paintView.setColor(Color.BLUE);
        paintView.setStrokeWidth(6);
        stroke(paintView, 10, 10, 60, 30, 120, 90);
        paintView.setDrawingTool(DrawingTool.RECTANGLE);
        stroke(paintView, 20, 20, 100, 80, 200, 150);
        paintView.setDrawingTool(DrawingTool.TEXT);
        // A tap at one point places the text tool before addText supplies its words.
        stroke(paintView, 40, 60, 40, 60);
        paintView.addText("Q4 goals");
        JSONArray drawn = recordedShapes(app, 1);
        assertEquals(3, drawn.length());

        // A one-element array lets the proxy lambda hand back the second argument of
        // onPaintAction.
        String[] loaded = new String[1];
        PaintView reopened = new PaintView(app, null);
        // A dynamic proxy implements the listener without writing its other methods; every call
        // returns null and only onPaintAction's second argument is kept.
        reopened.setOnPaintViewListener((PaintView.OnPaintViewListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {PaintView.OnPaintViewListener.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onPaintAction")) loaded[0] = (String) args[1];
                    return null;
                }));
        // Loading page 1 must report the same JSON as was recorded and leave undo available.
        reopened.loadPage(app.getDrawHistory(), 1);

        assertEquals(drawn.toString(), loaded[0]);
        assertTrue(reopened.canUndo());
    }
}
