package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * The frame of the remote video: a two-finger pinch zooms it (1x to 3x) around the fingers. The zoom is
 * handed to the RemoteRenderController, which scales the view; single touches and clicks go on as usual.
 */
public class ZoomLayout extends FrameLayout {

    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 3f;

    private final ScaleGestureDetector scaleDetector;
    private RemoteRenderController controller;
    private float scale = MIN_SCALE;
    private boolean pinching;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                if (controller != null) {
                    controller.onScale(scale, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }
        });
    }

    public void setControlRemoteRender(RemoteRenderController controller) {
        this.controller = controller;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        scaleDetector.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (!pinching && ev.getPointerCount() > 1) {
            // a second finger: this gesture is a pinch, not a click on the frame or its children
            pinching = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        if (pinching) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pinching = false;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface RemoteRenderController {
        void onScale(float scale, float pivotX, float pivotY);
    }
}
