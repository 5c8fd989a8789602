/*
 * Robolectric test, run as alice, that opens the presentation picker for a Conference with only
 * its id set and waits for two presentations. Tapping the first row's state text must finish the
 * picker and start the drawing screen with that presentation. On the drawing screen the green tile
 * of the style popup sets the pen colour. A stroke is then drawn, and PaintViewTest must read it
 * back as one shape in that colour.
 */
package com.pelmenix.whiteboard.view;

import static com.pelmenix.webrtcclient.PortalTestSupport.assertTappable;
import static com.pelmenix.webrtcclient.PortalTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.PortalTestSupport;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.webrtcclient.common.util.AppConstants;
import com.pelmenix.webrtcclient.conference.model.Conference;
import com.pelmenix.whiteboard.drawview.views.PaintViewTest;
import com.pelmenix.whiteboard.model.Presentation;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In meeting 3001 the presenter picks one of the meeting's presentations; it opens on the shared board, which takes a pen stroke. */
@RunWith(RobolectricTestRunner.class)
public class PresentationSelectActivityTest {

    @Rule
    public final PortalTestSupport portal = new PortalTestSupport("alice", "Alice2024");

    /**
     * A depth-first search through the view tree returns the first ListView found, or null when
     * there is none; the picker's list is found this way rather than by id.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = listIn(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aPresentationIsPickedShownAndDrawnOn() throws Exception {
        Conference meeting = new Conference();
        meeting.setId("3001");
        // Only the id is set on the Conference; the picker loads its list for that id.
        Intent intent = new Intent().putExtra(AppConstants.conferenceBean, meeting).putExtra(AppConstants.isWhiteboard, false);
        PresentationSelectActivity select = Robolectric.buildActivity(PresentationSelectActivity.class, intent).setup().get();
        ListView list = listIn(select.getWindow().getDecorView());
        idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("Quarterly review.pdf", ((Presentation) list.getAdapter().getItem(0)).getFileName());
        assertTappable(select.getWindow().getDecorView());

        // getView builds the row without a layout pass; clicking its state text is what opens the
        // board.
        list.getAdapter().getView(0, null, list).findViewById(R.id.state_text).performClick();
        Intent[] next = {null};
        // Polls the application shadow's started activities until the picker's start request
        // appears.
        idleUntil(() -> (next[0] = shadowOf(select.getApplication()).getNextStartedActivity()) != null);
        assertEquals(DrawActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("Quarterly review.pdf", ((Presentation) next[0].getSerializableExtra(AppConstants.presentation)).getFileName());
        assertTrue(select.isFinishing());
        DrawActivity board = Robolectric.buildActivity(DrawActivity.class, next[0]).setup().get();
        assertTrue(board.findViewById(R.id.draw_view).isShown());
        assertTappable(board.getWindow().getDecorView());

        // The green tile tapped in the style popup gives the pen its colour
        ((View) board.findViewById(R.id.style_view).getParent()).performClick();
        // Running the main looper lets the popup opened by the click show before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View green = shadowOf(board.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.green_view);
        int shown = ((ColorDrawable) green.getBackground()).getColor();
        // The green tile's own background colour is kept in shown, because that colour must later
        // come back as the pen colour.
        assertEquals(board.getResources().getColor(R.color.cci_7ED321), shown);
        ((View) green.getParent()).performClick();

        // A pen stroke on the shown page is held as the page's drawing
        board.getPaintView().layout(0, 0, 400, 300);
        PaintViewTest.stroke(board.getPaintView(), 10, 10, 50, 40, 90, 80);
        JSONArray shapes = PaintViewTest.recordedShapes((MyApplication) select.getApplication(), 1);
        assertEquals(1, shapes.length());
        // The pen colour is stored as # and six hex digits with the alpha byte masked off; for
        // example, 0xFF112233 gives #112233.
        assertEquals(String.format("#%06X", 0xFFFFFF & shown), shapes.getJSONObject(0).getString("penColor"));
    }
}
