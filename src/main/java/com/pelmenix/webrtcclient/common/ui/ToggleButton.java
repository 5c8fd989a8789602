/*
 * A single boolean field holds the state, and every path that changes it then calls invalidate, so
 * onDraw repaints from that field alone. onMeasure asks for 50 by 30 dp, and the parent's measure
 * spec can override that. onDraw derives the radius, the border and the knob size from the height
 * left after padding, so the same drawing scales to whatever size the view gets.
 */
package com.pelmenix.webrtcclient.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a rounded track with a round knob, green and knob on the right when on.
 * A tap flips it and tells the listener; setToggleOn/setToggleOff set it from code without telling.
 */
public class ToggleButton extends View {

    private static final int ON_COLOR = Color.parseColor("#4EBB7F");
    private static final int OFF_COLOR = Color.WHITE;
    private static final int OFF_BORDER_COLOR = Color.parseColor("#DADBDA");
    private static final int KNOB_COLOR = Color.WHITE;

    /**
     * One Paint and one RectF are reused for every draw, so onDraw allocates nothing; the paint's
     * color is set again before each shape.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts false, so a new switch shows as off until a setter or a tap changes it.
     */
    private boolean on;
    private OnToggleChangedListener listener;

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips and the redraw is requested before the listener runs, so a
                // listener that reads or resets the switch works on the new value.
                on = !on;
                invalidate();
                if (listener != null) {
                    listener.onToggleChanged(on);
                }
            }
        });
    }

    public void setToggleOn() {
        on = true;
        invalidate();
    }

    public void setToggleOff() {
        on = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Desired size is 50 x 30 dp rounded to pixels, e.g. 100 x 60 px at density 2; resolveSize
        // uses the parent's size under EXACTLY and the smaller of the two under AT_MOST.
        setMeasuredDimension(resolveSize((int) (50 * density + 0.5f), widthMeasureSpec),
                resolveSize((int) (30 * density + 0.5f), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Padding can leave no room, and the radii computed below would then be zero or negative,
        // so nothing is drawn.
        if (width <= 0 || height <= 0) {
            return;
        }
        float radius = height / 2f;
        // Example: a 60 px height gives radius 30 and border 4; any height under 15 px still gets
        // a 1 px border.
        float border = Math.max(1f, height / 15f);
        rect.set(left, top, left + width, top + height);
        paint.setColor(on ? ON_COLOR : OFF_BORDER_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // When off, the inset white fill leaves a gray ring one border wide; when on, the whole
        // track stays filled.
        if (!on) {
            rect.inset(border, border);
            paint.setColor(OFF_COLOR);
            canvas.drawRoundRect(rect, radius - border, radius - border, paint);
        }
        float knobRadius = radius - border;
        // The knob centre sits one radius in from the end, e.g. width 100 and height 60 at left 0
        // give 70 when on and 30 when off.
        float knobX = on ? left + width - radius : left + radius;
        // A gray circle and then a white one half a border smaller give the knob a thin gray
        // outline.
        paint.setColor(OFF_BORDER_COLOR);
        canvas.drawCircle(knobX, top + radius, knobRadius, paint);
        paint.setColor(KNOB_COLOR);
        canvas.drawCircle(knobX, top + radius, knobRadius - border / 2f, paint);
    }

    public interface OnToggleChangedListener {
        void onToggleChanged(boolean on);
    }
}
