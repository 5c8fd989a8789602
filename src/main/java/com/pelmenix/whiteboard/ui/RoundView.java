/*
 * Clips everything the view draws to a rounded rectangle that fills its bounds. draw opens a layer
 * and paints a white rounded rectangle into it as a mask. It then opens a second layer whose paint
 * uses SRC_IN and lets the normal view drawing run inside it, so only pixels over the mask are
 * kept. onLayout keeps the shared bounds matched to the view size, and setCorner changes the
 * radius and forces a redraw.
 */
package com.pelmenix.whiteboard.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundView extends View {

    private final RectF bounds = new RectF();
    /**
     * Starts at 600 and is multiplied by display density in init, so on a density-2 screen the
     * radius is 1200 px; setCorner stores its argument as given, without that scaling.
     */
    private float corner = 600;
    private final Paint maskPaint = new Paint();
    private final Paint fillPaint = new Paint();

    public RoundView(Context context) {
        super(context);

        init();
    }

    public RoundView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public RoundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        maskPaint.setAntiAlias(true);
        // SRC_IN keeps source pixels only where the destination below already has alpha, so the
        // white rounded rectangle acts as the mask.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(Color.WHITE);

        float density = getResources().getDisplayMetrics().density;

        corner *= density;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.saveLayer(bounds, fillPaint, Canvas.ALL_SAVE_FLAG);
        canvas.drawRoundRect(bounds, corner, corner, fillPaint);
        // When this layer is composited back, maskPaint's SRC_IN is applied, trimming the view's
        // drawing to the rectangle painted just before.
        canvas.saveLayer(bounds, maskPaint, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        int width = getWidth();
        int height = getHeight();

        // draw reads these bounds, so before the first layout they are empty.
        bounds.set(0, 0, width, height);
    }

    public void setCorner(float corner) {
        this.corner = corner;

        invalidate();
    }
}
