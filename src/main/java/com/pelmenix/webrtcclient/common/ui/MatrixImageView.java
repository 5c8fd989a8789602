/*
 * Drives ImageView's matrix scale type from one Matrix that every gesture edits and then reapplies
 * with setImageMatrix. fitImage resets the matrix and records fitScale whenever the drawable or
 * the view size changes. zoomBy and drags both pass through keepInView, so the image stays centred
 * on any axis where it is shorter than the view and keeps the view covered on any axis where it is
 * longer. Touches go first to the scale detector, then to the gesture detector.
 */
package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image viewer: the image is fitted in the view and centred; pinch zooms it (up to 4x the fitted size),
 * a finger drags the zoomed image, a double tap zooms in or back. A single tap and a long press are told
 * to their listeners.
 */
public class MatrixImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;
    private static final float DOUBLE_TAP_ZOOM = 2f;

    private final Matrix matrix = new Matrix();
    /**
     * Scratch array reused by currentScale to read the matrix without allocating on each gesture.
     */
    private final float[] values = new float[9];
    private final RectF bounds = new RectF();
    /**
     * Scale at which the whole image fits. It is the lower zoom bound, and MAX_ZOOM and the
     * double-tap test are measured against it.
     */
    private float fitScale = 1f;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleDetector;
    private OnSingleTapListener singleTapListener;
    private OnLongTapListener longTapListener;

    public MatrixImageView(Context context) {
        super(context);
        init(context);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // GestureDetector only reports the rest of a gesture (scrolls, taps) when onDown
                // returns true.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (singleTapListener != null) {
                    singleTapListener.onSingleTap();
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longTapListener != null) {
                    longTapListener.onLongTap();
                }
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1% tolerance treats float rounding near the fitted scale as not zoomed.
                // Above it, a double tap refits the image; otherwise it doubles the scale around
                // the tap, within the MAX_ZOOM cap.
                if (currentScale() > fitScale * 1.01f) {
                    fitImage();
                } else {
                    zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Skipped while a pinch is in progress, so a two-finger gesture does not also pan
                // the image.
                if (!scaleDetector.isInProgress()) {
                    // distanceX and distanceY are the old position minus the new one, so they are
                    // negated to move the image with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    keepInView();
                    setImageMatrix(matrix);
                }
                return true;
            }
        });
        fitImage();
    }

    public void setOnSingleTapListener(OnSingleTapListener listener) {
        this.singleTapListener = listener;
    }

    public void setOnLongTapListener(OnLongTapListener listener) {
        this.longTapListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        fitImage();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Consumes every touch so both detectors see whole gestures.
        return true;
    }

    /** Fits the whole image in the view, centred. */
    private void fitImage() {
        Drawable d = getDrawable();
        // also called from ImageView's constructor, before this class's fields exist
        if (matrix == null || d == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = d.getIntrinsicWidth();
        float dh = d.getIntrinsicHeight();
        // A 1000x500 image in a 500x500 view gives min(0.5, 1.0) = 0.5, so it is drawn at 500x250.
        // The translation then moves it down by (500 - 250) / 2 = 125 to centre it.
        fitScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.setScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - dw * fitScale) / 2f, (getHeight() - dh * fitScale) / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        matrix.getValues(values);
        // Every scale applied here is uniform, so the X entry stands for both axes.
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float current = currentScale();
        // Clamps the resulting scale and applies only the ratio needed to reach it. With fitScale
        // 0.5 and a current scale of 1.8, a factor of 1.5 would give 2.7. That is capped at 2.0,
        // so the matrix is scaled by 2.0 / 1.8 about the focus point.
        float target = Math.max(fitScale, Math.min(fitScale * MAX_ZOOM, current * factor));
        matrix.postScale(target / current, target / current, focusX, focusY);
        keepInView();
        setImageMatrix(matrix);
    }

    /** Centres the image on an axis where it is smaller than the view, else keeps the view covered. */
    private void keepInView() {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        bounds.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        // Maps the drawable's own rectangle through the matrix to find where it lies in the view
        // now.
        matrix.mapRect(bounds);
        matrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                correction(bounds.top, bounds.bottom, getHeight()));
    }

    private static float correction(float start, float end, float size) {
        float length = end - start;
        if (length <= size) {
            // Centres a span shorter than the view: an image spanning 100..350 in a 500px view
            // gets (500 - 250) / 2 - 100 = 25, which moves it to 125..375.
            return (size - length) / 2f - start;
        }
        // A span longer than the view can leave a gap at only one end, so at most one of these two
        // corrections applies.
        if (start > 0) {
            return -start;
        }
        if (end < size) {
            return size - end;
        }
        return 0;
    }

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public interface OnLongTapListener {
        void onLongTap();
    }
}
