/*
 * Straight line tool reported as LINE; its drawing and JSON handling come unchanged from
 * StraightTool.
 */
package com.pelmenix.whiteboard.drawview.tool;

import com.pelmenix.whiteboard.drawview.type.DrawingTool;

public class LineTool extends StraightTool {
    public LineTool() {
        super();
    }

    @Override
    public DrawingTool getToolType() {
        return DrawingTool.LINE;
    }
}
