/*
 * Draws a circle outline centred on the begin point, with the distance to the end point as the
 * radius; begin (0,0) and end (3,4) give a radius of 5.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Canvas;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

public class CircleTool extends StraightTool {

    public CircleTool() {
        super();
    }

    @Override
    public DrawingTool getToolType() {
        return DrawingTool.CIRCLE;
    }

    @Override
    public void draw(Canvas canvas) {

        double radius = Math.sqrt(Math.pow(getEndX() - getBeginX(), 2) + Math.pow(getEndY() - getBeginY(), 2));
        canvas.drawCircle(getBeginX(), getBeginY(), (float) radius, getPaint());
    }

}
