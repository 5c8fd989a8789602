/*
 * Draws a rectangle with begin and end as opposite corners, as an outline because the base paint
 * uses STROKE style.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Canvas;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

public class RectangleTool extends StraightTool {

    public RectangleTool() {
        super();
    }

    @Override
    public DrawingTool getToolType() {
        return DrawingTool.RECTANGLE;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBeginX(), getBeginY(), getEndX(), getEndY(), getPaint());
    }

}
