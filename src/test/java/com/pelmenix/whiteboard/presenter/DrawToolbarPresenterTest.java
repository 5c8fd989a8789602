package com.pelmenix.whiteboard.presenter;

import static org.junit.Assert.assertEquals;

import com.pelmenix.webrtcclient.MyApplication;
import com.pelmenix.webrtcclient.R;
import com.pelmenix.whiteboard.drawview.type.DrawingTool;
import com.pelmenix.whiteboard.drawview.views.PaintView;
import com.pelmenix.whiteboard.drawview.views.PaintViewTest;
import com.pelmenix.whiteboard.view.WhiteboardView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class DrawToolbarPresenterTest {

    @Test
    public void chosenToolAndColourMakeTheNextShape() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        app.setDrawHistory(new JSONArray());
        PaintView paintView = PaintViewTest.newPaintView(app);
        // the screen around the paint view (DrawActivity) only redraws its buttons
        WhiteboardView screen = (WhiteboardView) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WhiteboardView.class},
                (proxy, method, args) -> method.getName().equals("getPaintView") ? paintView : null);
        DrawToolbarPresenter toolbar = new DrawToolbarPresenter(app, screen);

        toolbar.selectText();
        toolbar.selectRedColor();
        PaintViewTest.stroke(paintView, 30, 40, 30, 40);
        paintView.addText("Agenda");

        JSONArray shapes = PaintViewTest.recordedShapes(app, 1);
        assertEquals(1, shapes.length());
        JSONObject text = shapes.getJSONObject(0);
        assertEquals(DrawingTool.TEXT.ordinal(), text.getInt("DrawingTool"));
        // The colour is stored as "#RRGGBB" with the alpha masked off: 0xFF0000FF gives "#0000FF".
        assertEquals(String.format("#%06X", 0xFFFFFF & app.getResources().getColor(R.color.cci_ff4824)),
                text.getString("penColor"));
        assertEquals("Agenda", text.getString("text"));
    }
}
