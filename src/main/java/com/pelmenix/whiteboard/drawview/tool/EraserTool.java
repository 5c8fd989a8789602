/*
 * Records points like the pen but draws them with a CLEAR transfer mode, so the stroke makes the
 * covered pixels of the target canvas transparent.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

public class EraserTool extends PenTool {
    private PorterDuffXfermode xfermode;

    public EraserTool() {
        super();
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    public DrawingTool getToolType() {
        return DrawingTool.ERASER;
    }

    @Override
    public void draw(Canvas canvas) {
        getPaint().setXfermode(xfermode);
        super.draw(canvas);
        // Resetting the mode keeps the paint from clearing pixels on later use.
        getPaint().setXfermode(null);
    }

    @Override
    protected void initPaint() {
        super.initPaint();
    }
}
