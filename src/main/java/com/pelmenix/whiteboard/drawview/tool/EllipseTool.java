/*
 * Draws an oval outline inscribed in the rectangle that has the begin and end points as opposite
 * corners.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Canvas;
import android.graphics.RectF;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

public class EllipseTool extends StraightTool {
    public EllipseTool() {
        super();
    }

    @Override
    public DrawingTool getToolType() {
        return DrawingTool.ECLIPSE;
    }

    @Override
    public void draw(Canvas canvas) {
        RectF r = new RectF();
        r.set(getBeginX(), getBeginY(), getEndX(), getEndY());
        canvas.drawOval(r, getPaint());
    }

}
