/*
 * Tool for the NONE type that draws nothing, ignores points and serializes only the base pen
 * fields.
 */
package com.pelmenix.whiteboard.drawview.tool;

import android.graphics.Canvas;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

public class NoneTool extends DrawTool {
    public NoneTool() {
        super();
    }

    @Override
    public DrawingTool getToolType() {
        return DrawingTool.NONE;
    }

    @Override
    public void draw(Canvas canvas) {

    }

    @Override
    public void addPoint(Point point) {
    }
}
